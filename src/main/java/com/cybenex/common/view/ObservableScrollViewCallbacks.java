/*
 * Callbacks that receive vertical scroll position changes and touch down, up or cancel events.
 */
package com.cybenex.common.view;

public interface ObservableScrollViewCallbacks {

	void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

	void onDownMotionEvent();

     void onUpOrCancelMotionEvent(ScrollState scrollState);

}
