package com.cybenex.unifiedfeed.models;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of a social feed like: the post's likes under "data".
 */
public class SocialFeedLikeUserResult extends BaseResult {

    @SerializedName("data")
    private SocialFeedLikeUserData data;

    public SocialFeedLikeUserData getData() {
        return data;
    }
}
