/*
 * Downloads files in the background on request and reports their progress. Requests arrive as
 * local broadcasts carrying a URL and an index, and the registered receiver turns each one into a
 * DownloaderAsyncTask on a shared executor, which streams the URL into a folder on external
 * storage. Progress, success and failure come back on the main thread to one static
 * OnProgressListener, keyed by the index given with the request. The listener and the current
 * receiver are static, so every instance of the service shares them and they outlive any one
 * instance.
 */
package com.jallerel.network.downloadmanager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.jallerel.network.R;
import com.jallerel.network.notificationutils.NotificationUtils;
import com.jallerel.network.poststoryfileupload.UploadingProgressActivity;
import com.jallerel.network.upload.DefaultExecutorSupplier;
import com.jallerel.network.utils.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadService extends JobIntentService {

    public static final int STATUS_PROGRESS = 0x000000bc;
    public static final int STATUS_ERROR = 0x00000234;
    public static final String DOWNLOAD_BACKGROUND_BROADCAST = "download_background_broadcast";
    public static final String DOWNLOAD_UI_BROADCAST = "download_ui_broadcast";
    public static final int STATUS_FINISHED = 0x00000178;
    public static final String KEY_PROGRESS = "progress";
    private static final int JOB_ID = 20;
    /**
     * One static listener for all downloads; askUpdates replaces it.
     */
    private static OnProgressListener mProgressListener;
    /**
     * Remembers which receiver is registered so the next onStartCommand can unregister it before
     * registering its own.
     */
    private static BroadcastReceiver sRegisteredReceiver;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Replaced by a random value each time a notification is generated.
     */
    private int notification_id = 274;
    ArrayList<ContentAttachment> attachmentList = new ArrayList<>();
    private BroadcastReceiver mDownloadingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("URL");
            // A missing INDEX falls back to 0, the first row.
            int index = intent.getIntExtra("INDEX", 0);
            addTask(url, index);
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    public static void askUpdates(OnProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // JobIntentService runs this on its worker thread; here it only stores the attachment list
        // from the intent.
        onHandleIntent(intent);
    }

    public static void enqueueWork(Context context, Intent work) {
        // All work for this service is queued under the same JOB_ID.
        enqueueWork(context, DownloadService.class, JOB_ID, work);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registers for the download broadcast each time a start command arrives, in place of the
        // receiver an earlier start registered. It stays registered after the service stops on
        // finishing its work, since the screen sends its downloads later.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sRegisteredReceiver);
        sRegisteredReceiver = mDownloadingReceiver;
        LocalBroadcastManager.getInstance(this).registerReceiver(mDownloadingReceiver, new IntentFilter(DOWNLOAD_BACKGROUND_BROADCAST));
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Provide interface to the interested class/activity
     */
    public interface OnProgressListener {
        void onProgressChange(int index, int progress);

        void onComplete(int postion);

        void onFail(int index);
    }


    /**
     * Reads the attachment list passed with the work intent.
     */
    private void onHandleIntent(Intent intent) {
        // Replaces the field with the list held in the extra, or with null when the intent has no
        // such extra.
        attachmentList = intent.getParcelableArrayListExtra("ExtraParamsResult");
    }

    public void addTask(String url, int index) {
        DownloaderAsyncTask tsak = new DownloaderAsyncTask(url, index);
        // Each request gets its own task, and how many run at once depends on the executor that
        // DefaultExecutorSupplier returns. The empty Void array fills the varargs parameter.
        tsak.executeOnExecutor(DefaultExecutorSupplier.getInstance().forUploadingTasks(), new Void[0]);
    }

    /**
     * Generating Notification for Uploading in progress
     */
    private void generateNotification() {
        // A fresh random id means each call posts another notification instead of updating the
        // last one.
        notification_id = Utilities.generateRandomID();
        int icon = Utilities.getAppIcon(this);
        Bitmap b = BitmapFactory.decodeResource(getResources(), icon);
        NotificationUtils notificationUtils = new NotificationUtils(this);
        mNotifyManager = notificationUtils.getManager();
        // on click the notification action will trigger
        Intent intent = new Intent(this, UploadingProgressActivity.class);
        intent.putExtra("myKey", "myValue");
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder = notificationUtils.getChannelNotificationForMedia(this, getString(R.string.post_story), getString(R.string.uploading_in_progress), b)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false);
        mBuilder = notificationBuilder;
        // at last when all changes done, then notify
        mNotifyManager.notify(notification_id, mBuilder.build());
    }


    public static void createJallerelDirectory() {


        // Creates a single folder level under the external storage root, since mkdir does not
        // create missing parents.
        File folder = new File(Environment.getExternalStorageDirectory() + "/TestDownload");
        // Stays true when the folder already exists, so only a failed mkdir logs the failure
        // message.
        boolean success = true;
        if (!folder.exists()) {
            success = folder.mkdir();
        }
        if (success) {
            Utilities.v("FOLDER CREATED", "FOLDER CREATED");
        } else {
            Utilities.v("FOLDER CREATED", "FOLDER FAIL TO CREATE");
        }
    }

    /**
     * Streams one URL into a file and reports whole-number percentages. The result is true only if
     * the copy finishes without an IOException.
     */
    private class DownloaderAsyncTask extends AsyncTask<Void, Integer, Boolean> {


        private String urlToDownload;
        private int index;

        public DownloaderAsyncTask(String url, int index) {
            urlToDownload = url;
            this.index = index;
        }

        @Override
        protected Boolean doInBackground(Void... strings) {
            int count;
            boolean status = false;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(urlToDownload);
                URLConnection conection = url.openConnection();
                conection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar

                int lenghtOfFile = conection.getContentLength();

                // download the file
                input = new BufferedInputStream(conection.getInputStream());
                // The folder must exist before the output file is opened inside it.
                createJallerelDirectory();
                // Each download is saved under the name its URL ends with.
                output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/TestDownload/" + Uri.parse(urlToDownload).getLastPathSegment());
                // A 1 KB buffer; each read may return fewer bytes, so count, not the buffer
                // length, is what gets written.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // total is a long, so total * 100 does not overflow for large files.
                    total += count;
                    // publishing the progress....
                    Bundle resultData = new Bundle();
                    // getContentLength returns -1 when the length is unknown, so no progress is
                    // published then or for a zero length, which also avoids dividing by zero.
                    // Example: 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
                    if (lenghtOfFile > 0) {
                        resultData.putInt("progress", (int) (total * 100 / lenghtOfFile));
                        // Delivered to onProgressUpdate on the main thread, and the same
                        // percentage may be published many times in a row.
                        publishProgress((int) (total * 100 / lenghtOfFile));
                    }
                    output.write(data, 0, count);
                }

                // On success both these closes and the closeQuietly calls in finally run; the
                // finally calls also cover the failure path.
                output.flush();
                output.close();
                input.close();
                // Set only after every byte has been written and the streams closed.
                status = true;

            } catch (IOException e) {
                // Any IOException, including a malformed URL or a failed connection, ends the
                // download with status false.
                e.printStackTrace();
            } finally {
                Utilities.closeQuietly(output);
                Utilities.closeQuietly(input);
            }
            return status;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            if (mProgressListener != null) {
                // index is the one given with the request, so the listener can match the update to
                // its row.
                mProgressListener.onProgressChange(index, values[0]);
            }

        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Runs on the main thread once doInBackground returns.
            if (success) {
                mProgressListener.onComplete(index);
            } else {
                mProgressListener.onFail(index);
            }


        }
    }
}
