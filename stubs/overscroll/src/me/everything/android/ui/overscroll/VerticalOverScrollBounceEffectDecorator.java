/*
 * Stand-in for the overscroll decor library (me.everything:overscroll-decor-android, not
 * served): when the list is at its top (or bottom) and the finger keeps pulling, the list follows
 * at half the finger's distance and the listener gets the offset; on release it springs back.
 */
package me.everything.android.ui.overscroll;

import android.view.MotionEvent;
import android.view.View;

import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

public class VerticalOverScrollBounceEffectDecorator implements IOverScrollDecor, View.OnTouchListener {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAG = 1;
    public static final int STATE_BOUNCE_BACK = 3;
    private static final float DRAG_RATIO = 0.5f;

    private final RecyclerViewOverScrollDecorAdapter adapter;
    private IOverScrollUpdateListener listener;
    private float startY = Float.NaN;

    public VerticalOverScrollBounceEffectDecorator(RecyclerViewOverScrollDecorAdapter adapter) {
        this.adapter = adapter;
        adapter.getView().setOnTouchListener(this);
    }

    @Override
    public void setOverScrollUpdateListener(IOverScrollUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(startY)) {
                    startY = event.getY() - v.getTranslationY() / DRAG_RATIO;
                }
                float offset = (event.getY() - startY) * DRAG_RATIO;
                if ((offset > 0 && adapter.isInAbsoluteStart()) || (offset < 0 && adapter.isInAbsoluteEnd())) {
                    v.setTranslationY(offset);
                    report(STATE_DRAG, offset);
                    return true;
                }
                // Measured from here on; a pull the other way starts again from the finger.
                if (offset != 0) {
                    startY = Float.NaN;
                }
                v.setTranslationY(0);
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = Float.NaN;
                if (v.getTranslationY() != 0) {
                    v.animate().translationY(0).setDuration(200).start();
                    report(STATE_BOUNCE_BACK, 0);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void report(int state, float offset) {
        if (listener != null) {
            listener.onOverScrollUpdate(this, state, offset);
        }
    }
}
