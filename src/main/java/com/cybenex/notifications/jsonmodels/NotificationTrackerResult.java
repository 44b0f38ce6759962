package com.cybenex.notifications.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of the notification status upload: only its status and message are read.
 */
public class NotificationTrackerResult extends BaseResult {
}
