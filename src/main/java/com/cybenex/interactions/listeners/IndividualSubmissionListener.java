/*
 * Submission loading callbacks (a start signal, then a success or an invalid outcome, each with a
 * Result), plus requests to play a video path into a given VideoView with its play ImageView, or
 * to play audio from a path.
 */
package com.cybenex.interactions.listeners;

import android.widget.ImageView;
import android.widget.VideoView;

import com.jallerel.network.jsonmodels.Result;

public interface IndividualSubmissionListener {
    public void onStartLoadingSubmissions();
    public void onFinishSuccessfullLoadingSubmissions(Result result);
    public void onFinishInvalidLoadingSubmissions(Result result);
    public void playVideo(String videoPath,VideoView videoView,ImageView playImage);
    public void playAudio(String audioPath);
}
