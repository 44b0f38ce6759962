package com.cybenex.appactivitytrackor;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of the batched activity upload: only its status and message are read.
 */
public class ActivityTrackerResult extends BaseResult {
}
