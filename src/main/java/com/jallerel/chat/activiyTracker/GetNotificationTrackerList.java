/*
 * Callback that receives notification rows from DatabaseRepository, called on the background
 * executor thread.
 */
package com.jallerel.chat.activiyTracker;

import java.util.List;

public interface GetNotificationTrackerList {
    void getAllNotificationList(List<NotificationTrackerModel> addAddActivityModelList);
}
