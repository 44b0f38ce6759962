package com.jallerel.network.dragtodismiss;

import android.content.Context;

/**
 * Screen measures used by the drag-to-dismiss views.
 */
public class DragUtils {

    /**
     * System status bar height in pixels, 0 if the platform does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
