/*
 * Fetches leaders with an HTTP GET and reports the outcome to a LeaderListener, with every
 * callback made on the thread that calls getLeaders. getLeaders signals start, runs the request,
 * then passes the Result to deserializeJalleRelSurveyJson. That method parses the "NewResult" text
 * into a LeadersResult and stores it back under "ExtraParamsResult". The success callback fires
 * only when the HTTP step, the parse and the parsed object's own status flag all pass. Any other
 * outcome, including exceptions, reaches onFinishInvalidGetLeaders with a Result whose status is
 * false.
 */
package com.cybenex.users.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.users.jsonmodels.LeadersResult;
import com.cybenex.users.listeners.LeaderListener;

public class HEGetLeadersUsecase extends AbstractUseCase<LeaderListener> {
    /**
     * Overwritten by each getLeaders call and read only within that call.
     */
    private LeadersResult leadersResult;

    public void getLeaders(String aUrl) {
        Utilities.v("USER RESULT URL: ", aUrl);
        Result result = new Result();
        // Runs before the try, so an exception thrown here is not turned into a failure callback.
        getListener().onStartGetLeaders();
        try {
            result = HttpURLConnectionManager.executeGet(aUrl);
            if (result.isTrue()) {
                result = deserializeJalleRelSurveyJson(result);
                if (result.isTrue()) {
                    leadersResult = (LeadersResult) result.getExtras("ExtraParamsResult");
                    // The server can answer well-formed JSON yet report failure in its own flag;
                    // its message then replaces the Result's.
                    if (leadersResult.isStatus()) {
                        getListener().onFinishSuccessfullGetLeaders(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(leadersResult.getMessage());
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
     * De-Serializes server response to LeadersResult object.
     * @param aResult Result object of http get request.
     * @return Result Data object containing the leaders data
     */
    public Result deserializeJalleRelSurveyJson(Result aResult) {
        String data;
        LeadersResult dto;
        Gson gson = new Gson();
        // Only JsonSyntaxException is caught below; any other exception from parsing goes up to
        // the caller's catch.
        data = (String) aResult.getExtras("NewResult");
        Utilities.v("data: ", data);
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
