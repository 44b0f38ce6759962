package com.cybenex.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image as wide as its place and as high as the given aspect ratio (width / height) makes it,
 * so a feed row has its height before its picture has loaded. Without a ratio it measures as an
 * ordinary image view.
 */
public class AspectRatioImageViewWithFixedWidth extends AppCompatImageView {

    private float aspectRatio;

    public AspectRatioImageViewWithFixedWidth(Context context) {
        super(context);
    }

    public AspectRatioImageViewWithFixedWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio <= 0 || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, Math.round(width / aspectRatio));
    }
}
