/*
 * Holds one claim as Gson reads it from JSON: the claim's identifier and code, the claiming user
 * and the claimed reward, each reached through a plain getter and setter. ClaimRewardsData carries
 * it under its "data" key.
 */
package com.cybenex.rewards.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.HEUserData;

public class ClaimRewards {
    @SerializedName("claimID")
    private String claimID;

    @SerializedName("claimCode")
    private String claimCode;

    @SerializedName("user")
    private HEUserData user;

    @SerializedName("reward")
    private RewardsData reward;

    public String getClaimID() {
        return claimID;
    }

    public void setClaimID(String claimID) {
        this.claimID = claimID;
    }

    public String getClaimCode() {
        return claimCode;
    }

    public void setClaimCode(String claimCode) {
        this.claimCode = claimCode;
    }

    public HEUserData getUser() {
        return user;
    }

    public void setUser(HEUserData user) {
        this.user = user;
    }

    public RewardsData getReward() {
        return reward;
    }

    public void setReward(RewardsData reward) {
        this.reward = reward;
    }
}
