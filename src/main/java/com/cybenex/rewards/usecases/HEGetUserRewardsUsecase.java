/*
 * Fetches JSON with a GET request and reports the outcome through a GetRewards listener.
 * getUserRewards logs the URL, signals start, and then passes the reply through
 * deserializeJalleRelSurveyJson. That method parses the text under NewResult into a JsonData and
 * stores it under ExtraParamsResult. The caller reads that object back, and its status field picks
 * the success or failure callback; an HTTP failure, a parse failure or a thrown exception each end
 * in the failure callback.
 */
package com.cybenex.rewards.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.BaseResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.rewards.jsonmodels.JsonData;
import com.cybenex.rewards.listeners.GetRewards;

public class HEGetUserRewardsUsecase extends AbstractUseCase<GetRewards> {
    private BaseResult userRewardResult;

    public void getUserRewards(String url) {
        Utilities.v("USER RESULT URL: ", url);

        Result result = new Result();
        getListener().onStartGetRewards();

        try {
            result = HttpURLConnectionManager.executeGet(url);
            if (result.isTrue()) {
                result = deserializeJalleRelSurveyJson(result);
                if (result.isTrue()) {
                    // If JsonData is not a BaseResult this cast throws, and the catch below turns
                    // that into a failure callback carrying the exception message.
                    userRewardResult = (BaseResult) result.getExtras("ExtraParamsResult");
                    if (userRewardResult.isStatus()) {
                        getListener().onFinishSuccessfullGetRewards(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(userRewardResult.getMessage());
                        getListener().onFinishInvalidGetRewards(result);

                    }
                } else {
                    getListener().onFinishInvalidGetRewards(result);
                }
            } else {
                getListener().onFinishInvalidGetRewards(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidGetRewards(result);
        }

    }


    public Result deserializeJalleRelSurveyJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");
        Utilities.v("data: ", data);
        try {

            final JsonData dto;
            dto = gson.fromJson(data, JsonData.class);
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", dto);

        } catch (JsonSyntaxException e) {
            // A syntax error leaves the status false with Gson's message, and the caller passes
            // that straight to the failure callback.
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }

        return result;
    }
}
