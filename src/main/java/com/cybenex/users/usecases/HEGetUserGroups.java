/*
 * Requests user groups with an HTTP GET and reports through the LeaderListener callbacks, all on
 * the calling thread. getUsetGroups signals start, then passes the GET Result to
 * deserializeJalleRelSurveyJson. That method parses the "NewResult" text into a UserGroupResults
 * and puts it under "ExtraParamsResult". getUsetGroups reads that object back and uses its status
 * flag to choose between the success and invalid callbacks. The result of every failing step,
 * whether HTTP, parse, server flag or a thrown exception, goes to onFinishInvalidGetLeaders with
 * status false.
 */
package com.cybenex.users.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.content.jsonmodels.UserGroupResults;
import com.cybenex.users.listeners.LeaderListener;

public class HEGetUserGroups extends AbstractUseCase<LeaderListener> {
    /**
     * Set by each call from the parsed response; no other method reads it.
     */
    private UserGroupResults userGroupResults;

    public void getUsetGroups(String aUrl) {
        Utilities.v("USER RESULT URL: ", aUrl);
        Result result = new Result();
        // Not inside the try, so an exception here reaches the caller instead of the failure
        // callback.
        getListener().onStartGetLeaders();
        try {
            result = HttpURLConnectionManager.executeGet(aUrl);
            if (result.isTrue()) {
                result = deserializeJalleRelSurveyJson(result);
                if (result.isTrue()) {
                    userGroupResults = (UserGroupResults) result.getExtras("ExtraParamsResult");
                    // Success needs the server's flag as well; when it is false, the server's
                    // message becomes the Result message.
                    if (userGroupResults.isStatus()) {
                        getListener().onFinishSuccessfullGetLeaders(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(userGroupResults.getMessage());
                        getListener().onFinishInvalidGetLeaders(result);
                    }
                } else {
                    getListener().onFinishInvalidGetLeaders(result);
                }
            } else {
                getListener().onFinishInvalidGetLeaders(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidGetLeaders(result);
        }
    }

    /*
     * De-Serializes server response to UserGroupResults object.
     * @param aResult Result object of http get request.
     * @return Result Data object containing the user group data
     */
    public Result deserializeJalleRelSurveyJson(Result aResult) {
        String data;
        UserGroupResults dto;
        Gson gson = new Gson();
        // The response text is logged before parsing; a JSON syntax error sets status false and
        // keeps the parser's message.
        data = (String) aResult.getExtras("NewResult");
        Utilities.v("data: ", data);
        try {
            dto = gson.fromJson(data, UserGroupResults.class);
            aResult.setStatus(true);
            aResult.putExtras("ExtraParamsResult", dto);
        } catch (JsonSyntaxException e) {
            aResult.setStatus(false);
            aResult.setMessage(e.getMessage());
        }
        return aResult;
    }
}
