package com.jallerel.audioplayer;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallerel.album.R;
import com.jallerel.album.util.AlbumUtils;

import java.io.IOException;

/**
 * Dialog that plays one audio file with the platform's MediaPlayer: play/pause, a seek bar and the
 * elapsed and total time. The player is released when the dialog is dismissed.
 */
public class AudioExoPlayerDialog extends Dialog implements View.OnClickListener {

    private final String mPath;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private ImageView mIvPlay;
    private SeekBar mSeekBar;
    private TextView mTvTime;
    private boolean mPrepared;

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPrepared) {
                mSeekBar.setProgress(mPlayer.getCurrentPosition());
                showTime();
                if (mPlayer.isPlaying()) mHandler.postDelayed(this, 250);
            }
        }
    };

    private AudioExoPlayerDialog(Context context, String path) {
        super(context);
        mPath = path;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.album_dialog_audio_player);
        mIvPlay = findViewById(R.id.ivPlay);
        mSeekBar = findViewById(R.id.seek_bar);
        mTvTime = findViewById(R.id.tvTimer);
        TextView title = findViewById(R.id.tvTitle);
        title.setText(path == null ? "" : new java.io.File(path).getName());
        mIvPlay.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mPrepared) mPlayer.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        setOnDismissListener(d -> release());
    }

    public static AudioExoPlayerDialog getInstance(Context context, String path) {
        return new AudioExoPlayerDialog(context, path);
    }

    @Override
    public void show() {
        super.show();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mPath);
            mPlayer.setOnCompletionListener(mp -> {
                mIvPlay.setImageResource(R.drawable.album_ic_play);
                mSeekBar.setProgress(0);
            });
            mPlayer.prepare();
            mPrepared = true;
            mSeekBar.setMax(mPlayer.getDuration());
            showTime();
            mPlayer.start();
            mIvPlay.setImageResource(R.drawable.album_ic_pause);
            mHandler.post(mProgress);
        } catch (IOException | RuntimeException e) {
            mTvTime.setText(R.string.album_play_fail);
        }
    }

    /**
     * Whether the file is playing now.
     */
    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    @Override
    public void onClick(View v) {
        if (!mPrepared) return;
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mIvPlay.setImageResource(R.drawable.album_ic_play);
        } else {
            mPlayer.start();
            mIvPlay.setImageResource(R.drawable.album_ic_pause);
            mHandler.post(mProgress);
        }
    }

    private void showTime() {
        mTvTime.setText(AlbumUtils.convertDuration(mPlayer.getCurrentPosition()) + " / "
                + AlbumUtils.convertDuration(mPlayer.getDuration()));
    }

    private void release() {
        mHandler.removeCallbacks(mProgress);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            mPrepared = false;
        }
    }
}
