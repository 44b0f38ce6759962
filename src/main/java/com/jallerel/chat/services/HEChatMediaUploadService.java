/*
 * Uploads one chat message's attached media to the chat server as a multipart POST and records the
 * outcome. A caller enqueues an Intent holding the message and an optional ResultReceiver.
 * onHandleWork builds the repository once, then handleIntentData unpacks the extras and calls
 * uploadMediaForChat on the job thread. During the upload, byte counts are turned into a
 * percentage and pushed to a listener held in static fields set through askUpdates. When the
 * response arrives, the attachment state is updated, the message is saved through ChatRepository,
 * and the ResultReceiver gets a finished or error code.
 */
package com.jallerel.chat.services;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.chat.ChatPreferences.ChatApiUrl;
import com.jallerel.chat.R;
import com.jallerel.chat.arch.ChatRepository;
import com.jallerel.network.poststoryfileupload.MyMultipartEntity;
import com.jallerel.chat.model.ChatMessageArch;
import com.jallerel.chat.utils.ChatUtils;
import com.jallerel.network.jsonmodels.UploadedChatMedia;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.upload.DefaultExecutorSupplier;
import com.jallerel.network.utils.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.text.MessageFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class HEChatMediaUploadService extends JobIntentService {
    /**
     * Job id for JobIntentService; every enqueue for this class must use the same id.
     */
    private static final int JOB_ID = 34;

    /**
     * Result codes handed to ResultReceiver.send, with bundles keyed by the string constants
     * below.
     */
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_UPLOAD = 3;
    public static final int STATUS_ERROR = 4;
    public static final String EXTRA_PARAM_RESULT_RECEIVER = "extraParamResultReceiver";
    public static final String EXTRA_PARAM_MESSAGE = "extraParamMessage";
    public static final String EXTRA_PARAM_ERROR_MESSAGE = "extraParamErrorMsg";
    public static final String EXTRA_PARAM_UPLOAD_PERCENTAGE = "extraParamUploadPercentage";

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private int notification_id = 4369;

    public interface OnProgressListener {

        void onComplete(int position);

        void onProgressChange(int position, int percentage);

        void onFail(int position);

    }

    ChatRepository chatRepository;

    /**
     * These are static, so every instance shares them. Progress from any upload goes to whichever
     * listener askUpdates registered last, tagged with that position.
     */
    private static OnProgressListener mProgressListener;
    private static int msgPosition;

    public HEChatMediaUploadService() {
    }

    /**
     * Registers the progress listener. Passing null stops progress callbacks, because transferred
     * checks for null before calling.
     */
    public static void askUpdates(int position, OnProgressListener progressListener) {
        HEChatMediaUploadService.mProgressListener = progressListener;
        HEChatMediaUploadService.msgPosition = position;
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Created lazily on the worker thread and kept for later work items handled by the same
        // service instance.
        if (chatRepository == null) chatRepository = new ChatRepository(this, false);
        handleIntentData(intent);
    }

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, HEChatMediaUploadService.class, JOB_ID, work);
    }

    private void handleIntentData(Intent intent) {
        // The message travels under the literal key "ExtraParamsResult", not EXTRA_PARAM_MESSAGE.
        // An Intent without that key, or whose attachment has no local path, is dropped and no
        // status is sent.
        if (intent != null && intent.hasExtra("ExtraParamsResult")) {
            ChatMessageArch chatMessage = (ChatMessageArch) intent.getParcelableExtra("ExtraParamsResult");
            ResultReceiver resultReceiver = intent.getParcelableExtra(EXTRA_PARAM_RESULT_RECEIVER);
            if (chatMessage != null) {
                Utilities.i("onStartCommand", "onStartCommand");
                if (chatMessage.getAttachment() != null && !TextUtils.isEmpty(chatMessage.getAttachment().getUrl())) {
                    try {
                        // The upload runs on this job's worker thread, so the job stays active
                        // until the upload finishes.
                        uploadMediaForChat(chatMessage, resultReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sums the size of the main file and, for video, the preview image, to serve as the
     * denominator for progress. Errors while sizing the thumbnail, such as a null preview path,
     * are caught so the main file's size is still returned.
     */
    private long getTotalMediaSize(ChatMessageArch chatMessage) {
        long totalSize = 0;
        if (!TextUtils.isEmpty(chatMessage.getAttachment().getUrl())) {
            totalSize = totalSize + ChatUtils.mediaFileSize(chatMessage.getAttachment().getUrl());
            try {
                if (chatMessage.getAttachment() != null && chatMessage.getAttachment().isVideo()) {
                    File thumb_file = new File(chatMessage.getAttachment().getPreviewImage());
                    if (thumb_file != null)
                        totalSize += ChatUtils.mediaFileSize(Uri.fromFile(thumb_file).getPath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return totalSize;
    }

    /**
     * Both status senders do nothing when no ResultReceiver was supplied; the database write is
     * then the only record of the outcome.
     */
    private void sendErrorStatus(String errormsg, ChatMessageArch chatMessage, ResultReceiver resultReceiver) {
        if (resultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_PARAM_ERROR_MESSAGE, errormsg);
            bundle.putParcelable(EXTRA_PARAM_MESSAGE, chatMessage);
            resultReceiver.send(STATUS_ERROR, bundle);
        }
    }

    private void sendFinishStatus(ChatMessageArch chatMessage, ResultReceiver resultReceiver) {
        if (resultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_PARAM_MESSAGE, chatMessage);
            resultReceiver.send(STATUS_FINISHED, bundle);
        }
    }


    /**
     * Runs the same upload on a shared executor thread instead of the job thread, so this call
     * returns before the upload ends.
     */
    public void doSomeLightWeightBackgroundWork(final ChatMessageArch chatMessage, final ResultReceiver resultReceiver) {
        DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                uploadMediaForChat(chatMessage, resultReceiver);
            }
        });
    }


    private void uploadMediaForChat(ChatMessageArch chatMessage, ResultReceiver resultReceiver) {
        String errorMessage = "";
        // One-element arrays let the anonymous progress listener update these counters, since it
        // may only capture effectively final locals.
        final int[] percentage = {0};
        final long[] uploadedMediaSize = {0};
        PreferenceHelper.getUserPreferences();
        HttpClient client = new DefaultHttpClient();
        String url = ChatApiUrl.buildURLForChat("uploadChatMedia");
        Utilities.v("IMAGE UPLOAD URL", url);
        HttpPost postMethod = new HttpPost(url);
        try {
            final long totalSize = getTotalMediaSize(chatMessage);
            MultipartEntity entity = new MyMultipartEntity(new MyMultipartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                    Utilities.d("DEBUG", num + " - " + totalSize);
                    uploadedMediaSize[0] += num;
                    // Each reported count is added to a running total, which is then divided by
                    // the full size. For example, 500 of 2000 bytes gives 25 percent.
                    percentage[0] = (int) (((double) uploadedMediaSize[0] / totalSize) * 100.0);
                    if (mProgressListener != null) {
                        mProgressListener.onProgressChange(msgPosition, percentage[0]);
                    }
                }
            });

            // UPLOAD FORM PARAMETERS
            entity.addPart("roomId", new StringBody(chatMessage.getUser().getRoomId()));
            entity.addPart("mediaType", new StringBody(chatMessage.getType()));
            // The file part depends on the attachment. Videos send the preview image as "thumb"
            // plus an mp4 file; otherwise the message type picks image, audio or document content.
            // Any other type sends only the roomId and mediaType fields.
            if (chatMessage.getAttachment().isVideo()) {
                File thumb_file = new File(chatMessage.getAttachment().getPreviewImage());
                entity.addPart("thumb", new FileBody(thumb_file, "image/jpeg"));
                entity.addPart("fileUpload", new FileBody(new File(chatMessage.getAttachment().getUrl()), "video/mp4"));
            } else if (chatMessage.getType().equalsIgnoreCase("image")) {
                entity.addPart("fileUpload", new FileBody(new File(chatMessage.getAttachment().getUrl()), "image/jpeg"));
            } else if (chatMessage.getType().equalsIgnoreCase("audio")) {
                entity.addPart("fileUpload", new FileBody(new File(chatMessage.getAttachment().getUrl()), "audio/mp3"));
            } else if (chatMessage.getType().equalsIgnoreCase("document")) {
                // If the extension is unknown (or the name has a space), getMimeType returns null,
                // which FileBody refuses, so the part goes as a plain byte stream.
                String mimeType = getMimeType(chatMessage.getAttachment().getUrl());
                entity.addPart("fileUpload", new FileBody(new File(chatMessage.getAttachment().getUrl()),
                        mimeType != null ? mimeType : "application/octet-stream"));
            }
            // HEADERS
            postMethod.setEntity(entity);
            // Identity, session, device and time-zone headers are read from PreferenceHelper's
            // static values at request time.
            postMethod.setHeader("Authorization", "Basic " + HttpURLConnectionManager.generateAuthorizationString());
            postMethod.setHeader("userID", PreferenceHelper.USER_SESSION_ID_VAL);
            postMethod.setHeader("Device_Type", "Android");
            postMethod.setHeader("Device_ID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            postMethod.setHeader("timeZone", PreferenceHelper.TIME_ZONE_VAL);
            // Version_Build is sent only when both the build name and a positive build number are
            // set, joined by an underscore, as in release_42.
            if (PreferenceHelper.APP_BUILD_VERSION > 0 && !TextUtils.isEmpty(PreferenceHelper.APP_BUILD_NAME)) {
                postMethod.setHeader("Version_Build", PreferenceHelper.APP_BUILD_NAME + "_" + PreferenceHelper.APP_BUILD_VERSION);
                Utilities.v("Version_Build: ", PreferenceHelper.APP_BUILD_VERSION + "_" + PreferenceHelper.APP_BUILD_NAME);
            }
            if (!TextUtils.isEmpty(PreferenceHelper.APP_ACTIVITY_TRACKER_ID)) {
                postMethod.setHeader("activityTrackerID", PreferenceHelper.APP_ACTIVITY_TRACKER_ID);
                Utilities.v("activityTrackerID: ", PreferenceHelper.APP_ACTIVITY_TRACKER_ID);
            }
            // LOGS
            Utilities.v("Device_Type", "Android");
            Utilities.v("Device_ID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            HttpResponse response = client.execute(postMethod);
            // A non-200 status is only logged. The body is still read and parsed, so the JSON
            // status flag decides success.
            if (response.getStatusLine().getStatusCode() != 200) {
                Utilities.v("IMAGE STATUS Code:", "" + response.getStatusLine().getStatusCode());
            }
            //CHK the response
            BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));
            String output;
            StringBuilder mediaResponse = new StringBuilder();
            while ((output = br.readLine()) != null) {
                mediaResponse.append(output);
            }
            br.close();
            Gson gson = new Gson();
            try {
                Utilities.v("IMAGE UPLOAD MEDIA:", mediaResponse.toString());
                UploadedChatMedia uploadedChatMedia = gson.fromJson(mediaResponse.toString(), UploadedChatMedia.class);
                // Success needs both a true status and a data object. The server's thumbnail
                // replaces the local preview only when present, and the server file path replaces
                // the local path.
                if (uploadedChatMedia.isStatus() && uploadedChatMedia.getData() != null) {
                    if (!TextUtils.isEmpty(uploadedChatMedia.getData().getThumbnail()))
                        chatMessage.getAttachment().setPreviewImage(uploadedChatMedia.getData().getThumbnail());
                    chatMessage.getAttachment().setUrl(uploadedChatMedia.getData().getFile());
                    chatMessage.getAttachment().setUploading(false);
                    chatMessage.getAttachment().setUploadComplete(true);
                    chatMessage.getAttachment().setUploadedPercentage(100);
                    chatMessage.getAttachment().setErrorOccured(false);
                    if (!chatMessage.getType().equalsIgnoreCase("text"))
                        chatMessage.setMessage(MessageFormat.format("app:///?{0}={1}", chatMessage.getType(), uploadedChatMedia.getData().getFile()));
                } else {
                    chatMessage.getAttachment().setErrorOccured(true);
                    chatMessage.getAttachment().setUploading(false);
                    chatMessage.getAttachment().setUploadComplete(false);
                    chatMessage.getAttachment().setUploadedPercentage(0);
                }
                // storing in Local db
                chatRepository.addChatMessageWithoutCheck(chatMessage);

                // The receiver learns the result only after the database write above, which
                // happens on both the success and the failure branch.
                if (uploadedChatMedia != null && uploadedChatMedia.getData() != null && uploadedChatMedia.isStatus()) {
                    sendFinishStatus(chatMessage, resultReceiver);
                } else {
                    final String toastMessage = errorMessage;
                    // A Toast must be shown from the main thread, so it is posted to the main
                    // Looper from this worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                    sendErrorStatus(errorMessage, chatMessage, resultReceiver);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                // Setting errorMessage hands the failure to the block after finally, which marks
                // the attachment failed, saves it and reports the error.
                errorMessage = getString(R.string.error_while_parsing);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            errorMessage = getString(R.string.too_much_upload_time);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            errorMessage = getString(R.string.error_while_uploading_photo);
        } catch (IOException e) {
            e.printStackTrace();
            errorMessage = getString(R.string.error_while_uploading_photo);
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = getString(R.string.error_while_uploading_photo);
        } finally {
            // Releases the client's connections whether the request succeeded or threw.
            client.getConnectionManager().shutdown();
        }
        // errorMessage starts empty and is filled only by a catch above, so this branch runs only
        // after an exception. It resets the attachment to the failed state, saves it again and
        // reports STATUS_ERROR.
        if (!TextUtils.isEmpty(errorMessage)) {
            chatMessage.getAttachment().setErrorOccured(true);
            chatMessage.getAttachment().setUploading(false);
            chatMessage.getAttachment().setUploadComplete(false);
            chatMessage.getAttachment().setUploadedPercentage(0);
            chatRepository.addChatMessageWithoutCheck(chatMessage);
            sendErrorStatus(errorMessage, chatMessage, resultReceiver);
        }
    }

    /**
     * Looks up the content type from the path's extension, so report.pdf gives application/pdf.
     * Returns null when the extension is missing or unmapped.
     */
    public static String getMimeType(String file_url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(file_url);
        if (extension != null)
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type;
    }

}
