package com.cybenex.socialfeed.models;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of a social feed delete: only its status and message are read.
 */
public class SocialFeedDeleteResult extends BaseResult {
}
