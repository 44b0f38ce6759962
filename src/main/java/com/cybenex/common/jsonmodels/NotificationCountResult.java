package com.cybenex.common.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of the notification count request: the number of unread notifications under "data".
 */
public class NotificationCountResult extends BaseResult {

    @SerializedName("data")
    private int notificationCount;

    public int getNotificationCount() {
        return notificationCount;
    }
}
