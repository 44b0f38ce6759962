/*
 * Callbacks from ContentLikeUsecase: a start call before the request, then a success or invalid
 * call with its Result.
 */
package com.cybenex.unifiedfeed.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface ContentLikeListener {
    void onStartLikeContent();

    void onFinishSuccessfullLikeContent(Result result);

    void onFinishInvalidLikeContent(Result result);
}
