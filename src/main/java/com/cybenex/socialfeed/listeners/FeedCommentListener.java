/*
 * Callbacks for loading a feed's comments: start, success and failure.
 */
package com.cybenex.socialfeed.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface FeedCommentListener {

    public void onStartLoadingComments();

    public void onFinishSuccessfullLoadingComments(Result result);

    public void onFinishInvalidLoadingComments(Result result);
}
