/*
 * Runs one story post as a background job: the job reads a story model from the intent, uploads
 * its media in a fixed order, then posts the story's JSON. Rich-text images go first, one request
 * each, with their local paths swapped for the returned URLs in the description. Then come a video
 * (transcoded first when an output path is given, sent with a saved thumbnail), a single photo and
 * the attachments, each step starting the next one from its onPostExecute. The tasks share fields
 * for the returned URLs and for byte counts that drive one progress dialog, which onCreate
 * creates. The chain's end points dismiss that dialog and count down a latch, and onHandleWork
 * waits on the latch so the job does not return before the post is done.
 */
package com.cybenex.service;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.album.DocFile;
import com.jallerel.network.jsonmodels.BaseResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.jsonmodels.UploadMdiaResult;
import com.jallerel.network.jsonmodels.UploadMdiaResultNew;
import com.jallerel.network.listeners.VideoCompressionListener;
import com.jallerel.network.notificationutils.NotificationUtils;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;
import com.jallerel.network.utils.Connectivity;
import com.jallerel.network.utils.ImageUtils;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.jallerel.network.poststoryfileupload.MyMultipartEntity;
import com.cybenex.content.jsonmodels.HEPostStoryModel;
import com.cybenex.util.HEUtils;
import com.cybenex.util.HEVideoCompressionUtils;
import com.netcompss.android.VideoCompressionUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.text.MessageFormat;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JobIntentService, so work queued through enqueueWork runs on a worker thread one intent at a
 * time. It is also its own VideoCompressionListener, so a transcode reports back into the same
 * upload chain.
 */
public class HEMediaUploadService extends JobIntentService implements VideoCompressionListener {

    /**
     * The job ID passed to JobIntentService.enqueueWork; every enqueue for this service must use
     * the same ID.
     */
    private static final int JOB_ID = 17;

    private HEPostStoryModel hePostStoryModel;
    /**
     * imageUrlToPost and videoUrlToPost hold the URLs returned by the photo and video uploads, and
     * createJsonToPost adds each one only when it is non-empty.
     */
    private String tags = "", imageUrlToPost, videoUrlToPost;
    private ProgressDialog progressDialogHorizontle;
    /**
     * mBuilder and mNotifyManager are set only by generateNotification, and
     * updateNotificationProgress does nothing while either is null.
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * The last thumbnail path set by saveBitmap; PostVideoAsync sends it and getTotalMediaSize
     * counts it whenever it is non-null.
     */
    private File thumb_file;
    /**
     * A whole-number percent from the most recent transferred callback; every onProgressUpdate
     * reads this field rather than its own argument.
     */
    private int percentage;
    /**
     * uploadedMediaSize only grows, by each transferred count. totalSize grows in
     * getTotalMediaSize and is reset once in PostAttachmentAsync; progress is the first divided by
     * the second.
     */
    private long uploadedMediaSize, totalSize;
    /**
     * Replaced by a random ID in generateNotification, and updateNotificationProgress posts under
     * whatever value is current.
     */
    private int notification_id = 4369;
    /** Counted down where the chain of one job ends, with the progress dialog dismissed. */
    private CountDownLatch uploadFinished;
    private Bitmap bitmap;

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Toast.makeText(this, "upload finished", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // A new latch for each job, because a CountDownLatch cannot be reset once it has reached
        // zero.
        uploadFinished = new CountDownLatch(1);
        // Starts the first async step and returns at once; the rest of the chain runs from task
        // callbacks.
        handleIntentData(intent);
        // The work counts as done when this returns, so it waits for the chain of uploads to end;
        // otherwise the service could be stopped, or its process ended, in the middle of a post.
        if (hePostStoryModel != null) {
            try {
                uploadFinished.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Entry point for callers. The intent should carry the story model under "ExtraParamsResult";
     * without it onHandleWork returns without waiting.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, HEMediaUploadService.class, JOB_ID, work);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The dialog is made and shown once for each service instance, before any job runs; the
        // chain's end points dismiss it.
        progressDialogHorizontle = HEUtils.createHorizontleProgressDialog(this);
        progressDialogHorizontle.show();
    }

    private void handleIntentData(Intent intent) {
        // The saved locale is applied first, so the messages that getString supplies to the toasts
        // later use it.
        HEUtils.selectLanguage(this, PreferenceHelper.getLocaleValue(this));
        // A missing extra leaves the model null, so nothing is uploaded and onHandleWork does not
        // wait on the latch.
        hePostStoryModel = intent.getParcelableExtra("ExtraParamsResult");
        if (hePostStoryModel != null) {
            // Sizes are totalled before any upload so that the progress percentages have a
            // denominator.
            getTotalMediaSize();
            // Rich-text images are sent before everything else; after the last one,
            // ImageUploadAsync calls checkAndUploadStory to continue.
            if (hePostStoryModel.getImageUrls() != null && hePostStoryModel.getImageUrls().size() > 0) {
                new ImageUploadAsync(0).execute();
            } else {
                checkAndUploadStory(true);
            }
        }
    }

    /**
     * Picks the first media step from what the model holds: video, then single photo, then
     * attachments, and with none of these it posts the story JSON at once. Later steps start from
     * each task's onPostExecute, so a model with a photo and attachments runs PostPhotoAsync and
     * then PostAttachmentAsync.
     */
    private void checkAndUploadStory(boolean isCheckMediaSize) {
        // A non-empty video path is taken first even when a photo or attachments are also set;
        // PostVideoAsync goes on to those afterwards.
        if (hePostStoryModel.getVideoFilePath() != null && hePostStoryModel.getVideoFilePath().length() > 0) {
            try {
                // With a non-empty output path the video is transcoded first, and the next step
                // comes through videoCompressionFinish instead of returning here.
                if (!TextUtils.isEmpty(hePostStoryModel.getOutputPath())) {
                    HEVideoCompressionUtils.getInstance().transcodeFromService(this, hePostStoryModel.getVideoFilePath(), hePostStoryModel.getOutputPath(), this);
                } else {
                    checkVideoSizeAndUpload();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // As after a failed transcode (videoCompressionFinish with STATUS_FAIL), the
                // original video is checked and uploaded.
                checkVideoSizeAndUpload();
            }
        } else if (!TextUtils.isEmpty(hePostStoryModel.getImageFilePath()) && hePostStoryModel.getImageFilePath().length() > 0) {
            new PostPhotoAsync().execute();
        } else if (hePostStoryModel.getAttachmentList() != null && !hePostStoryModel.getAttachmentList().isEmpty()) {
            new PostAttachmentAsync().execute();
        } else {
            // No media at all, so createJsonToPost carries only the text fields.
            String jsonToPost = createJsonToPost();
            String url = ProcessApi.buildUrl("postContent", "");
            new UploadData(url, jsonToPost).execute();
        }
    }

    /**
     * Callback from the transcoder. On success the transcoded file replaces the video path; on
     * failure the original path is checked and uploaded as it is. Any other status value starts no
     * further step.
     */
    @Override
    public void videoCompressionFinish(String message, int status) {
        Utilities.i("videoCompressionFinish", "videoCompressionFinish");

        if (status == VideoCompressionUtils.STATUS_SUCCESS)
            reportTranscodeDone();
        else if (status == VideoCompressionUtils.STATUS_FAIL) {
            checkVideoSizeAndUpload();
        }
    }

    /**
     * The order matters: setVideo must point the model at the transcoded file before
     * checkVideoSizeAndUpload reads the path.
     */
    private void reportTranscodeDone() {
        setVideo(hePostStoryModel.getOutputPath());
        checkVideoSizeAndUpload();
        Utilities.i("reportTranscodeDone", "reportTranscodeDone");

    }

    /**
     * Saves a thumbnail of the current video, then uploads the video only if its path is non-empty
     * and HEUtils.isValidVideo accepts it.
     */
    private void checkVideoSizeAndUpload() {
        // createVideoThumbnail returns null when no frame can be read. saveBitmap then throws
        // inside its try block, and thumb_file keeps its earlier value.
        Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(hePostStoryModel.getVideoFilePath(), MediaStore.Video.Thumbnails.MINI_KIND);
        saveBitmap(videoThumb);

        if (!TextUtils.isEmpty(hePostStoryModel.getVideoFilePath()) && HEUtils.isValidVideo(hePostStoryModel.getVideoFilePath())) {
            new PostVideoAsync().execute();
        } else {
            String msg = getString(R.string.upload_video_size_limit_msg);
            // Both placeholders in the message get the same limit. After a rejected video nothing
            // else runs, and the dialog is dismissed.
            msg = MessageFormat.format(msg, Connectivity.MAX_SIZE, Connectivity.MAX_SIZE);
            if (progressDialogHorizontle != null) {
                progressDialogHorizontle.dismiss();
            }
            uploadFinished.countDown();
            // This check may run on the job's worker thread, which has no looper for a toast.
            final String limitMessage = msg;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(HEMediaUploadService.this, limitMessage, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Adds to totalSize the byte size of each file the job may send, so the percentages cover all
     * uploads together. Example: a 3,000,000-byte video and one 1,000,000-byte image give
     * 4,000,000, so 1,000,000 bytes sent shows 25%.
     */
    private void getTotalMediaSize() {
        if (!TextUtils.isEmpty(hePostStoryModel.getVideoFilePath())) {
            totalSize += HEUtils.mediaFileSize(hePostStoryModel.getVideoFilePath());
            // The saved thumbnail, when there is one, is sent with the video as the "thumb-file"
            // part.
            if (thumb_file != null) {
                totalSize += HEUtils.mediaFileSize(Uri.fromFile(thumb_file).getPath());
            }
        }
        if (!TextUtils.isEmpty(hePostStoryModel.getImageFilePath())) {
            totalSize += HEUtils.mediaFileSize(hePostStoryModel.getImageFilePath());
        }

        if (hePostStoryModel.getImageUrls() != null && hePostStoryModel.getImageUrls().size() > 0) {
            for (String imageFilePathInRichText : hePostStoryModel.getImageUrls()) {
                totalSize += HEUtils.mediaFileSize(imageFilePathInRichText);
            }
        }

        // Attachments are counted here too, but PostAttachmentAsync later sets totalSize to the
        // bytes already sent plus that request's own content length.
        if (hePostStoryModel.getAttachmentList() != null && !hePostStoryModel.getAttachmentList().isEmpty()) {
            for (DocFile docFile : hePostStoryModel.getAttachmentList()) {
                totalSize += HEUtils.mediaFileSize(docFile.getPath());
            }
        }
    }

    /**
     * Uploads the video, with the thumbnail when there is one, to the uploadMedia endpoint and
     * keeps the returned URL in videoUrlToPost. An errorMessage set anywhere in doInBackground
     * stops the chain in onPostExecute.
     */
    private class PostVideoAsync extends AsyncTask<Void, Integer, String> {
        String errorMessage;

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Values above 99 are skipped, so the bar shows at most 99 until the dialog is
            // dismissed.
            if (percentage <= 99) {
                progressDialogHorizontle.setProgress(percentage);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                String url = ProcessApi.buildUrl("uploadMedia", "");
                HttpPost postMethod = new HttpPost(url);

                // MyMultipartEntity reports byte counts to transferred. Each count is added to the
                // shared sent total and the percent is worked out again. Example: with totalSize
                // 4,000,000 and uploadedMediaSize reaching 2,000,000, (2,000,000 / 4,000,000) *
                // 100 = 50.
                MyMultipartEntity entity = new MyMultipartEntity(
                        new MyMultipartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                uploadedMediaSize += num;
                                // The double division keeps the fraction. With totalSize 0 and
                                // bytes sent, the result is Infinity, which the int cast turns
                                // into Integer.MAX_VALUE, and onProgressUpdate then skips it
                                // because it is above 99.
                                percentage = (int) (((double) uploadedMediaSize / (double) totalSize) * 100);
                                publishProgress((int) (((double) uploadedMediaSize / (double) totalSize) * 100));
                                Utilities.d("DEBUG", num + " - " + totalSize);
                            }
                        });

                bitmap = BitmapFactory.decodeFile(hePostStoryModel.getVideoFilePath());

                // The video goes as the "file" part with a fixed video/mp4 type.
                entity.addPart("file",
                        new FileBody(new File(hePostStoryModel.getVideoFilePath()), "video/mp4"));

                // The saved thumb_file is sent as the "thumb-file" part when one exists.
                if (thumb_file != null) {
                    entity.addPart("thumb-file",
                            new FileBody(new File(thumb_file.getPath()), "image/jpeg"));
                }

                postMethod.setEntity(entity);
                // This is the header set the other uploads use as well: Basic auth from
                // HttpURLConnectionManager, plus the session, device and time zone, with optional
                // build and tracker values.
                postMethod.setHeader("Authorization", "Basic " + HttpURLConnectionManager.generateAuthorizationString());
                postMethod.setHeader("userID", PreferenceHelper.USER_SESSION_ID_VAL);
                postMethod.setHeader("Device_Type", "Android");
                // Here Device_ID comes from Settings.Secure.ANDROID_ID. PostAttachmentAsync and
                // ImageUploadAsync send PreferenceHelper.DEVICE_ID_VAL instead and leave the
                // header out when it is empty.
                postMethod.setHeader("Device_ID", android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
                postMethod.setHeader("timeZone", PreferenceHelper.TIME_ZONE_VAL);

                if (PreferenceHelper.APP_BUILD_VERSION > 0 && !TextUtils.isEmpty(PreferenceHelper.APP_BUILD_NAME)) {
                    // Sent as name_version; for example the name "app" with version 12 gives
                    // "app_12". The log line below prints the two the other way round.
                    postMethod.setHeader("Version_Build", PreferenceHelper.APP_BUILD_NAME + "_" + PreferenceHelper.APP_BUILD_VERSION);

                    Utilities.v("Version_Build: ", PreferenceHelper.APP_BUILD_VERSION + "_" + PreferenceHelper.APP_BUILD_NAME);
                }

                if (!TextUtils.isEmpty(PreferenceHelper.APP_ACTIVITY_TRACKER_ID)) {
                    postMethod.setHeader("activityTrackerID", PreferenceHelper.APP_ACTIVITY_TRACKER_ID);

                    Utilities.v("activityTrackerID: ", PreferenceHelper.APP_ACTIVITY_TRACKER_ID);
                }


                // A blocking call on the AsyncTask's background thread; a timeout lands in the
                // SocketTimeoutException catch below.
                HttpResponse response = client.execute(postMethod);
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {

                }

                // The body is read whatever the status code, so the JSON from a server error can
                // still supply the message below.
                HttpEntity httpEntity = response.getEntity();

                BufferedReader br = new BufferedReader(
                        new InputStreamReader(httpEntity.getContent()));

                String output;
                StringBuilder mediaResponse = new StringBuilder();
                while ((output = br.readLine()) != null) {
                    mediaResponse.append(output);
                }
                br.close();
                client.getConnectionManager().shutdown();

                Gson gson = new Gson();
                UploadMdiaResult uploadMdiaResult = new UploadMdiaResult();

                try {
                    Utilities.v("UPLOAD MEDIA RESULT:", mediaResponse.toString());
                    // Data is taken as the video URL only for a 200 reply with status true. Any
                    // other reply sets errorMessage, which stops the chain.
                    uploadMdiaResult = gson.fromJson(mediaResponse.toString(), UploadMdiaResult.class);
                    if (statusCode == 200 && uploadMdiaResult.isStatus()) {
                        videoUrlToPost = uploadMdiaResult.getData();
                    } else {
                        errorMessage = !TextUtils.isEmpty(uploadMdiaResult.getMessage()) ? uploadMdiaResult.getMessage() : getString(R.string.error_while_uploading_video);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // When fromJson throws, uploadMdiaResult still holds the instance made before
                    // parsing, because the assignment never happened.
                    if (uploadMdiaResult != null && uploadMdiaResult.getMessage() != null) {
                        errorMessage = uploadMdiaResult.getMessage();
                    } else {
                        errorMessage = getString(R.string.error_while_parsing);
                    }
                }
            } catch (SocketTimeoutException e1) {
                e1.printStackTrace();
                errorMessage = getString(R.string.too_much_upload_time);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                errorMessage = getString(R.string.error_while_uploading_video);
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = getString(R.string.error_while_uploading_video);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = getString(R.string.error_while_uploading_video);
            }
            // Returns the shared field; onPostExecute goes by errorMessage, not by this value.
            return videoUrlToPost;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (errorMessage != null && errorMessage.length() > 0) {
                if (progressDialogHorizontle != null) {
                    progressDialogHorizontle.dismiss();
                }
                // Releases the wait in onHandleWork, as the other stopping branches do after
                // dismissing the dialog.
                uploadFinished.countDown();
                Toast.makeText(HEMediaUploadService.this, errorMessage, Toast.LENGTH_SHORT).show();
            } else if (hePostStoryModel.getImageFilePath() != null && hePostStoryModel.getImageFilePath().length() > 0) {
                new PostPhotoAsync().execute();
            } else if (hePostStoryModel.getAttachmentList() != null && !hePostStoryModel.getAttachmentList().isEmpty()) {
                new PostAttachmentAsync().execute();
            } else {
                String jsonToPost = createJsonToPost();
                String url = ProcessApi.buildUrl("postContent", "");
                new UploadData(url, jsonToPost).execute();
            }
        }
    }

    /**
     * Points the model at a new video file and saves its thumbnail, so later steps read this file
     * from the model.
     */
    private void setVideo(String videoPath) {
        Utilities.i("setVideo", "setVideo");
        hePostStoryModel.setVideoFilePath(videoPath);

        Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(hePostStoryModel.getVideoFilePath(), MediaStore.Video.Thumbnails.MINI_KIND);
        saveBitmap(videoThumb);
    }

    /**
     * Compresses the bitmap to JPEG at quality 40 and writes video_thumbnail.jpg at the root of
     * external storage, replacing any earlier file of that name. thumb_file is assigned before the
     * file is created and written, so an exception there still leaves it naming this path, and
     * errors are only logged.
     */
    private File saveBitmap(Bitmap bitmapScaled) {
        String filename = "video_thumbnail";
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmapScaled.compress(Bitmap.CompressFormat.JPEG, 40, bytes);

            thumb_file = new File(Environment.getExternalStorageDirectory()
                    + File.separator + filename + ".jpg");
            thumb_file.createNewFile();
            FileOutputStream fo = new FileOutputStream(thumb_file);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utilities.e("file", "" + thumb_file);
        return thumb_file;
    }

    /**
     * Builds the postContent body from the model and the shared URL fields. contentType falls back
     * to "news". problemId is added as a string only for type "ideas" (any case) with a problem id
     * above -1, while tags are added only when the problem id is exactly -1. Example: type
     * "Ideas", problem id 7 and tags set give problemId "7" but no tags.
     */
    private String createJsonToPost() {
        JSONObject jsonObject = new JSONObject();
        JSONObject metaDataObject = new JSONObject();
        try {
            jsonObject.put("title", hePostStoryModel.getTitle());
            if (TextUtils.isEmpty(hePostStoryModel.getType())) {
                jsonObject.put("contentType", "news");
            } else {
                jsonObject.put("contentType", hePostStoryModel.getType());

                if (hePostStoryModel.getType().equalsIgnoreCase("ideas")) {
                    if (hePostStoryModel.getProblem_id() > -1) {
                        jsonObject.put("problemId", "" + hePostStoryModel.getProblem_id());
                    }
                }
            }

            if (!TextUtils.isEmpty(hePostStoryModel.getCaption())) {
                jsonObject.put("caption", hePostStoryModel.getCaption());
            }

            // JSONObject.put with a null value removes the key, so a null title or description is
            // left out rather than sent as null.
            jsonObject.put("description", hePostStoryModel.getDescription());
            if (!TextUtils.isEmpty(imageUrlToPost)) {
                jsonObject.put("image", imageUrlToPost);
            }
            if (!TextUtils.isEmpty(videoUrlToPost)) {
                jsonObject.put("video", videoUrlToPost);
            }

            if (!TextUtils.isEmpty(hePostStoryModel.getTags())) {
                if (hePostStoryModel.getProblem_id() == -1) {
                    jsonObject.put("tags", hePostStoryModel.getTags());
                }
            }

            // metadata is always sent as an empty object.
            jsonObject.put("metadata", metaDataObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException, so the caller then posts a null body.
        return null;
    }

    /**
     * Same fields as the version without arguments, plus an attachments array when the server
     * returned exactly one entry per attachment. Entries are paired by index, so the i-th returned
     * URL goes with the i-th DocFile. Example: two files and two returned entries give two objects
     * with fileName, label and url; one returned entry gives no attachments key. Any exception,
     * not only JSONException, returns null.
     */
    private String createJsonToPost(UploadMdiaResultNew uploadMdiaResultNew) {
        JSONObject jsonObject = new JSONObject();
        JSONObject metaDataObject = new JSONObject();
        try {
            jsonObject.put("title", hePostStoryModel.getTitle());
            if (TextUtils.isEmpty(hePostStoryModel.getType())) {
                jsonObject.put("contentType", "news");
            } else {
                jsonObject.put("contentType", hePostStoryModel.getType());

                if (hePostStoryModel.getType().equalsIgnoreCase("ideas")) {
                    if (hePostStoryModel.getProblem_id() > -1) {
                        jsonObject.put("problemId", "" + hePostStoryModel.getProblem_id());
                    }
                }
            }

            if (!TextUtils.isEmpty(hePostStoryModel.getCaption())) {
                jsonObject.put("caption", hePostStoryModel.getCaption());
            }

            jsonObject.put("description", hePostStoryModel.getDescription());
            if (!TextUtils.isEmpty(imageUrlToPost)) {
                jsonObject.put("image", imageUrlToPost);
            }
            if (!TextUtils.isEmpty(videoUrlToPost)) {
                jsonObject.put("video", videoUrlToPost);
            }

            if (!TextUtils.isEmpty(hePostStoryModel.getTags())) {
                if (hePostStoryModel.getProblem_id() == -1) {
                    jsonObject.put("tags", hePostStoryModel.getTags());
                }
            }

            if (uploadMdiaResultNew != null && uploadMdiaResultNew.getData() != null && !uploadMdiaResultNew.getData().isEmpty() && uploadMdiaResultNew.getData().size() == hePostStoryModel.getAttachmentList().size()) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < hePostStoryModel.getAttachmentList().size(); i++) {
                    JSONObject attachmentObject = new JSONObject();
                    attachmentObject.put("fileName", hePostStoryModel.getAttachmentList().get(i).getTitle());
                    attachmentObject.put("label", hePostStoryModel.getAttachmentList().get(i).getLabel());
                    attachmentObject.put("url", uploadMdiaResultNew.getData().get(i).getUrl());
                    jsonArray.put(attachmentObject);
                }
                jsonObject.put("attachments", jsonArray);
            }

            jsonObject.put("metadata", metaDataObject);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uploads the single image at the model's image path to uploadMedia and keeps the returned URL
     * in imageUrlToPost. Unlike PostVideoAsync, it reads the body only for a 200 reply and shuts
     * the client down in finally.
     */
    private class PostPhotoAsync extends AsyncTask<Void, Integer, String> {
        String errorMessage;

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (percentage <= 99) {
                progressDialogHorizontle.setProgress(percentage);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            String url = ProcessApi.buildUrl("uploadMedia", "");
            Utilities.v("IMAGE UPLOAD URL", url);
            HttpPost postMethod = new HttpPost(url);

            MultipartEntity entity = new MyMultipartEntity(
                    new MyMultipartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                            uploadedMediaSize += num;
                            percentage = (int) (((double) uploadedMediaSize / (double) totalSize) * 100);
                            publishProgress((int) (((double) uploadedMediaSize / (double) totalSize) * 100));
                            Utilities.d("DEBUG", num + " - " + totalSize);
                        }
                    });

            // Sent as it is, with a fixed image/jpeg type; only the rich-text images in
            // ImageUploadAsync are scaled first.
            entity.addPart("file",
                    new FileBody(new File(hePostStoryModel.getImageFilePath()), "image/jpeg"));
            postMethod.setEntity(entity);
            postMethod.setHeader("Authorization", "Basic " + HttpURLConnectionManager.generateAuthorizationString());
            postMethod.setHeader("userID", PreferenceHelper.USER_SESSION_ID_VAL);
            postMethod.setHeader("Device_Type", "Android");
            postMethod.setHeader("Device_ID", android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
            postMethod.setHeader("timeZone", PreferenceHelper.TIME_ZONE_VAL);
            if (PreferenceHelper.APP_BUILD_VERSION > 0 && !TextUtils.isEmpty(PreferenceHelper.APP_BUILD_NAME)) {
                postMethod.setHeader("Version_Build", PreferenceHelper.APP_BUILD_NAME + "_" + PreferenceHelper.APP_BUILD_VERSION);
                Utilities.v("Version_Build: ", PreferenceHelper.APP_BUILD_VERSION + "_" + PreferenceHelper.APP_BUILD_NAME);
            }
            if (!TextUtils.isEmpty(PreferenceHelper.APP_ACTIVITY_TRACKER_ID)) {
                postMethod.setHeader("activityTrackerID", PreferenceHelper.APP_ACTIVITY_TRACKER_ID);

                Utilities.v("activityTrackerID: ", PreferenceHelper.APP_ACTIVITY_TRACKER_ID);
            }

            try {
                HttpResponse response = client.execute(postMethod);
                int statusCode = response.getStatusLine().getStatusCode();
                // A non-200 response sets the photo upload error message.
                if (statusCode == 200) {
                    HttpEntity httpEntity = response.getEntity();

                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(httpEntity.getContent()));

                    String output;
                    StringBuilder mediaResponse = new StringBuilder();
                    while ((output = br.readLine()) != null) {
                        mediaResponse.append(output);
                    }
                    br.close();

                    Gson gson = new Gson();
                    UploadMdiaResult uploadMdiaResult = new UploadMdiaResult();

                    try {
                        Utilities.v("IMAGE UPLOAD MEDIA:", mediaResponse.toString());
                        uploadMdiaResult = gson.fromJson(mediaResponse.toString(), UploadMdiaResult.class);

                        if (uploadMdiaResult.isStatus()) {
                            imageUrlToPost = uploadMdiaResult.getData();
                        } else {
                            errorMessage = uploadMdiaResult.getMessage();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        errorMessage = getString(R.string.error_while_parsing);
                    }
                } else {
                    // A non-200 reply is not parsed, so the server's own message is not shown.
                    errorMessage = getString(R.string.error_while_uploading_photo);
                }
            } catch (SocketTimeoutException e1) {
                e1.printStackTrace();
                errorMessage = getString(R.string.too_much_upload_time);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                errorMessage = getString(R.string.error_while_uploading_photo);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = getString(R.string.error_while_uploading_photo);
            } finally {
                client.getConnectionManager().shutdown();
            }
            // onPostExecute checks imageUrlToPost rather than this return value.
            return imageUrlToPost;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Success continues to the attachments when the model has some, and otherwise posts
            // the story.
            if (imageUrlToPost != null && imageUrlToPost.length() > 0
                    && hePostStoryModel.getAttachmentList() != null && !hePostStoryModel.getAttachmentList().isEmpty()) {
                new PostAttachmentAsync().execute();
            } else if (imageUrlToPost != null && imageUrlToPost.length() > 0) {
                String jsonToPost = createJsonToPost();
                String url = ProcessApi.buildUrl("postContent", "");
                new UploadData(url, jsonToPost).execute();
            } else {
                if (progressDialogHorizontle != null) {
                    progressDialogHorizontle.dismiss();
                }
                uploadFinished.countDown();
                Toast.makeText(HEMediaUploadService.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends every non-null DocFile in one multipart request to uploadAttachments, each as a "file"
     * part with its own MIME type, and hands the parsed reply to onPostExecute.
     */
    private class PostAttachmentAsync extends AsyncTask<Void, Integer, UploadMdiaResultNew> {
        String errorMessage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (percentage <= 99) {
                progressDialogHorizontle.setProgress(percentage);
            }
        }

        @Override
        protected UploadMdiaResultNew doInBackground(Void... params) {
            // Starts as an empty result, which is what gets returned when the reply is not 200 or
            // an exception is caught before parsing.
            UploadMdiaResultNew uploadMdiaResult = new UploadMdiaResultNew();
            try {
                HttpClient client = new DefaultHttpClient();
                String url = ProcessApi.buildUrl("uploadAttachments", "");
                HttpPost postMethod = new HttpPost(url);

                MyMultipartEntity entity = new MyMultipartEntity(
                        new MyMultipartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                uploadedMediaSize += num;
                                percentage = (int) (((double) uploadedMediaSize / (double) totalSize) * 100);
                                publishProgress((int) (((double) uploadedMediaSize / (double) totalSize) * 100));

                            }
                        });

                // Null entries are skipped here, but the count check in
                // createJsonToPost(UploadMdiaResultNew) still counts them in the attachment list.
                for (DocFile docFile : hePostStoryModel.getAttachmentList()) {
                    if (docFile != null) {
                        entity.addPart("file", new FileBody(new File(docFile.getPath()), docFile.getMimeType()));
                    }
                }

                postMethod.setEntity(entity);
                postMethod.setHeader("Authorization", "Basic " + HttpURLConnectionManager.generateAuthorizationString());
                postMethod.setHeader("userID", PreferenceHelper.USER_SESSION_ID_VAL);
                postMethod.setHeader("Device_Type", "Android");
                if (PreferenceHelper.DEVICE_ID_VAL != null && !PreferenceHelper.DEVICE_ID_VAL.equals("")) {
                    postMethod.setHeader("Device_ID", PreferenceHelper.DEVICE_ID_VAL);
                }
                postMethod.setHeader("timeZone", PreferenceHelper.TIME_ZONE_VAL);
                if (PreferenceHelper.APP_BUILD_VERSION > 0 && !TextUtils.isEmpty(PreferenceHelper.APP_BUILD_NAME)) {
                    postMethod.setHeader("Version_Build", PreferenceHelper.APP_BUILD_NAME + "_" + PreferenceHelper.APP_BUILD_VERSION);
                }

                // From here progress is measured against the bytes already sent by earlier
                // uploads plus this request's length.
                totalSize = uploadedMediaSize + entity.getContentLength();
                // Example of the total set above: with 3,000,000 bytes already sent and a
                // 500,000-byte request, totalSize becomes 3,500,000, so after 250,000 bytes of
                // this request the bar shows (3,250,000 / 3,500,000) * 100 = 92.
                HttpResponse response = client.execute(postMethod);
                int statusCode = response.getStatusLine().getStatusCode();
                // Only a 200 reply is parsed; other codes leave errorMessage unset and return the
                // empty result.
                if (statusCode == 200) {
                    HttpEntity httpEntity = response.getEntity();
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(httpEntity.getContent()));

                    String output;
                    StringBuilder mediaResponse = new StringBuilder();
                    while ((output = br.readLine()) != null) {
                        mediaResponse.append(output);
                    }
                    br.close();
                    client.getConnectionManager().shutdown();

                    Gson gson = new Gson();

                    try {
                        uploadMdiaResult = gson.fromJson(mediaResponse.toString(), UploadMdiaResultNew.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        if (uploadMdiaResult != null && uploadMdiaResult.getMessage() != null) {
                            errorMessage = uploadMdiaResult.getMessage();
                        } else {
                            errorMessage = getString(R.string.error_while_parsing);
                        }
                    }
                }
            } catch (SocketTimeoutException e1) {
                e1.printStackTrace();
                errorMessage = getString(R.string.too_much_upload_time);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                errorMessage = getString(R.string.error_while_uploading_video);
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = getString(R.string.error_while_uploading_video);
            }
            return uploadMdiaResult;
        }

        @Override
        protected void onPostExecute(UploadMdiaResultNew result) {
            super.onPostExecute(result);
            if (result != null && result.isStatus()) {
                String jsonToPost = createJsonToPost(result);
                String url = ProcessApi.buildUrl("postContent", "");
                new UploadData(url, jsonToPost).execute();
            } else {
                if (progressDialogHorizontle != null) {
                    progressDialogHorizontle.dismiss();
                }
                uploadFinished.countDown();
                Toast.makeText(HEMediaUploadService.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The final step: posts the story JSON to the given URL through HttpURLConnectionManager and
     * reports the outcome. Its onPostExecute runs on success and on failure, and both times
     * dismisses the dialog and releases the latch.
     */
    private class UploadData extends AsyncTask<Void, Void, Result> {

        /**
         * Holds the server's parsed reply from deserializJson; its status decides the final
         * result.
         */
        private BaseResult baseResult;
        private String URL;
        private String jsonToPost;

        public UploadData(String url, String jsonToPost) {
            URL = url;
            this.jsonToPost = jsonToPost;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Result doInBackground(Void... params) {
            Result result = new Result();
            try {
                // executePost's own result shows whether the request went through. Only then is
                // the body, stored in its "NewResult" extra, parsed to read the server's status.
                result = HttpURLConnectionManager.executePost(URL, jsonToPost);
                if (result.isTrue()) {
                    baseResult = deserializJson(result);
                    if (baseResult.isStatus()) {
                        result.setStatus(true);
                        result.setMessage(result.getMessage());
                    } else {
                        result.setStatus(false);
                        result.setMessage(baseResult.getMessage());
                    }
                } else {
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.setStatus(false);
                result.setMessage(e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            if (result.isTrue()) {
                Toast.makeText(HEMediaUploadService.this, getString(R.string.post_submitted_successfully), Toast.LENGTH_LONG).show();
            } else {
                // An error code of -1 is taken as an authentication failure and shown in the app's
                // dialog instead of a toast.
                if (result.getErrorCode() == -1) {
                    JalleRel.showAuthenticationErrorDialog(HEMediaUploadService.this, result.getMessage());
                } else {
                    Toast.makeText(HEMediaUploadService.this, result.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            if (progressDialogHorizontle != null) {
                progressDialogHorizontle.dismiss();
            }
            uploadFinished.countDown();
        }
    }

    /**
     * Parses the String stored under "NewResult" in the result's extras into a BaseResult, stores
     * it back under "ExtraParamsResult" and marks the result true. On a JsonSyntaxException it
     * marks the result false, copies the parser's message and returns null.
     */
    public BaseResult deserializJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");
        Utilities.v("data: ", data);
        BaseResult dto = null;
        try {
            dto = gson.fromJson(data, BaseResult.class);
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", dto);
        } catch (JsonSyntaxException ex) {
            result.setStatus(false);
            result.setMessage(ex.getMessage());
        }
        return dto;
    }

    /**
     * Posts an "uploading" notification under a new random ID, with the app icon as the large
     * icon, and keeps the builder and manager for updateNotificationProgress.
     */
    private void generateNotification() {
        notification_id = Utilities.generateRandomID();
        int appIcon = Utilities.getAppIcon(PreferenceHelper.context);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), appIcon);
        NotificationUtils notificationUtils = new NotificationUtils(this);
        mNotifyManager = notificationUtils.getManager();
        mBuilder = notificationUtils.getChannelNotificationForMedia(this, getString(R.string.post_story), getString(R.string.uploading_in_progress), largeIcon);
        mBuilder = notificationUtils.getChannelNotificationForMedia(this, getString(R.string.post_story), getString(R.string.uploading_in_progress), largeIcon);
        mNotifyManager.notify(notification_id, mBuilder.build());
    }

    /**
     * Below 99 it updates a determinate bar out of 100 under the same ID. At 99 or above it
     * replaces the text with the error message or the completed string and clears the bar, because
     * setProgress(0, 0, false) removes it. Example: 42 shows 42 of 100; 99 with isError false
     * shows the completed text.
     */
    private void updateNotificationProgress(int incr, boolean isError, String errorMassage) {
        if (incr < 99) {
            if (mBuilder != null && mNotifyManager != null) {
                mBuilder.setProgress(100, incr, false);
                mNotifyManager.notify(notification_id, mBuilder.build());
            }
        } else {
            if (mBuilder != null && mNotifyManager != null) {
                if (isError) {
                    mBuilder.setContentText(errorMassage);
                } else {
                    mBuilder.setContentText(getString(R.string.upload_completed));
                }
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(notification_id, mBuilder.build());
            }
        }
    }

    /**
     * Uploads the rich-text image at position in the model's image list, then starts a task for
     * position + 1, so the images go one at a time in list order. Example: three images run
     * positions 0, 1 and 2, and after 2 the check 2 + 1 == 3 hands over to checkAndUploadStory.
     */
    private class ImageUploadAsync extends AsyncTask<Void, Integer, Boolean> {
        String errorMessage;
        private int position;

        public ImageUploadAsync(int position) {
            this.position = position;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (percentage <= 99) {
                progressDialogHorizontle.setProgress(percentage);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            String url = ProcessApi.buildUrl("uploadMedia", "");
            Utilities.v("IMAGE UPLOAD URL", url);
            HttpPost postMethod = new HttpPost(url);

            MultipartEntity entity = new MyMultipartEntity(
                    new MyMultipartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                            uploadedMediaSize += num;
                            percentage = (int) (((double) uploadedMediaSize / (double) totalSize) * 100);
                            publishProgress((int) (((double) uploadedMediaSize / (double) totalSize) * 100));
                            Utilities.d("DEBUG", num + " - " + totalSize);
                        }
                    });
            // The image is scaled by ImageUtils and the scaled file is sent, but the replacement
            // in the description below still searches for the original path.
            String scaledImagePath = ImageUtils.GetScaledBitmapPath(Uri.fromFile(new File(hePostStoryModel.getImageUrls().get(position))), HEMediaUploadService.this);
            entity.addPart("file",
                    new FileBody(new File(scaledImagePath), "image/jpeg"));
            postMethod.setEntity(entity);
            postMethod.setHeader("Authorization", "Basic " + HttpURLConnectionManager.generateAuthorizationString());
            postMethod.setHeader("userID", PreferenceHelper.USER_SESSION_ID_VAL);
            postMethod.setHeader("Device_Type", "Android");
            postMethod.setHeader("timeZone", PreferenceHelper.TIME_ZONE_VAL);
            if (PreferenceHelper.DEVICE_ID_VAL != null && !PreferenceHelper.DEVICE_ID_VAL.equals("")) {
                postMethod.setHeader("Device_ID", PreferenceHelper.DEVICE_ID_VAL);
            }
            if (PreferenceHelper.APP_BUILD_VERSION > 0 && !TextUtils.isEmpty(PreferenceHelper.APP_BUILD_NAME)) {
                postMethod.setHeader("Version_Build", PreferenceHelper.APP_BUILD_NAME + "_" + PreferenceHelper.APP_BUILD_VERSION);
            }
            if (!TextUtils.isEmpty(PreferenceHelper.APP_ACTIVITY_TRACKER_ID)) {
                postMethod.setHeader("activityTrackerID", PreferenceHelper.APP_ACTIVITY_TRACKER_ID);
            }
            boolean status = false;
            try {
                HttpResponse response = client.execute(postMethod);
                int statusCode = response.getStatusLine().getStatusCode();
                // Any other status code leaves status false and stops the chain in onPostExecute.
                if (statusCode == 200) {
                    HttpEntity httpEntity = response.getEntity();

                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(httpEntity.getContent()));

                    String output;
                    StringBuilder mediaResponse = new StringBuilder();
                    while ((output = br.readLine()) != null) {
                        mediaResponse.append(output);
                    }
                    br.close();

                    Gson gson = new Gson();
                    UploadMdiaResult uploadMdiaResult = new UploadMdiaResult();

                    try {
                        Utilities.v("IMAGE UPLOAD MEDIA:", mediaResponse.toString());
                        uploadMdiaResult = gson.fromJson(mediaResponse.toString(), UploadMdiaResult.class);

                        // String.replace swaps every occurrence of the local path, so an image
                        // placed twice in the description gets the URL in both places.
                        if (uploadMdiaResult.isStatus()) {
                            status = true;
                            // Swap the local image path in the description for the uploaded URL
                            hePostStoryModel.setDescription(hePostStoryModel.getDescription().replace(hePostStoryModel.getImageUrls().get(position), uploadMdiaResult.getData()));
                        } else {
                            errorMessage = uploadMdiaResult.getMessage();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        errorMessage = getString(R.string.error_while_parsing);
                    }
                }
            } catch (SocketTimeoutException e1) {
                e1.printStackTrace();
                errorMessage = getString(R.string.too_much_upload_time);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                errorMessage = getString(R.string.error_while_uploading_photo);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = getString(R.string.error_while_uploading_photo);
            } finally {
                client.getConnectionManager().shutdown();
            }
            return status;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // position + 1 equal to the list size means this was the last image.
                if (position + 1 == hePostStoryModel.getImageUrls().size()) {
                    checkAndUploadStory(false);
                } else {
                    new ImageUploadAsync(position + 1).execute();
                }
            } else {
                // A failed image ends the job here, with the dialog dismissed and no toast shown.
                if (progressDialogHorizontle != null) {
                    progressDialogHorizontle.dismiss();
                }
                uploadFinished.countDown();
            }
        }
    }
}
