/*
 * Fetches JSON with a GET request and reports the outcome through a RewardsDetailsListeners
 * callback set. getRewardDetails logs the URL, signals start, fetches, and hands the reply to
 * deserializeJalleRelSurveyJson. That method parses the NewResult text into a RewardDetailsResult,
 * copies its message onto the Result, and stores it both in the rewardDetailsResult field and
 * under ExtraParamsResult. The parsed status then picks the success or failure callback, and any
 * thrown exception becomes a failure that carries the exception message.
 */
package com.cybenex.rewards.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.rewards.jsonmodels.RewardDetailsResult;
import com.cybenex.rewards.listeners.RewardsDetailsListeners;

public class RewardsDetailsUsecase extends AbstractUseCase<RewardsDetailsListeners> {
    /**
     * Written by deserializeJalleRelSurveyJson as well as by getRewardDetails, so it holds the
     * latest parsed reply.
     */
    private RewardDetailsResult rewardDetailsResult;

    public void getRewardDetails(String url) {
        Utilities.v("USER RESULT URL: ", url);

        Result result = new Result();
        getListener().onStartGetRewardsDetails();

        try {
            result = HttpURLConnectionManager.executeGet(url);
            if (result.isTrue()) {
                result = deserializeJalleRelSurveyJson(result);
                if (result.isTrue()) {
                    // Replaces the field that deserializeJalleRelSurveyJson has just set with the
                    // same object.
                    rewardDetailsResult = (RewardDetailsResult) result.getExtras("ExtraParamsResult");
                    if (rewardDetailsResult.isStatus()) {
                        getListener().onFinishSuccessfullGetRewardsDetails(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(rewardDetailsResult.getMessage());
                        getListener().onFinishInvalidGetRewardsDetails(result);

                    }
                } else {
                    getListener().onFinishInvalidGetRewardsDetails(result);
                }
            } else {
                getListener().onFinishInvalidGetRewardsDetails(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidGetRewardsDetails(result);
        }

    }


    public Result deserializeJalleRelSurveyJson(Result result) {
        Gson gson = new Gson();
        final String data = (String) result.getExtras("NewResult");
        try {
            /*
             *  Here, we pass the string data returned by the request to the deserialized object and cast it to the right type.
             */
            if (result.isTrue()) {
                rewardDetailsResult = gson.fromJson(data, RewardDetailsResult.class);
                result.setStatus(true);
                // Unlike the other reward use cases, this copies the reply's message even when its
                // status is true, so the success callback also sees the server message.
                result.setMessage(rewardDetailsResult.getMessage());
                result.putExtras("ExtraParamsResult", rewardDetailsResult);
            } else {
                // A Result that is already false on entry is not parsed; it gets a fixed retry
                // message instead.
                result.setStatus(false);
                result.setMessage("Unable to load data. Please try again!");
            }
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }

        return result;
    }
}
