package com.cybenex.content.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of a content item's comment list (GET contentcomment/{id}/list): a page of comments under "data".
 */
public class ContentCommentResult extends BaseResult {

    @SerializedName("data")
    private ContentCommentData contentCommentData;

    public ContentCommentData getContentCommentData() {
        return contentCommentData;
    }
}
