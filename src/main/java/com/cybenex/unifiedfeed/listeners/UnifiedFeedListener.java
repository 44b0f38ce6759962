/*
 * Callbacks from UnifiedFeedUsecase: a start call before a page is fetched, then a success or
 * invalid call with its Result.
 */
package com.cybenex.unifiedfeed.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface UnifiedFeedListener {
    void onStartUnifiedFeed();

    void onFinishSuccessfullGetUnifiedFeed(Result result);

    void onFinishInvalidGetUnifiedFeed(Result result);
}
