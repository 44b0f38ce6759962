/*
 * Stand-in for the overscroll decor library (me.everything:overscroll-decor-android, not
 * served): told the overscroll offset in pixels as the user pulls and when the view settles (0).
 */
package me.everything.android.ui.overscroll;

public interface IOverScrollUpdateListener {
    void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset);
}
