/*
 * Callbacks for clicking a media thumbnail or opening the media list.
 */
package com.cybenex.socialfeed.listeners;

import android.view.View;

public interface MediaInteractionListener {
        void onMediaClick(int position, View thumbnail);

        void goToMediaList(int position);
}
