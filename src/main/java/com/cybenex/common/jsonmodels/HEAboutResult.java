package com.cybenex.common.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of the about request: the about page under "data".
 */
public class HEAboutResult extends BaseResult {

    @SerializedName("data")
    private HEAboutData aboutData;

    public HEAboutData getAboutData() {
        return aboutData;
    }
}
