package com.cybenex.common.listeners;

import com.cybenex.common.jsonmodels.NotificationCountResult;

/**
 * Interface for notification count listener
 */
public interface NotificationCountListener {

    /**
     * Call back function when loading the notification count starts
     */
    void onStartGetNotificationsCount();

    /**
     * Call back function when loading the notification count fails
     */
    void onFinishInvalidGetNotificationsCount(String result);

    /**
     * Call back function when loading the notification count is successfull
     */
    void onFinishSuccessfullGetNotificationsCount(NotificationCountResult result);
}
