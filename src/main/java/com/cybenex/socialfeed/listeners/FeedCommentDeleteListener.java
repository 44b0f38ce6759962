/*
 * Callbacks for deleting a feed comment: start, success and failure.
 */
package com.cybenex.socialfeed.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface FeedCommentDeleteListener {
    public void onStartDeletingComment();

    public void onSuccessDeletingComment(Result result);

    public void onFailureDeletingComment(Result result);

}
