package com.jallerel.album.impl;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only when it is the second of two within DOUBLE_CLICK_TIME milliseconds.
 */
public class DoubleClickWrapper implements View.OnClickListener {

    private static final long DOUBLE_CLICK_TIME = 500;

    private final View.OnClickListener mOnClickListener;
    private long mFirstTime;

    public DoubleClickWrapper(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - mFirstTime <= DOUBLE_CLICK_TIME) {
            mFirstTime = 0;
            mOnClickListener.onClick(v);
        } else {
            mFirstTime = now;
        }
    }
}
