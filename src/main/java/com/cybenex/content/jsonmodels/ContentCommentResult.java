package com.cybenex.content.jsonmodels;

import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of a content item's comment list (GET contentcomment/{id}/list): status and message.
 */
public class ContentCommentResult extends BaseResult {
}
