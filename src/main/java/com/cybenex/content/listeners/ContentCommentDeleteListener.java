/*
 * Start, success and failure callbacks for deleting a comment; outcomes carry the Result.
 */
package com.cybenex.content.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface ContentCommentDeleteListener {
    public void onStartDeletingComment();

    public void onSuccessDeletingComment(Result result);

    public void onFailureDeletingComment(Result result);
}
