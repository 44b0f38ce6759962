/*
 * onCreate reads the widget and the function from the extras the picker passed on. It shows only
 * the capture buttons that fit the function, together with a matching message. NullView forwards
 * button taps to takePicture, takeVideo or recordAudio. Each of these starts a system capture app
 * through make. Whatever that app returns becomes this screen's result, and then the screen
 * closes.
 */
package com.jallerel.album.app.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallerel.album.R;
import com.jallerel.album.api.widget.Widget;
import com.jallerel.album.app.Contract;
import com.jallerel.album.mvp.BaseActivity;
import com.jallerel.album.util.SystemBar;

/**
 * Shown when a picker found no files: says so, and offers to make one with the device's camera or
 * sound recorder (whichever fits the picker's function). Whatever happens, the picker that opened
 * it takes its return as a cancel.
 */
public class NullActivity extends BaseActivity implements Contract.NullPresenter {

    /**
     * One request code serves all three capture kinds, because onActivityResult handles them the
     * same way.
     */
    private static final int CODE_MAKE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity_null);

        // These are the picker's own extras copied with putExtras, so the same keys apply.
        Bundle argument = getIntent().getExtras();
        Widget widget = argument.getParcelable("KEY_INPUT_WIDGET");
        int function = argument.getInt("KEY_INPUT_FUNCTION");

        NullView view = new NullView(this, widget, this);
        view.setupViews(widget);
        view.setTitle(widget.getTitle());
        view.setTitleColor(widget.getTitleColor());
        // Function 2 shows both camera buttons and 3 shows only the audio button. Functions 4 and
        // 5 show no buttons at all.
        view.setMakeImageDisplay(function == 0 || function == 2);
        view.setMakeVideoDisplay(function == 1 || function == 2);
        view.setMakeAudioDisplay(function == 3);
        // Messages follow MediaReadTask's function numbers. Function 2 and any unknown value get
        // the general album text.
        switch (function) {
            case 0: view.setMessage(R.string.album_not_found_image); break;
            case 1: view.setMessage(R.string.album_not_found_video); break;
            case 3: view.setMessage(R.string.album_not_found_audio); break;
            case 4: view.setMessage(R.string.album_not_found_documents); break;
            case 5: view.setMessage(R.string.album_not_found_gif); break;
            default: view.setMessage(R.string.album_not_found_album); break;
        }
    }

    @Override
    public void takePicture() {
        make(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    @Override
    public void takeVideo() {
        make(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
    }

    @Override
    public void recordAudio() {
        make(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION));
    }

    private void make(Intent intent) {
        // Without an app for the intent, nothing starts and the screen stays open.
        if (intent.resolveActivity(getPackageManager()) != null) startActivityForResult(intent, CODE_MAKE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The capture app's result code is passed up unchanged, and the screen closes whether or
        // not a file was made.
        setResult(resultCode);
        finish();
    }

    /**
     * Finds the message view and the three buttons and routes button taps to the presenter.
     * onCreate decides which buttons are visible.
     */
    private static class NullView extends Contract.NullView implements View.OnClickListener {

        private final Activity mActivity;
        private final TextView mTvMessage;
        private final Button mBtnImage;
        private final Button mBtnVideo;
        private final Button mBtnAudio;

        NullView(Activity activity, Widget widget, Contract.NullPresenter presenter) {
            super(activity, widget, presenter);
            mActivity = activity;
            mTvMessage = activity.findViewById(R.id.tv_message);
            mBtnImage = activity.findViewById(R.id.btn_camera_image);
            mBtnVideo = activity.findViewById(R.id.btn_camera_video);
            mBtnAudio = activity.findViewById(R.id.btn_record_audio);
            mBtnImage.setOnClickListener(this);
            mBtnVideo.setOnClickListener(this);
            mBtnAudio.setOnClickListener(this);
        }

        @Override
        public void setupViews(Widget widget) {
            // Only the status bar and toolbar take the widget's colors. The back icon is used
            // untinted.
            SystemBar.setStatusBarColor(mActivity, widget.getStatusBarColor());
            mActivity.findViewById(R.id.toolbar).setBackgroundColor(widget.getToolBarColor());
            setHomeAsUpIndicator(R.drawable.album_ic_back_white);
        }

        @Override
        public void setMakeImageDisplay(boolean display) {
            mBtnImage.setVisibility(display ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setMakeVideoDisplay(boolean display) {
            mBtnVideo.setVisibility(display ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setMakeAudioDisplay(boolean display) {
            mBtnAudio.setVisibility(display ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setMessage(int messageId) {
            mTvMessage.setText(messageId);
        }

        @Override
        public void onClick(View v) {
            // Each button maps to one capture method, and a hidden button receives no taps.
            if (v == mBtnImage) getPresenter().takePicture();
            else if (v == mBtnVideo) getPresenter().takeVideo();
            else if (v == mBtnAudio) getPresenter().recordAudio();
        }
    }
}
