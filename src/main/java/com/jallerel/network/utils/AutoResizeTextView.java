/*
 * After each layout, steps down one pixel at a time from the size the view was constructed with,
 * until the text fits the inner width or reaches 8 pixels, and then applies that size.
 */
package com.jallerel.network.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Single-line text that shrinks its text size until the text fits the view's width.
 */
public class AutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE_PX = 8f;
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int available = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0) return;
        float current = getTextSize();
        float size = maxTextSize;
        getPaint().setTextSize(size);
        while (size > MIN_TEXT_SIZE_PX && getPaint().measureText(getText().toString()) > available) {
            size -= 1f;
            getPaint().setTextSize(size);
        }
        // The trial sizes were set on the shared paint, so the current size is restored first.
        // setTextSize runs only on a change, because it asks for another layout, which runs this
        // method again.
        getPaint().setTextSize(current);
        if (size != current) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
