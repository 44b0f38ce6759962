/*
 * Shows a dialog that plays an audio file from a path and draws its waveform while it plays.
 * setAudioPath must be called before the dialog's activity is created. At that point
 * onActivityCreated wires the play and stop buttons and calls play(), which builds and prepares a
 * MediaPlayer and attaches a Visualizer to its audio session. Nothing plays until the play button
 * is tapped. That button toggles between start and pause and switches the visualizer with it. Stop
 * halts playback and prepares the player again. Completion disables stop and the visualizer and
 * restores the play icon. onDestroy releases the Visualizer and the MediaPlayer.
 */
package com.cybenex.interactions.fragments;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jallerel.network.utils.AudioPlayerVisualiserView;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.cybenex.R;

import java.io.IOException;

/**
 * <p>
 * Audio Play Dialog
 */
public class AudioPlayDiaglogFragment extends DialogFragment
        implements View.OnClickListener, MediaPlayer.OnCompletionListener {
    /**
     * Handed as given to MediaPlayer.setDataSource in play(), so it must be set before
     * onActivityCreated runs.
     */
    private String audioPath;
    private View parentView;
    private ImageView ivPlay;
    private ImageView ivStop;
    private MediaPlayer mediaPlayer;

    private Visualizer mVisualizer;
    private RelativeLayout rlFooter;
    AudioPlayerVisualiserView visualiserView;


    /**
     * <p>
     * setter for audio path.
     */
    public void setAudioPath(String strAudioPath) {
        audioPath = strAudioPath;
    }

    public static AudioPlayDiaglogFragment newInstance() {
        AudioPlayDiaglogFragment f = new AudioPlayDiaglogFragment();
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.component_audio_play, container, false);
        //Set Transparent background
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return parentView;
    }


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rlFooter = (RelativeLayout) parentView.findViewById(R.id.rlFooter);
        HESdkStyleSheet.setBackgroundDrawable(getActivity(), rlFooter,
                getActivity().getResources().getColor(R.color.light_grey));

        visualiserView = (AudioPlayerVisualiserView) parentView.findViewById(R.id.visualizer);

        ivPlay = (ImageView) parentView.findViewById(R.id.ivPlay);
        ivPlay.setOnClickListener(this);

        ivStop = (ImageView) parentView.findViewById(R.id.ivStop);
        ivStop.setOnClickListener(this);

        // play() only prepares the player; playback waits for the first tap on ivPlay.
        play();
    }

    /**
     * <p>
     * Play the recorded audio
     */
    public void play() {
        ivStop.setEnabled(true);

        // An empty string means success. Each catch block replaces it with text, which is then
        // shown as a toast.
        String statusResult = "";
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.reset();
            Uri.parse(audioPath);
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            // The visualizer is set up only after prepare succeeds. If anything before it fails,
            // mVisualizer stays null and the start branch in onClick does nothing.
            setupVisualizerFxAndUI();
        } catch (IllegalArgumentException argumentException) {
            statusResult = "IllegalArgumentException";
            argumentException.printStackTrace();
        } catch (SecurityException securityException) {
            statusResult = "SecurityException";
            securityException.printStackTrace();
        } catch (IllegalStateException illegalStateException) {
            statusResult = "IllegalStateException";
            illegalStateException.printStackTrace();
        } catch (IOException ioException) {
            statusResult = "IOException";
            ioException.printStackTrace();
        } catch (NullPointerException nullPointerException) {
            // Only a non-empty message becomes the status, so an exception without a message
            // leaves statusResult empty and no toast is shown.
            if (nullPointerException != null && !TextUtils.isEmpty(nullPointerException.getMessage())) {
                statusResult = nullPointerException.getMessage();
            }
            nullPointerException.printStackTrace();
        } catch (Exception exception) {
            if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
                statusResult = exception.getMessage();
            }
            exception.printStackTrace();
        }

        if (statusResult.length() > 0) {
            //play audio failed
            Toast.makeText(getActivity(), statusResult, Toast.LENGTH_LONG).show();
        }
    }


    private void setupVisualizerFxAndUI() {
        mVisualizer = new Visualizer(mediaPlayer.getAudioSessionId());
        // Index 1 of getCaptureSizeRange is the largest capture size, so each waveform buffer is
        // as long as the device allows.
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        // Asks for waveform data only (true, false), at half the maximum capture rate. Each buffer
        // goes to visualiserView. Capture stays off until onClick enables the visualizer.
        mVisualizer.setDataCaptureListener(
                new Visualizer.OnDataCaptureListener() {
                    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                                      int samplingRate) {
                        visualiserView.updateVisualizer(bytes);
                    }

                    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                    }
                }, Visualizer.getMaxCaptureRate() / 2, true, false);
    }

    @Override
    public void onClick(View v) {
        if (v == ivPlay) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                // mVisualizer is non-null here, because the player only starts in the branch
                // below, and that branch requires it.
                mVisualizer.setEnabled(false);

                mediaPlayer.pause();
                ivPlay.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_audio_play));
                ivPlay.setContentDescription(getString(R.string.play));

            } else if (mediaPlayer != null && mVisualizer != null) {

                mVisualizer.setEnabled(true);
                // Stop is enabled again, since a stop tap or completion disables it.
                ivStop.setEnabled(true);

                mediaPlayer.start();
                ivPlay.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_pause_audio_vdo));
            }
        }

        if (v == ivStop) {
            ivStop.setContentDescription(getString(R.string.stop_audio));
            // Disabled until playback starts again, so stop cannot run twice in a row.
            ivStop.setEnabled(false);

            if (mediaPlayer != null) {
                // A stopped MediaPlayer must be prepared again before start, so it is prepared
                // again right after stop.
                mediaPlayer.stop();
                try {
                    // If this prepare fails, the exception is only logged, and the player is left
                    // stopped and unprepared.
                    mediaPlayer.prepare();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }

            if (mVisualizer != null) {
                mVisualizer.setEnabled(false);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback has ended, so stop has nothing left to do until play is tapped again.
        ivStop.setEnabled(false);

        if (mVisualizer != null) {
            mVisualizer.setEnabled(false);
        }

        ivPlay.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_audio_play));
    }

    @Override
    public void onDestroy() {
        // Both native resources are released here, and the Visualizer goes first because it is
        // attached to the player's audio session.
        super.onDestroy();

        if (mVisualizer != null) {
            mVisualizer.release();
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

}
