/*
 * Transcodes one source video to a target file through a MediaComposer with fixed video/avc and
 * AAC settings, and shows progress either in a modal dialog or in a system notification. transcode
 * and transcodeFromService differ only in the progress listener they give the composer. Both run
 * setTranscodeParameters, which probes the source with getFileInfo and then sets the target
 * formats, before start is called. The probed frame size passes through the static width and
 * height fields of VideoCompressionUtils, so probing must come before encoder setup. Each run ends
 * in videoCompressionFinish on the caller's listener, with STATUS_SUCCESS or STATUS_FAIL.
 */
package com.cybenex.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.jallerel.network.listeners.VideoCompressionListener;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.netcompss.android.AndroidMediaObjectFactory;
import com.netcompss.android.AudioFormatAndroid;
import com.netcompss.android.VideoCompressionUtils;
import com.netcompss.android.VideoFormatAndroid;
import com.netcompss.android.domain.AudioFormat;
import com.netcompss.android.domain.IProgressListener;
import com.netcompss.android.domain.MediaComposer;
import com.netcompss.android.domain.MediaFileInfo;
import com.netcompss.android.domain.Uri;
import com.netcompss.android.domain.VideoFormat;

import java.io.IOException;

/**
 * A single instance holds all of these fields, so they describe only the most recent transcode
 * call. The listeners read context and compressionListener at the moment a callback fires, not
 * when the job started.
 */
public class HEVideoCompressionUtils {
    private AndroidMediaObjectFactory factory;
    private MediaComposer mediaComposer;
    private Uri mediaUri1;
    private AudioFormat audioFormat = null;
    private VideoFormat videoFormat = null;
    private MediaFileInfo mediaFileInfo = null;
    private Context context;
    private ProgressDialog progressBar;
    private VideoCompressionListener compressionListener;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Starting id only; generateNotification replaces it with a random id, and every later update
     * reuses that id so it replaces the same notification.
     */
    private int notification_id = 4369;
    /**
     * Last value from the service listener, read as a fraction: 0.42 becomes 42 percent in the
     * notification.
     */
    float mediaProgress;

    private static HEVideoCompressionUtils heVideoCompressionUtilsSingleInstance = null;

    /**
     * Double-checked locking creates the instance lazily, once, and takes the class lock only
     * while the field is still null.
     */
    public static HEVideoCompressionUtils getInstance() {
        if (heVideoCompressionUtilsSingleInstance == null) {
            synchronized (HEVideoCompressionUtils.class) {
                if (heVideoCompressionUtilsSingleInstance == null)
                    heVideoCompressionUtilsSingleInstance = new HEVideoCompressionUtils();
            }
        }

        return heVideoCompressionUtilsSingleInstance;
    }


    /**
     * context must be an Activity, because the dialog listener casts it in order to call
     * runOnUiThread. Failures during probing or configuration reach the caller as IOException,
     * before any encoding starts.
     */
    public void transcode(Context context, String sourcePath, String destinyPath, VideoCompressionListener compressionListener) throws Exception {
        this.context = context;
        this.compressionListener = compressionListener;

        factory = new AndroidMediaObjectFactory(context);

        // The UI listener is chosen here; transcodeFromService builds the same composer with the
        // notification listener instead.
        mediaComposer = new MediaComposer(factory, progressListener);

        // Parameter errors are logged and rethrown, so start() does not run on a partial
        // configuration.
        setTranscodeParameters(context, mediaComposer, sourcePath, destinyPath);
        mediaComposer.start();
    }

    /**
     * Any Context works here, because the notification listener never casts it to an Activity.
     */
    public void transcodeFromService(Context context, String sourcePath, String destinyPath, VideoCompressionListener compressionListener) throws Exception {
        this.context = context;
        this.compressionListener = compressionListener;

        factory = new AndroidMediaObjectFactory(context);

        mediaComposer = new MediaComposer(factory, progressListenerService);

        setTranscodeParameters(context, mediaComposer, sourcePath, destinyPath);
        mediaComposer.start();
    }

    /**
     * Order matters: getFileInfo writes the source frame size into static fields that
     * configureVideoEncoder reads below. Every exception, including the RuntimeException thrown by
     * getFileInfo, is wrapped in an IOException.
     */
    private void setTranscodeParameters(Context context, MediaComposer mediaComposer, String sourcePath, String destinyPath) throws IOException {
        try {

            mediaUri1 = new Uri(sourcePath);

            getFileInfo(context);

            mediaComposer.addSourceFile(sourcePath);

            mediaComposer.setTargetFile(destinyPath);

            // If the probe found no video format, these fields still hold the previous file's size
            // or the 640x480 defaults.
            configureVideoEncoder(mediaComposer, VideoCompressionUtils.videoWidthIn, VideoCompressionUtils.videoHeightIn);

            configureAudioEncoder(mediaComposer);


        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }

    }

    /**
     * The bitrate is 5 * 1000 = 5000 in the library's kilobyte units, at 30 fps with an I-frame
     * interval of 1.
     */
    private void configureVideoEncoder(MediaComposer mediaComposer, int width, int height) {

        VideoFormatAndroid videoFormat = new VideoFormatAndroid(VideoCompressionUtils.videoMimeType,
                width,
                height);

        videoFormat.setVideoBitRateInKBytes(VideoCompressionUtils.videoBitRateInKBytes);
        videoFormat.setVideoFrameRate(VideoCompressionUtils.videoFrameRate);
        videoFormat.setVideoIFrameInterval(VideoCompressionUtils.videoIFrameInterval);

        mediaComposer.setTargetVideoFormat(videoFormat);

    }

    private void configureAudioEncoder(MediaComposer mediaComposer) {

        AudioFormatAndroid aFormat;
        // If the probe found no audio track, 0 is passed for both the sample rate and the channel
        // count; otherwise the source's values carry over.
        if (audioFormat == null) {
            aFormat = new AudioFormatAndroid(
                    VideoCompressionUtils.audioMimeType, 0, 0);
        } else {
            aFormat = new AudioFormatAndroid(
                    VideoCompressionUtils.audioMimeType,
                    audioFormat.getAudioSampleRateInHz(),
                    audioFormat.getAudioChannelCount());
        }

        aFormat.setAudioBitrateInBytes(VideoCompressionUtils.audioBitRate);
        aFormat.setAudioProfile(2); // AAC-LC
        mediaComposer.setTargetAudioFormat(aFormat);
    }


    /**
     * Needs mediaUri1 to be set first. Fills audioFormat and videoFormat from the probe. A missing
     * video format only shows a Toast and leaves the static size unchanged, while a probe
     * exception is rethrown as a RuntimeException.
     */
    private void getFileInfo(Context context) {

        try {
            mediaFileInfo = new MediaFileInfo(new AndroidMediaObjectFactory(context));
            mediaFileInfo.setUri(mediaUri1);
            audioFormat = (AudioFormat) mediaFileInfo.getAudioFormat();

            if (audioFormat == null) {
            } else {
            }

            videoFormat = (VideoFormat) mediaFileInfo.getVideoFormat();

            if (videoFormat == null) {
                Toast.makeText(context, context.getString(R.string.invalid_video_formate), Toast.LENGTH_SHORT).show();
            } else {

                VideoCompressionUtils.videoWidthIn = videoFormat.getVideoFrameSize().width();
                VideoCompressionUtils.videoHeightIn = videoFormat.getVideoFrameSize().height();
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Each callback moves its work onto the Activity's UI thread, since the dialog may only be
     * touched there.
     */
    private IProgressListener progressListener = new IProgressListener() {
        @Override
        public void onMediaStart() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initProgressDialog();
                    showProgressDialog();
                }
            });
        }

        @Override
        public void onMediaProgress(float progress) {
            final float mediaProgress = progress;
            try {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utilities.d("compressed", "" + mediaProgress);
                        // Scales the fraction by the dialog maximum of 100; for example, 0.42 sets
                        // the bar to 42.
                        progressBar.setProgress((int) (progressBar.getMax() * mediaProgress));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onMediaDone() {

            try {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before the listener hears of success, so the
                        // listener's UI is no longer covered by it.
                        dismissDialog();
                        compressionListener.videoCompressionFinish(VideoCompressionUtils.COMPRESSIONS_SUCCESS_MESSAGE, VideoCompressionUtils.STATUS_SUCCESS);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onMediaPause() {
        }

        @Override
        public void onMediaStop() {

        }

        @Override
        public void onError(Exception exception) {
            final Exception e = exception;

            try {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Some exceptions carry no message, so toString gives the listener a
                        // non-null text.
                        String message = e.getMessage() != null ? e.getMessage() : e.toString();
                        dismissDialog();
                        compressionListener.videoCompressionFinish(message, VideoCompressionUtils.STATUS_FAIL);
                    }
                });

            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    };

    /**
     * Calls the notification helpers and the caller's listener directly on whatever thread the
     * composer reports from, with no Activity needed.
     */
    private IProgressListener progressListenerService = new IProgressListener() {
        @Override
        public void onMediaStart() {
            Utilities.d("onMediaStart", "START");
            generateNotification();
        }

        @Override
        public void onMediaProgress(float progress) {
            mediaProgress = progress;
            Utilities.d("onMediaProgress", "" + mediaProgress);
            // For example, 0.5 becomes 50, which is below 99, so only the bar moves.
            updateNotificationProgress((int) (mediaProgress * 100), false);
        }

        @Override
        public void onMediaDone() {
            try {
                Utilities.d("onMediaDone", "onMediaDone");
                // 100 forces the final branch of updateNotificationProgress, with the completion
                // text.
                updateNotificationProgress(100, false);
                compressionListener.videoCompressionFinish(VideoCompressionUtils.COMPRESSIONS_SUCCESS_MESSAGE, VideoCompressionUtils.STATUS_SUCCESS);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onMediaPause() {
        }

        @Override
        public void onMediaStop() {

        }

        @Override
        public void onError(Exception exception) {
            try {
                // Same final branch, but isError true selects the failure text.
                updateNotificationProgress(100, true);
                String message = exception.getMessage() != null ? exception.getMessage() : exception.toString();
                compressionListener.videoCompressionFinish(message, VideoCompressionUtils.STATUS_FAIL);
                Utilities.d("onError", "" + message);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    };

    /**
     * The maximum of 100 matches the scaling in onMediaProgress, and the dialog cannot be
     * cancelled, so it stays up until done or error.
     */
    private void initProgressDialog() {
        progressBar = new ProgressDialog(context);
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setTitle(context.getString(R.string.video_compression_dialog_title));
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setCancelable(false);

    }

    private void showProgressDialog() {
        // Guards against a dialog that initProgressDialog never created.
        if (progressBar != null) {
            progressBar.show();
        }

    }


    private void dismissDialog() {

        // Only a dialog that is currently showing is dismissed, so repeated done or error paths do
        // nothing.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    /**
     * Must run before any progress update, because mBuilder and mNotifyManager stay null until
     * this sets them. A random id gives each job its own notification.
     */
    private void generateNotification() {

        notification_id = Utilities.generateRandomID();

        int appIcon = Utilities.getAppIcon(context);

        Bitmap contentIcon = BitmapFactory.decodeResource(context.getResources(), appIcon);

        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setProgress(100, 0, false);
        mBuilder.setContentTitle(context.getString(R.string.post_story))
                .setContentText(context.getString(R.string.compression_in_progress))
                .setLargeIcon(contentIcon)
                .setSmallIcon(Utilities.getNotificationIcon(context))
                .setAutoCancel(true);
        mNotifyManager.notify(notification_id, mBuilder.build());

    }

    private void updateNotificationProgress(int progress, boolean isError) {

        // Below 99 only the bar moves. 99 and above takes the final branch, so a reported 0.99
        // (99) already switches to the completion text and cancels the notification.
        if (progress < 99) {
            if (mBuilder != null && mNotifyManager != null) {
                // Updates the progress bar
                mBuilder.setProgress(100, progress, false);
                mNotifyManager.notify(notification_id, mBuilder.build());
            }
        } else {
            if (mBuilder != null && mNotifyManager != null) {
                if (!isError) {
                    mBuilder.setContentText(context.getString(R.string.compression_complete));
                } else {
                    mBuilder.setContentText(context.getString(R.string.compression_failed));
                }
                // Removes the progress bar
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(notification_id, mBuilder.build());
                // The final text is posted under the same id and then cancelled, which removes the
                // notification.
                mNotifyManager.cancel(notification_id);
            }
        }

    }

}
