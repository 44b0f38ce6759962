/*
 * Response wrapper that adds to BaseResult the UserClaimedData object Gson reads from the JSON
 * "data" key, which pairs a user with a list of claims.
 */
package com.cybenex.rewards.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

public class UserClaimed extends BaseResult {
    @SerializedName("data")
    private UserClaimedData userClaimedData;

    public UserClaimedData getUserClaimedData() {
        return userClaimedData;
    }

    public void setUserClaimedData(UserClaimedData userClaimedData) {
        this.userClaimedData = userClaimedData;
    }
}
