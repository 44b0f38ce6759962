/*
 * Draws the inherited picture first and then strokes a white circle over it; init sets the stroke
 * width to 4 pixels, and setBorderWidth changes it.
 */
package com.jallerel.network.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * AlphabetImageView with a white ring around it; setBorderWidth(0) drops the ring.
 */
public class AlphabetWithBorderImageView extends AlphabetImageView {

    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AlphabetWithBorderImageView(Context context) {
        super(context);
        init();
    }

    public AlphabetWithBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this after the parent is built. The paint is a field initializer, so
     * it already exists when this runs.
     */
    private void init() {
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(4);
    }

    public void setBorderWidth(int width) {
        border.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = border.getStrokeWidth();
        if (w > 0) {
            // A stroke is centred on its path, so the radius is half the shorter side minus half
            // the stroke. On a 100 by 80 view with width 4, the radius is 40 - 2 = 38, and the
            // ring's outer edge meets the view's edge.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - w / 2, border);
        }
    }
}
