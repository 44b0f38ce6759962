/*
 * Callbacks RewardsDetailsUsecase fires: start, then success or failure with a Result.
 */
package com.cybenex.rewards.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface RewardsDetailsListeners {
    void onStartGetRewardsDetails();

    void onFinishSuccessfullGetRewardsDetails(Result result);

    void onFinishInvalidGetRewardsDetails(Result result);

}
