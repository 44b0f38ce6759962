/*
 * Loads one asset font when the span is made and sets it on the paint both for measuring and for
 * drawing, so text is laid out at the same widths it is drawn with.
 */
package com.jallerel.network.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in a font from the app's assets, e.g. "fonts/roboto_light.ttf".
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(Context context, String fontPath) {
        typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    /**
     * Shared by both overrides so measuring and drawing always use the same font.
     */
    private void apply(Paint paint) {
        paint.setTypeface(typeface);
    }
}
