/*
 * Fetches the notification count from the notificationCount endpoint, parses the JSON body with
 * Gson into NotificationCountResult and reports to the NotificationCountListener given at
 * construction. start hands off to HEAsyncTask; onFinishUseCase passes the parsed object on
 * success but only the Result message on failure. processUseCase and deserializeJson share the
 * notificationResult field, and the raw body travels under the NewResult extra until a successful
 * parse replaces it with the parsed object.
 */
package com.cybenex.common.usecases;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractBaseUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.common.jsonmodels.NotificationCountResult;
import com.cybenex.common.listeners.NotificationCountListener;

/**
 * Use case to get Notification count details.
 */
public class HEGetNotificationCountUseCase extends AbstractBaseUseCase {

    private NotificationCountResult notificationResult;
    private NotificationCountListener notificationListener;

    public HEGetNotificationCountUseCase(NotificationCountListener listener) {
        this.notificationListener = listener;
    }

    @Override
    public void start() {
        new HEAsyncTask().execute();
    }

    @Override
    public void onStartUseCase() {
        notificationListener.onStartGetNotificationsCount();
    }

    @Override
    public void onFinishUseCase(Result result) {
        if (result.isTrue()) {
            notificationListener.onFinishSuccessfullGetNotificationsCount(notificationResult);
        } else {
            // This message is the generic text set by processUseCase when parsing or the server
            // status failed, or whatever executeGet set when the request itself failed.
            notificationListener.onFinishInvalidGetNotificationsCount(result.getMessage());
        }
    }

    @Override
    public Result processUseCase() {
        Result result = new Result();
        String url = HttpURLConnectionManager.buildGetURL("notificationCount");
        Utilities.i("Notification URL: ", url);
        result = HttpURLConnectionManager.executeGet(url);
        if (result.isTrue()) {
            // A true Result so far only means the request succeeded; from here the body's own
            // status decides the outcome.
            result = deserializeJson(result);
            if (result.isTrue()) {
                notificationResult = (NotificationCountResult) result.getExtras("NewResult");
            } else {
                result.setStatus(false);
                result.setMessage("Error loading data. Please try again!");
            }
        }
        return result;
    }

    private Result deserializeJson(Result result) {
        try {
            Gson gson = new Gson();
            // Cleared first so that a Gson exception leaves it null rather than holding an earlier
            // response.
            notificationResult = null;
            String reqJson = (String) result.getExtras("NewResult");
            notificationResult = gson.fromJson(reqJson, NotificationCountResult.class);
            if (notificationResult != null) {
                if (notificationResult.isStatus()) {
                    result.setStatus(notificationResult.isStatus());
                    result.setMessage(notificationResult.getMessage());
                    result.putExtras("NewResult", notificationResult);
                } else {
                    // When the server reports status false, the Result turns false and NewResult
                    // keeps the raw string.
                    result.setStatus(notificationResult.isStatus());
                    result.setMessage(notificationResult.getMessage());
                }
            } else {
                result.setStatus(false);
                result.setMessage("Unable to load data. Please try again!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage("Unable to load data. Please try again!");
        }
        return result;
    }

}
