/*
 * Callbacks from SocialFeedLikeUsecase; the finish calls hand back the caller's isLiked flag and
 * adapter position unchanged, and the success call also returns the feed id.
 */
package com.cybenex.unifiedfeed.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface SocialFeedLikeListener {
    void onStartSocialFeedLike();

    void onFinishSuccessfullSocialFeedLike(Result result, boolean isLiked, int feedId, int adapterPosition);

    void onFinishInvalidSocialFeedLike(Result result, boolean isLiked, int adapterPosition);
}
