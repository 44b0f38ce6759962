/*
 * Takes the width it is offered and derives the height from the drawable's intrinsic size; with no
 * drawable, or no positive intrinsic width, it falls back to the platform measure.
 */
package com.jallerel.network.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image that fills the given width and takes the height its picture's aspect ratio asks for.
 */
public class AspectImageView extends ImageView {

    public AspectImageView(Context context) {
        super(context);
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Multiplies before dividing so integer division loses less: a 1080-wide view showing a
        // 400 by 300 drawable gets 1080 * 300 / 400 = 810.
        int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
