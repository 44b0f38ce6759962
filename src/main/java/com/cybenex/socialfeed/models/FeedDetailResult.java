package com.cybenex.socialfeed.models;

import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of one social post (GET socialFeed/{id}): status and message.
 */
public class FeedDetailResult extends BaseResult {
}
