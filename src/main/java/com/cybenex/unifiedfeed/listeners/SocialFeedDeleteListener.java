/*
 * Callbacks from SocialFeedDeleteUsecase: a start call before the DELETE request, then a success
 * or invalid call with its Result.
 */
package com.cybenex.unifiedfeed.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface SocialFeedDeleteListener {
    void onStartDeleteSocialFeed();

    void onFinishSuccessfullDeleteSocialFeed(Result result);

    void onFinishInvalidDeleteSocialFeed(Result result);
}
