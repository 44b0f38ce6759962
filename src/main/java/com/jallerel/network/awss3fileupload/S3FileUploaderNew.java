/*
 * Uploads a batch of album files through signed URLs in two phases. A background thread posts JSON
 * metadata for every file to a signed-URL endpoint. The success callback then starts one AsyncTask
 * per file on a shared upload executor, and each task PUTs its file to the matching signed URL. A
 * single shared instance keeps the current batch's activity, files, listener, signed URL model,
 * progress dialog and pending count, so starting a new batch replaces the old state. Tapping a row
 * in the dialog re-runs that file's upload, and the listener receives the signed URL list once the
 * pending count reaches zero.
 */
package com.jallerel.network.awss3fileupload;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jallerel.album.AlbumFile;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.jsonmodels.SignedURLData;
import com.jallerel.network.jsonmodels.SignedURLModel;
import com.jallerel.network.listeners.GetSignedURLListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.upload.DefaultExecutorSupplier;
import com.jallerel.network.usecase.GetSignedURLUsecase;
import com.jallerel.network.utils.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class S3FileUploaderNew implements GetSignedURLListener, OnItemClick {
    /**
     * Lazily created shared instance that getInstance returns.
     */
    private static S3FileUploaderNew s3FileUploader;

    private S3UploaderListener mListener;
    private UploadProgressDialog progressDialog;
    private SignedURLModel signedURLModel;
    private Activity mContext;
    private ArrayList<AlbumFile> mAlbumFiles;
    /** This batch's files not yet uploaded; a failed file stays counted until its retry succeeds. */
    private int mFilesToUpload;


    private S3FileUploaderNew() {

    }

    /**
     * The outer null check skips the lock once the instance exists, and the inner check under the
     * lock lets only one of two racing first callers create it.
     */
    public static S3FileUploaderNew getInstance() {
        if (s3FileUploader == null) {

            synchronized (S3FileUploaderNew.class) {

                if (s3FileUploader == null) {
                    s3FileUploader = new S3FileUploaderNew();
                }
            }
        }
        return s3FileUploader;
    }


    /**
     * Stores the arguments in shared fields that the callbacks and tasks read later, so index i of
     * albumFiles must match index i of the signed URL data returned for this batch.
     */
    public void uploadFilesToS3(Activity context, ArrayList<AlbumFile> albumFiles, S3UploaderListener listener) {
        mListener = listener;
        mContext = context;
        mAlbumFiles = albumFiles;
        getSignedURLs(albumFiles);


    }


    private void getSignedURLs(final ArrayList<AlbumFile> albumFiles) {
        // The dialog is created and shown on the caller's thread before the network thread starts,
        // so its spinner is visible while the URLs are requested.
        showProgress(mContext);
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                String url = HttpURLConnectionManager.buildURL(PreferenceHelper.GET_SIGNED_URLS);
                GetSignedURLUsecase signedUrlsUsecase = new GetSignedURLUsecase();
                signedUrlsUsecase.setListener(S3FileUploaderNew.this);

                ArrayList<SignedURLData> signedURLData = new ArrayList<>();
                for (int i = 0; i < albumFiles.size(); i++) {
                    SignedURLData urlData = new SignedURLData();
                    // The extension is the text after the last '.', and the name is the text after
                    // the last '/'. For "/sdcard/DCIM/img.jpg" that gives "jpg" and "img.jpg". A
                    // path with no '.' makes lastIndexOf return -1, so the whole path becomes the
                    // extension.
                    urlData.setFileExtension(albumFiles.get(i).getPath().substring(albumFiles.get(i).getPath().lastIndexOf(".") + 1));
                    urlData.setFileName(albumFiles.get(i).getPath().substring(albumFiles.get(i).getPath().lastIndexOf("/") + 1));
                    urlData.setItemType("");
                    urlData.setMimeType(albumFiles.get(i).getMimeType());
                    urlData.setSize(albumFiles.get(i).getSize());
                    urlData.setIsUser(1);
                    signedURLData.add(urlData);
                }

                // Each setExclusionStrategies call adds to the builder's excluder, so all three
                // strategies apply when the list is serialized.
                Gson gson = new GsonBuilder().setExclusionStrategies(new SignedURLData.MyCustomExclusionStrategy())
                        .setExclusionStrategies(new SignedURLData.MyCustomExclusionStrategy1())
                        .setExclusionStrategies(new SignedURLData.MyCustomExclusionStrategy2()).create();

                String jsonToPost = gson.toJson(signedURLData);

                // The request runs on this worker thread, and its outcome comes back through the
                // listener methods registered above.
                signedUrlsUsecase.getSignedURLs(url, jsonToPost);

            }
        });
        thread.start();

    }

    @Override
    public void onStartGetSignedURL() {

    }

    @Override
    public void onFinishSuccessGetSignedURL(final Result result) {

        // If the extras hold no model under this key, nothing is uploaded and the dialog keeps
        // showing its spinner.
        signedURLModel = (SignedURLModel) result.getExtras("ExtraParamsResult");
        if (signedURLModel != null) {

            // Moves to the UI thread because the dialog's views are updated here and AsyncTask
            // execution has to start from that thread.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (progressDialog != null) {
                        progressDialog.setMyAdapter(signedURLModel.getData());
                    }
                    // The pending count is reset to the batch size before any task starts, so the
                    // decrements in onPostExecute count down from this value.
                    mFilesToUpload = mAlbumFiles.size();
                    for (int i = 0; i < mAlbumFiles.size(); i++) {

                        // The i-th signed URL entry is paired with the i-th file, so the response
                        // list must follow the request order and be at least as long as the file
                        // list.
                        UploaderAsyncTask tsak = new UploaderAsyncTask(mContext, i, signedURLModel.getData().get(i), new File(mAlbumFiles.get(i).getPath()));
                        tsak.executeOnExecutor(DefaultExecutorSupplier.getInstance().forUploadingTasks());

                    }
                }
            });


        }
    }

    @Override
    public void onFinishInvalidGetSignedURL(Result result) {

    }


    /**
     * The action value is ignored, so any click on a row restarts the upload at that position.
     */
    @Override
    public void onItemClick(int position, int action) {

        addTask(position);
    }

    /**
     * Reuses the stored signed URL for the index and requires signedURLModel to be set already.
     * The pending count is not changed here, so a successful retry removes the count that the
     * earlier failure left in place.
     */
    public void addTask(int index) {
        UploaderAsyncTask tsak = new UploaderAsyncTask(mContext, index, signedURLModel.getData().get(index), new File(mAlbumFiles.get(index).getPath()));
        tsak.executeOnExecutor(DefaultExecutorSupplier.getInstance().forUploadingTasks());

    }


    /**
     * doInBackground performs the PUT on an executor thread, while onPostExecute runs on the UI
     * thread. As a result, the pending counter and the dialog are only touched on that thread.
     */
    private class UploaderAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        private File mFile;
        private long totalSize;
        private Context mContext;
        private String mMimeType;
        private String mFilePath;
        private URL url;
        SignedURLData signedURL;
        private int index;

        public UploaderAsyncTask(Context context, int index, SignedURLData signedURL, File file) {
            this.mMimeType = signedURL.getMimeType();
            this.signedURL = signedURL;
            this.mFile = file;
            this.mContext = context;
            this.index = index;
            try {
                // A malformed URL is only logged and leaves this field null, while doInBackground
                // builds its request from the string instead.
                this.url = new URL(signedURL.getSignedUrl());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            PreferenceHelper.getUserPreferences();
            HttpClient client = new DefaultHttpClient();
            String url = signedURL.getSignedUrl();
            Utilities.v("IMAGE UPLOAD URL", url);

            HttpPut putMethod = new HttpPut(url);
            BufferedReader br = null;
            try {
                // The file itself is the body, as a signed PUT URL stores what it is sent.
                // publishProgress is never called, so onProgressUpdate does not run.
                putMethod.addHeader("Content-Type", mMimeType);
                putMethod.setEntity(new FileEntity(mFile, mMimeType));
                HttpResponse httpResponse = client.execute(putMethod);

                // Any status other than 200 counts as a failure, including other 2xx codes.
                if (httpResponse.getStatusLine().getStatusCode() != 200) {
                    Utilities.v("IMAGE STATUS Code:",
                            httpResponse.getStatusLine().getStatusCode() + "");
                    return false;
                }

                br = new BufferedReader(
                        new InputStreamReader(httpResponse.getEntity()
                                .getContent()));

                StringBuilder mediaResponse = new StringBuilder();
                String output;
                while ((output = br.readLine()) != null) {
                    mediaResponse.append(output);
                }
                return true;

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each task creates its own HttpClient, so its connection manager is shut down
                // here whatever the outcome.
                Utilities.closeQuietly(br);
                client.getConnectionManager().shutdown();
            }
            // Reached after any caught exception, so every exception is reported as a failed
            // upload.
            return false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            if (progressDialog != null)
                progressDialog.onProgressChange(index, values[0]);

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // This records the outcome for row index whether it is true or false.
            if (progressDialog != null)
                progressDialog.onUploadFail(index, result);

            if (result) {
                // The batch is complete, and the listener told once, when every file is uploaded.
                if (--mFilesToUpload == 0) {
                    Toast.makeText(mContext, "Completed", Toast.LENGTH_SHORT).show();
                    if (mListener != null) {
                        mListener.onCallbacks(signedURLModel.getData());
                    }
                }

            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task only shows a toast, and neither the counter nor the listener
            // changes.
            Toast.makeText(mContext, "onCancelled", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * A new dialog is made for each batch, with this uploader as its row-click handler. Because it
     * is cancelable, a back press can dismiss it while uploads continue.
     */
    private void showProgress(Context context) {
        progressDialog = new UploadProgressDialog(context, this);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    private void hideProgress() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    public interface S3UploaderListener {
        /**
         * Receives the signed URL entries, in request order, after every file in the batch has
         * uploaded.
         */
        void onCallbacks(List<SignedURLData> signedURLs);

        void onCancel(String message);
    }

}
