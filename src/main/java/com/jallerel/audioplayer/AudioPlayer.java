package com.jallerel.audioplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallerel.album.R;
import com.jallerel.album.util.AlbumUtils;

import java.io.IOException;

/**
 * A question's audio clip in a screen: play/pause, a seek bar and the elapsed and total time,
 * played from its address with the platform's MediaPlayer. The clip is fetched when play is first
 * tapped; stop() ends it and frees the player, as the screens do when they move on or leave.
 */
public class AudioPlayer extends LinearLayout implements View.OnClickListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView ivPlay;
    private final SeekBar seekBar;
    private final TextView tvTime;
    private String url;
    private MediaPlayer player;
    private boolean prepared;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared) {
                seekBar.setProgress(player.getCurrentPosition());
                showTime();
                if (player.isPlaying()) handler.postDelayed(this, 250);
            }
        }
    };

    public AudioPlayer(Context context) {
        this(context, null);
    }

    public AudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.album_dialog_audio_player, this, true);
        findViewById(R.id.tvTitle).setVisibility(GONE);
        ivPlay = findViewById(R.id.ivPlay);
        seekBar = findViewById(R.id.seek_bar);
        tvTime = findViewById(R.id.tvTimer);
        ivPlay.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                if (fromUser && prepared) player.seekTo(value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /** The clip to play; any clip playing stops. */
    public void setUrl(String url) {
        stop();
        this.url = url;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    /** Ends the clip, frees the player and shows the player at its start. */
    public void stop() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        ivPlay.setImageResource(R.drawable.album_ic_play);
        seekBar.setProgress(0);
        tvTime.setText("");
    }

    @Override
    public void onClick(View v) {
        if (player == null) {
            start();
        } else if (prepared && player.isPlaying()) {
            player.pause();
            ivPlay.setImageResource(R.drawable.album_ic_play);
        } else if (prepared) {
            play();
        }
    }

    private void start() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            seekBar.setMax(mp.getDuration());
            play();
        });
        player.setOnCompletionListener(mp -> {
            ivPlay.setImageResource(R.drawable.album_ic_play);
            seekBar.setProgress(0);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            stop();
            tvTime.setText(R.string.album_play_fail);
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            stop();
            tvTime.setText(R.string.album_play_fail);
        }
    }

    private void play() {
        player.start();
        ivPlay.setImageResource(R.drawable.album_ic_pause);
        handler.post(progress);
    }

    private void showTime() {
        tvTime.setText(AlbumUtils.convertDuration(player.getCurrentPosition()) + " / "
                + AlbumUtils.convertDuration(player.getDuration()));
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
