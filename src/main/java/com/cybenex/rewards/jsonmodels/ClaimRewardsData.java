/*
 * Response wrapper that adds to BaseResult the single ClaimRewards object Gson reads from the JSON
 * "data" key.
 */
package com.cybenex.rewards.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

public class ClaimRewardsData extends BaseResult {
    @SerializedName("data")
    private ClaimRewards claimRewards;

    public ClaimRewards getClaimRewards() {
        return claimRewards;
    }

    public void setClaimRewards(ClaimRewards claimRewards) {
        this.claimRewards = claimRewards;
    }
}
