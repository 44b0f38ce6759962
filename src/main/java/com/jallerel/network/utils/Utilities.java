package com.jallerel.network.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallerel.network.R;
import com.jallerel.network.jsonmodels.CampaignTrackingInfo;
import com.jallerel.network.listeners.AddActivityListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.usecase.HEAddActivityUseCase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * Shared helpers of the network library: logging, stream reading, the app colours stored in the
 * preferences, and starting the SDK's screens by the class names that PreferenceHelper holds.
 */
public class Utilities {

    private static final String TAG = "HENetwork";
    private static final String LOG_FILE = "log.txt";

    public static void v(String tag, String message) {
        Log.v(tag, "" + message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, "" + message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, "" + message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, "" + message);
    }

    /**
     * Appends a line to the request log in the app's files folder; logging never breaks a request.
     */
    public static void appendLog(String text) {
        if (PreferenceHelper.context == null) {
            return;
        }
        File logFile = new File(PreferenceHelper.context.getFilesDir(), LOG_FILE);
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.append(text).append("\n");
        } catch (IOException e) {
            Log.e(TAG, "appendLog", e);
        }
    }

    /**
     * Reads the whole stream as UTF-8 text, one line break after each line, and closes it.
     */
    public static String convertStreamToString(InputStream is) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            Log.e(TAG, "convertStreamToString", e);
        }
        return sb.toString();
    }

    public static String getDateWithMilliSec() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /**
     * A new id for one opening of the app.
     */
    public static String createAppSession() {
        return UUID.randomUUID().toString();
    }

    /**
     * The app colours that the main screen stored as JSON, or null when none are stored.
     */
    public static HashMap<String, String> getAppColorsInHashMap(Context context) {
        String strColors = PreferenceHelper.getcolorsFromPref(context);
        return new Gson().fromJson(strColors, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    public static int getNotificationIcon(Context context) {
        return R.drawable.ic_notification;
    }

    // ---------------------- Screens opened by class name ---------------------- //

    public static void callInteraction(Activity activity, int id) {
        startScreen(activity, PreferenceHelper.HOME, "extra_interaction_id", id);
    }

    public static void callInteractionTransparent(Activity activity, int id) {
        startScreen(activity, PreferenceHelper.INTERACTION_TRANSPARENT, "extra_interaction_id", id);
    }

    public static void callContentDetails(Activity activity, int id) {
        startScreen(activity, PreferenceHelper.CONTENT_DETAILS, "CONTENT_ID", id);
    }

    public static void callSocialFeedDetails(Activity activity, int id) {
        startScreen(activity, PreferenceHelper.SOCIAL_FEED_DETAILS, "FEED_ID", id);
    }

    public static void callReward(Activity activity, int id) {
        startScreen(activity, PreferenceHelper.REWARDS, "REWARD_ID", id);
    }

    public static void callSelfProfile(Activity activity, int id) {
        startScreen(activity, PreferenceHelper.SELF_PROFILE, "USER_ID", id);
    }

    public static void callUserProfile(Activity activity, int id) {
        startScreen(activity, PreferenceHelper.USER_PROFILE, "USER_ID", id);
    }

    private static void startScreen(Activity activity, String className, String idKey, int id) {
        Intent intent = new Intent();
        intent.setClassName(activity, className);
        intent.putExtra(idKey, id);
        intent.putExtra(PreferenceHelper.EXTRA_PARAMS_IS_FROM_DEEPLINK, true);
        activity.startActivity(intent);
    }

    // ---------------------- Base screens and profile pictures ---------------------- //

    /**
     * Goes back to the home screen (PreferenceHelper.HOME_CLASS), closing the screens above it.
     */
    public static void geToHome(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, PreferenceHelper.HOME_CLASS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Background colour for a user's initials, by letter A-Z, with "DEFAULT" for anything else.
     */
    public static HashMap<String, String> GetInitialsColorHashMap() {
        String[] colors = {"#1E88E5", "#43A047", "#E53935", "#8E24AA", "#FB8C00", "#00897B", "#3949AB", "#6D4C41"};
        HashMap<String, String> map = new HashMap<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            map.put(String.valueOf(c), colors[(c - 'A') % colors.length]);
        }
        map.put("DEFAULT", "#757575");
        return map;
    }

    public static int dpToPx(int dp, android.content.res.Resources resources) {
        return Math.round(dp * resources.getDisplayMetrics().density);
    }

    /** A new id for a message the user writes, unique on this device and across devices. */
    public static String generateUniqueMessageID() {
        return UUID.randomUUID().toString();
    }

    // ---------------------- Uploads, downloads and media events ---------------------- //

    /**
     * An id for a new notification, so each upload or download gets its own.
     */
    public static int generateRandomID() {
        return new Random().nextInt(Integer.MAX_VALUE);
    }

    /**
     * The app's launcher icon, for notifications.
     */
    public static int getAppIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    /**
     * Sends an activity record (e.g. a video view) for the session user; messageID comes back to
     * the listener as the event's type id.
     */
    public static void calladdActivity(Activity activity, AddActivityListener listener, String activityType, String activityTitle,
                                       String notes, int messageID, Integer points, Integer relatedId) {
        new HEAddActivityUseCase(activity, listener, activityType, activityTitle, notes, messageID, points, relatedId).start();
    }

    /**
     * Lets the SDK facade (PreferenceHelper.JALLEREL_CLASS) show its campaign actions over this screen.
     */
    public static void showAction(Activity activity) {
        callFacade("showAction", new Class<?>[]{Activity.class}, activity);
    }

    /**
     * Hands a triggered campaign to the SDK facade, which shows its action.
     */
    public static void callShowAction(Activity activity, CampaignTrackingInfo campaign) {
        callFacade("showAction", new Class<?>[]{Activity.class, CampaignTrackingInfo.class}, activity, campaign);
    }

    /**
     * Calls a static method of the SDK facade by name; nothing happens while the SDK is not in the app.
     */
    private static void callFacade(String method, Class<?>[] types, Object... args) {
        try {
            Class.forName(PreferenceHelper.JALLEREL_CLASS).getMethod(method, types).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, method + ": " + e);
        }
    }
}
