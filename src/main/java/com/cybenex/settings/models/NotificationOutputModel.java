package com.cybenex.settings.models;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of the notification settings requests: the settings under "data".
 */
public class NotificationOutputModel extends BaseResult {

    @SerializedName("data")
    private NotificationSettings notificationSettings;

    public NotificationSettings getNotificationSettings() {
        return notificationSettings;
    }
}
