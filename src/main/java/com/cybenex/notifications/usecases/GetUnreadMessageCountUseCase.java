/*
 * Fetches the unread message count by POSTing a JSON request and reports through an
 * UnreadMessageCountListener. start launches an HEAsyncTask. processUseCase performs the request,
 * parses it with deserializeJson and stores the parsed UnreadMessageCountResult in a field.
 * onFinishUseCase then chooses the success or failure callback from the returned Result. The
 * success callback reads that field, so processUseCase must complete before onFinishUseCase for
 * the listener to get the count.
 */
package com.cybenex.notifications.usecases;

import com.google.gson.Gson;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractBaseUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.notifications.jsonmodels.UnreadMessageCountResult;
import com.cybenex.notifications.listeners.UnreadMessageCountListener;

public class GetUnreadMessageCountUseCase extends AbstractBaseUseCase {
    private UnreadMessageCountResult unreadMessageCountResult;
    private UnreadMessageCountListener unreadMessageCountListener;
    private String url;
    String jsonRequest;

    /**
     * Captures the listener, endpoint and request body once, and every start reuses them.
     */
    public GetUnreadMessageCountUseCase(UnreadMessageCountListener unreadMessageCountListener, String mUrl, String jsonRequest) {
        this.unreadMessageCountListener = unreadMessageCountListener;
        this.url = mUrl;
        this.jsonRequest = jsonRequest;
    }

    /**
     * On a true server status the NewResult extra is replaced by the parsed object. On a false
     * status it keeps the raw JSON string, and only the status and message are copied.
     */
    private com.jallerel.network.jsonmodels.Result deserializeJson(com.jallerel.network.jsonmodels.Result result) {
        try {
            Gson gson = new Gson();
            // Reset before parsing so a failed parse leaves null instead of an older count.
            unreadMessageCountResult = null;
            String reqJson = (String) result.getExtras("NewResult");

            Utilities.v("UnreadMessageCountResult", reqJson);
            unreadMessageCountResult = gson.fromJson(reqJson, UnreadMessageCountResult.class);
            if (unreadMessageCountResult != null) {
                if (unreadMessageCountResult.isStatus()) {
                    result.setStatus(unreadMessageCountResult.isStatus());
                    result.setMessage(unreadMessageCountResult.getMessage());
                    result.putExtras("NewResult", unreadMessageCountResult);
                } else {
                    result.setStatus(unreadMessageCountResult.isStatus());
                    result.setMessage(unreadMessageCountResult.getMessage());
                }
            } else {
                result.setStatus(false);
                result.setMessage("Unable to load data. Please try again!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result.setStatus(false);
            result.setMessage("Unable to load data. Please try again!");
        }
        return result;
    }

    @Override
    public void start() {
        new HEAsyncTask().execute();
    }

    @Override
    public void onStartUseCase() {
        unreadMessageCountListener.onStartGetUnreadMessageCount();
    }

    @Override
    public void onFinishUseCase(com.jallerel.network.jsonmodels.Result result) {
        // A true result from processUseCase only comes from its parsed branch, which has already
        // set the field passed here.
        if (result.isTrue())
            unreadMessageCountListener.onFinishSuccessfullGetUnreadMessageCount(unreadMessageCountResult);
        else
            unreadMessageCountListener.onFinishInvalidGetUnreadMessageCount(result);
    }

    @Override
    public com.jallerel.network.jsonmodels.Result processUseCase() {
        com.jallerel.network.jsonmodels.Result result = new com.jallerel.network.jsonmodels.Result();
        Utilities.i("Notification URL: ", url);
        // A false transport result skips parsing and is returned as it came, with its own message.
        result = HttpURLConnectionManager.executePost(url, jsonRequest);
        if (result.isTrue()) {
            result = deserializeJson(result);
            if (result.isTrue()) {
                unreadMessageCountResult = (UnreadMessageCountResult) result.getExtras("NewResult");
            } else {
                result.setStatus(false);
            }
        }
        return result;
    }
}
