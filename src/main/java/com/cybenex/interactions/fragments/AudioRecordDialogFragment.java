/*
 * Records microphone audio into a new 3GPP file, and reports the file's path to a listener when
 * the dialog is cancelled. A single button toggles between start and stop. While recording, a
 * Handler reads the recorder's amplitude every 40 ms and feeds it to VisualizerView. recordingFlg
 * drives both the toggle and that polling loop. audioPath is null if nothing was recorded, or if
 * starting or stopping failed, so the listener can receive null. The listener lives in a static
 * field set by newInstance, so the listener from the most recent call gets every report.
 */
package com.cybenex.interactions.fragments;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.jallerel.network.utils.VisualizerView;
import com.cybenex.R;
import com.cybenex.interactions.listeners.GetRecordedAudioPathListener;

import java.io.IOException;

/**
 * <p>
 * Audio Recording Dialog
 * Adding animation to visualizer view based on amplitude change
 */
public class AudioRecordDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * 40 ms between amplitude reads gives about 25 visualizer samples per second.
     */
    public static final int REPEAT_INTERVAL = 40;
    /**
     * Static, so it is shared by all instances and replaced on each newInstance call.
     */
    private static GetRecordedAudioPathListener getRecordedAudioPathListener;
    private View parentView;
    private ImageView ivRecordStop;
    private MediaRecorder mediaRecorder;
    /**
     * Set at the start of a take, and cleared on stop or when start fails. It also keeps the
     * polling loop running.
     */
    boolean recordingFlg = false;
    boolean isRecoreded = false;
    private String audioPath;
    private Handler handler;
    VisualizerView visualizerView;
    private RelativeLayout rlFooter;

    public static AudioRecordDialogFragment newInstance(GetRecordedAudioPathListener listener) {
        AudioRecordDialogFragment f = new AudioRecordDialogFragment();
        getRecordedAudioPathListener = listener;

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.component_audio_record, container, false);
        //Set Transparent background
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rlFooter = (RelativeLayout) parentView.findViewById(R.id.rlFooter);
        HESdkStyleSheet.setBackgroundDrawable(getActivity(), rlFooter,
                getActivity().getResources().getColor(R.color.light_grey));

        visualizerView = (VisualizerView) parentView.findViewById(R.id.visualizer);
        ivRecordStop = (ImageView) parentView.findViewById(R.id.ivRecordStop);
        ivRecordStop.setOnClickListener(this);

        // Created on the thread running onActivityCreated, so the amplitude polls run on that
        // thread's looper.
        handler = new Handler();

        //audio directory
        Utilities.v("AUDIO DIR", Utilities.getAudioDir().getAbsolutePath());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // An active take is stopped first so the file is finalised before its path is reported.
        if (recordingFlg) {
            stop();
        }
        getRecordedAudioPathListener.getRecordeAudioPath(audioPath);
    }


    /**
     * Start voice recording
     */
    public void start() {

        recordingFlg = true;
        isRecoreded = false;
        ivRecordStop.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_audio_stop));
        ivRecordStop.setContentDescription(getString(R.string.stop_audio));

        // Each take gets a new file named after the current time in milliseconds, e.g.
        // 1700000000000.3gp, matching its 3GPP/AMR-NB content.
        audioPath = Utilities.getAudioDir().getAbsolutePath() + "/" + System.currentTimeMillis() + ".3gp";
        Environment.getExternalStorageDirectory();

        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(audioPath);
            mediaRecorder.prepare();
            mediaRecorder.start();

        } catch (IOException e) {
            recordingFlg = false;
            audioPath = null;
            mediaRecorder.release();
            Toast.makeText(getActivity(), getString(R.string.audio_not_found), Toast.LENGTH_LONG).show();
            return;
        }

        // Polling begins only once the recorder has started, because getMaxAmplitude needs a
        // running recorder.
        handler.post(updateVisualizer);
    }

    Runnable updateVisualizer = new Runnable() {
        @Override
        public void run() {
            if (recordingFlg) {
                // getMaxAmplitude returns the peak since the previous call, so each value covers
                // roughly one 40 ms interval.
                int x = mediaRecorder.getMaxAmplitude();
                visualizerView.addAmplitude(x);
                visualizerView.invalidate();
                handler.postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    /**
     * Stop voice recording.
     */
    public void stop() {

        isRecoreded = true;
        recordingFlg = false;
        ivRecordStop.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_audio_speaker));
        ivRecordStop.setContentDescription(getString(R.string.record_audio));

        // Pending polls are removed before the recorder stops, so none reads from a stopped or
        // released recorder.
        handler.removeCallbacks(updateVisualizer);
        visualizerView.clear();

        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example after a very short take. The path is then cleared so the listener gets null.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            Utilities.v("AUDIO STOP", String.valueOf(e.getMessage()));
            audioPath = null;
        }
        // The recorder is released whether or not stop succeeded, and start creates a new one for
        // the next take.
        mediaRecorder.release();
    }

    @Override
    public void onDestroyView() {
        // An active recording is stopped when the view is torn down, so the recorder and the
        // handler callbacks are freed first.
        if (recordingFlg) {
            stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {

        // The button shows stop while recording and the speaker icon otherwise; start and stop
        // swap the icon and its content description.
        if (view == ivRecordStop) {
            if (!recordingFlg) {

                start();
            } else {

                stop();
            }
        }
    }

}
