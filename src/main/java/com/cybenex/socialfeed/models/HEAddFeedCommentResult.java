package com.cybenex.socialfeed.models;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of adding a comment to a social post (POST socialFeed/{id}/comments): the new comment,
 * with the post's new comment count, under "data".
 */
public class HEAddFeedCommentResult extends BaseResult {

    @SerializedName("data")
    private SocialFeedPostData data;

    public SocialFeedPostData getData() {
        return data;
    }
}
