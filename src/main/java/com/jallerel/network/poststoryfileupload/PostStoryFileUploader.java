/*
 * Uploads a batch of picked media files to the server in parallel on the upload executor, one
 * AsyncTask per file, and shows each file's progress in a dialog. uploadFiles stores the activity,
 * listener and file list in the shared singleton, opens the dialog and starts a task per index.
 * Each task posts a multipart request and reports its progress and outcome to the dialog row at
 * its index. A pending-task counter goes up for every started task and down as each finishes, and
 * when it reaches zero the successful results go to the listener. Tapping a dialog row runs the
 * upload for that index again through addTask.
 */
package com.jallerel.network.poststoryfileupload;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.album.AlbumFile;
import com.jallerel.network.jsonmodels.UploadMdiaResult;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;
import com.jallerel.network.upload.DefaultExecutorSupplier;
import com.jallerel.network.utils.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Uploads the given media files on the upload executor and reports the results through a listener.
 */
public class PostStoryFileUploader implements OnItemClick {

    /**
     * Created lazily by getInstance, so the context, listener, file list, result list and counter
     * below are shared by every caller.
     */
    private static PostStoryFileUploader sInstance;

    private ArrayList<AlbumFile> mAlbumFiles;
    private ArrayList<UploadMediaResult> resultList;
    private Activity mContext;
    private PostStoryFileUploaderListener mListener;

    private UploadMultiProgressDialog progressDialog;

    /**
     * Counts tasks started but not yet finished. It goes up when a task is started and down in
     * onPostExecute on the main thread. startUploading does not reset it, so tasks from an earlier
     * batch still count.
     */
    private int pendingTasks;

    private PostStoryFileUploader() {

    }

    /**
     * Double-checked creation: the second null test inside the class lock keeps two threads that
     * both saw null from building two instances.
     */
    public static PostStoryFileUploader getInstance() {
        if (sInstance == null) {
            synchronized (PostStoryFileUploader.class) {
                if (sInstance == null) {
                    sInstance = new PostStoryFileUploader();
                }
            }
        }

        return sInstance;
    }

    /**
     * This will accept the list of mediafile and start uploading them which trigger a callback of {@link PostStoryFileUploaderListener}
     * @param context Activity context to post the uploading result back.
     */
    public void uploadFiles(Activity context, ArrayList<AlbumFile> albumFiles, PostStoryFileUploaderListener listener) {
        mListener = listener;
        mContext = context;
        mAlbumFiles = albumFiles;

        // addTask later indexes into the list stored here, so a retry always uses the files from
        // the most recent call.
        startUploading(mAlbumFiles);
    }


    private void startUploading(ArrayList<AlbumFile> albumFiles) {
        // The dialog is shown first because Dialog.show runs its onCreate, which finds the
        // RecyclerView that setMyAdapter then fills.
        showProgress(mContext);

        // Each batch gets a fresh result list, and every task that finishes afterwards, retries
        // included, appends to whichever list is current.
        resultList = new ArrayList<>();

        if (progressDialog != null) {
            progressDialog.setMyAdapter(albumFiles);
        }

        for (int i = 0; i < mAlbumFiles.size(); i++) {
            // The loop index is also the dialog row position, so progress and status for file i
            // land on row i.
            UploaderAsyncTask uploaderAsyncTask = new UploaderAsyncTask(mContext, i, mAlbumFiles.get(i), new File(mAlbumFiles.get(i).getPath()));
            // Counted before the task is handed to the executor, so every decrement in
            // onPostExecute has a matching increment.
            pendingTasks++;
            uploaderAsyncTask.executeOnExecutor(DefaultExecutorSupplier.getInstance().forUploadingTasks());
        }
    }

    @Override
    public void onItemClick(int index, int action) {
        // The action value is ignored, so any row click retries the upload at that index.
        addTask(index);
    }

    /**
     * This will upload the selected item.
     */
    public void addTask(int index) {
        // Requires uploadFiles to have run so that mContext and mAlbumFiles are set, and index
        // must be within mAlbumFiles. The retry shares the result list and counter, so if the
        // batch had already reached zero, the listener is called again when this task finishes.
        UploaderAsyncTask uploaderAsyncTask = new UploaderAsyncTask(mContext, index, mAlbumFiles.get(index), new File(mAlbumFiles.get(index).getPath()));
        pendingTasks++;
        uploaderAsyncTask.executeOnExecutor(DefaultExecutorSupplier.getInstance().forUploadingTasks());
    }

    /**
     * Returns the size of the file at the given path, or 0 if it cannot be read.
     */
    public static long mediaFileSize(String pathString){
        File file;
        long size = 0;
        // File.length gives 0 for a path that does not exist, and a null path throws from the File
        // constructor, which the catch also turns into 0.
        try {
            file = new File(pathString);
            size = file.length();
        } catch (Exception e) { e.printStackTrace();
        }
        return size;
    }

    /**
     * Uploads one AlbumFile, tied to a dialog row by index. doInBackground builds and sends the
     * request, while the progress and completion callbacks run on the main thread and update the
     * dialog and the outer counter.
     */
    private class UploaderAsyncTask extends AsyncTask<Void, Integer, UploadMediaResult> {

        /**
         * These are per-task counters that start at 0, so totalSize ends up as the size of this
         * single file and, for a video, its thumbnail.
         */
        private long uploadedMediaSize, totalSize;
        private Context mContext;
        private UploadMediaResult uploadMediaResult;
        private AlbumFile mAlbumFile;
        private int index;

        public UploaderAsyncTask(Context context, int index, AlbumFile albumFile, File uploadingFile) {
            // An empty path adds nothing. For a video with a thumbnail, e.g. a 9,000,000-byte
            // video and a 1,000,000-byte thumbnail, totalSize becomes 10,000,000, matching the two
            // parts sent in doInBackground.
            if (!TextUtils.isEmpty(albumFile.getPath())) {
                totalSize += mediaFileSize(albumFile.getPath());
            }
            if (albumFile.getMediaType() == AlbumFile.TYPE_VIDEO && !TextUtils.isEmpty(albumFile.getThumbPath())) {
                totalSize += mediaFileSize(albumFile.getThumbPath());
            }

            mAlbumFile = albumFile;
            mContext = context;
            this.index = index;

            // The result is built up front with extension, path and MIME type, so every return
            // path in doInBackground returns this same object and only the uploaded flag and URL
            // differ.
            uploadMediaResult = new UploadMediaResult();
            uploadMediaResult.setFileExtension(albumFile.getExtension());
            uploadMediaResult.setFilePath(albumFile.getPath());
            uploadMediaResult.setMimeType(albumFile.getMimeType());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected UploadMediaResult doInBackground(Void... params) {
            HttpClient httpClient = new DefaultHttpClient();
            String url = ProcessApi.buildUrl("uploadMedia", "");
            HttpPost httpPost = new HttpPost(url);
            MultipartEntity multipartEntity = new MyMultipartEntity(new MyMultipartEntity.ProgressListener() {

                @Override
                public void transferred(long num) {
                    // Each num is added to a running total, so the percentage is cumulative: with
                    // totalSize 10,000,000, 2,500,000 bytes sent gives 25. The int cast truncates,
                    // and a zero totalSize makes the double division give NaN or Infinity before
                    // the cast.
                    uploadedMediaSize += num;
                    publishProgress((int) ((uploadedMediaSize / (double) totalSize) * 100));
                    Utilities.d("DEBUG", num + " - " + totalSize);
                }
            });

            // a video is sent together with its thumbnail
            if (mAlbumFile.getMediaType() == AlbumFile.TYPE_VIDEO) {
                multipartEntity.addPart("file", new FileBody(new File(mAlbumFile.getPath()), "video/mp4"));
                multipartEntity.addPart("thumb-file", new FileBody(new File(mAlbumFile.getThumbPath()), "image/jpeg"));
            } else {
                multipartEntity.addPart("file", new FileBody(new File(mAlbumFile.getPath()), "image/jpeg"));
            }

            httpPost.setEntity(multipartEntity);

            // Each request carries the authorization string, the session user id, the device type,
            // the ANDROID_ID as device id and the stored time zone.
            httpPost.setHeader("Authorization", "Basic " + HttpURLConnectionManager.generateAuthorizationString());
            httpPost.setHeader("userID", PreferenceHelper.USER_SESSION_ID_VAL);
            httpPost.setHeader("Device_Type", "Android");
            httpPost.setHeader("Device_ID", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
            httpPost.setHeader("timeZone", PreferenceHelper.TIME_ZONE_VAL);

            // Version_Build is sent only when the build number is positive and the build name is
            // non-empty, joined as name, underscore, number: name x with build 12 gives x_12.
            if (PreferenceHelper.APP_BUILD_VERSION > 0 && !TextUtils.isEmpty(PreferenceHelper.APP_BUILD_NAME)) {
                httpPost.setHeader("Version_Build", PreferenceHelper.APP_BUILD_NAME + "_" + PreferenceHelper.APP_BUILD_VERSION);
                Utilities.v("Version_Build: ", PreferenceHelper.APP_BUILD_VERSION + "_" + PreferenceHelper.APP_BUILD_NAME);
            }

            try {
                // The body is parsed only for a 200 status; any other status is marked as not
                // uploaded. A non-JSON body lands in the JsonSyntaxException branch and is marked
                // as not uploaded.
                HttpResponse response = httpClient.execute(httpPost);

                if (response.getStatusLine().getStatusCode() != 200) {
                    uploadMediaResult.setUploaded(false);
                    return uploadMediaResult;
                }

                // The whole body is read line by line into one string before parsing, and the line
                // breaks are dropped.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));

                String output;
                StringBuilder mediaResponse = new StringBuilder();

                while ((output = bufferedReader.readLine()) != null) {
                    mediaResponse.append(output);
                }
                bufferedReader.close();

                Gson gson = new Gson();
                UploadMdiaResult uploadMdiaResult = new UploadMdiaResult();

                try {
                    Utilities.v("UPLOAD MEDIA RESULT:", mediaResponse.toString());
                    uploadMdiaResult = gson.fromJson(mediaResponse.toString(), UploadMdiaResult.class);
                    // An empty body parses to null and counts as not uploaded.
                    if (uploadMdiaResult == null) {
                        uploadMediaResult.setUploaded(false);
                        return uploadMediaResult;
                    }
                    Log.e("resultURL", uploadMdiaResult.getData() + "");

                    // Reached only with a 200 status and a non-null parse, and the URL is whatever
                    // getData returns.
                    uploadMediaResult.setUploaded(true);
                    uploadMediaResult.setUrl(uploadMdiaResult.getData());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    uploadMediaResult.setUploaded(false);
                }
            } catch (SocketTimeoutException socketTimeoutException) {
                socketTimeoutException.printStackTrace();
                uploadMediaResult.setUploaded(false);
            } catch (ClientProtocolException clientProtocolException) {
                clientProtocolException.printStackTrace();
                uploadMediaResult.setUploaded(false);
            } catch (IOException iOException) {
                iOException.printStackTrace();
                uploadMediaResult.setUploaded(false);
            } finally {
                // Runs on every path, including the early returns above, so the client's
                // connections are released whether or not the upload succeeded.
                httpClient.getConnectionManager().shutdown();
            }

            return uploadMediaResult;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (progressDialog != null) {
                // Runs on the main thread, and index picks the dialog row for this file.
                progressDialog.onProgressChange(index, values[0]);
            }
        }

        @Override
        protected void onPostExecute(UploadMediaResult result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                // Called on success too, and the flag passed in tells the dialog which state to
                // show for the row.
                progressDialog.onUploadFail(index, result.isUploaded());
            }

            pendingTasks--;
            if (result.isUploaded()) {
                // Only successful uploads are collected, in the order tasks finish. The listener's
                // list can therefore be shorter than the batch and need not follow file order.
                resultList.add(result);
            }

            // Delivers the collected results once every started task has finished, whether the
            // last one succeeded or failed.
            if (pendingTasks == 0) {
                Toast.makeText(mContext, "Completed", Toast.LENGTH_SHORT).show();
                if (mListener != null) {
                    mListener.onCallbacks(resultList);
                }
            }
        }

        @Override
        protected void onCancelled() {
            // AsyncTask runs this instead of onPostExecute for a cancelled task, so the counter is
            // not lowered for it.
            Toast.makeText(mContext, "onCancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Implemented by callers of uploadFiles. onCallbacks receives the successful results once the
     * pending count reaches zero.
     */
    public interface PostStoryFileUploaderListener {
        void onCallbacks(List<UploadMediaResult> uploadMediaResults);
        void onCancel(String message);
    }

    private void showProgress(Context context) {
        // The uploader itself is the row-click handler, which is how row taps reach onItemClick
        // and then addTask.
        progressDialog = new UploadMultiProgressDialog(context,this);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
