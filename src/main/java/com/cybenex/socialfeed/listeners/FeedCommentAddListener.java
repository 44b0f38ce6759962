/*
 * Callbacks for adding a comment to a feed: start, success and failure.
 */
package com.cybenex.socialfeed.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface FeedCommentAddListener {
    public void onStartAddingComments();

    public void onFinishSuccessfullAddingComments(Result result);

    public void onFinishInvalidAddingComments(Result result);

}
