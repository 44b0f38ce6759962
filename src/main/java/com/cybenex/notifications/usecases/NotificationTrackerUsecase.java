/*
 * Uploads notification tracking records as a JSON array to the notificationStatus endpoint and
 * reports through a NotificationTrackerListener on the calling thread. trackNotifications builds
 * the body with requestJSONForTracking, POSTs it and parses the reply with deserializerJson, which
 * stores a NotificationTrackerResult under the ExtraParamsResult extra. Success requires both a
 * true transport result and a true status in that payload. On every failure path, including
 * exceptions, each record's upload status is set to 0 before the same list is handed to
 * onFailureNotificationTracker, so the listener receives records already marked as not uploaded.
 */
package com.cybenex.notifications.usecases;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.chat.activiyTracker.NotificationTrackerModel;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.cybenex.notifications.jsonmodels.NotificationTrackerResult;
import com.cybenex.notifications.listeners.NotificationTrackerListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationTrackerUsecase extends AbstractUseCase<NotificationTrackerListener> {

    /**
     * Written on each call to trackNotifications and holds the last parsed reply.
     */
    private NotificationTrackerResult notificationTrackerResult;

    public void trackNotifications(List<NotificationTrackerModel> notificationTrackerModelList) {
        String mURL = HttpURLConnectionManager.buildURL("notificationStatus");
        // Declared before the try so the catch block can mark it failed with the exception
        // message.
        Result result = new Result();
        getListener().onStartNotificationTracker();

        String strPost = requestJSONForTracking(notificationTrackerModelList);
        try {
            result = HttpURLConnectionManager.executePost(mURL, strPost);
            if (result.isTrue()) {
                result = deserializerJson(result);
                if (result.isTrue()) {
                    notificationTrackerResult = (NotificationTrackerResult) result.getExtras("ExtraParamsResult");
                    // deserializerJson sets the transport status to true whenever parsing
                    // succeeds, so the server's own verdict is only known from this field.
                    if (notificationTrackerResult.isStatus()) {
                        getListener().onSuccessNotificationTracker(result, notificationTrackerModelList);
                    } else {
                        result.setStatus(false);
                        result.setMessage(notificationTrackerResult.getMessage());
                        for (int i = 0; i < notificationTrackerModelList.size(); i++) {
                            notificationTrackerModelList.get(i).setUploadStatus(0);
                        }
                        getListener().onFailureNotificationTracker(result, notificationTrackerModelList);
                    }
                } else {
                    for (int i = 0; i < notificationTrackerModelList.size(); i++) {
                        notificationTrackerModelList.get(i).setUploadStatus(0);
                    }
                    getListener().onFailureNotificationTracker(result, notificationTrackerModelList);
                }
            } else {
                for (int i = 0; i < notificationTrackerModelList.size(); i++) {
                    notificationTrackerModelList.get(i).setUploadStatus(0);
                }
                getListener().onFailureNotificationTracker(result, notificationTrackerModelList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result.setStatus(false);
            result.setMessage(ex.getMessage());
            for (int i = 0; i < notificationTrackerModelList.size(); i++) {
                notificationTrackerModelList.get(i).setUploadStatus(0);
            }
            getListener().onFailureNotificationTracker(result, notificationTrackerModelList);
        }
    }

    /**
     * Turns each record into one JSON object in a JSON array. A null or empty list yields the text
     * [], and an exception while building returns the empty string.
     */
    public static String requestJSONForTracking(List<NotificationTrackerModel> notificationTrackerModelList) {
        String strJsonRequst = "";
        try {

            JSONArray jsonArray = new JSONArray();
            if (notificationTrackerModelList != null && notificationTrackerModelList.isEmpty() == false) {
                for (NotificationTrackerModel model : notificationTrackerModelList) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("notificationId", model.getNotificationId());
                    jsonObject.put("opened", model.isOpened());
                    jsonObject.put("openedDateTime", model.getOpenedDateTime());
                    jsonObject.put("viewed", model.isViewed());
                    jsonObject.put("viewedDateTime", model.getViewedDateTime());
                    // An absent or empty session ID is sent as an empty activityTrackerID, so each
                    // object always carries that key.
                    if (!TextUtils.isEmpty(model.getSessionId()))
                        jsonObject.put("activityTrackerID", model.getSessionId());
                    else
                        jsonObject.put("activityTrackerID", "");
                    jsonArray.put(jsonObject);
                }
            }
            strJsonRequst = jsonArray.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strJsonRequst;
    }


    /**
     * Parses the raw JSON string found in NewResult and puts the parsed object under
     * ExtraParamsResult, while NewResult keeps the raw text. Only JSON syntax errors are caught,
     * and they become a false result with the parser's message.
     */
    public Result deserializerJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");
        try {
            // A false incoming result stays false with a generic message, so a failed transport
            // result is never parsed.
            if (result.isTrue()) {
                NotificationTrackerResult notificationTrackerResult;
                notificationTrackerResult = gson.fromJson(data, NotificationTrackerResult.class);
                result.setStatus(true);
                result.putExtras("ExtraParamsResult", notificationTrackerResult);
            } else {
                result.setStatus(false);
                result.setMessage("Unable to load data.Please try again!");
            }
        } catch (JsonSyntaxException ex) {
            result.setStatus(false);
            result.setMessage(ex.getMessage());
        }
        return result;
    }
}
