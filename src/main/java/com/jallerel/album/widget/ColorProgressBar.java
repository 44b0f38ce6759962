package com.jallerel.album.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Round progress bar whose colour can be set from code.
 */
public class ColorProgressBar extends ProgressBar {

    public ColorProgressBar(Context context) {
        super(context);
    }

    public ColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorFilter(int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
