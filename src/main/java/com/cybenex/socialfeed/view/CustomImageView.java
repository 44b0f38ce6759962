package com.cybenex.socialfeed.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

import com.cybenex.socialfeed.listeners.SetUrlListener;

/**
 * An image of a fixed size that asks its owner for the picture once it has been given that size
 * on screen, so the picture is loaded for the size it is shown at.
 */
public class CustomImageView extends AppCompatImageView {

    private final SetUrlListener setUrlListener;
    private final int fixedWidth;
    private final int fixedHeight;

    public CustomImageView(Context context, SetUrlListener setUrlListener, int width, int height) {
        super(context);
        this.setUrlListener = setUrlListener;
        this.fixedWidth = width;
        this.fixedHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(fixedWidth, fixedHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && setUrlListener != null) {
            setUrlListener.setUrl();
        }
    }
}
