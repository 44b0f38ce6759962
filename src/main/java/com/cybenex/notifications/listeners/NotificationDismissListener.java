package com.cybenex.notifications.listeners;

import com.jallerel.network.jsonmodels.Result;

/**
 * Callbacks for deleting a notification; the start callback fires before the POST, then exactly
 * one of the two finish callbacks.
 */
public interface NotificationDismissListener {
	
	/**
	 * This callback method executes when the operation triggers to start.
	 */
	public void onStartDeleteNotification();
	/**
	 * This callback method executes when the operation succeeded to complete and returns the result which you can extract data out of it.
	 * @return void
	 */
	public void onFinishSuccessfullDeleteNotification(Result result);
	/**
	 * This callback method executes when the operation failed to complete and returns the result which you can extract data out of it.
	 * @return void
	 */
	public void onFinishInvalidDeleteNotification(Result result);
	
	public void onNotificationDismiss(int position);

}
