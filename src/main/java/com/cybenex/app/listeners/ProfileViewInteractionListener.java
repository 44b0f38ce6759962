/*
 * Callbacks for taps on a profile view or on an indexed profile item.
 */
package com.cybenex.app.listeners;

import android.view.View;

public interface ProfileViewInteractionListener
{
	void onProfileViewClick(View view);
	void onProfileItemViewClick(int index);

}
