/*
 * Loads leaderboard data with an HTTP GET, parses the JSON body into a LeaderBoardResult and
 * reports the outcome to the LeaderListener. getLeaders drives the flow: it signals the start,
 * runs the request, then hands a successful Result to deserializeJalleRelSurveyJson. That method
 * reads the raw body from the "NewResult" extra and stores the parsed object under
 * "ExtraParamsResult". Success is reported only when the request succeeds, the JSON parses and the
 * payload's own status flag is true; each other path goes to onFinishInvalidGetLeaders.
 */
package com.cybenex.interactions.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.users.jsonmodels.LeaderBoardResult;
import com.cybenex.users.listeners.LeaderListener;

public class HEGetLeaderBoardUsecase extends AbstractUseCase<LeaderListener> {

    /**
     * Holds the most recently parsed payload and is overwritten on each successful parse.
     */
    private LeaderBoardResult leadersResult;

    public HEGetLeaderBoardUsecase() {
    }

    public void getLeaders(String url) {
        Utilities.v("USER RESULT URL: ", url);
        Result result = new Result();
        getListener().onStartGetLeaders();
        // try JSON
        try {
            result = HttpURLConnectionManager.executeGet(url);

            if (result.isTrue()) {
                result = deserializeJalleRelSurveyJson(result);
                if (result.isTrue()) {
                    leadersResult = (LeaderBoardResult) result
                            .getExtras("ExtraParamsResult");
                    // A response that arrives and parses can still fail here, when the server sets
                    // its status to false; the server's message then replaces the Result's
                    // message.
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

    /**
     * Mutates and returns the same Result. Only JSON syntax errors are caught here; any other
     * exception reaches the caller's catch block.
     */
    public Result deserializeJalleRelSurveyJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");
        Utilities.v("data: ", data);
        try {
            LeaderBoardResult dto = gson.fromJson(data,
                    LeaderBoardResult.class);
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", dto);
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }
}
