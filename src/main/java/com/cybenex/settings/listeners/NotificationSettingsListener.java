/*
 * Callbacks for loading notification settings: start, then either the parsed
 * NotificationOutputModel on success or the failing Result.
 */
package com.cybenex.settings.listeners;

import com.jallerel.network.jsonmodels.Result;
import com.cybenex.settings.models.NotificationOutputModel;

public interface NotificationSettingsListener {
	void onStartGetNotificationSettings();
	void onFinishSuccessfullGetNotificationSettings(NotificationOutputModel notificationOutputModel);
	void onFinishInvalidGetNotificationSettings(Result result);
}
