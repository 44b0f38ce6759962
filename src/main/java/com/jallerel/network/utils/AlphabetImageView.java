package com.jallerel.network.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The user picture under the name some screens give it: a UserProfileImageView whose initials are
 * set with setLetter, clipped to a circle with setOval(true) or to a rounded rectangle with
 * setOval(false). Being one, it serves screens that cast the same view to either name.
 */
public class AlphabetImageView extends UserProfileImageView {

    public AlphabetImageView(Context context) {
        super(context);
        init(context);
    }

    public AlphabetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphabetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLetter(String letter) {
        setUser(letter, null);
    }

    public void setOval(boolean oval) {
        shape = oval ? CIRCLE : RECTANGLE;
        invalidate();
    }
}
