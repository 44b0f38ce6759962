/*
 * Callbacks ClaimRewardUsecase fires: a start call, then a success or failure Result.
 */
package com.cybenex.rewards.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface ClaimRewardListener {
    void onStartClaimingSurvey();

    void onFinishSuccessfullClaimingReward(Result result);

    void onFinishInvalidClaimingReward(Result result);

}
