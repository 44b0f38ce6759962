/*
 * Stand-in for ExoPlayer's demo PlayerActivity (outside code, not served): plays the intent's URI
 * full screen with the platform's VideoView and its media controls. The "content_type" extra that
 * callers pass picks ExoPlayer's renderer and is not needed here.
 */
package com.google.android.exoplayer.videoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class PlayerActivity extends Activity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        setContentView(videoView);
        videoView.setVideoURI(getIntent().getData());
        videoView.start();
    }

    @Override
    protected void onPause() {
        videoView.pause();
        super.onPause();
    }
}
