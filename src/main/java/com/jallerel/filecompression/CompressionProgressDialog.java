/*
 * Shows compression progress in a title-less dialog. It starts with the spinner bar and switches
 * to the horizontal bar once progress is reported. Its views are looked up in onCreate, which runs
 * when the dialog is shown, so onProgressChange must only be called after show().
 */
package com.jallerel.filecompression;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallerel.album.R;

public class CompressionProgressDialog extends Dialog {

    private TextView tvInfo;
    private ProgressBar mProgrssBar;
    private ProgressBar mHorizontalProgrssBar;

    public CompressionProgressDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.compression_progress_dialog);

        tvInfo = (TextView) findViewById(R.id.tvInfo);
        mProgrssBar = (ProgressBar) findViewById(R.id.pb);
        mHorizontalProgrssBar = (ProgressBar) findViewById(R.id.pb_compress);
        // Widens the window to the full screen width while its height follows the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void onProgressChange(String title,float progress) {
        mProgrssBar.setVisibility(View.GONE);
        mHorizontalProgrssBar.setVisibility(View.VISIBLE);
        tvInfo.setText(title);
        // Progress is rounded to the nearest whole step before it is set, e.g. 42.5 becomes 43.
        mHorizontalProgrssBar.setProgress(Math.round(progress));
    }
}
