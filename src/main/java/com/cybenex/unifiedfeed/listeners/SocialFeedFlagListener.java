/*
 * Callbacks from SocialFeedFlagUsecase: a start call before the flag POST, then a success or
 * invalid call with its Result.
 */
package com.cybenex.unifiedfeed.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface SocialFeedFlagListener {
    void onStartFlagSocialFeed();

    void onFinishSuccessfullFlagSocialFeed(Result result);

    void onFinishInvalidFlagSocialFeed(Result result);
}
