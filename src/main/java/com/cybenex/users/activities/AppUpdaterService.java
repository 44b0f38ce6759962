/*
 * Background job with two modes, chosen by the intent it is enqueued with. Without an
 * ExtraParamsResult extra, it asks the server for the latest build and, for a branded-internal app
 * whose server build is newer than the installed versionCode, sends a local app_update broadcast
 * carrying the parsed ModelAppUpdate. With that extra, it downloads the APK from the model's URL,
 * tracks progress in a notification and then starts installation on the main thread. The
 * notification builder and manager are fields created on the main thread by generateNotification
 * and read from the download thread.
 */
package com.cybenex.users.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jallerel.network.notificationutils.NotificationUtils;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.upload.DefaultExecutorSupplier;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.users.jsonmodels.ModelAppUpdate;
import com.cybenex.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.HashMap;

public class AppUpdaterService extends JobIntentService {
    /**
     * JobIntentService requires the same job id on every enqueue of this service class.
     */
    private static final int JOB_ID = 147;

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * The starting value is replaced by a random id each time generateNotification runs.
     */
    private int notification_id = 13107;

    private void handleIntent() {
        // The check runs on a separate background executor, so onHandleWork returns at once and
        // the job can finish before the check does.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        String reqUrl = HttpURLConnectionManager.buildGetURL(PreferenceHelper.CHECK_FOR_APP_UPDATE, new HashMap<String, String>());

                        com.jallerel.network.jsonmodels.Result result = new com.jallerel.network.jsonmodels.Result();
                        result = HttpURLConnectionManager.executeGet(reqUrl);
                        // The first check covers the network request and the second covers
                        // parsing, since deserializeShareJson rewrites the status.
                        if (result.isTrue()) {
                            result = deserializeShareJson(result);
                            if (result.isTrue()) {
                                ModelAppUpdate modelAppUpdate = ((ModelAppUpdate) result.getExtras("ExtraParamsResult"));
                                // Every nested field must be present and the app type must equal
                                // branded-internal ignoring case; otherwise nothing is broadcast.
                                if (modelAppUpdate != null && modelAppUpdate.getData() != null && modelAppUpdate.getData().getAppDetails() != null && modelAppUpdate.getData().getAppDetails().getAndroidAppBuild() != null
                                        && !TextUtils.isEmpty(modelAppUpdate.getData().getAppType()) && modelAppUpdate.getData().getAppType()
                                        .equalsIgnoreCase("branded-internal")) {
                                    try {
                                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                        int versionCode = packageInfo.versionCode;
                                        int serverVersion = modelAppUpdate.getData().getAppDetails().getAndroidAppBuild();
                                        // For example, with 40 installed and 41 on the server a
                                        // broadcast is sent; with 41 and 41 nothing happens.
                                        if (serverVersion > versionCode) {
                                            Intent mIntent = new Intent("app_update");
                                            mIntent.putExtra("ExtraParamsResult", modelAppUpdate);
                                            // The broadcast stays inside this app's process; a
                                            // receiver there decides whether to enqueue the
                                            // download.
                                            LocalBroadcastManager.getInstance(AppUpdaterService.this).sendBroadcast(mIntent);
                                        }

                                    } catch (Exception e) {
                                        Utilities.e("Error: ", e.getMessage());

                                    }
                                }
                            }
                        }
                    }
                });
    }

    private void downloadApkAndInstall(final ModelAppUpdate modelAppUpdate) {
        // run is called directly, so the download executes synchronously on the job's worker
        // thread and the job stays active until it ends.
        new Runnable() {
                    @Override
                    public void run() {
                        URLConnection conection = null;
                        InputStream input = null;
                        OutputStream output = null;
                        try {
                            URL url = new URL(modelAppUpdate.getData().getAndroidAppUrl());
                            conection = url.openConnection();
                            conection.connect();
                            // The length comes from this connection, while the bytes are read
                            // through a second stream opened by url.openStream.
                            int lenghtOfFile = conection.getContentLength();

                            // The notification is built asynchronously on the main thread, so
                            // early progress updates are skipped while mBuilder is still null.
                            generateNotification();

                            input = new BufferedInputStream(url.openStream(), 8192);
                            AppUpdaterService.this.getBaseContext().getString(R.string.app_name);
                            output = new FileOutputStream(FileUtils.getAPKFilepath(FileUtils.getApkFilePath(AppUpdaterService.this), true));
                            byte data[] = new byte[1024];
                            int count;
                            double total = 0;
                            int per = 0;

                            while ((count = input.read(data)) != -1) {
                                output.write(data, 0, count);
                                total += count;
                                // total is a double so the division is not truncated: with a
                                // length of 4096, after 3072 bytes the value is 75, and at 4096 it
                                // is 100, which switches the notification to its finished state.
                                per = (int) ((total / lenghtOfFile) * 100);

                                updateNotificationProgress(per, false, "");

                            }

                            // The file is flushed and closed before installation is posted, so the
                            // installer sees the complete APK.
                            output.flush();
                            output.close();
                            input.close();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {

                                    // Installation is started on the main thread after the copy
                                    // has finished.
                                    JalleRel.InstallPackages(AppUpdaterService.this);
                                }
                            });


                        } catch (Exception e) {
                            Utilities.e("Error: ", e.getMessage());
                            // An error updates the notification only when the exception has a
                            // message; otherwise the progress notification stays as it was.
                            if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                                updateNotificationProgress(100, true, e.getMessage());
                            }
                        } finally {
                            // finally runs on both paths, closing streams left open when an
                            // exception interrupts the copy and disconnecting HTTP connections.
                            Utilities.closeQuietly(output);
                            Utilities.closeQuietly(input);
                            if (conection instanceof HttpURLConnection) {
                                ((HttpURLConnection) conection).disconnect();
                            }
                        }
                    }
                }.run();

    }

    /**
     * The system instantiates the service itself, which needs this public no-argument constructor.
     */
    public AppUpdaterService() {

    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // The presence of the extra alone chooses download mode over the update check.
        if (intent != null && intent.hasExtra("ExtraParamsResult")) {
            ModelAppUpdate modelAppUpdate = ((ModelAppUpdate) intent.getParcelableExtra("ExtraParamsResult"));
            downloadApkAndInstall(modelAppUpdate);
        } else {
            handleIntent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps the whole JSON file read-only and decodes it with the platform default charset; any
     * failure returns an empty string.
     */
    private String readFromFile() {

        String ret = "";

        try {
            File yourFile = new File(FileUtils.getJsonFilename());
            FileInputStream stream = new FileInputStream(yourFile);
            try {
                FileChannel fc = stream.getChannel();
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                ret = Charset.defaultCharset().decode(bb).toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                stream.close();
            }
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * This is the method that will convert the Json to the Java objects.
     *
     * @param result Description about how the result of the execution is.
     * @return will return the Description about how the result of the execution is.
     */
    public static com.jallerel.network.jsonmodels.Result deserializeShareJson(com.jallerel.network.jsonmodels.Result result) {

        try {
            Gson gson = new Gson();

            // The raw response body is read from the NewResult extra; a null string makes Gson
            // return null, which leads to the generic failure message.
            final String jsonSTring = (String) result.getExtras("NewResult");
            Utilities.v("SHARE JSON", jsonSTring);
            ModelAppUpdate modelAppUpdate = gson.fromJson(jsonSTring, ModelAppUpdate.class);
            // There are three outcomes: a valid model sets success and stores the model, a model
            // with only a message sets failure with that message, and anything else sets failure
            // with a fixed message.
            if (modelAppUpdate != null && modelAppUpdate.getStatus() && modelAppUpdate.getData() != null) {
                result.setStatus(modelAppUpdate.getStatus());
                result.setMessage(modelAppUpdate.getMessage());
                result.putExtras("ExtraParamsResult", modelAppUpdate);
            } else if (modelAppUpdate != null && !TextUtils.isEmpty(modelAppUpdate.getMessage())) {
                result.setStatus(false);
                result.setMessage(modelAppUpdate.getMessage());
            } else {
                result.setStatus(false);
                result.setMessage("Unable to load data. Please try again!");
            }


        } catch (Exception e) {

            e.printStackTrace();
            // Parse errors become a failed Result carrying the exception message instead of
            // propagating.
            result.setStatus(false);
            result.setMessage(e.getMessage());

        }


        return result;
    }

    /**
     * Callers start either mode through this method, passing an intent with or without the
     * ExtraParamsResult extra.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, AppUpdaterService.class, JOB_ID, work);
    }


    private void generateNotification() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A new random id is used for each download notification, so separate downloads do
                // not replace each other's notification.
                notification_id = Utilities.generateRandomID();
                // The icon is resolved through PreferenceHelper's static context, not through this
                // service.
                int appIconResId = Utilities.getAppIcon(PreferenceHelper.context);
                Bitmap icon = BitmapFactory.decodeResource(getResources(), appIconResId);
                NotificationUtils notificationUtils = new NotificationUtils(AppUpdaterService.this);
                mNotifyManager = notificationUtils.getManager();
                mBuilder = notificationUtils.getChannelNotificationForDownloadFiles(getString(R.string.downloading),
                        getString(R.string.downloading_in_progress),
                        icon);
                mNotifyManager.notify(notification_id, mBuilder.build());
            }
        });
    }

    private void updateNotificationProgress(int progress, boolean isError, String message) {
        // Values below 99 update the bar; 99 or more count as finished, so a 99 percent update
        // already shows the completion text.
        if (progress < 99) {
            if (mBuilder != null && mNotifyManager != null) {
                mBuilder.setProgress(100, progress, false);
                mNotifyManager.notify(notification_id, mBuilder.build());
            }
        } else {
            if (mBuilder != null && mNotifyManager != null) {
                if (isError) {
                    mBuilder.setContentText(message);
                } else {
                    mBuilder.setContentText(getString(R.string.download_complete));
                }
                // setProgress(0, 0, false) removes the bar, and clearing ongoing with auto-cancel
                // lets the user dismiss the notification.
                mBuilder.setProgress(0, 0, false);
                mBuilder.setOngoing(false).setAutoCancel(true);
                mNotifyManager.notify(notification_id, mBuilder.build());
            }
        }

    }
}
