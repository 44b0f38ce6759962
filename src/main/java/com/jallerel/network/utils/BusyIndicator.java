package com.jallerel.network.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Handles the busy indicator for this SDKs
 */
public class BusyIndicator extends ProgressDialog {

    private Activity activity;

    /**
     * Constructor
     * @param activity activity
     */
    public BusyIndicator(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Show this busy indicator
     * @param title title
     * @param message message
     * @return Progress Dialog Object
     */
    public ProgressDialog show(String title, String message) {
        // Stays null when the activity is missing or finishing, or when showing throws; callers
        // must handle a null return.
        ProgressDialog progressDialog = null;
        try {

            // A dialog cannot be shown on a finishing activity, so showing is skipped then; any
            // exception while showing is swallowed.
            if (activity != null && !activity.isFinishing() ) {
                progressDialog = ProgressDialog.show ( activity, title, message, true );
            }

        } catch (Exception exception) {
        }

        return progressDialog;
    }

    /**
     * Hides this busy indicator progress dialog
     * @param progressDialog progress dialog to hide
     */
    public void hide(ProgressDialog progressDialog) {
        // Dismiss only when the dialog is showing and the activity is still alive; a null dialog
        // is ignored.
        if(progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
            progressDialog.dismiss ();
        }
    }

}
