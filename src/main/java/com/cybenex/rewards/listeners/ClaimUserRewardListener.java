/*
 * Callbacks HEUserRewardClaimedUsecase fires: a start call, then a success or failure Result.
 */
package com.cybenex.rewards.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface ClaimUserRewardListener {
    void onStartClaimedRewards();

    void onFinishSuccessfullClaimedRewards(Result result);

    void onFinishInvalidClaimedRewards(Result result);

}
