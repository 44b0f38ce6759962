/*
 * Swipe listener built on OnSwipeTouchListener; it passes the Context to its parent, and its
 * bottom-swipe override only calls the parent behaviour.
 */
package com.jallerel.chat.listeners;

import android.content.Context;

public class MySwipeListener extends OnSwipeTouchListener {
    public MySwipeListener(Context ctx) {
        super(ctx);
    }

    @Override
    public void onSwipeBottom() {
        super.onSwipeBottom();
    }
}
