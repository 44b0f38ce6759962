/*
 * Callbacks HEGetUserRewardsUsecase fires: start, then success or failure with a Result.
 */
package com.cybenex.rewards.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface GetRewards {
    void onStartGetRewards();

    void onFinishSuccessfullGetRewards(Result result);

    void onFinishInvalidGetRewards(Result result);

}
