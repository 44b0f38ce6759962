package com.cybenex.socialfeed.models;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of one social post (GET socialFeed/{id}): the post under "data".
 */
public class FeedDetailResult extends BaseResult {

    @SerializedName("data")
    private SocialFeedPostData data;

    public SocialFeedPostData getData() {
        return data;
    }
}
