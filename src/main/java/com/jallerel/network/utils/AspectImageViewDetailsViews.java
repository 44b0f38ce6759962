package com.jallerel.network.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Banner image of the details screens: full width, height half the width (a 2:1 frame).
 */
public class AspectImageViewDetailsViews extends ImageView {

    public AspectImageViewDetailsViews(Context context) {
        super(context);
    }

    public AspectImageViewDetailsViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width / 2);
    }
}
