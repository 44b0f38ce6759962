package com.cybenex.content.jsonmodels;

import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of adding a comment to a content item (POST contentcomment): status and message.
 */
public class HEAddCommentResult extends BaseResult {
}
