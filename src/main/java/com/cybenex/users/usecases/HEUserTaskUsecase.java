/*
 * Loads user data from two endpoints and reports to a UserListener on the calling thread.
 * getUserSDK POSTs a JSON body and getUserDetails issues a GET. Both then pass the Result to the
 * shared deserializeJalleRelSurveyJson, which parses the "NewResult" text into a UserDataList
 * stored under "ExtraParamsResult". They read that object back, and its status flag decides
 * between the success and invalid callbacks. Every failing path, including exceptions, calls
 * onFinishInvalidLoadingUserTask with status false. The two methods share the userDataResult
 * field, so whichever call ran last leaves its response there.
 */
package com.cybenex.users.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.jsonmodels.UserDataList;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.users.listeners.UserListener;

public class HEUserTaskUsecase extends AbstractUseCase<UserListener> {
    /**
     * Written by both request methods; holds whichever response was parsed most recently.
     */
    private UserDataList userDataResult;

    /**
     * Sends jsonToPost unchanged as the request body; the flow after the request matches
     * getUserDetails.
     */
    public void getUserSDK(String jsonToPost, String aUrl) {
        Utilities.v("USER RESULT URL: ", aUrl);
        Result result = new Result();
        // Called before the try, so an exception from the listener here is not reported as a
        // failed load.
        getListener().onStartLoadingUserTask();
        try {
            result = HttpURLConnectionManager.executePost(aUrl, jsonToPost);
            if (result.isTrue()) {
                result = deserializeJalleRelSurveyJson(result);
                if (result.isTrue()) {
                    userDataResult = (UserDataList) result.getExtras("ExtraParamsResult");
                    // The parsed object carries its own status; a false flag fails the load and
                    // forwards the server's message.
                    if (userDataResult.isStatus()) {
                        getListener().onFinishSuccessfulLoadingUserTask(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(userDataResult.getMessage());
                        getListener().onFinishInvalidLoadingUserTask(result);
                    }
                } else {
                    // Here the deserializer already set status false and the JSON error message,
                    // which the listener receives.
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                    getListener().onFinishInvalidLoadingUserTask(result);
                }
            } else {
                result.setStatus(false);
                result.setMessage(result.getMessage());
                getListener().onFinishInvalidLoadingUserTask(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidLoadingUserTask(result);
        }
    }

    /**
     * Same sequence as getUserSDK except that it issues a GET, so both report through identical
     * callbacks.
     */
    public void getUserDetails(String aUrl) {
        Utilities.v("get user details url: ", aUrl);
        Result result = new Result();
        getListener().onStartLoadingUserTask();
        try {
            result = HttpURLConnectionManager.executeGet(aUrl);
            if (result.isTrue()) {
                result = deserializeJalleRelSurveyJson(result);
                if (result.isTrue()) {
                    userDataResult = (UserDataList) result.getExtras("ExtraParamsResult");
                    // Parsing succeeded, so only the server's status flag decides whether the user
                    // details count as loaded.
                    if (userDataResult.isStatus()) {
                        getListener().onFinishSuccessfulLoadingUserTask(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(userDataResult.getMessage());
                        getListener().onFinishInvalidLoadingUserTask(result);
                    }
                } else {
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                    getListener().onFinishInvalidLoadingUserTask(result);
                }
            } else {
                result.setStatus(false);
                result.setMessage(result.getMessage());
                getListener().onFinishInvalidLoadingUserTask(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidLoadingUserTask(result);
        }
    }

    /*
    * De-Serializes server response to UserDataList object.
    * @param aResult Result object of the http request.
    * @return Result Data object containing the user data
    */
    public Result deserializeJalleRelSurveyJson(Result aResult) {
        String data;
        UserDataList dto;
        Gson gson = new Gson();
        // Both request methods rely on the response text being under "NewResult"; the parsed
        // UserDataList goes under "ExtraParamsResult" for them to read back.
        data = (String) aResult.getExtras("NewResult");
        Utilities.v("user details result: ", data);
        try {
            dto = gson.fromJson(data, UserDataList.class);
            aResult.setStatus(true);
            aResult.putExtras("ExtraParamsResult", dto);
        } catch (JsonSyntaxException e) {
            aResult.setStatus(false);
            aResult.setMessage(e.getMessage());
        }
        return aResult;
    }
}
