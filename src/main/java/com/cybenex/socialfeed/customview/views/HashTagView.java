package com.cybenex.socialfeed.customview.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The text view whose hashtags are tapped; OnHashTagClickListener reports taps from it.
 */
public class HashTagView extends AppCompatTextView {

    public HashTagView(Context context) {
        super(context);
    }

    public HashTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
