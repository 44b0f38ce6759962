/*
 * Keeps two percentages in mValues, start then end, and draws a dimmed background with a white
 * band between them. A touch down picks the nearer thumb and reports onSeekStart. Each move goes
 * through setThumbValue, which clamps the value, reports onSeek and redraws. Up or cancel reports
 * onSeekStop and ends the drag.
 */
package com.jallerel.videotrimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jallerel.videotrimmer.interfaces.OnRangeSeekBarListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar with two thumbs (index 0 the start, 1 the end) whose values run from 0 to 100 percent of a
 * video; dragging a thumb reports its value to the listeners. The start stays below the end.
 */
public class RangeSeekBarView extends View {

    private final float[] mValues = {0f, 100f};
    private final List<OnRangeSeekBarListener> mListeners = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the thumb being dragged, or -1 when no drag is in progress; set on touch down and
     * reset on up or cancel.
     */
    private int mDragging = -1;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnRangeSeekBarListener(OnRangeSeekBarListener listener) {
        mListeners.add(listener);
    }

    public float getThumbValue(int index) {
        return mValues[index];
    }

    public void setThumbValue(int index, float value) {
        // Each thumb is bounded by the other thumb and by its own end of the bar: with the end at
        // 60, setting the start to 80 stores 60.
        float min = index == 0 ? 0f : mValues[0];
        float max = index == 0 ? mValues[1] : 100f;
        mValues[index] = Math.max(min, Math.min(max, value));
        // Listeners get onSeek on every call, including calls made from code and calls that leave
        // the value unchanged.
        for (OnRangeSeekBarListener listener : mListeners) listener.onSeek(this, index, mValues[index]);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth(), height = getHeight();
        mPaint.setColor(0x66000000);
        canvas.drawRect(0, 0, width, height, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        float left = width * mValues[0] / 100f, right = width * mValues[1] / 100f;
        canvas.drawRect(left, 0, right, height, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch x becomes a percentage of the width: x 100 on a 400 px bar is 25. A touch past
        // either edge gives a value below 0 or above 100, which setThumbValue clamps.
        float value = getWidth() == 0 ? 0 : event.getX() * 100f / getWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On a tie the start thumb is taken: with both thumbs at 50, a touch at 50 drags
                // index 0.
                mDragging = Math.abs(value - mValues[0]) <= Math.abs(value - mValues[1]) ? 0 : 1;
                for (OnRangeSeekBarListener listener : mListeners) listener.onSeekStart(this, mDragging, mValues[mDragging]);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging >= 0) setThumbValue(mDragging, value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging >= 0) {
                    for (OnRangeSeekBarListener listener : mListeners) listener.onSeekStop(this, mDragging, mValues[mDragging]);
                }
                mDragging = -1;
                return true;
        }
        // Other actions are not consumed.
        return false;
    }
}
