/*
 * Runs a GET request and reports through a ClaimUserRewardListener, using the same pipeline as the
 * other reward use cases. getClaimedRewards logs the URL, signals start, and fetches.
 * deserializeJalleRelSurveyJson then parses the text stored under NewResult into a UserClaimed and
 * puts it under ExtraParamsResult. Back in the caller, that object is read as a BaseResult and its
 * status chooses between the success and failure callbacks; an HTTP failure, a parse failure or a
 * thrown exception each go to the failure callback.
 */
package com.cybenex.rewards.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.BaseResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.rewards.jsonmodels.UserClaimed;
import com.cybenex.rewards.listeners.ClaimUserRewardListener;

public class HEUserRewardClaimedUsecase extends AbstractUseCase<ClaimUserRewardListener> {
    /**
     * Set from each parsed reply and read only within the same call.
     */
    private BaseResult claimedRewardResult;

    public void getClaimedRewards(String url) {
        Utilities.v(" URL: ", url);

        Result result = new Result();
        getListener().onStartClaimedRewards();

        try {
            result = HttpURLConnectionManager.executeGet(url);
            if (result.isTrue()) {
                result = deserializeJalleRelSurveyJson(result);
                if (result.isTrue()) {
                    claimedRewardResult = (BaseResult) result.getExtras("ExtraParamsResult");
                    if (claimedRewardResult.isStatus()) {
                        getListener().onFinishSuccessfullClaimedRewards(result);
                    } else {
                        result.setStatus(false);
                        // A parsed reply that reports failure flips the Result to false and
                        // carries the reply's own message to the listener.
                        result.setMessage(claimedRewardResult.getMessage());
                        getListener().onFinishInvalidClaimedRewards(result);

                    }
                } else {
                    getListener().onFinishInvalidClaimedRewards(result);
                }
            } else {
                getListener().onFinishInvalidClaimedRewards(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidClaimedRewards(result);
        }

    }

    public Result deserializeJalleRelSurveyJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");

        try {

            final UserClaimed dto;
            dto = gson.fromJson(data, UserClaimed.class);
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", dto);

        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }

        return result;
    }
}
