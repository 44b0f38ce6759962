/*
 * Fetches the notification list with a GET and reports back through a NotificationListener on the
 * calling thread. getNotifications fires the start callback, runs the request and hands the raw
 * body to deserializeJson. That method swaps the JSON string in the NewResult extra for a parsed
 * NotificationResult only when the server status is true. The parsed object is also kept in the
 * notificationResult field, which both methods write.
 */
package com.cybenex.notifications.usecases;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.notifications.jsonmodels.NotificationResult;
import com.cybenex.notifications.listeners.NotificationListener;

public class GetNoticationUseCase extends AbstractUseCase<NotificationListener> {
	private NotificationResult notificationResult;
	
	/**
	 * This network call is to retrieving the list of notifications was sent/pushed by us.
	 * @param strGetUrl String type, the url which has to be called for getting notifications.
	 * @return void. We will return the callbacks either in success or fail.
	 */
	public void getNotifications(String strGetUrl){
		// Kept outside the try so the catch block can still mark it failed and pass the exception
		// message to the listener.
		Result result=new Result();
		this.getListener().onStartGetNotifications();
		try{
			result= HttpURLConnectionManager.executeGet(strGetUrl);
			if(result.isTrue()){
				result=deserializeJson(result);
				if(result.isTrue()){
					notificationResult=(NotificationResult)result.getExtras("NewResult");
					if(notificationResult.isStatus()){
						this.getListener().onFinishSuccessfullGetNotifications(notificationResult);
					}else{
						result.setStatus(false);
						result.setMessage(notificationResult.getMessage());
						this.getListener().onFinishInvalidGetNotifications(result);
					}
				}else{
					this.getListener().onFinishInvalidGetNotifications(result);
				}
			}else{
				this.getListener().onFinishInvalidGetNotifications(result);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			result.setStatus(false);
			result.setMessage(ex.getMessage());
			this.getListener().onFinishInvalidGetNotifications(result);
		}
	}
	
	private Result deserializeJson(Result result)
	{
		try{
			Gson gson = new Gson();
			// Cleared first so a failed parse never leaves the previous call's result in the
			// field.
			notificationResult=null;
			String reqJson = (String)result.getExtras("NewResult");

			Utilities.v("Notificaton result", reqJson);
			notificationResult = gson.fromJson(reqJson,NotificationResult.class);
			if(notificationResult != null){
				if(notificationResult.isStatus()){
					result.setStatus(notificationResult.isStatus());
					result.setMessage(notificationResult.getMessage());
					result.putExtras("NewResult",notificationResult);
				}else{
					result.setStatus(notificationResult.isStatus());
					result.setMessage(notificationResult.getMessage());
				}
			}else{
				// Gson returns null for an empty body, which lands here with the generic message.
				result.setStatus(false);
				result.setMessage("Unable to load data. Please try again!");
			}
		}catch(Exception ex){
			ex.printStackTrace();
			result.setStatus(false);
			result.setMessage("Unable to load data. Please try again!");
		}
		return result;
	}
}
