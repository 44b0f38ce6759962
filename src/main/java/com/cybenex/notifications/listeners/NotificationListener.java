package com.cybenex.notifications.listeners;

import com.jallerel.network.jsonmodels.Result;
import com.cybenex.notifications.jsonmodels.NotificationResult;

/**
 * Callbacks for fetching notifications; success receives the parsed result, failure receives the
 * transport or parse result with its message.
 */
public interface NotificationListener {
	
	/**
	 * This callback method executes when the operation triggers to start.
	 */
	public void onStartGetNotifications();
	/**
	 * This callback method executes when the operation succeeded to complete and returns the result which you can extract data out of it.
	 * @return void
	 */
	public void onFinishSuccessfullGetNotifications(NotificationResult notificationResult);
	/**
	 * This callback method executes when the operation failed to complete and returns the result which you can extract data out of it.
	 * @return void
	 */
	public void onFinishInvalidGetNotifications(Result result);
}
