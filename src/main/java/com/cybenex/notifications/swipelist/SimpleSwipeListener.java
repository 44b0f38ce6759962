package com.cybenex.notifications.swipelist;

/**
 * A swipe listener that does nothing; callers override what they need.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
