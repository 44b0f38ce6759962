/*
 * Lets a list adapter supply the swipe layout resource for each row position.
 */
package com.cybenex.notifications.swipelist.interfaces;

public interface SwipeAdapterInterface
{
public int getSwipeLayoutResourceId(int position);
}
