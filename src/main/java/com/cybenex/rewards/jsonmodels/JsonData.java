package com.cybenex.rewards.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Response envelope. Its "data" object is parsed into an HEList, or left null when it is absent.
 */
public class JsonData extends BaseResult {
    @SerializedName("data")
    private HEList heList;

    public HEList getHeList() {
        return heList;
    }

    public void setHeList(HEList heList) {
        this.heList = heList;
    }
}
