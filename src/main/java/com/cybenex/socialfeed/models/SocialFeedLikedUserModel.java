package com.cybenex.socialfeed.models;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of the "who liked" request: the likes under "data".
 */
public class SocialFeedLikedUserModel extends BaseResult {

    @SerializedName("data")
    private LikeData likeData;

    public LikeData getLikeData() {
        return likeData;
    }
}
