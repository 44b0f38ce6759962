/*
 * Callback that reports which channel the user selected, by its list position.
 */
package com.cybenex.socialfeed.listeners;

public interface ChannelSelectionListener {

    void onChannelSelected(int position);

}
