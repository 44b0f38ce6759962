package com.jallerel.network.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view as tall as it is wide (e.g. a rank badge).
 */
public class SquareTextView extends TextView {

    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
