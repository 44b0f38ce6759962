package com.cybenex.notifications.listeners;

import com.jallerel.network.jsonmodels.Result;
import com.cybenex.notifications.jsonmodels.UnreadMessageCountResult;

/**
 * Callbacks for the unread count request; success gets the parsed count result, and failure gets
 * the raw result carrying the error message.
 */
public interface UnreadMessageCountListener {
	
	/**
	 * This callback method executes when the operation triggers to start.
	 */
	public void onStartGetUnreadMessageCount();
	/**
	 * This callback method executes when the operation succeeded to complete and returns the result which you can extract data out of it.
	 * @return void
	 */
	public void onFinishSuccessfullGetUnreadMessageCount(UnreadMessageCountResult unreadMessageCountResult);
	/**
	 * This callback method executes when the operation failed to complete and returns the result which you can extract data out of it.
	 * @return void
	 */
	public void onFinishInvalidGetUnreadMessageCount(Result result);
}
