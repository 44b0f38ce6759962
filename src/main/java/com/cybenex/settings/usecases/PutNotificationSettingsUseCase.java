/*
 * Saves notification settings with a PUT of caller-supplied JSON to a caller-supplied URL, then
 * hands the server's NotificationOutputModel to a SaveNotificationSettingsListener. start runs the
 * work through a new HEAsyncTask. processUseCase logs the URL, sends the body and, when the HTTP
 * call succeeded, parses the reply. The parsed model is kept in a field that onFinishUseCase
 * passes to the success callback, so that field is only filled after processUseCase has run.
 */
package com.cybenex.settings.usecases;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractBaseUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.settings.listeners.SaveNotificationSettingsListener;
import com.cybenex.settings.models.NotificationOutputModel;

public class PutNotificationSettingsUseCase extends AbstractBaseUseCase {
	private SaveNotificationSettingsListener saveNotificationSettingsListener;
	private NotificationOutputModel notificationOutputModel;
	private String url;
	/**
	 * The request body, passed as given to executePut.
	 */
	String jsonRequest;

	public PutNotificationSettingsUseCase(
			SaveNotificationSettingsListener saveNotificationSettingsListener,
			String mUrl, String json) {
		super();
		this.saveNotificationSettingsListener = saveNotificationSettingsListener;

		url = mUrl;
		jsonRequest=json;
	}

	@Override
	public void start() {
		new HEAsyncTask().execute();
	}

	@Override
	public void onStartUseCase() {
		saveNotificationSettingsListener.onStartSaveNotificationSettings();
	}

	@Override
	public void onFinishUseCase(Result result) {
		
		if (result.isTrue()) {
			saveNotificationSettingsListener
					.onFinishSuccessfullSaveNotificationSettings(notificationOutputModel);
		} else {
			saveNotificationSettingsListener
					.onFinishInvalidSaveNotificationSettings(result);
		}
	}

	@Override
	public Result processUseCase() {
		Result result = new Result();
		Utilities.i("Notification URL: ", url);
		
		result = HttpURLConnectionManager.executePut(url, jsonRequest);
		if (result.isTrue()) {
			result = deserializeJson(result);
			if (result.isTrue()) {
				notificationOutputModel = (NotificationOutputModel) result.getExtras("NewResult");
			} else {
				result.setStatus(false);
			}
		}

		return result;
	}
	
	private Result deserializeJson(Result result) {
		try {
			Gson gson = new Gson();
			// Reset before parsing so an exception or a null parse leaves no model from an earlier
			// call.
			notificationOutputModel = null;

			String reqJson = (String) result.getExtras("NewResult");

			notificationOutputModel = gson.fromJson(reqJson,
					NotificationOutputModel.class);
			// For example, a reply whose status is false yields a failed Result with the server's
			// message and no model in NewResult, while an empty body parses to null and gets the
			// fixed retry message.
			if (notificationOutputModel != null) {
				if (notificationOutputModel.isStatus()) {
					result.setStatus(notificationOutputModel.isStatus());
					result.setMessage(notificationOutputModel.getMessage());
					result.putExtras("NewResult", notificationOutputModel);
				} else {
					result.setStatus(notificationOutputModel.isStatus());
					result.setMessage(notificationOutputModel.getMessage());
				}

			} else {
				result.setStatus(false);
				result.setMessage("Unable to load data. Please try again!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage("Unable to load data. Please try again!");
		}

		return result;
	}
}
