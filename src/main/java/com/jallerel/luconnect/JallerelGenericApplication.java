package com.jallerel.luconnect;

import android.app.Activity;
import android.content.Context;

import com.cybenex.util.ActivityTracker;
import com.cybenex.util.HEUtils;
import com.jallerel.chat.ChatPreferences.ChatApiUrl;
import com.jallerel.chat.activiyTracker.ActivityTrackerModel;
import com.jallerel.chat.application.ChatApplication;
import com.jallerel.chat.databasenew.DatabaseManagerNew;
import com.jallerel.chat.databasenew.HeChatDBHelperNew;
import com.jallerel.network.HENetworkApp;
import com.jallerel.network.preferences.PreferenceHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The app's application class (the manifest's android:name). It is a HENetworkApp, whose context
 * every request uses; it loads the stored state that nothing else loads (login and session, hosts,
 * hub keys, device token, beacon state, chat's URLs), opens chat's legacy store and the image
 * loader, marks the chat module present, and registers MyLifecycleHandler. It keeps the timer by
 * which MyLifecycleHandler tells a move between the app's screens from leaving the app: a screen
 * paused and no other resumed within two seconds means the app went to the background, which ends
 * the app-open session, so the next resume greets, records an app-open and checks for an update.
 */
public class JallerelGenericApplication extends HENetworkApp {

    private static final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;

    /** Set when the app went to the background; cleared when one of its screens resumes. */
    public boolean wasInBackground;
    private Timer activityTransitionTimer;
    private TimerTask activityTransitionTimerTask;

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceHelper.OnCreate(this);
        PreferenceHelper.onCreateHostAPI(this);
        PreferenceHelper.onCreateHubKey(this);
        PreferenceHelper.onCreateToken(this);
        PreferenceHelper.onCreateBeacon(this);
        ChatApiUrl.onCreateHostAPI(this);
        PreferenceHelper.IS_CHAT_MODULE_PRESENT = true;
        DatabaseManagerNew.initializeInstance(new HeChatDBHelperNew(this));
        ChatApplication.initImageLoader(this);
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
    }

    /** Called when a screen pauses: unless another resumes in time, the app has gone to the background. */
    public void startActivityTransitionTimer(final Activity activity) {
        activityTransitionTimer = new Timer();
        activityTransitionTimerTask = new TimerTask() {
            @Override
            public void run() {
                wasInBackground = true;
                PreferenceHelper.isAppInForeground = false;
                callAppCloseActivity(activity.getApplicationContext());
            }
        };
        activityTransitionTimer.schedule(activityTransitionTimerTask, MAX_ACTIVITY_TRANSITION_TIME_MS);
    }

    /** Called when a screen resumes. */
    public void stopActivityTransitionTimer() {
        if (activityTransitionTimerTask != null) {
            activityTransitionTimerTask.cancel();
        }
        if (activityTransitionTimer != null) {
            activityTransitionTimer.cancel();
        }
        wasInBackground = false;
    }

    /**
     * Ends the open session as logging out does: one app-exit with the session's length, and the
     * flags flipped so that the next resume records an app-open.
     */
    private static synchronized void callAppCloseActivity(Context context) {
        if (PreferenceHelper.LOGGED_IN_VAL && !PreferenceHelper.getAppClosedFlag(context) && PreferenceHelper.getAppOpenedFlag(context)) {
            ActivityTrackerModel activityTrackerModel = new ActivityTrackerModel();
            if (PreferenceHelper.getAppOpenTime(context) > 0) {
                // The session ended when the last screen paused, the timer's delay before now.
                activityTrackerModel.setDuration(Math.abs(System.currentTimeMillis() / 1000
                        - MAX_ACTIVITY_TRANSITION_TIME_MS / 1000 - PreferenceHelper.getAppOpenTime(context)));
            }
            PreferenceHelper.saveAppOpenedFlag(context, false);
            PreferenceHelper.saveAppClosedFlag(context, true);
            activityTrackerModel.setActivityType("app-exit");
            activityTrackerModel.setActivityTime(HEUtils.getCurrentDateTimeInUTC());
            activityTrackerModel.setRelatedId(PreferenceHelper.getAppOpenSession(context));
            activityTrackerModel.setSessionId(PreferenceHelper.getAppTrackerID(context));
            activityTrackerModel.setIsUploaded(0);
            ActivityTracker.getActivityTrackerInstance(context).saveActivity(activityTrackerModel);
        }
    }
}
