package com.jallerel.album.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Window;
import android.widget.TextView;

import com.jallerel.album.R;
import com.jallerel.album.api.widget.Widget;

/**
 * Modal "please wait" dialog with a round progress bar and a message.
 */
public class LoadingDialog extends Dialog {

    private final ColorProgressBar mProgressBar;
    private final TextView mTvMessage;

    public LoadingDialog(Context context) {
        super(context, R.style.Album_Dialog_Folder);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.album_dialog_loading);
        setCancelable(false);
        mProgressBar = findViewById(R.id.progress_bar);
        mTvMessage = findViewById(R.id.tv_message);
    }

    public void setupViews(Widget widget) {
        mProgressBar.setColorFilter(widget.getToolBarColor());
    }

    public void setMessage(@StringRes int message) {
        mTvMessage.setText(message);
    }
}
