/*
 * Uploads a story post in a chain of background tasks, each starting the next from its
 * onPostExecute. Rich-text images go first, one at a time, with each local path in the description
 * swapped for the URL the server returns. Then comes the video, transcoded first when an output
 * path is set, then the photo, then all attachments in one request. Last, a JSON body is posted to
 * the content endpoint. The tasks share one progress count of total and uploaded bytes, and the
 * image and video URL fields that the JSON builders read.
 */
package com.cybenex.content.Presenters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.album.DocFile;
import com.jallerel.network.jsonmodels.BaseResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.jsonmodels.UploadMdiaResult;
import com.jallerel.network.jsonmodels.UploadMdiaResultNew;
import com.jallerel.network.listeners.VideoCompressionListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;
import com.jallerel.network.utils.Connectivity;
import com.jallerel.network.utils.ImageUtils;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.jallerel.network.poststoryfileupload.MyMultipartEntity;
import com.cybenex.content.contractor.PostStoryContractor;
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
 * Presenter for the post-story screen, and also the listener that receives the result of video
 * transcoding.
 */
public class PostStoryPresenter implements PostStoryContractor.Presenter, VideoCompressionListener {
    /**
     * Filled from the server's upload reply by PostPhotoAsync and PostVideoAsync. Both
     * createJsonToPost overloads add them only when they are non-empty.
     */
    private String imageUrlToPost, videoUrlToPost;
    /**
     * Denominator for upload progress. getTotalMediaSize only adds to it and nothing resets it to
     * zero, so a second submit on the same presenter adds on top of the first. PostAttachmentAsync
     * overwrites it.
     */
    private long totalSize = 0;
    private PostStoryContractor.View view;
    /**
     * Running count of bytes reported by every multipart listener across all uploads of a submit.
     * It is never reset.
     */
    private long uploadedMediaSize;
    /**
     * Written by the upload listeners on the background thread and read on the main thread by
     * every onProgressUpdate. The published progress argument itself is not used for display.
     */
    private int percentage;
    private HEPostStoryModel hePostStoryModel;
    private Context context;
    /**
     * Set by saveBitmap. The file name is fixed, so each new thumbnail overwrites the same file.
     */
    private File thumb_file;

    public PostStoryPresenter(Context context, PostStoryContractor.View view, HEPostStoryModel hePostStoryModel) {
        this.view = view;
        this.hePostStoryModel = hePostStoryModel;
        this.context = context;
    }

    /**
     * Does nothing when the model is null. Sizes are summed before the dialog opens so that
     * progress has its denominator. With rich-text images, the chain starts at index 0 and comes
     * back to checkAndUploadStory after the last image.
     */
    public void submit() {
        if (hePostStoryModel != null) {
            getTotalMediaSize();
            view.showDialog();
            // A null or empty image list skips straight to the video, photo, attachment or
            // plain-post choice.
            if (hePostStoryModel.getImageUrls() != null && hePostStoryModel.getImageUrls().size() > 0)
                new ImageUploadAsync(0).execute();
            else checkAndUploadStory();
        }
    }

    /**
     * Sums byte sizes into totalSize for the video, single photo, rich-text images and
     * attachments. Each is measured by path with HEUtils.mediaFileSize.
     */
    private void getTotalMediaSize() {
        //video file size
        if (!TextUtils.isEmpty(hePostStoryModel.getVideoFilePath())) {
            // The first count of the video file. The branch below adds a second count.
            totalSize += HEUtils.mediaFileSize(hePostStoryModel.getVideoFilePath());
            // hasVideoPath uses the same test as the enclosing if, so inside this branch the else
            // path is the one taken. That path counts the video file a second time.
            if (!hasVideoPath()) {
                if (thumb_file != null)
                    totalSize += HEUtils.mediaFileSize(Uri.fromFile(thumb_file).getPath());
            } else
                totalSize += HEUtils.mediaFileSize(Uri.fromFile(new File(hePostStoryModel.getVideoFilePath())).getPath());
        }
        //image file size
        if (!TextUtils.isEmpty(hePostStoryModel.getImageFilePath()))
            totalSize += HEUtils.mediaFileSize(hePostStoryModel.getImageFilePath());
        //size of Images in Rich Text
        if (hePostStoryModel.getImageUrls() != null && hePostStoryModel.getImageUrls().size() > 0) {
            // Each rich-text image is counted at its local size. Example: images of 100,000 and
            // 300,000 bytes add 400,000.
            for (String imageFilePathInRichText : hePostStoryModel.getImageUrls()) {
                totalSize += HEUtils.mediaFileSize(imageFilePathInRichText);
            }
        }

        //size of attached documents
        if (hePostStoryModel.getAttachmentList() != null && !hePostStoryModel.getAttachmentList().isEmpty()) {
            // Attachments are counted here for the dialog, but PostAttachmentAsync later replaces
            // totalSize with its own figure.
            for (DocFile docFile: hePostStoryModel.getAttachmentList()) {
                totalSize += HEUtils.mediaFileSize(docFile.getPath());
            }
        }
    }

    /**
     * False for a null model and for a null or empty video path.
     */
    private boolean hasVideoPath() {
        return hePostStoryModel != null && !TextUtils.isEmpty(hePostStoryModel.getVideoFilePath());
    }


    /**
     * Any kind other than STATUS_SUCCESS or STATUS_FAIL is ignored, and the progress dialog stays
     * as it is.
     */
    @Override
    public void videoCompressionFinish(String message, int kind) {
        // STATUS_SUCCESS: transcoding finished, STATUS_FAIL: it failed, upload the original
        if (kind == VideoCompressionUtils.STATUS_SUCCESS) {
            // Success swaps the model's video path for the transcoded output before the size
            // check.
            reportTranscodeDone();
        } else if (kind == VideoCompressionUtils.STATUS_FAIL) {
            // On failure the model still holds the original path, so the thumbnail and the upload
            // use the untranscoded file.
            checkVideoSizeAndUpload();
        }
    }

    /**
     * Picks the first upload by priority: video, then single photo, then attachments, then a plain
     * post. Later tasks continue down the same order, so a post with video and photo goes video,
     * then photo, then post.
     */
    private void checkAndUploadStory() {
        if (hePostStoryModel.getVideoFilePath() != null && hePostStoryModel.getVideoFilePath().length() > 0) {
            try {
                // Transcoding runs only when an output path is set. Its outcome comes back through
                // videoCompressionFinish, because this presenter is passed as the listener.
                if (!TextUtils.isEmpty(hePostStoryModel.getOutputPath()))
                    HEVideoCompressionUtils.getInstance().transcodeFromService(context, hePostStoryModel.getVideoFilePath(), hePostStoryModel.getOutputPath(), this);
                else
                    checkVideoSizeAndUpload();
            } catch (Exception e) {
                // An exception while starting transcoding is only printed. No error is shown and
                // no upload starts.
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(hePostStoryModel.getImageFilePath()) && hePostStoryModel.getImageFilePath().length() > 0) {
            // The extra length test repeats what TextUtils.isEmpty already covers.
            new PostPhotoAsync().execute();
        } else if (hePostStoryModel.getAttachmentList() != null && !hePostStoryModel.getAttachmentList().isEmpty()) {
            new PostAttachmentAsync().execute();
        } else {
            // With no media at all, the body carries only the text fields.
            String updatedDataToPost = createJsonToPost();
            String URL = ProcessApi.buildUrl("postContent", "");
            new UploadData(URL, updatedDataToPost).execute();
        }
    }

    /**
     * setVideo already makes a thumbnail from the output path. checkVideoSizeAndUpload then makes
     * it again from the same path and overwrites the same file.
     */
    public void reportTranscodeDone() {
        setVideo(hePostStoryModel.getOutputPath());
        checkVideoSizeAndUpload();
    }

    /**
     * The thumbnail is written before the validity check, so thumb_file exists by the time
     * PostVideoAsync runs. The upload only starts when HEUtils.isValidVideo accepts the path.
     */
    public void checkVideoSizeAndUpload() {
        // Android returns null when no frame can be read. saveBitmap then throws inside its catch,
        // and thumb_file keeps its previous value.
        Bitmap bm = ThumbnailUtils.createVideoThumbnail(hePostStoryModel.getVideoFilePath(), MediaStore.Images.Thumbnails.MINI_KIND);
        saveBitmap(bm);
        if (!TextUtils.isEmpty(hePostStoryModel.getVideoFilePath()) && HEUtils.isValidVideo(hePostStoryModel.getVideoFilePath()))
            new PostVideoAsync().execute();
        else {
            String msg = context.getString(R.string.upload_video_size_limit_msg);
            // Connectivity.MAX_SIZE is passed as both of the first two format arguments of the
            // localized message.
            msg = MessageFormat.format(msg, Connectivity.MAX_SIZE, Connectivity.MAX_SIZE);
            view.showErrorMessage(msg);
        }
    }

    /**
     * The path is replaced first so that the thumbnail comes from the new file.
     */
    private void setVideo(final String path) {
        hePostStoryModel.setVideoFilePath(path);
        Bitmap bm = ThumbnailUtils.createVideoThumbnail(hePostStoryModel.getVideoFilePath(), MediaStore.Images.Thumbnails.MINI_KIND);
        saveBitmap(bm);
    }

    /**
     * Encodes the bitmap as JPEG into memory, then writes it to video_thumbnail.jpg at the
     * external storage root. Any exception, including a null bitmap, is printed and swallowed.
     */
    private void saveBitmap(Bitmap _bitmapScaled) {
        String filename = "video_thumbnail";
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 40 on the 0 to 100 JPEG scale.
            _bitmapScaled.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
            // thumb_file is assigned before the file is created or written, so it points at this
            // path even if a later step throws.
            thumb_file = new File(Environment.getExternalStorageDirectory() + File.separator + filename + ".jpg");
            // The boolean result is ignored. An existing file is truncated by the stream opened
            // next.
            thumb_file.createNewFile();
            FileOutputStream fo = new FileOutputStream(thumb_file);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the post body without attachments. A JSONException is printed and null is returned,
     * and the caller passes that null on to UploadData.
     */
    private String createJsonToPost() {
        JSONObject jsonObject = new JSONObject();
        JSONObject metaDataObject = new JSONObject();
        try {
            jsonObject.put("title", hePostStoryModel.getTitle());
            // A missing or empty type defaults to "news".
            if (TextUtils.isEmpty(hePostStoryModel.getType()))
                jsonObject.put("contentType", "news");
            else {
                jsonObject.put("contentType", hePostStoryModel.getType());
                // The type is matched without regard to case. Example: type "Ideas" with problem
                // id 7 gives contentType "Ideas" and problemId "7" (a string). Tags are then left
                // out, because they need a problem id of exactly -1.
                if (hePostStoryModel.getType().equalsIgnoreCase("ideas"))
                    if (hePostStoryModel.getProblem_id() > -1)
                        jsonObject.put("problemId", "" + hePostStoryModel.getProblem_id());
            }
            if (!TextUtils.isEmpty(hePostStoryModel.getCaption()))
                jsonObject.put("caption", hePostStoryModel.getCaption());
            // Always put. With org.json, putting a null value removes the key, so a null
            // description leaves no "description" field.
            jsonObject.put("description", hePostStoryModel.getDescription());
            if (!TextUtils.isEmpty(imageUrlToPost))
                jsonObject.put("image", imageUrlToPost);
            if (!TextUtils.isEmpty(videoUrlToPost))
                jsonObject.put("video", videoUrlToPost);
            // Tags are sent only when there is no linked problem, that is when the problem id is
            // -1.
            if (!TextUtils.isEmpty(hePostStoryModel.getTags()) && hePostStoryModel.getProblem_id() == -1)
                jsonObject.put("tags", hePostStoryModel.getTags());

            // Always an empty object.
            jsonObject.put("metadata", metaDataObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same body as the overload above, plus an "attachments" array built from the server's upload
     * reply. This one catches every exception, so a null attachment list or a bad entry also
     * returns null.
     */
    private String createJsonToPost(UploadMdiaResultNew uploadAttachmentResult) {
        JSONObject jsonObject = new JSONObject();
        JSONObject metaDataObject = new JSONObject();
        try {
            jsonObject.put("title", hePostStoryModel.getTitle());
            if (TextUtils.isEmpty(hePostStoryModel.getType()))
                jsonObject.put("contentType", "news");
            else {
                jsonObject.put("contentType", hePostStoryModel.getType());
                if (hePostStoryModel.getType().equalsIgnoreCase("ideas"))
                    if (hePostStoryModel.getProblem_id() > -1)
                        jsonObject.put("problemId", "" + hePostStoryModel.getProblem_id());
            }
            if (!TextUtils.isEmpty(hePostStoryModel.getCaption()))
                jsonObject.put("caption", hePostStoryModel.getCaption());
            jsonObject.put("description", hePostStoryModel.getDescription());
            if (!TextUtils.isEmpty(imageUrlToPost))
                jsonObject.put("image", imageUrlToPost);
            if (!TextUtils.isEmpty(videoUrlToPost))
                jsonObject.put("video", videoUrlToPost);
            if (!TextUtils.isEmpty(hePostStoryModel.getTags()) && hePostStoryModel.getProblem_id() == -1)
                jsonObject.put("tags", hePostStoryModel.getTags());
            // A null reply, null data or empty data list leaves out the attachments key.
            if (uploadAttachmentResult != null && uploadAttachmentResult.getData() != null && !uploadAttachmentResult.getData().isEmpty()) {
                // Server entries are paired with local attachments by index. If the counts differ,
                // no attachments are sent at all. Example: 3 local files with 2 returned URLs
                // gives no "attachments" key.
                if (uploadAttachmentResult.getData().size() == hePostStoryModel.getAttachmentList().size()) {
                    JSONArray jsonArray = new JSONArray();

                    for (int i = 0; i < hePostStoryModel.getAttachmentList().size(); i++) {
                        JSONObject attachmentObject = new JSONObject();
                        attachmentObject.put("fileName", hePostStoryModel.getAttachmentList().get(i).getTitle());
                        attachmentObject.put("label", hePostStoryModel.getAttachmentList().get(i).getLabel());
                        // Entry i's URL is assumed to belong to local attachment i. The file name
                        // and label come from the local DocFile.
                        attachmentObject.put("url", uploadAttachmentResult.getData().get(i).getUrl());
                        jsonArray.put(attachmentObject);
                    }
                    jsonObject.put("attachments", jsonArray);
                }
            }

            jsonObject.put("metadata", metaDataObject);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts the finished JSON. It is the last step of every chain. Success closes the hosting
     * screen.
     */
    private class UploadData extends AsyncTask<Void, Void, Result> {
        private String URL, jsonToPost;
        /**
         * Kept for the parse result, which doInBackground reads straight after deserializJson.
         */
        private BaseResult baseResult;

        public UploadData(String URL, String jsonToPost) {
            this.URL = URL;
            this.jsonToPost = jsonToPost;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Result doInBackground(Void... arg0) {
            Result result = new Result();
            try {
                // A Result that is not true leaves the server body unparsed and keeps the
                // transport's message.
                result = HttpURLConnectionManager.executePost(URL, jsonToPost);
                if (result.isTrue()) {
                    // deserializJson returns null when the extra is not valid JSON. The next line
                    // then throws, and the catch below turns that into a failed result carrying
                    // the exception's message.
                    baseResult = deserializJson(result);
                    if (baseResult.isStatus()) {
                        result.setStatus(true);
                        result.setMessage(result.getMessage());
                    } else {
                        result.setStatus(false);
                        // When the server refuses, its message replaces the transport message.
                        result.setMessage(baseResult.getMessage());
                    }
                } else {
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                result.setStatus(false);
                // Every exception becomes a failed result with the exception's message.
                result.setMessage(e1.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            // context must be an Activity here because of the cast. It is finished before the
            // success message is shown.
            if (result.isTrue()) {
                ((Activity) context).finish();
                view.showErrorMessage(context.getString(R.string.post_submitted_successfully));
            } else {
                // Error code -1 goes to the app's authentication error dialog. Every other failure
                // goes to the view.
                if (result.getErrorCode() == -1)
                    JalleRel.showAuthenticationErrorDialog(context, result.getMessage());
                else
                    view.showErrorMessage(result.getMessage());
            }
            // Runs for success and for failure alike.
            view.dismissDialog();
        }
    }

    /**
     * Reads the "NewResult" extra as a String, parses it into a BaseResult and stores that under
     * "ExtraParamsResult". A JsonSyntaxException marks the result failed and returns null.
     */
    public BaseResult deserializJson(Result result) {
        BaseResult pojoResult = null;
        Gson gson = new Gson();
        String json = (String) result.getExtras("NewResult");
        try {
            pojoResult = gson.fromJson(json, BaseResult.class);
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", pojoResult);
        } catch (JsonSyntaxException jsonEx) {
            result.setStatus(false);
            result.setMessage(jsonEx.getMessage());
        }
        return pojoResult;
    }

    /**
     * Uploads the single photo to the media endpoint. It stores the returned URL in
     * imageUrlToPost, then starts the attachment upload or the final post.
     */
    private class PostPhotoAsync extends AsyncTask<Void, Integer, String> {
        String errorMessage;

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Shows the shared percentage field, not the published value. Both come from the same
            // calculation.
            view.setDialogProgress(percentage);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            String URL = ProcessApi.buildUrl("uploadMedia", "");
            HttpPost postMethod = new HttpPost(URL);
            // Each reported count is added to the running total. Example: 3,000,000 of 12,000,000
            // bytes gives 25. With totalSize 0, the double division gives Infinity, which casts to
            // Integer.MAX_VALUE.
            MultipartEntity entity = new MyMultipartEntity(new MyMultipartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                    uploadedMediaSize = uploadedMediaSize + num;
                    percentage = (int) (((double) uploadedMediaSize / totalSize) * 100);
                    publishProgress((int) ((uploadedMediaSize / (double) totalSize) * 100));
                }
            });
            // Sends the photo file as it is, without the scaling that ImageUploadAsync applies.
            entity.addPart("file", new FileBody(new File(hePostStoryModel.getImageFilePath()), "image/jpeg"));
            postMethod.setEntity(entity);
            postMethod.setHeader("Authorization", "Basic " + HttpURLConnectionManager.generateAuthorizationString());
            postMethod.setHeader("userID", PreferenceHelper.USER_SESSION_ID_VAL);
            postMethod.setHeader("Device_Type", "Android");
            // Device_ID here is the platform's secure ANDROID_ID. The rich-text image and
            // attachment uploads use the stored DEVICE_ID_VAL instead.
            postMethod.setHeader("Device_ID", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            postMethod.setHeader("timeZone", PreferenceHelper.TIME_ZONE_VAL);
            // Sent only for a positive build number and a non-empty name, joined as name_number,
            // for example "release_12".
            if (PreferenceHelper.APP_BUILD_VERSION > 0 && !TextUtils.isEmpty(PreferenceHelper.APP_BUILD_NAME))
                postMethod.setHeader("Version_Build", PreferenceHelper.APP_BUILD_NAME + "_" + PreferenceHelper.APP_BUILD_VERSION);
            if (!TextUtils.isEmpty(PreferenceHelper.APP_ACTIVITY_TRACKER_ID))
                postMethod.setHeader("activityTrackerID", PreferenceHelper.APP_ACTIVITY_TRACKER_ID);
            try {
                HttpResponse response = client.execute(postMethod);
                // A non-200 reply sets the photo upload error message.
                if (response.getStatusLine().getStatusCode() == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));
                    String output;
                    StringBuilder mediaResponse = new StringBuilder();
                    while ((output = br.readLine()) != null) {
                        mediaResponse.append(output);
                    }
                    br.close();
                    Gson gson = new Gson();
                    UploadMdiaResult uploadMdiaResult = new UploadMdiaResult();
                    try {
                        uploadMdiaResult = gson.fromJson(mediaResponse.toString(), UploadMdiaResult.class);
                        // A refusal leaves imageUrlToPost as it was and records the server's
                        // message.
                        if (uploadMdiaResult.isStatus())
                            imageUrlToPost = uploadMdiaResult.getData();
                        else
                            errorMessage = uploadMdiaResult.getMessage();

                    } catch (JsonSyntaxException jsonEx) {
                        jsonEx.printStackTrace();
                        errorMessage = context.getString(R.string.error_while_parsing);
                    }
                } else
                    errorMessage = context.getString(R.string.error_while_uploading_photo);
            } catch (SocketTimeoutException sto) {
                sto.printStackTrace();
                errorMessage = context.getString(R.string.too_much_upload_time);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = context.getString(R.string.error_while_uploading_photo);
            } finally {
                // Runs on every outcome, so each upload's client is shut down.
                client.getConnectionManager().shutdown();
            }
            // onPostExecute decides by reading the field, not this return value.
            return imageUrlToPost;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty or null URL stops the chain and shows the recorded error.
            if (imageUrlToPost != null && imageUrlToPost.length() > 0) {
                if (hePostStoryModel.getAttachmentList() != null && !hePostStoryModel.getAttachmentList().isEmpty()) {
                    new PostAttachmentAsync().execute();
                } else {
                    String updatedDataToPost = createJsonToPost();
                    String URL = ProcessApi.buildUrl("postContent", "");
                    new UploadData(URL, updatedDataToPost).execute();
                }
            } else {
                view.dismissDialog();
                view.showErrorMessage(errorMessage);
            }
        }
    }

    /**
     * Uploads the rich-text image at position. One task runs per image, and each success starts
     * the next index. Local paths in the description are replaced by server values, so the final
     * post carries those instead of device paths.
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
            view.setDialogProgress(percentage);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean status = false;
            HttpClient client = new DefaultHttpClient();
            String URL = ProcessApi.buildUrl("uploadMedia", "");
            HttpPost postMethod = new HttpPost(URL);
            MultipartEntity entity = new MyMultipartEntity(new MyMultipartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                    uploadedMediaSize = uploadedMediaSize + num;
                    percentage = (int) (((double) uploadedMediaSize / totalSize) * 100);
                    publishProgress((int) ((uploadedMediaSize / (double) totalSize) * 100));
                }
            });
            // The file sent is whatever path ImageUtils.GetScaledBitmapPath returns for the local
            // image, with the image/jpeg type.
            String imgPath = ImageUtils.GetScaledBitmapPath(Uri.fromFile(new File(hePostStoryModel.getImageUrls().get(position))), context);
            entity.addPart("file", new FileBody(new File(imgPath), "image/jpeg"));
            postMethod.setEntity(entity);
            postMethod.setHeader("Authorization", "Basic " + HttpURLConnectionManager.generateAuthorizationString());
            postMethod.setHeader("userID", PreferenceHelper.USER_SESSION_ID_VAL);
            postMethod.setHeader("Device_Type", "Android");
            postMethod.setHeader("timeZone", PreferenceHelper.TIME_ZONE_VAL);

            // Device_ID is sent only when the stored value is non-empty.
            if (PreferenceHelper.DEVICE_ID_VAL != null && !PreferenceHelper.DEVICE_ID_VAL.equals("")) {
                postMethod.setHeader("Device_ID", PreferenceHelper.DEVICE_ID_VAL);
            }

            if (PreferenceHelper.APP_BUILD_VERSION > 0 && !TextUtils.isEmpty(PreferenceHelper.APP_BUILD_NAME))
                postMethod.setHeader("Version_Build", PreferenceHelper.APP_BUILD_NAME + "_" + PreferenceHelper.APP_BUILD_VERSION);

            if (!TextUtils.isEmpty(PreferenceHelper.APP_ACTIVITY_TRACKER_ID))
                postMethod.setHeader("activityTrackerID", PreferenceHelper.APP_ACTIVITY_TRACKER_ID);

            try {
                HttpResponse response = client.execute(postMethod);
                // A non-200 reply leaves status false and errorMessage unset.
                if (response.getStatusLine().getStatusCode() == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));
                    String output;
                    StringBuilder mediaResponse = new StringBuilder();
                    while ((output = br.readLine()) != null) {
                        mediaResponse.append(output);
                    }
                    br.close();
                    Gson gson = new Gson();
                    UploadMdiaResult uploadMdiaResult = new UploadMdiaResult();
                    try {
                        uploadMdiaResult = gson.fromJson(mediaResponse.toString(), UploadMdiaResult.class);
                        if (uploadMdiaResult.isStatus()) {
                            status = true;
                            // String.replace changes every occurrence. Example: each
                            // "/sdcard/a.jpg" in the description becomes the returned data string.
                            hePostStoryModel.setDescription(hePostStoryModel.getDescription().replace(hePostStoryModel.getImageUrls().get(position), uploadMdiaResult.getData()));
                        }
                        // A refusal's message is shown by onPostExecute, on the main thread.
                        errorMessage = uploadMdiaResult.getMessage();
                    } catch (JsonSyntaxException jsonEx) {
                        jsonEx.printStackTrace();
                        errorMessage = context.getString(R.string.error_while_parsing);
                    }
                }
            } catch (SocketTimeoutException sto) {
                sto.printStackTrace();
                errorMessage = context.getString(R.string.too_much_upload_time);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = context.getString(R.string.error_while_uploading_photo);
            } finally {
                client.getConnectionManager().shutdown();
            }
            // true only when the server reported success for this image.
            return status;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // Example: with 3 images, success at position 2 gives 3 == size, so the chain
                // moves on to checkAndUploadStory.
                if (position + 1 == hePostStoryModel.getImageUrls().size())
                    checkAndUploadStory();
                else
                    new ImageUploadAsync(position + 1).execute();
            } else {
                // A failure at any index stops the chain. Replacements made for earlier images
                // stay in the model's description.
                view.showErrorMessage(errorMessage);
                view.dismissDialog();
            }
        }
    }

    /**
     * Uploads the video as "file" with type video/mp4, plus a "thumb-file" part. It stores the
     * returned data in videoUrlToPost, then continues to the photo, the attachments or the final
     * post.
     */
    private class PostVideoAsync extends AsyncTask<Void, Integer, String> {
        String errorMessage;

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            view.setDialogProgress(percentage);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                String URL = ProcessApi.buildUrl("uploadMedia", "");
                HttpPost postMethod = new HttpPost(URL);
                MultipartEntity entity = new MyMultipartEntity(new MyMultipartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        uploadedMediaSize = uploadedMediaSize + num;
                        percentage = (int) (((double) uploadedMediaSize / totalSize) * 100);
                        publishProgress((int) ((uploadedMediaSize / (double) totalSize) * 100));
                        // Logs each reported count against the total, at debug level.
                        Utilities.d("DEBUG", num + " - " + totalSize);
                    }
                });
                entity.addPart("file", new FileBody(new File(hePostStoryModel.getVideoFilePath()), "video/mp4"));
                // Whenever this task runs through checkVideoSizeAndUpload, the path is non-empty.
                // The "thumb-file" part therefore holds the video file labelled image/jpeg, and
                // the saved thumbnail is used only when the path is empty.
                if (hasVideoPath())
                    entity.addPart("thumb-file", new FileBody(new File(hePostStoryModel.getVideoFilePath()), "image/jpeg"));
                else if (thumb_file != null)
                    entity.addPart("thumb-file", new FileBody(new File(thumb_file.getPath()), "image/jpeg"));
                postMethod.setEntity(entity);
                postMethod.setHeader("Authorization", "Basic " + HttpURLConnectionManager.generateAuthorizationString());
                postMethod.setHeader("userID", PreferenceHelper.USER_SESSION_ID_VAL);
                postMethod.setHeader("Device_Type", "Android");
                postMethod.setHeader("Device_ID", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                postMethod.setHeader("timeZone", PreferenceHelper.TIME_ZONE_VAL);
                if (PreferenceHelper.APP_BUILD_VERSION > 0 && !TextUtils.isEmpty(PreferenceHelper.APP_BUILD_NAME))
                    postMethod.setHeader("Version_Build", PreferenceHelper.APP_BUILD_NAME + "_" + PreferenceHelper.APP_BUILD_VERSION);
                if (!TextUtils.isEmpty(PreferenceHelper.APP_ACTIVITY_TRACKER_ID))
                    postMethod.setHeader("activityTrackerID", PreferenceHelper.APP_ACTIVITY_TRACKER_ID);

                // The reply body is read and parsed whatever the HTTP status.
                HttpResponse response = client.execute(postMethod);
                BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));
                String output;
                StringBuilder mediaResponse = new StringBuilder();
                while ((output = br.readLine()) != null) {
                    mediaResponse.append(output);
                }
                Gson gson = new Gson();
                UploadMdiaResult uploadMdiaResult = new UploadMdiaResult();
                try {
                    uploadMdiaResult = gson.fromJson(mediaResponse.toString(), UploadMdiaResult.class);
                    // The data is taken without checking the reply's status flag.
                    videoUrlToPost = uploadMdiaResult.getData();
                } catch (JsonSyntaxException jsonEx) {
                    jsonEx.printStackTrace();
                    // When fromJson throws, this is still the fresh instance made above, so any
                    // message comes from its default state.
                    if (uploadMdiaResult != null && uploadMdiaResult.getMessage() != null)
                        errorMessage = uploadMdiaResult.getMessage();
                    else
                        errorMessage = context.getString(R.string.error_while_parsing);
                }
            } catch (SocketTimeoutException sto) {
                sto.printStackTrace();
                errorMessage = context.getString(R.string.too_much_upload_time);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = context.getString(R.string.error_while_uploading_video);
            }

            // onPostExecute decides by errorMessage, not by this value.
            return videoUrlToPost;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only an exception sets errorMessage. A parsed reply with null data still continues,
            // and the post then has no "video" key.
            if (errorMessage != null && errorMessage.length() > 0) {
                view.dismissDialog();
                view.showErrorMessage(errorMessage);
            } else {
                if (hePostStoryModel.getImageFilePath() != null && hePostStoryModel.getImageFilePath().length() > 0) {
                    new PostPhotoAsync().execute();
                } else if (hePostStoryModel.getAttachmentList() != null && !hePostStoryModel.getAttachmentList().isEmpty()) {
                    new PostAttachmentAsync().execute();
                } else {
                    String updatedDataToPost = createJsonToPost();
                    String URL = ProcessApi.buildUrl("postContent", "");
                    new UploadData(URL, updatedDataToPost).execute();
                }
            }
        }
    }

    /**
     * Sends every attachment in one multipart request to the attachment endpoint. The reply's URL
     * list goes to the attachment-aware createJsonToPost.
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
            view.setDialogProgress(percentage);
        }

        @Override
        protected UploadMdiaResultNew doInBackground(Void... params) {
            // This default instance is returned unchanged when the reply is not 200 or cannot be
            // parsed.
            UploadMdiaResultNew uploadAttachmentResult = new UploadMdiaResultNew();
            try {
                HttpClient client = new DefaultHttpClient();
                String URL = ProcessApi.buildUrl("uploadAttachments", "");
                HttpPost postMethod = new HttpPost(URL);
                MyMultipartEntity entity = new MyMultipartEntity(new MyMultipartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        uploadedMediaSize = uploadedMediaSize + num;
                        percentage = (int) (((double) uploadedMediaSize / totalSize) * 100);
                        publishProgress((int) ((uploadedMediaSize / (double) totalSize) * 100));
                    }
                });

                // Null entries are skipped, so the server may return fewer URLs than the list
                // holds. The count check in createJsonToPost then drops all attachments.
                for (DocFile doc : hePostStoryModel.getAttachmentList()) {
                    if (doc != null)
                        entity.addPart("file", new FileBody(new File(doc.getPath()), doc.getMimeType()));
                }

                postMethod.setEntity(entity);
                postMethod.setHeader("Authorization", "Basic " + HttpURLConnectionManager.generateAuthorizationString());
                postMethod.setHeader("userID", PreferenceHelper.USER_SESSION_ID_VAL);
                postMethod.setHeader("Device_Type", "Android");
                if (PreferenceHelper.DEVICE_ID_VAL != null && !PreferenceHelper.DEVICE_ID_VAL.equals("")) {
                    postMethod.setHeader("Device_ID", PreferenceHelper.DEVICE_ID_VAL);
                }
                postMethod.setHeader("timeZone", PreferenceHelper.TIME_ZONE_VAL);
                if (PreferenceHelper.APP_BUILD_VERSION > 0 && !TextUtils.isEmpty(PreferenceHelper.APP_BUILD_NAME))
                    postMethod.setHeader("Version_Build", PreferenceHelper.APP_BUILD_NAME + "_" + PreferenceHelper.APP_BUILD_VERSION);
                // totalSize becomes the bytes already counted by earlier uploads in the same
                // submit plus the multipart body length of the attachments.
                totalSize = uploadedMediaSize + entity.getContentLength();
                // Example for the totalSize just set: 5,000,000 bytes already uploaded and a
                // 2,000,000-byte body give 7,000,000, so progress runs from about 71 to 100.
                HttpResponse response = client.execute(postMethod);
                // A non-200 reply sets no error message and returns the default instance.
                if (response.getStatusLine().getStatusCode() == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));
                    String output;
                    StringBuilder mediaResponse = new StringBuilder();
                    while ((output = br.readLine()) != null) {
                        mediaResponse.append(output);
                    }
                    br.close();
                    // The client is shut down only on this path.
                    client.getConnectionManager().shutdown();
                    Gson gson = new Gson();
                    try {
                        uploadAttachmentResult = gson.fromJson(mediaResponse.toString(), UploadMdiaResultNew.class);

                    } catch (JsonSyntaxException jsonEx) {
                        jsonEx.printStackTrace();
                        if (uploadAttachmentResult != null && uploadAttachmentResult.getMessage() != null)
                            errorMessage = uploadAttachmentResult.getMessage();
                        else
                            errorMessage = context.getString(R.string.error_while_parsing);
                    }
                }
            } catch (SocketTimeoutException sto) {
                // SocketTimeoutException and ClientProtocolException both extend IOException, so
                // Java requires them to be caught before it. Other runtime exceptions are not
                // caught here.
                sto.printStackTrace();
                errorMessage = context.getString(R.string.too_much_upload_time);
            } catch (ClientProtocolException cp) {
                cp.printStackTrace();
                // Attachment transfer failures reuse the video upload error text.
                errorMessage = context.getString(R.string.error_while_uploading_video);
            } catch (IOException io) {
                io.printStackTrace();
                errorMessage = context.getString(R.string.error_while_uploading_video);
            }
            return uploadAttachmentResult;
        }

        @Override
        protected void onPostExecute(UploadMdiaResultNew result) {
            super.onPostExecute(result);
            // A null result or a false status stops the chain. When the server's refusal parsed
            // cleanly, errorMessage is still unset here.
            if (result == null || !result.isStatus()) {
                view.dismissDialog();
                view.showErrorMessage(errorMessage);
            } else {
                // The body carries the attachment URLs only when the counts match, as checked in
                // createJsonToPost.
                String updatedDataToPost = createJsonToPost(result);
                String URL = ProcessApi.buildUrl("postContent", "");
                new UploadData(URL, updatedDataToPost).execute();
            }
        }
    }
}
