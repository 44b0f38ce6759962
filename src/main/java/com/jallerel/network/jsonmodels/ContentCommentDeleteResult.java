package com.jallerel.network.jsonmodels;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to deleting a content comment, carrying the content's comment count after the delete.
 * Status and message come from BaseResult.
 */
public class ContentCommentDeleteResult extends BaseResult {
    @SerializedName("commentCount")
    private int commentCount;

    public ContentCommentDeleteResult() {
    }

    public int getCommentCount() {
        return commentCount;
    }
}
