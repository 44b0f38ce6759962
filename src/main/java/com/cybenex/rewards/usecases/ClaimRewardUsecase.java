/*
 * Posts a JSON body to a URL and reports the outcome through the ClaimRewardListener held by the
 * base use case. getClaimedReward calls onStartClaimingSurvey first, then sends the request. It
 * parses the reply text with Gson into a ClaimRewardResult via deserializeSurveyJson, and then
 * picks the success or failure callback. The same Result object flows through each step, and the
 * parsed object is stored under the extra key ExtraParamsResult.
 */
package com.cybenex.rewards.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.cybenex.rewards.jsonmodels.ClaimRewardResult;
import com.cybenex.rewards.listeners.ClaimRewardListener;

public class ClaimRewardUsecase extends AbstractUseCase<ClaimRewardListener> {
    /**
     * Overwritten on every parsed reply, so it reflects the most recent call only.
     */
    private ClaimRewardResult claimedRewardResult;

    public void getClaimedReward(String jsonToPost, String url) {
        Result result = new Result();
        getListener().onStartClaimingSurvey();

        try {
            result = HttpURLConnectionManager.executePost(url, jsonToPost);
            if (result.isTrue()) {
                result = deserializeSurveyJson(result);
                if (result.isTrue()) {
                    claimedRewardResult = (ClaimRewardResult) result.getExtras("ExtraParamsResult");
                    // A well-formed reply can still report failure in its own status, and its
                    // message then replaces the Result message.
                    if (claimedRewardResult.isStatus()) {
                        getListener().onFinishSuccessfullClaimingReward(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(claimedRewardResult.getMessage());
                        getListener().onFinishInvalidClaimingReward(result);

                    }
                } else {
                    getListener().onFinishInvalidClaimingReward(result);
                }
            } else {
                getListener().onFinishInvalidClaimingReward(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidClaimingReward(result);
        }

    }


    public Result deserializeSurveyJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");

        try {
            final ClaimRewardResult dto;
            dto = gson.fromJson(data, ClaimRewardResult.class);
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", dto);

        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }

        return result;
    }
}
