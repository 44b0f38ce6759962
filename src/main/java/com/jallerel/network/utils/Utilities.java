package com.jallerel.network.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.support.v4.app.JobIntentService;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallerel.network.R;
import com.jallerel.network.jsonmodels.CampaignTrackingInfo;
import com.jallerel.network.listeners.AddActivityListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.usecase.HEAddActivityUseCase;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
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

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, "" + message, error);
    }

    public static void d(String tag, String message) {
        Log.d(tag, "" + message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, "" + message);
    }

    /** Tells the user that the app update's download has started. */
    public static void showDownloadToast(Context context) {
        android.widget.Toast.makeText(context, R.string.downloading_in_progress, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** Colours the status bar with the stored app colour (APP_STATUS_BAR_COLOR), else the default blue. */
    public static void setUpStatusBarColor(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            HashMap<String, String> colors = getAppColorsInHashMap(activity);
            if (colors != null && colors.containsKey("APP_STATUS_BAR_COLOR")) {
                activity.getWindow().setStatusBarColor(android.graphics.Color.parseColor(colors.get("APP_STATUS_BAR_COLOR")));
            } else {
                activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.blue_status_bar_bg));
            }
        }
    }

    /** Half the screen's width in pixels (the profile pop-up's width). */
    public static int getHalfWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels / 2;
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

    /** Closes the stream or connection, if any; a failure to close is only logged. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole stream as UTF-8 text, one line break after each line, and closes it. A read
     * that fails partway throws, so a cut-off reply is never taken for the whole one.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            Log.e(TAG, "convertStreamToString", e);
            throw e;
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
        startScreenOnIntent(activity, PreferenceHelper.SOCIAL_FEED_DETAILS, id);
    }

    public static void callReward(Activity activity, int id) {
        startScreenOnIntent(activity, PreferenceHelper.REWARDS, id);
    }

    public static void callSelfProfile(Activity activity, int id) {
        startScreen(activity, PreferenceHelper.SELF_PROFILE, "USER_ID", id);
    }

    public static void callUserProfile(Activity activity, int id) {
        startScreen(activity, PreferenceHelper.USER_PROFILE, "USER_ID", id);
    }

    /**
     * Starts a screen through its own static onIntent(Activity, Integer), which marks that only the
     * id is given before it starts the screen.
     */
    private static void startScreenOnIntent(Activity activity, String className, int id) {
        try {
            Class.forName(className).getMethod("onIntent", Activity.class, Integer.class)
                    .invoke(null, activity, id);
        } catch (ReflectiveOperationException e) {
            Log.e("Utilities", "onIntent of " + className, e);
        }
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
        callFacade("showAction", new Class<?>[]{Context.class, CampaignTrackingInfo.class}, activity, campaign);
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

    // ---------------------- Chat ---------------------- //

    private static final String CHAT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String ACTIVITY_TRACKER_SERVICE = "com.cybenex.appactivitytrackor.ActivityTrackerService";
    private static final String CHAT_LIST_SCREEN = "com.jallerel.chat.activity.ChatListActivity";
    private static final String ATTACHMENT_SCREEN = "com.cybenex.content.activities.HEViewAttachmentActivity";
    private static final String SCANNED_DETAILS_SCREEN = "com.cybenex.scanner.activities.ScannedDetailsActivity";

    /** Now, as the chat server writes its dates (UTC, ISO 8601 with milliseconds). */
    public static String getDateInUTCFormat() {
        SimpleDateFormat format = new SimpleDateFormat(CHAT_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** Now in UTC, as the activity tracker sends it ("2020-05-04T10:30:00+0000"). */
    public static String getCurrentDateTimeInUTC() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** A UTC date in the input pattern, written in the output pattern in local time; "" if unreadable. */
    public static String getDateInUTFFormat(String inputPattern, String outputPattern, String date) {
        SimpleDateFormat input = new SimpleDateFormat(inputPattern, Locale.US);
        input.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat(outputPattern, Locale.getDefault()).format(input.parse(date));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    private static Date parseChatDate(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(CHAT_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(date);
    }

    /** "Today at 10:30 AM", "Yesterday at 10:30 AM" or "05/04/2020 at 10:30 AM", in local time. */
    public static String formatToYesterdayOrToday(Context context, String date) throws ParseException {
        Date dateTime = parseChatDate(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        String time = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(dateTime).toUpperCase();
        if (sameDay(calendar, today)) {
            return context.getString(R.string.today_at) + time;
        } else if (sameDay(calendar, yesterday)) {
            return context.getString(R.string.yesterday) + context.getString(R.string.at) + time;
        }
        return new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(dateTime) + context.getString(R.string.at) + time;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** The day of a chat message, for the date shown over the conversation while it scrolls. */
    public static String formatToShowChatMsgDate(String date) throws ParseException {
        return new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(parseChatDate(date));
    }

    /** The full name, from whichever parts there are. */
    public static String getName(String firstName, String lastName) {
        String first = firstName == null ? "" : firstName.trim();
        String last = lastName == null ? "" : lastName.trim();
        return (first + " " + last).trim();
    }

    /** An unread count as a badge shows it: nothing for none, "99+" past 99. */
    public static String getCountForDisplay(int count) {
        if (count <= 0) return "";
        return count > 99 ? "99+" : String.valueOf(count);
    }

    /** The extension of a file path or URL, lower case, without the dot ("" when there is none). */
    public static String getExtentionFromPath(String path) {
        if (path == null) return "";
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Opens a document in the SDK's attachment viewer (named by class: the SDK is a layer above). */
    public static void openDocViewer(Activity activity, String url, String label, boolean isFromChat) {
        Intent intent = new Intent();
        intent.setClassName(activity, ATTACHMENT_SCREEN);
        intent.putExtra("URL", url);
        intent.putExtra("LABEL", label);
        activity.startActivity(intent);
    }

    /**
     * Whether one of the app's screens is showing: the flag that the app's lifecycle handler keeps
     * (set when a screen resumes, cleared once the app has gone to the background).
     */
    public static boolean isAppInForeground(Context context) {
        return PreferenceHelper.isAppInForeground;
    }

    /** Whether the chat list is the screen on top (the task list that older Androids give). */
    public static boolean checkChatListScreenPreLoliPop(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && CHAT_LIST_SCREEN.equals(tasks.get(0).topActivity.getClassName());
    }

    /** Queues the SDK's activity tracker (named by class: the SDK is a layer above), when present. */
    public static void callActivityTrackerService(Activity activity) {
        try {
            Class.forName(ACTIVITY_TRACKER_SERVICE);
            JobIntentService.enqueueWork(activity, new ComponentName(activity, ACTIVITY_TRACKER_SERVICE), 146, new Intent());
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "no activity tracker");
        }
    }

    /** A user's name as a chip shows it: first and last name, from whichever parts there are. */
    public static String getUserName(String firstName, String lastName) {
        return getName(firstName, lastName);
    }

    /** Whether a chat conversation screen is on top (named by class: chat is a layer above). */
    public static boolean isChatActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) return false;
        String top = tasks.get(0).topActivity.getClassName();
        return top.equals("com.jallerel.chat.arch.ChatActivityArch") || top.equals("com.jallerel.chat.activity.ChatActivity")
                || top.equals("com.jallerel.chat.databasenew.ChatActivityNew");
    }

    /** Asks the phone's push connection for a heartbeat now, so pushes come in without delay. */
    public static void sendHeartBeatsToGcm(Context context) {
        context.sendBroadcast(new Intent("com.google.android.intent.action.GTALK_HEARTBEAT"));
        context.sendBroadcast(new Intent("com.google.android.intent.action.MCS_HEARTBEAT"));
    }

    /** Whether an attachment's address is a PDF, which the SDK shows page by page itself. */
    public static boolean checkToShowPdfViewer(String url) {
        if (url == null) return false;
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        return getExtentionFromPath(path).equals("pdf");
    }

    /** The screen's width in pixels. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The screen's height in pixels. */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Gives the device its id once (the stored one, else a new random one) and keeps it in
     * PreferenceHelper.DEVICE_ID_VAL and the preferences, where the sign-in and uploads read it.
     */
    public static void saveDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PreferenceHelper.PREFERENCESNAME, Context.MODE_PRIVATE);
        String id = preferences.getString(PreferenceHelper.DEVICE_ID_KEY, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(PreferenceHelper.DEVICE_ID_KEY, id).apply();
        }
        PreferenceHelper.DEVICE_ID_VAL = id;
    }

    /** A phone number as people write one (digits with +, spaces, dashes, brackets), of 7 to 15 digits. */
    public static boolean isValidMobile(String phone) {
        int digits = phone.replaceAll("\\D", "").length();
        return android.util.Patterns.PHONE.matcher(phone).matches() && digits >= 7 && digits <= 15;
    }

    /**
     * Shows an error's message in a dialog titled "Error" whose one button closes it; called from
     * worker threads too, so it is shown on the activity's UI thread (not once it is finishing).
     */
    public static void errorAlertDialog(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    new android.app.AlertDialog.Builder(activity)
                            .setTitle(R.string.error)
                            .setMessage(message)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                }
            }
        });
    }

    /** Shows the message in a dialog with one button, which closes it. */
    public static void singleButtonDialog(Activity activity, String message) {
        new android.app.AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /** A mandatory question's text with its leading asterisk in red. */
    public static CharSequence getManadatoryQuestion(String question) {
        android.text.SpannableString text = new android.text.SpannableString(question);
        if (question.startsWith("*")) {
            text.setSpan(new android.text.style.ForegroundColorSpan(android.graphics.Color.RED), 0, 1,
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /** The class name of the screen that shows a scanned product (ScannedDetailsActivity). */
    public static String getHEARScannedDetails(Context context) {
        return SCANNED_DETAILS_SCREEN;
    }

    /**
     * Writes the text to a note of that name on the shared storage (replacing an earlier one);
     * a note that can't be written is only logged.
     */
    public static void saveNoteOnSD(String fileName, String text) {
        File note = new File(android.os.Environment.getExternalStorageDirectory(), fileName);
        try (FileWriter writer = new FileWriter(note)) {
            writer.write(text);
        } catch (IOException e) {
            Log.e(TAG, "saveNoteOnSD", e);
        }
    }

    /** The folder for recorded audio answers, on the shared storage; made when missing. */
    public static File getAudioDir() {
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "JalleRel/Audio");
        dir.mkdirs();
        return dir;
    }
}
