package com.cybenex.share.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of the trackable share link request: the link under "data".
 */
public class TrackShareLinkResult extends BaseResult {

    @SerializedName("data")
    private TrackableShareLink data;

    public TrackableShareLink getData() {
        return data;
    }
}
