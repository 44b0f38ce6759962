package com.cybenex.socialfeed.listeners;

import com.jallerel.network.jsonmodels.Result;
import com.cybenex.socialfeed.models.SocialFeedLikedUserModel;

/**
 * Listener for all events of loading liked users
 */
public interface SocialFeedLikeUserListener {
    /**
     * Start loading likes
     */
    public void onStartLoadingSocialFeedLikeUser();

    /**
     * Finish loading likes successfully
     */
    public void onFinishSuccessfullLoading_SocialFeedLikeUser(SocialFeedLikedUserModel result);

    /**
     * Finish loading of likes invalidly
     */
    public void onFinishInvalidLoading_SocialFeedLikeUser(Result result);

}
