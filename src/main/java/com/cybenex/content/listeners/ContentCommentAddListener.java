/*
 * Start, success and failure callbacks for posting a comment; outcomes carry the Result.
 */
package com.cybenex.content.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface ContentCommentAddListener {
    public void onStartAddingComments();

    public void onFinishSuccessfullAddingComments(Result result);

    public void onFinishInvalidAddingComments(Result result);
}
