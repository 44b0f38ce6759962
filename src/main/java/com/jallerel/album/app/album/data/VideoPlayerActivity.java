package com.jallerel.album.app.album.data;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays one video full screen, from the path or address in KEY_INPUT_VIDEO_PATH, with the
 * platform's VideoView and its media controls.
 */
public class VideoPlayerActivity extends Activity {

    public static final String KEY_INPUT_VIDEO_PATH = "KEY_INPUT_VIDEO_PATH";

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        setContentView(videoView);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(KEY_INPUT_VIDEO_PATH)));
        videoView.start();
    }

    @Override
    protected void onPause() {
        videoView.pause();
        super.onPause();
    }
}
