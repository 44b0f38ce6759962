package com.cybenex.rewards.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of the reward details request: the reward under "data".
 */
public class RewardDetailsResult extends BaseResult {

    @SerializedName("data")
    private InterActionRewards data;

    public InterActionRewards getData() {
        return data;
    }
}
