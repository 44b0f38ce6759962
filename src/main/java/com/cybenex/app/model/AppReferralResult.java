package com.cybenex.app.model;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of the app referral request: the user's referral text, link and code under "data".
 */
public class AppReferralResult extends BaseResult {

    @SerializedName("data")
    private AppReferral data;

    public AppReferral getData() {
        return data;
    }
}
