/*
 * Callbacks for clicking a media item or removing one at a position.
 */
package com.cybenex.socialfeed.listeners;

import com.cybenex.socialfeed.models.MediaData;

public interface MediaClickListener {
    void onMediaClick(MediaData media, int position);

    void onMediaRemove(int position);
}
