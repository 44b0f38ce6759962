/*
 * Uploads a batch of picked media files to a server, one background task per file, and reports
 * progress through a notification, a static listener and local broadcasts. onHandleWork reads the
 * file list from the intent, counts the batch's pending uploads and total bytes, starts an
 * UploaderAsyncTask for each file on a shared executor, and then posts the notification. Each task
 * sends a multipart request whose byte callback adds to shared counters under the service lock;
 * those counters drive both the notification bar and the per-file progress. A receiver registered
 * in onStartCommand lets a screen ask for the current list or retry one file by index. A failed
 * task takes its bytes back out of the counters, and the service stops itself once the pending
 * count reaches zero.
 */
package com.jallerel.network.poststoryfileupload;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.album.AlbumFile;
import com.jallerel.network.R;
import com.jallerel.network.jsonmodels.UploadMdiaResult;
import com.jallerel.network.listeners.VideoCompressionListener;
import com.jallerel.network.notificationutils.NotificationUtils;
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class HeMediaUploadIntentService extends JobIntentService implements VideoCompressionListener {

    /**
     * Job id passed to JobIntentService.enqueueWork; all work for this class is queued under it.
     */
    private static final int JOB_ID = 18;
    /**
     * Batch-wide byte counters: the summed size of every counted file (videos with their
     * thumbnails) and the bytes sent so far. Their ratio times 100 is the notification percentage.
     * They are read and written only under the service lock.
     */
    private long allFileTotalSize, allFileUploadSize;
    /**
     * Number of uploads started but not finished: startCounting raises it, and each finished task
     * lowers it by one in onPostExecute. Reaching 0 stops the service.
     */
    private final AtomicInteger pendingUploads = new AtomicInteger();
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Replaced by a random id each time generateNotification runs; every notify call uses the
     * current value.
     */
    private int notification_id = 4370;
    /**
     * Static, so one listener serves every instance; it may be null, and each call site checks for
     * that.
     */
    private static OnProgressListener mProgressListener;

    /**
     * Static list that handleIntentData replaces with each batch. Retry indexes and REQUEST_DATA
     * replies refer to whatever list is current.
     */
    public static ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();

    /**
     * The receiver last registered, by this or an earlier instance. It stays registered after the
     * service stops, as the uploads and their retries outlive it.
     */
    private static BroadcastReceiver sRegisteredReceiver;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A later call replaces the earlier listener; passing null stops the callbacks.
     */
    public static void askUpdates(OnProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    /**
     * Runs on JobIntentService's worker thread. handleIntentData returns once the tasks are
     * queued, and the uploads go on in the executor, not on this thread.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        handleIntentData(intent);
    }


    /**
     * Entry point for callers; the intent must carry the file list as a parcelable list under
     * "ExtraParamsResult".
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, HeMediaUploadIntentService.class, JOB_ID, work);
    }

    /**
     * Runs on the main thread for each start, before the intent reaches onHandleWork.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any earlier registration, of this or an earlier instance, is dropped first, so one
        // receiver answers each broadcast.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        if (sRegisteredReceiver != null)
            manager.unregisterReceiver(sRegisteredReceiver);
        sRegisteredReceiver = mMessageReceiver;
        manager.registerReceiver(mMessageReceiver, new IntentFilter("PROGRESS_ACTIVITY"));

        return super.onStartCommand(intent, flags, startId);

    }


// "REQUEST_DATA" asks for the current file list; any other message restarts the upload at "INDEX".
private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("ExtraParamsResult");
        if (message.equals("REQUEST_DATA"))
            sendMessageToActivity();
        else
            addTask(intent.getIntExtra("INDEX", 0), HeMediaUploadIntentService.this);
    }
};


    /**
     * Replies on "PROGRESS_ACTIVITY_ACK" with the whole static list, including the progress each
     * task has stored on its AlbumFile.
     */
    private void sendMessageToActivity() {
        Intent intent = new Intent("PROGRESS_ACTIVITY_ACK");
        intent.putExtra("ExtraParamsResult", mAlbumFiles);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The order of steps matters. startCounting runs before any task starts, so the first transfer
     * callbacks divide by a total that already includes every file. The notification is created
     * after the tasks are queued, and updateNotificationProgress skips any update that arrives
     * while mBuilder is still unset.
     */
    private void handleIntentData(Intent intent) {
        mAlbumFiles = intent.getParcelableArrayListExtra("ExtraParamsResult");
        if (mProgressListener != null)
            mProgressListener.onIntent(mAlbumFiles);
        startCounting(mAlbumFiles);

        // The index i travels with the task, so listener callbacks and retries name the file by
        // its place in mAlbumFiles.
        for (int i = 0; i < mAlbumFiles.size(); i++) {
            new UploaderAsyncTask(this, i, mAlbumFiles.get(i), new File(mAlbumFiles.get(i).getPath())).executeOnExecutor(DefaultExecutorSupplier.getInstance().forUploadingTasks());
        }
        generateNotification();
    }

    /**
     * index must be within mAlbumFiles or get throws; a retried file's size is added to the total
     * again, as a failed attempt is taken out of both byte counters.
     */
    public void addTask(int index, Context context) {
        // Counting a one-element list adds one pending upload. If nothing was pending, it first
        // resets both counters, so a retry made after the batch ended shows its own progress from
        // 0.
        startCounting(Collections.singletonList(mAlbumFiles.get(index)));
        new UploaderAsyncTask(context, index, mAlbumFiles.get(index), new File(mAlbumFiles.get(index).getPath())).executeOnExecutor(DefaultExecutorSupplier.getInstance().forUploadingTasks());
    }

    /**
     * Adds the files to the pending uploads and their sizes to the total; the byte counters start
     * again from 0 when no upload of an earlier batch is pending.
     */
    private synchronized void startCounting(List<AlbumFile> files) {
        // getAndAdd returns the count before adding. With 0 pending and 3 files it returns 0, and
        // the counters reset. With 1 still pending it returns 1, and the new sizes add to the
        // running totals.
        if (pendingUploads.getAndAdd(files.size()) == 0) {
            allFileTotalSize = 0;
            allFileUploadSize = 0;
        }
        for (AlbumFile file : files) {
            // A file with an empty path adds nothing. A video's thumbnail is counted too, matching
            // the parts the task sends.
            if (!TextUtils.isEmpty(file.getPath()))
                allFileTotalSize += UploadingProgressActivity.mediaFileSize(file.getPath());
            if (file.getMediaType() == AlbumFile.TYPE_VIDEO && !TextUtils.isEmpty(file.getThumbPath()))
                allFileTotalSize += UploadingProgressActivity.mediaFileSize(file.getThumbPath());
        }
    }

    /**
     * Does nothing; compression results play no part in the uploads here.
     */
    @Override
    public void videoCompressionFinish(String compress_file, int actionID) {
    }

    /**
     * Each call posts a fresh notification under a new random id. Tapping it opens
     * UploadingProgressActivity; setAutoCancel(false) keeps the notification after a tap.
     */
    private void generateNotification() {
        //notification generator
        notification_id = Utilities.generateRandomID();
        int icon = Utilities.getAppIcon(PreferenceHelper.context);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), icon);

        final NotificationUtils notificationUtils = new NotificationUtils(this);
        mNotifyManager = notificationUtils.getManager();
        Intent i = new Intent(HeMediaUploadIntentService.this, UploadingProgressActivity.class);
        i.putExtra("myKey", "myValue");

        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(HeMediaUploadIntentService.this, 0, i, PendingIntent.FLAG_ONE_SHOT);
        mBuilder = notificationUtils.getChannelNotificationForMedia(HeMediaUploadIntentService.this, getString(R.string.post_story), getString(R.string.uploading_in_progress), largeIcon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false);

        mNotifyManager.notify(notification_id, mBuilder.build());

    }

    /**
     * Below 99 it only moves the bar. At 99 or above it shows the message (on error) or the
     * completed text, and removes the bar with setProgress(0, 0, false). Example: 40 of 50 bytes
     * gives 80 and moves the bar; 50 of 50 gives 100 and shows completion.
     */
    private void updateNotificationProgress(int progress, boolean isError, String message) {
        if (progress < 99) {
            if (mBuilder != null && mNotifyManager != null) {
                mBuilder.setProgress(100, progress, false);
                mNotifyManager.notify(notification_id, mBuilder.build());
            }

        } else if (mBuilder != null && mNotifyManager != null) {
            if (isError)
                mBuilder.setContentText(message);
            else
                mBuilder.setContentText(getString(R.string.upload_completed));
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(notification_id, mBuilder.build());
        }

    }

    /**
     * One upload of one file. doInBackground posts the file, and for a video its thumbnail;
     * progress values are (file percent, batch percent); onPostExecute reports the outcome and
     * settles the shared counters.
     */
    private class UploaderAsyncTask extends AsyncTask<Void, Integer, UploadMediaResult> {

        private Context mContext;
        private UploadMediaResult uploadMediaResult;
        private int index;
        private AlbumFile mAlbumFile;
        /**
         * totalSize is this file's byte count and uploadedMediaSize the bytes this task has sent.
         * On failure both are subtracted from the batch counters.
         */
        private long totalSize, uploadedMediaSize;

        public UploaderAsyncTask(Context context, int index, AlbumFile file, File toUpload) {

            // totalSize is this file's size and, for a video, its thumbnail's; left at 0 for an
            // empty path, which makes the per-file percentage below divide by zero.
            if (!TextUtils.isEmpty(file.getPath()))
                totalSize += UploadingProgressActivity.mediaFileSize(file.getPath());
            if (file.getMediaType() == AlbumFile.TYPE_VIDEO && !TextUtils.isEmpty(file.getThumbPath()))
                totalSize += UploadingProgressActivity.mediaFileSize(file.getThumbPath());
            this.mAlbumFile = file;
            this.mContext = context;
            this.index = index;
            // The result starts with the file's extension, path and mime type; doInBackground
            // fills in the outcome and URL.
            uploadMediaResult = new UploadMediaResult();
            uploadMediaResult.setFileExtension(file.getExtension());
            uploadMediaResult.setFilePath(file.getPath());
            uploadMediaResult.setMimeType(file.getMimeType());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected UploadMediaResult doInBackground(Void... voids) {


            // A new client for each task; the finally block shuts its connection manager down on
            // every outcome.
            HttpClient httpClient = new DefaultHttpClient();
            final String URL = ProcessApi.buildUrl("uploadMedia", "");
            HttpPost postMethod = new HttpPost(URL);
            // The listener adds each num to the counters, treating it as the bytes sent since the
            // previous call.
            MultipartEntity reqEntity = new MyMultipartEntity(new MyMultipartEntity.ProgressListener() {

                @Override
                public void transferred(long num) {

                    // Runs on background threads of several tasks at once; these shared counters
                    // are updated under the service lock.
                    synchronized (HeMediaUploadIntentService.this) {
                        allFileUploadSize += num;
                        uploadedMediaSize += num;
                        // Example: batch total 200 bytes and this file 50. After 25 of its bytes
                        // and 75 from other files, the file percent is 25/50*100 = 50 and the
                        // batch percent is 100/200*100 = 50. publishProgress hands both values to
                        // onProgressUpdate on the main thread.
                        updateNotificationProgress((int) ((double) allFileUploadSize / (double) allFileTotalSize * 100), false, "");
                        publishProgress((int) ((uploadedMediaSize / (double) totalSize) * 100), (int) ((double) allFileUploadSize / (double) allFileTotalSize * 100));
                    }
                    Utilities.d("DEBUG", num + " - " + totalSize);
                }

            });


            // Media type 2 is a video, which is sent together with its thumbnail
            if (mAlbumFile.getMediaType() == AlbumFile.TYPE_VIDEO) {

                // A video uses fixed video/mp4 and image/jpeg part types. Any other file, a gif
                // included, goes out as image/jpeg rather than its saved mime type.
                reqEntity.addPart("file", new FileBody(new File(mAlbumFile.getPath()), "video/mp4"));
                reqEntity.addPart("thumb-file", new FileBody(new File(mAlbumFile.getThumbPath()), "image/jpeg"));
            } else
                reqEntity.addPart("file", new FileBody(new File(mAlbumFile.getPath()), "image/jpeg"));
            postMethod.setEntity(reqEntity);
            // Version_Build is sent only when both build values are set, as name_version; for
            // example, build name "app" and version 12 give "app_12".
            postMethod.setHeader("Authorization", "Basic " + HttpURLConnectionManager.generateAuthorizationString());
            postMethod.setHeader("userID", PreferenceHelper.USER_SESSION_ID_VAL);
            postMethod.setHeader("Device_Type", "Android");
            postMethod.setHeader("Device_ID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            postMethod.setHeader("timeZone", PreferenceHelper.TIME_ZONE_VAL);
            if (PreferenceHelper.APP_BUILD_VERSION > 0 && !TextUtils.isEmpty(PreferenceHelper.APP_BUILD_NAME)) {
                postMethod.setHeader("Version_Build", PreferenceHelper.APP_BUILD_NAME + "_" + PreferenceHelper.APP_BUILD_VERSION);
                Utilities.v("Version_Build: ", PreferenceHelper.APP_BUILD_VERSION + "_" + PreferenceHelper.APP_BUILD_NAME);
            }

            // A timeout, a protocol error or any other IOException marks the file not uploaded,
            // and execution then falls through to the final return.
            try {
                // Execute HTTP Post Request
                HttpResponse response = httpClient.execute(postMethod);


                // A status other than 200 marks the file not uploaded; otherwise any body that
                // parses as JSON marks the file uploaded.
                if (response.getStatusLine().getStatusCode() != 200) {
                    uploadMediaResult.setUploaded(false);
                    return uploadMediaResult;
                }
                //Reading response
                BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));

                String output;
                StringBuilder mediaResponse = new StringBuilder();
                // Lines are joined without their line breaks before being parsed as JSON.
                while ((output = br.readLine()) != null) {
                    mediaResponse.append(output);
                }
                br.close();
                Gson gson = new Gson();
                UploadMdiaResult result = new UploadMdiaResult();
                try {
                    Utilities.v("UPLOAD MEDIA RESULT:", mediaResponse.toString());
                    result = gson.fromJson(mediaResponse.toString(), UploadMdiaResult.class);
                    // A syntax error or an empty body, which parses to null, counts as failure.
                    if (result == null) {
                        uploadMediaResult.setUploaded(false);
                        return uploadMediaResult;
                    }
                    Log.e("resultURL", "" + result.getData());

                    // Success is set only here, with the response's data used as the file's URL.
                    uploadMediaResult.setUploaded(true);
                    uploadMediaResult.setUrl(result.getData());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    uploadMediaResult.setUploaded(false);
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                uploadMediaResult.setUploaded(false);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                uploadMediaResult.setUploaded(false);
            } catch (IOException e) {
                e.printStackTrace();
                uploadMediaResult.setUploaded(false);
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            return uploadMediaResult;
        }

        /**
         * Runs on the main thread. The file percent is saved on the shared AlbumFile so
         * REQUEST_DATA replies carry it; values[1], the batch percent, is not used here.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            mAlbumFile.setProgrss(values[0]);
            if (mProgressListener != null)
                mProgressListener.onProgressChange(index, values[0]);


        }

        /**
         * onUploadFail is called for every finished upload, with the success flag. On failure the
         * task's bytes come out of both counters: with total 200 and 120 sent, a 50-byte file
         * failing after 20 bytes leaves 150 and 100. A retry can then add the file back through
         * startCounting.
         */
        @Override
        protected void onPostExecute(UploadMediaResult uploadMediaResult) {
            super.onPostExecute(uploadMediaResult);

            if (mProgressListener != null)
                mProgressListener.onUploadFail(index, uploadMediaResult.isUploaded());
            if (!uploadMediaResult.isUploaded())
                synchronized (HeMediaUploadIntentService.this) {
                    allFileUploadSize -= uploadedMediaSize;
                    allFileTotalSize -= totalSize;
                }
            int pending = pendingUploads.decrementAndGet();
            // decrementAndGet returns the count after this task; this outer test only gates the
            // log, and the stop below depends on pending alone.
            if (uploadMediaResult.isUploaded() || pending == 0) {

                Log.e("Count ", "" + DefaultExecutorSupplier.getInstance().forUploadingTasks().getActiveCount());
                // The service stops once no upload it started is still pending, whether the
                // last one succeeded or failed.
                if (pending == 0) {
                    Toast.makeText(HeMediaUploadIntentService.this, "Completed", Toast.LENGTH_SHORT).show();
                    stopSelf();
                }
            }
        }

        @Override
        protected void onCancelled() {
            Toast.makeText(HeMediaUploadIntentService.this, "onCancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onProgressChange and onUploadFail arrive on the main thread. onIntent comes from
     * handleIntentData on the worker thread.
     */
    public interface OnProgressListener {
        void onProgressChange(int index, int progress);

        void onUploadFail(int index, boolean isUploaded);

        void onIntent(ArrayList<AlbumFile> albumFiles);
    }
}
