/*
 * Base activity for the SDK's screens that sets up the action bar, image loader, progress dialog,
 * device id, preferences and last known location, and runs API calls in a background task. Much of
 * its state is static and so shared by every subclass instance: each onCreate replaces the
 * progress dialog and SharedPreferences that the static helpers use. HEAsynkTask sends a GET or
 * POST through ProcessApi. Then, on the UI thread, it hides the progress dialog, stops any refresh
 * spinner and passes the Result to the subclass's setViews.
 */
package com.cybenex.common.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;

import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.ProcessApi;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.locationmonitor.HELocationInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public abstract class HEBaseActivity extends AppCompatActivity {

    /**
     * These keep their last stored values, 0.0 until first set, whenever location is disabled or
     * no fix has arrived.
     */
    public static double latitude, longitude;
    public static String device_type;
    static SharedPreferences sharedPreferences;
    /**
     * Static and replaced by each onCreate, so the static progress helpers act on the dialog of
     * the most recently created activity.
     */
    static ProgressDialog heProgressIndicator;
    protected int device_width;
    HELocationInfo heLocationInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_bar_back);
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        sharedPreferences = getSharedPreferences("shared", MODE_PRIVATE);


        // Get Display Metrics
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        device_width = displaymetrics.widthPixels;
        initImageLoader(this);
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        //Getting location of device
        heLocationInfo = new HELocationInfo(this);
        device_type = "Android";
        Utilities.saveDeviceId(this);
        PreferenceHelper.saveAll(this);

        // Both checks must pass before the fix is read, so the shared coordinates and
        // PreferenceHelper values are overwritten only with received location data.
        if (JalleRel.isLocationEnabled() && heLocationInfo.anyLocationDataReceived()) {
            latitude = heLocationInfo.getLastLat();
            longitude = heLocationInfo.getLastLong();
            //Setting Current location to PreferenceHelper
            PreferenceHelper.LATITUDE_VAL = latitude;
            PreferenceHelper.LONGITUDE_VAL = longitude;


        }


    }

    /**
     * Posts to the UI thread so it can be called from doInBackground. An earlier onCreate must
     * have created the shared dialog.
     */
    public static void showProgressBar(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                heProgressIndicator.show();
            }
        });

    }

    public static void hideProgressBar(Activity activity) {


        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (heProgressIndicator != null) {
                    heProgressIndicator.dismiss();
                }

            }
        });

    }

    public static void showCustomProgressBar(Activity activity, String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                heProgressIndicator.show();
            }
        });
    }

    /**
     * Up navigation closes the screen, and the event is still passed on to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives every HEAsynkTask result on the UI thread, always with isOffline false from that
     * path.
     */
    public abstract void setViews(Result resultObj, boolean isOffline);

    /**
     * Async Tasked used to complete back ground process
     *
     */
    protected class HEAsynkTask extends AsyncTask<String, Void, Result> {

        SwipeRefreshLayout refreshLayout;
        boolean showProgress;


        public HEAsynkTask(SwipeRefreshLayout refreshLayout, boolean showProgress) {
            this.refreshLayout = refreshLayout;
            this.showProgress = showProgress;
        }

        @Override
        protected Result doInBackground(String... params) {
            if (showProgress) {
                showProgressBar(HEBaseActivity.this);
            }

            // Callers must pass at least four params, or indexing params[3] throws. "GET" in the
            // fourth slot selects processTaskGet with the first two values. Anything else,
            // including null, selects processTaskPost with the first three.
            if (params[3] != null && params[3].equals("GET")) {
                return ProcessApi.processTaskGet(params[0], params[1]);
            } else {
                return ProcessApi.processTaskPost(params[0], params[1], params[2]);
            }
        }

        @Override
        protected void onPostExecute(Result result) {
            // onPostExecute runs on the UI thread, so views are touched directly here.
            hideProgressBar(HEBaseActivity.this);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            setViews(result, false);

        }
    }

    public void deleteUserPreferences() {

        // commit writes synchronously, so the read below sees the removal and returns the default.
        sharedPreferences.edit().remove("userInfo").commit();

        // Resets the in-memory logged user id along with the stored userInfo.
        PreferenceHelper.LOGGED_USER_ID = 0;

        String s = sharedPreferences.getString("userInfo", "");
        if (s != null) {
            JalleRel.i("Json", s);
        }
    }


    public static void initImageLoader(Context context) {
        // This configuration tuning is custom.


        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);

        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.threadPoolSize(3);
        config.threadPriority(Thread.NORM_PRIORITY - 1);
        config.tasksProcessingOrder(QueueProcessingType.FIFO);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache; the memory cache below is 2 * 1024 *
        // 1024 = 2,097,152 bytes.
        config.diskCacheSize(50 * 1024 * 1024); // up to 50 MB cache
        config.memoryCache(new LruMemoryCache(2 * 1024 * 1024)); //set memory cache to 2 mb
        config.memoryCacheSize(2 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs(); // Remove for release app

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());


    }


}
