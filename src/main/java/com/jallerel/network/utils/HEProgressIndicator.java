package com.jallerel.network.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.jallerel.network.R;

/**
 * The SDK's loading dialog: a spinner with "Loading..." that the user cannot cancel.
 */
public class HEProgressIndicator extends ProgressDialog {

    public HEProgressIndicator(Context context) {
        super(context);
    }

    public static HEProgressIndicator getPregressIndicator(Context context) {
        HEProgressIndicator indicator = new HEProgressIndicator(context);
        indicator.setMessage(context.getString(R.string.he_progress_loading));
        indicator.setCancelable(false);
        indicator.setIndeterminate(true);
        return indicator;
    }
}
