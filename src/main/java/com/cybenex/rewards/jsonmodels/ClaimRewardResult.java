package com.cybenex.rewards.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of a reward claim: the claim under "data".
 */
public class ClaimRewardResult extends BaseResult {

    @SerializedName("data")
    private ClaimData data;

    public ClaimData getData() {
        return data;
    }
}
