package com.cybenex.socialfeed.models;

import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of adding a comment to a social post (POST socialFeed/{id}/comments): status and message.
 */
public class HEAddFeedCommentResult extends BaseResult {
}
