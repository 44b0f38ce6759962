/*
 * Registered as activity lifecycle callbacks, the handler keeps the activity from the latest
 * callback and counts starts, stops and live activities. On resume it checks the application's
 * wasInBackground flag to decide whether to open a time-of-day greeting screen. A transition timer
 * is started on pause and stopped on resume. On a resume that follows a cleared foreground flag,
 * callAppOpenActivity writes session flags, saves an app-open tracker record, and registers or
 * unregisters the device for push. It does the push step when the notification setting differs
 * from the status saved on the last pause. Most state is shared through PreferenceHelper static
 * fields and stored preferences.
 */
package com.jallerel.luconnect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jallerel.chat.activiyTracker.ActivityTrackerModel;
import com.jallerel.network.HENetworkApp;
import com.jallerel.network.jsonmodels.AddActivityResult;
import com.jallerel.network.listeners.AddActivityListener;
import com.jallerel.network.listeners.HERegisterDeviceListener;
import com.jallerel.network.listeners.HEUnregisterDeviceListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.app.activities.GreetingActivity;
import com.cybenex.auth.HELoginActivity;
import com.cybenex.util.ActivityTracker;
import com.cybenex.util.CalendarUtils;
import com.cybenex.util.HEUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Tracks the application's activity lifecycle: keeps the current activity,
 * shows a {@link GreetingActivity} when the app returns from the background,
 * and records app-open events and notification status changes.
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks,
        HERegisterDeviceListener, HEUnregisterDeviceListener {

    /**
     * Counts of onActivityStarted and onActivityStopped calls; they are only read to log whether
     * started exceeds stopped.
     */
    private int started, stopped;
    /**
     * Overwritten by every lifecycle callback; addActivity and callAppOpenActivity read it, so it
     * is null until the first callback arrives.
     */
    private Activity activity;
    public static double longitude, latitude;
    public static String device_type;
    private TimeZone tz;
    private String timeZoneValue;
    /**
     * Keeps showOverlay from adding a second button; only dismissOverlay sets it back to false.
     */
    private boolean isOverlayDisplayed = false;
    Button mView;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // Shared count of created activities; onActivityDestroyed decrements it but never below
        // zero.
        HENetworkApp.noOfActivities++;
        // Refreshes the shared time zone ID, such as a region name like Europe/Paris, each time an
        // activity is created, so a zone change is picked up on the next new screen.
        Calendar cal = Calendar.getInstance();
        tz = cal.getTimeZone();
        timeZoneValue = tz.getID();
        PreferenceHelper.TIME_ZONE_VAL = timeZoneValue;
        device_type = "Android";
        Utilities.saveDeviceId(this.activity);
        Utilities.w("test", "application is visible: " + (started > stopped));
        // Runs on every activity creation so the tracker ID and build fields are set even before
        // any app-open event.
        setAppVersionNameAndActivityTrackerID(activity);
    }


    /**
     * Copies the stored app-open session into the tracker ID, then reads versionName and
     * versionCode from this package's PackageInfo. Any exception is printed and leaves the fields
     * after the failing step unchanged.
     */
    public static void setAppVersionNameAndActivityTrackerID(Activity activity){
        try {

            PreferenceHelper.APP_ACTIVITY_TRACKER_ID = PreferenceHelper.getAppOpenSession(activity);
            PreferenceHelper.APP_BUILD_NAME = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            PreferenceHelper.APP_BUILD_VERSION = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.activity = activity;
        // Only feeds the started/stopped visibility log in onActivityCreated.
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
        // The application object must be a JallerelGenericApplication, or this cast throws
        // ClassCastException on every resume.
        JallerelGenericApplication networkApp = (JallerelGenericApplication) activity.getApplication();
        // A greeting is considered only for a logged-in user coming back from the background, and
        // not when returning from the gallery or camera. In that camera case the else branch
        // clears the flag instead, so the following background return is handled normally.
        if ((networkApp).wasInBackground && PreferenceHelper.LOGGED_IN_VAL && !PreferenceHelper.IS_GALLARY_CAMERA_OPEN) {
            if(isValidTimeToShowGreeting(activity)){
                checksForGreetings(activity);
            }
        } else if(PreferenceHelper.IS_GALLARY_CAMERA_OPEN){
            PreferenceHelper.IS_GALLARY_CAMERA_OPEN=false;
        }
        // Cancels the transition timer that onActivityPaused started for the previous activity.
        networkApp.stopActivityTransitionTimer();
        // The app-open work runs only while the shared foreground flag is false; setting it true
        // here stops later resumes from repeating the work until that flag is cleared again.
        if (!PreferenceHelper.isAppInForeground) {
            PreferenceHelper.isAppInForeground=true;
            if (PreferenceHelper.LOGGED_IN_VAL) {
                // Clearing this flag lets saveNotificationStatus record the status again on the
                // next pause.
                if (PreferenceHelper.isPerformingAction) {
                    PreferenceHelper.isPerformingAction=false;
                }
                callAppOpenActivity(activity);
            } else {
                // A logged-out user only gets the app update check.
                JalleRel.callAppUpdateService(activity);

            }
        }
    }

    // A greeting is shown at most once every 120 seconds
    private boolean isValidTimeToShowGreeting(Activity activity) {
        // Compares in seconds, so the stored greeting time must also be in seconds. Example:
        // stored 1000, now 1121 gives 121 > 120, so true; at now 1120 it is false. Math.abs makes
        // a stored time more than 120 seconds in the future pass as well.
        long currentTime=System.currentTimeMillis()/1000;
        long lastTime=PreferenceHelper.getGreetingActivityTime(activity);
        return Math.abs(currentTime-lastTime)>120L;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        this.activity = activity;
        (((JallerelGenericApplication) activity.getApplication())).startActivityTransitionTimer(activity);
        // Stores the status that callAppOpenActivity later compares against to detect a
        // notification setting change.
        saveNotificationStatus(activity);
    }

    /**
     * Records NOTIFICATION_ENABLED or NOTIFICATION_DISABLED, but only for a logged-in user with no
     * action in progress; otherwise the stored status is left as it was.
     */
    private void saveNotificationStatus(Activity context) {
        if (PreferenceHelper.LOGGED_IN_VAL && !PreferenceHelper.isPerformingAction) {
            int status = HEUtils.NOTIFICATION_ENABLED;
            if (!HEUtils.isNotificationEnabled(context)) {
                status = HEUtils.NOTIFICATION_DISABLED;
            }
            PreferenceHelper.saveNotificationStatus(context, status);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        this.activity = activity;
        stopped++;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        this.activity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        this.activity = activity;
        // Guards against the shared count going negative if destroys outnumber creates.
        if (HENetworkApp.noOfActivities > 0) {
            HENetworkApp.noOfActivities--;
        }
    }

    /**
     * activityType is a string resource ID resolved through the current activity, so activity must
     * be non-null. The listener ignores start and error and only acts on success.
     */
    public void addActivity(int activityType, String activityTitle, String notes, int addActivityMessage, Integer points) {
        String strActivityType = activity.getResources().getString(activityType);
        AddActivityListener addActivityListener = new AddActivityListener() {
            @Override
            public void onStartAddActivity() {
            }

            @Override
            public void onSuccessfulAddActivity(AddActivityResult addActivityData, int messageID) {
                // An action is shown only when the result carries a campaign that reports an
                // existing action.
                if (addActivityData.getCampaign() != null && addActivityData.getCampaign().isActionExists()) {
                    JalleRel.showAction(activity, addActivityData.getCampaign());
                }
            }

            @Override
            public void onErrorAddActivity(String errorMessage) {
            }
        };

        JalleRel.addActivity(activity, addActivityListener, strActivityType, activityTitle, notes, addActivityMessage, points);
    }

    /**
     * Adds a full-width red button with the admin label as a system overlay anchored top-right.
     * Tapping or touching it sets it GONE but keeps it attached, and isOverlayDisplayed stays true
     * until dismissOverlay runs.
     */
    private void showOverlay(Context context) {
        if (!isOverlayDisplayed) {
            mView = new Button(context);
            mView.setText(context.getString(R.string.admin));
            mView.setTextColor(context.getResources().getColor(android.R.color.white));
            mView.setBackgroundColor(context.getResources().getColor(android.R.color.holo_red_dark));

            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            params.setTitle(context.getString(R.string.admin));
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mView.setVisibility(View.GONE);
                }
            });
            mView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mView.setVisibility(View.GONE);
                    // Returning false leaves the touch unconsumed, so the click listener can still
                    // receive it.
                    return false;
                }
            });

            wm.addView(mView, params);
            isOverlayDisplayed = true;
        }
    }

    private void dismissOverlay(Context context) {
        // The null check makes repeated calls do nothing after the first removal.
        if (mView != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(mView);
            mView = null;
            isOverlayDisplayed = false;
        }
    }

    /**
     * Each of four hour bands has its own preference flag, so its greeting opens once and then
     * stays suppressed while that flag is true. The date-change check runs first, before any flag
     * is read.
     */
    private void checksForGreetings(Activity activity) {
        CalendarUtils.checkForDateChangeEvent(activity);
        Calendar cal = Calendar.getInstance();
        tz = cal.getTimeZone();
        timeZoneValue = tz.getID();
        PreferenceHelper.TIME_ZONE_VAL = timeZoneValue;
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // Hours 5–10 map to morning, 11–14 to afternoon, 15–19 to evening, and 20–23 or 0–4 to the
        // hello band; for example hour 14 checks goodafternoon and hour 2 checks hello.
        if (hour >= 5 && hour < 11) {
            if (!PreferenceHelper.getBooleanPreferenceValue(activity, "goodmorning")) {
                showGreetings(activity);
                // The flag is set after the screen is started, so the same band will not greet
                // again.
                PreferenceHelper.setPreferenceValue(activity, "goodmorning", true);
            }
        } else if (hour >= 11 && hour < 15) {
            if (!PreferenceHelper.getBooleanPreferenceValue(activity, "goodafternoon")) {
                showGreetings(activity);
                PreferenceHelper.setPreferenceValue(activity, "goodafternoon", true);
            }
        } else if (hour >= 15 && hour < 20) {
            if (!PreferenceHelper.getBooleanPreferenceValue(activity, "goodevening")) {
                showGreetings(activity);
                PreferenceHelper.setPreferenceValue(activity, "goodevening", true);
            }
        } else if (!PreferenceHelper.getBooleanPreferenceValue(activity, "hello")) {
            showGreetings(activity);
            PreferenceHelper.setPreferenceValue(activity, "hello", true);
        }
    }

    private void showGreetings(Activity activity) {
        Intent intent = new Intent(activity, GreetingActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Session work runs only when logged in, the stored closed flag is true and the opened flag is
     * false. Flipping both flags makes a second call skip it until the closed flag is set again.
     * The app update call at the end runs on every call.
     */
    public void callAppOpenActivity(Activity context) {
        if (PreferenceHelper.LOGGED_IN_VAL && PreferenceHelper.getAppClosedFlag(context) && !PreferenceHelper.getAppOpenedFlag(context)) {

            PreferenceHelper.saveAppOpenTime(context);
            PreferenceHelper.saveAppOpenSession(context);
            PreferenceHelper.saveAppOpenedFlag(context, true);
            PreferenceHelper.saveAppClosedFlag(context, false);
            // Passes the activity field rather than the parameter; onActivityResumed sets both to
            // the same object before calling.
            JalleRel.startDynamicMenuService(activity);

            // The record links to the session saved just above through relatedId, is marked not
            // uploaded and has zero duration.
            ActivityTrackerModel activityTrackerModel = new ActivityTrackerModel();
            activityTrackerModel.setActivityType("app-open");
            activityTrackerModel.setActivityTime(HEUtils.getCurrentDateTimeInUTC());
            activityTrackerModel.setRelatedId(PreferenceHelper.getAppOpenSession(context));
            PreferenceHelper.APP_ACTIVITY_TRACKER_ID=PreferenceHelper.getAppOpenSession(context);
            activityTrackerModel.setSessionId(PreferenceHelper.getAppTrackerID(context));
            activityTrackerModel.setIsUploaded(0);
            activityTrackerModel.setDuration(0l);
            ActivityTracker.getActivityTrackerInstance(context).saveActivity(activityTrackerModel);

            int status;

            // Example: a stored DISABLED with notifications now enabled registers the device, a
            // stored ENABLED with them now disabled unregisters it, and equal values do neither.
            if (HEUtils.isNotificationEnabled(context)) {
                status = HEUtils.NOTIFICATION_ENABLED;
            } else {
                status = HEUtils.NOTIFICATION_DISABLED;
            }
            if (PreferenceHelper.getNotificationStatus(context) != status && status == HEUtils.NOTIFICATION_ENABLED) {
                callRegisterDevice(context);
            } else if (PreferenceHelper.getNotificationStatus(context) != status && status == HEUtils.NOTIFICATION_DISABLED) {
                callUnRegisterDevice(context);
            }
            JalleRel.callGetHubService(context);
            HEUtils.callActivityTrackerWithDelay(context);
        }
        JalleRel.callAppUpdateService(context);
    }

    /**
     * Uses the cached push token and fetches one from FirebaseInstanceId only when it is empty,
     * saving the fetched value. An IllegalStateException is logged and the register call still
     * goes ahead with the value it had.
     */
    private void callRegisterDevice(Context context){
        String deviceToken = PreferenceHelper.DEVICE_TOKEN_VALUE;
        if(TextUtils.isEmpty(deviceToken)){
            try {
                deviceToken= FirebaseInstanceId.getInstance().getToken();
                PreferenceHelper.DEVICE_TOKEN_VALUE=deviceToken;
                PreferenceHelper.saveToken(context);
            } catch (IllegalStateException e) {
                Utilities.e(HELoginActivity.class.getSimpleName(),""+e.getMessage());
            }
        }
        // This handler is passed as the listener, and its register callbacks are empty.
        JalleRel.registerDeviceToServer(context,this,deviceToken);
    }

    private void callUnRegisterDevice(Context context){
        JalleRel.unRegisterDeviceFromServer(context,this);
    }

    /**
     * All six register and unregister callbacks are empty, so the outcome of either request
     * changes nothing here.
     */
    @Override
    public void onStartRegisteringDevice() {

    }

    @Override
    public void onSuccessfulRegisteringDevice() {

    }

    @Override
    public void onErrorRegisteringDevice(String message) {

    }

    @Override
    public void onStartUnRegisteringDevice() {

    }

    @Override
    public void onSuccessfulUnRegisteringDevice() {

    }

    @Override
    public void onErrorUnRegisteringDevice(String message) {

    }

}
