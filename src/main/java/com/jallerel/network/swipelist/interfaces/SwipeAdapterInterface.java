/*
 * Lets an adapter name the swipe layout resource for each list position.
 */
package com.jallerel.network.swipelist.interfaces;

public interface SwipeAdapterInterface {
    public int getSwipeLayoutResourceId(int position);
}
