package com.jallerel.Utils;

import android.app.Activity;

/**
 * Marks that the picker is performing an action (asking for a permission, opening a system
 * screen), so that leaving the app for it is not taken for the user leaving the app.
 */
public class AlbumReflectionUtils {

    private static boolean sActionPerforming;

    public static void setActionPerformingStatus(Activity activity) {
        sActionPerforming = activity != null;
    }

    public static boolean isActionPerforming() {
        return sActionPerforming;
    }
}
