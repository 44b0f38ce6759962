package com.cybenex.socialfeed.models;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of a social feed list or a post's comment list (GET socialFeed, socialFeed/{id}/comments):
 * the posts or comments, the pagination and the channel under "data".
 */
public class FeedResult extends BaseResult {

    @SerializedName("data")
    private FeedData feedData;

    public FeedData getFeedData() {
        return feedData;
    }
}
