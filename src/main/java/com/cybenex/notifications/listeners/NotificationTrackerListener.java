/*
 * Callbacks for uploading notification tracking records; the success and failure callbacks also
 * receive the list of records that were sent.
 */
package com.cybenex.notifications.listeners;

import com.jallerel.chat.activiyTracker.NotificationTrackerModel;
import com.jallerel.network.jsonmodels.Result;

import java.util.List;

public interface NotificationTrackerListener {
	
    public void onStartNotificationTracker();
    public void onSuccessNotificationTracker(Result result,List<NotificationTrackerModel> objectsList);
    public void onFailureNotificationTracker(Result result,List<NotificationTrackerModel> objectsList);
}
