/*
 * Static helpers that build hex colour strings with an alpha prefix and tint drawables with a
 * multiply filter.
 */
package com.jallerel.album.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ColorUtil {

    public static String getTransparentColor(final String transparency, int color){
        // Keeps only the RGB bits and puts the alpha hex in front, so "80" with 0xFF3366CC gives
        // #803366CC.
        return String.format("#"+transparency+"%06X", (0xFFFFFF & color));

    }

    public static Drawable getColoredDrawable(Context context, int drawableRes, int  color){
        Drawable icon =  ContextCompat.getDrawable(context, drawableRes);
        // mutate gives this drawable its own state, so the tint does not change other drawables
        // loaded from the same resource.
        icon.mutate();
        icon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        return icon;
    }

    public static Drawable getColoredDrawable(Context context, Drawable drawable , int  color){
        drawable.mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        return drawable;
    }

}
