/*
 * Loads a user search result with an HTTP GET and reports to a UserSearchListener from the calling
 * thread. getUsers announces the start, and deserializeJalleRelSurveyJson turns the "NewResult"
 * text into a LeadersResult kept under "ExtraParamsResult". getUsers then reads it back, and its
 * status flag chooses the callback. Transport errors, parse errors, a false server flag and
 * exceptions all end in onFinishInvalidLoadingUsers with the status set false.
 */
package com.cybenex.users.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.users.jsonmodels.LeadersResult;
import com.cybenex.users.listeners.UserSearchListener;

public class HEGetSearchUsersUsecase extends AbstractUseCase<UserSearchListener> {
    /**
     * Holds the latest parsed response; each getUsers call replaces it.
     */
    private LeadersResult leadersResult;

    public void getUsers(String aUrl) {
        Utilities.v("USER RESULT URL: ", aUrl);
        Result result = new Result();
        // Outside the try, so a throwing listener here stops the call with no failure notice.
        getListener().onStartLoadingUsers();
        try {
            result = HttpURLConnectionManager.executeGet(aUrl);
            if (result.isTrue()) {
                result = deserializeJalleRelSurveyJson(result);
                if (result.isTrue()) {
                    leadersResult = (LeadersResult) result.getExtras("ExtraParamsResult");
                    // A false server flag overrides the successful transport, and the server's
                    // message is passed on in the Result.
                    if (leadersResult.isStatus()) {
                        getListener().onFinishSuccessfulLoadingUsers(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(leadersResult.getMessage());
                        getListener().onFinishInvalidLoadingUsers(result);
                    }
                } else {
                    getListener().onFinishInvalidLoadingUsers(result);
                }
            } else {
                getListener().onFinishInvalidLoadingUsers(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidLoadingUsers(result);
        }
    }

    /*
     * De-Serializes server response to LeadersResult object.
     * @param aResult Result object of http get request.
     * @return Result Data object containing the users data
     */
    public Result deserializeJalleRelSurveyJson(Result aResult) {
        String data;
        LeadersResult dto;
        Gson gson = new Gson();
        // The same Result is updated and returned, so the caller sees status, message and extras
        // on one object.
        data = (String) aResult.getExtras("NewResult");
        try {
            dto = gson.fromJson(data, LeadersResult.class);
            aResult.setStatus(true);
            aResult.putExtras("ExtraParamsResult", dto);
        } catch (JsonSyntaxException e) {
            aResult.setStatus(false);
            aResult.setMessage(e.getMessage());
        }
        return aResult;
    }
}
