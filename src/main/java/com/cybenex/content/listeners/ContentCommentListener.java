/*
 * Start, success and failure callbacks for loading a comment list; outcomes carry the Result.
 */
package com.cybenex.content.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface ContentCommentListener {
    public void onStartLoadingComments();

    public void onFinishSuccessfullLoadingComments(Result result);

    public void onFinishInvalidLoadingComments(Result result);
}
