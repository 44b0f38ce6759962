/*
 * Stand-in for the overscroll decor library (me.everything:overscroll-decor-android, not
 * served): a view decorated so that pulling past its start or end moves it and reports the
 * offset. Written from DragToDismissListActivity's calls only.
 */
package me.everything.android.ui.overscroll;

public interface IOverScrollDecor {
    void setOverScrollUpdateListener(IOverScrollUpdateListener listener);
}
