package com.cybenex.socialfeed.models;

import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of a social post's comment list (GET socialFeed/{id}/comments): status and message.
 */
public class FeedResult extends BaseResult {
}
