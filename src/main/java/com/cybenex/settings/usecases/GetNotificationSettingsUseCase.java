/*
 * Fetches notification settings with a GET on a caller-supplied URL and hands the parsed
 * NotificationOutputModel to a NotificationSettingsListener. start runs the work through a new
 * HEAsyncTask. processUseCase stores the parsed model in a field that onFinishUseCase reads, so
 * the success callback only carries a model after processUseCase has filled it. deserializeJson
 * turns the raw JSON into the model and copies its status and message into the Result.
 */
package com.cybenex.settings.usecases;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractBaseUseCase;
import com.cybenex.settings.listeners.NotificationSettingsListener;
import com.cybenex.settings.models.NotificationOutputModel;

public class GetNotificationSettingsUseCase extends AbstractBaseUseCase{
	private NotificationSettingsListener notificationSettingsListener;
	private NotificationOutputModel notificationOutputModel;
	private String url;
	

	public GetNotificationSettingsUseCase(
			NotificationSettingsListener notificationSettingsListener,
			String mUrl) {
		super();
		this.notificationSettingsListener = notificationSettingsListener;
		
		url=mUrl;
	}

	@Override
	public void start() {
		new HEAsyncTask().execute();
	}
	
	@Override
	public void onStartUseCase() {
		notificationSettingsListener.onStartGetNotificationSettings();
	}

	@Override
	public void onFinishUseCase(Result result) {
		if (result.isTrue()) {
			notificationSettingsListener.onFinishSuccessfullGetNotificationSettings(notificationOutputModel);
		} else {
			notificationSettingsListener.onFinishInvalidGetNotificationSettings(result);
		}
	}
	
	@Override
	public Result processUseCase() {
		Result result = new Result();
		
		result = HttpURLConnectionManager.executeGet(url);
		// A failed HTTP result is returned untouched, keeping the status and message the
		// connection manager set.
		if(result.isTrue())
		{
			result=deserializeJson(result);
			if(result.isTrue())
			{
				notificationOutputModel = (NotificationOutputModel)result.getExtras("NewResult");
			}
			else
			{
				result.setStatus(false);
			}
		}
		
		return result;
	}
	
	private Result deserializeJson(Result result) {
		try {
			Gson gson = new Gson();
			// Cleared first so a failed parse cannot leave a model from an earlier call in the
			// field.
			notificationOutputModel = null;
			
			String reqJson = (String)result.getExtras("NewResult");
			
			notificationOutputModel = gson.fromJson(reqJson, NotificationOutputModel.class);
			// The parsed status decides the Result: true also replaces the raw JSON in NewResult
			// with the model, false keeps the server message, and a null parse, as from an empty
			// body, or any exception gets the fixed retry message.
			if(notificationOutputModel!=null)
			{
				if(notificationOutputModel.isStatus())
		    	{
					result.setStatus(notificationOutputModel.isStatus());
		    		result.setMessage(notificationOutputModel.getMessage());
		    		result.putExtras("NewResult", notificationOutputModel);
		    	}
				else
				{
					result.setStatus(notificationOutputModel.isStatus());
		    		result.setMessage(notificationOutputModel.getMessage());
				}
			    	
			}
			else
			{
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
