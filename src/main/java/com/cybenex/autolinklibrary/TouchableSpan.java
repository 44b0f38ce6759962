package com.cybenex.autolinklibrary;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A link in text drawn in its colour, and in the pressed colour (or on a pressed background)
 * while a finger is on it; what a tap does is the subclass's onClick.
 */
public abstract class TouchableSpan extends ClickableSpan {

    private final int normalTextColor;
    private final int pressedTextColor;
    private final boolean isUnderlineEnabled;
    private final boolean isBackground;
    private boolean isPressed;

    public TouchableSpan(int normalTextColor, int pressedTextColor, boolean isUnderlineEnabled) {
        this(normalTextColor, pressedTextColor, isUnderlineEnabled, false);
    }

    public TouchableSpan(int normalTextColor, int pressedTextColor, boolean isUnderlineEnabled, boolean isBackground) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.isUnderlineEnabled = isUnderlineEnabled;
        this.isBackground = isBackground;
    }

    public void setPressed(boolean isSelected) {
        isPressed = isSelected;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint textPaint) {
        textPaint.setUnderlineText(isUnderlineEnabled);
        if (isBackground) {
            textPaint.setColor(normalTextColor);
            textPaint.bgColor = isPressed ? pressedTextColor : 0;
        } else {
            textPaint.setColor(isPressed ? pressedTextColor : normalTextColor);
        }
    }
}
