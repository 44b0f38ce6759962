/*
 * Callback pair, onBottomUp and onBottomDown, taking no arguments and returning nothing.
 */
package com.cybenex.unifiedfeed.listeners;

public interface AnimationListener {
    void onBottomUp();

    void onBottomDown();
}
