/*
 * Posts a user activity to the API in the background and delivers the server's check-in data to an
 * AddActivityListener. Each constructor stores the listener and fills strJson with the request
 * body. Most constructors build the body from their arguments, and two take a ready string from
 * the caller. start launches HEAsyncTask unless notifications are muted. processUseCase then picks
 * the share or plain endpoint, posts strJson and keeps the parsed CheckIn in a field, which
 * onFinishUseCase reads on the main thread to store user data and notify the listener.
 */
package com.jallerel.network.usecase;

import android.content.Context;

import com.jallerel.network.jsonmodels.CheckIn;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.listeners.AddActivityListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;
import com.jallerel.network.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class HEAddActivityUseCase extends AbstractBaseUseCase {

    /**
     * Written by processUseCase on the worker thread and read afterwards by onFinishUseCase; it is
     * set only when both the post and the parsing succeed.
     */
    private CheckIn checkIn;
    private AddActivityListener addActivityListener;
    private String strJson;
    /**
     * Activity type: "share" in any letter case selects the addActivityShare endpoint, and any
     * other value, including null, selects addActivity.
     */
    private String addShareActivity;
    private Context context;
    private int messageID;
    /**
     * Read by createJsonToPost, so it must be assigned before that method runs for it to appear in
     * the body.
     */
    private Integer relatedId;
    private String proximity;
    private String time;
    private int points;
    private String facebookPostID;
    private String twitterPostID;
    private int shareLinkID;
    private String notes;
    private String UUID;
    private String major;
    private String minor;

    public HEAddActivityUseCase(Context context, AddActivityListener addActivityListener, String strJson, String url, int messageID) {
        this.addActivityListener = addActivityListener;
        this.strJson = strJson;
        this.messageID = messageID;
        this.context = context;
    }

    public HEAddActivityUseCase(Context context, AddActivityListener addActivityListener, String activityType, String notes) {
        this.context = context;
        this.addActivityListener = addActivityListener;
        this.addShareActivity = activityType;
        strJson = getInputForAppShareActivity(activityType, notes);

    }

    public HEAddActivityUseCase(Context context, AddActivityListener addActivityListener, String activityType, int points, int shareLinkID, String facebookPostID, String twitterPostID, int messageID) {
        this.facebookPostID = facebookPostID;
        this.twitterPostID = twitterPostID;
        this.points = points;
        this.messageID = messageID;
        this.shareLinkID = shareLinkID;
        this.addActivityListener = addActivityListener;
        this.addShareActivity = activityType;
        this.context = context;
        strJson = createJsonSharePost(points, shareLinkID, facebookPostID, twitterPostID);

    }

    public HEAddActivityUseCase(Context context, AddActivityListener addActivityListener, String activityType, String activityTitle, String notes, int messageID, Integer points) {
        this.addActivityListener = addActivityListener;
        this.addShareActivity = activityType;
        this.messageID = messageID;
        this.context = context;
        strJson = createJsonToPost(activityType, activityTitle, notes, points);
    }

    public HEAddActivityUseCase(Context context, AddActivityListener addActivityListener, String activityType, String activityTitle, String notes, int messageID, Integer points, long diffInSeconds) {
        this.addActivityListener = addActivityListener;
        this.addShareActivity = activityType;
        this.messageID = messageID;
        this.context = context;
        strJson = createJsonToPost(activityType, activityTitle, notes, points, diffInSeconds);
    }

    /**
     * relatedId is assigned before createJsonToPost is called, which is what puts it in the body;
     * the other constructors leave it null, so it is omitted there.
     */
    public HEAddActivityUseCase(Context context, AddActivityListener addActivityListener, String activityType, String activityTitle, String notes, int messageID, Integer points, Integer relatedId) {
        this.addActivityListener = addActivityListener;
        this.addShareActivity = activityType;
        this.messageID = messageID;
        this.context = context;
        this.relatedId = relatedId;
        strJson = createJsonToPost(activityType, activityTitle, notes, points);
    }

    /**
     * exitbeacon becomes the request body unchanged, while notes and time are only kept in fields.
     */
    public HEAddActivityUseCase(Context context, AddActivityListener addActivityListener, String activityType, String notes, String exitbeacon, String time) {
        this.addActivityListener = addActivityListener;
        this.addShareActivity = activityType;
        this.notes = notes;
        this.time = time;
        this.context = context;
        strJson = exitbeacon;
    }

    /**
     * points is always 0 here. org.json drops a key whose value is null, so a null notes leaves
     * only activityType and points.
     */
    public String getInputForAppShareActivity(String activityType, String notes) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("activityType", activityType);
            jsonObject.put("notes", notes);
            jsonObject.put("points", 0);

        } catch (JSONException e) {
            e.printStackTrace();

        }
        return jsonObject.toString();
    }

    /**
     * Only points and shareLinkID come from the arguments; sharedOn and userComment are fixed
     * strings.
     */
    private String createJsonSharePost(int points, int shareLinkID, String facebookPostID, String twitterPostID) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("points", points);
            jsonObject.put("shareLinkID", shareLinkID);
            jsonObject.put("sharedOn", "facebook");
            jsonObject.put("userComment", "Shared Successfully!");

        } catch (JSONException e) {
            e.printStackTrace();
            addActivityListener.onErrorAddActivity("ActivityType should not be null");

        }
        return jsonObject.toString();
    }

    /**
     * Each key is added only when its value is non-null, and relatedId is read from the field. For
     * example, points 5, notes null, no relatedId and activityType "checkin" produce an object
     * holding only points 5 and activityType "checkin".
     */
    private String createJsonToPost(String activityType, String activityTitle, String notes, Integer points) {
        JSONObject jsonObject = new JSONObject();
        try {

            if (points != null) {
                jsonObject.put("points", points);
            }
            if (notes != null) {
                jsonObject.put("notes", notes);
            }
            if (relatedId != null) {
                jsonObject.put("relatedId", relatedId);
            }
            if (activityType != null) {
                jsonObject.put("activityType", activityType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            addActivityListener.onErrorAddActivity("ActivityType should not be null");

        }
        return jsonObject.toString();
    }

    /**
     * When MUTE_NOTIFICATIONS_VAL is true nothing runs, and the listener receives no callback at
     * all.
     */
    @Override
    public void start() {
        if (!PreferenceHelper.MUTE_NOTIFICATIONS_VAL) {
            new HEAsyncTask().execute();
        }
    }

    @Override
    public void onStartUseCase() {
        addActivityListener.onStartAddActivity();
    }

    /**
     * Same as the four-argument form, plus duration, which is added only when diffInSeconds is
     * positive. For example, 90 adds duration 90, while 0 or a negative value leaves it out.
     */
    private String createJsonToPost(String activityType, String activityTitle, String notes, Integer points, long diffInSeconds) {
        JSONObject jsonObject = new JSONObject();
        try {

            if (points != null) {
                jsonObject.put("points", points);
            }
            if (notes != null) {
                jsonObject.put("notes", notes);
            }
            if (relatedId != null) {
                jsonObject.put("relatedId", relatedId);
            }
            if (diffInSeconds > 0) {
                jsonObject.put("duration", diffInSeconds);
            }
            if (activityType != null) {
                jsonObject.put("activityType", activityType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            addActivityListener.onErrorAddActivity("ActivityType should not be null");

        }
        return jsonObject.toString();
    }

    /**
     * On success with a non-shell user, the user is stored in preferences before the listener is
     * notified. With check-in data but no user, or a shell user, the listener is notified without
     * storing. With no check-in data, no listener method is called.
     */
    @Override
    public void onFinishUseCase(Result result) {
        if (result.isTrue()) {
            if (checkIn != null && checkIn.getCheckInData() != null && checkIn.getCheckInData().getHeUserData() != null && !checkIn.getCheckInData().getHeUserData().isShell()) {
                PreferenceHelper.storeUserPreferences(checkIn.getCheckInData().getHeUserData());
                addActivityListener.onSuccessfulAddActivity(checkIn.getCheckInData(), messageID);
            } else if (checkIn != null && checkIn.getCheckInData() != null) {
                addActivityListener.onSuccessfulAddActivity(checkIn.getCheckInData(), messageID);
            }
        } else {
            addActivityListener.onErrorAddActivity(result.getMessage());
        }
    }

    /**
     * An empty user id keeps the URL at the bare endpoint path. On a transport failure the message
     * is replaced by a generic one, while a parse failure keeps the message deserializeJson set.
     */
    @Override
    public Result processUseCase() {
        Result result = new Result();
        String url;
        if ("share".equalsIgnoreCase(addShareActivity)) {
            url = ProcessApi.buildUrl("addActivityShare", "");
        } else {
            url = ProcessApi.buildUrl("addActivity", "");
        }

        Utilities.i("Add Activity URL: ", url);
        result = HttpURLConnectionManager.executePost(url, strJson);

        if (result.isTrue()) {
            result = ProcessApi.deserializeJson(result, CheckIn.class);
            if (result.isTrue()) {
                checkIn = (CheckIn) result.getExtras("new_Key");
            }
        } else {
            result.setStatus(false);
            result.setMessage("Error loading data. Please try again!");
        }
        return result;
    }
}
