package com.cybenex.content.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of adding a comment to a content item (POST contentcomment): the new comment and the count under "data".
 */
public class HEAddCommentResult extends BaseResult {

    @SerializedName("data")
    private AddCommentData data;

    public AddCommentData getData() {
        return data;
    }
}
