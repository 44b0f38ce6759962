/*
 * Pairs one user with a list of ClaimData entries, both filled by Gson from the object under
 * UserClaimed's "data" key.
 */
package com.cybenex.rewards.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.HEUserData;

import java.util.ArrayList;

public class UserClaimedData {
    /**
     * Although the key is "users", it maps to a single HEUserData, so Gson expects a JSON object
     * here, unlike the array that HEList reads under the same key.
     */
    @SerializedName("users")
    private HEUserData heUserData;
    @SerializedName("claims")
    private ArrayList<ClaimData> claimDatas;

    public HEUserData getHeUserData() {
        return heUserData;
    }

    public void setHeUserData(HEUserData heUserData) {
        this.heUserData = heUserData;
    }

    public ArrayList<ClaimData> getClaimDatas() {
        return claimDatas;
    }

    public void setClaimDatas(ArrayList<ClaimData> claimDatas) {
        this.claimDatas = claimDatas;
    }
}
