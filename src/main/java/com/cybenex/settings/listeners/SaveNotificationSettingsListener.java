/*
 * Callbacks for saving notification settings: start, then either the server's
 * NotificationOutputModel on success or the failing Result.
 */
package com.cybenex.settings.listeners;

import com.jallerel.network.jsonmodels.Result;
import com.cybenex.settings.models.NotificationOutputModel;

public interface SaveNotificationSettingsListener {
	void onStartSaveNotificationSettings();
	void onFinishSuccessfullSaveNotificationSettings(NotificationOutputModel notificationOutputModel);
	void onFinishInvalidSaveNotificationSettings(Result result);
}
