/*
 * Callbacks for loading a feed's details: start, success and failure.
 */
package com.cybenex.socialfeed.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface FeedDetailsListener {

    public void onStartLoadingFeedDetails();

    public void onFinishSuccessfullLoadingFeedDetails(Result result);

    public void onFinishInvalidLoadingFeedDetails(Result result);
}
