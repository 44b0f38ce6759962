/*
 * Posts the current and new password to user/updatePassword and reports the outcome to an
 * UpdatePasswordListener. The constructor builds the URL and the JSON body, keyed currentPassword
 * and newPassword, once, and start runs the work through a new HEAsyncTask. processUseCase posts
 * the body and, only when the HTTP call succeeded, parses the reply as a BaseResult whose status
 * becomes the Result status.
 */
package com.cybenex.settings.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.BaseResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;
import com.jallerel.network.usecase.AbstractBaseUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.settings.listeners.UpdatePasswordListener;

import org.json.JSONObject;

public class HEUpdatePasswordUsecase extends AbstractBaseUseCase {

	private UpdatePasswordListener updatePasswordListener;
	private String url, currentPassword, newPassword, jsonString;

	public HEUpdatePasswordUsecase(UpdatePasswordListener updatePasswordListener, String currentPassword, String newPassword) {
		this.updatePasswordListener = updatePasswordListener;
		url = ProcessApi.buildUrl("user/updatePassword", "");
		this.currentPassword = currentPassword;
		this.newPassword = newPassword;
		// createJson reads both password fields, so it must follow their assignment.
		jsonString = createJson();
	}

	// Convert the object into Json String
	private String createJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("currentPassword", currentPassword);
			json.put("newPassword", newPassword);

		} catch (Exception ex) {

		}
		return json.toString();
	}

	@Override
	public void start() {
		new HEAsyncTask().execute();
	}

	@Override
	public void onStartUseCase() {
		updatePasswordListener.onStartUpdatingPassword();
	}

	@Override
	public void onFinishUseCase(Result result) {
		// isTrue selects the callback; both receive the same Result, so an error carries its
		// message.
		if (result.isTrue()) {
			updatePasswordListener.onFinishSuccessfullUpdatingPassword(result);
		} else {
			updatePasswordListener.onErrorUpdatingPassword(result);
		}
	}

	@Override
	public Result processUseCase() {
		Result result = new Result();
		result = HttpURLConnectionManager.executePost(url, jsonString);
		if (result.isTrue()) {
			result = deserializeJson(result);
		}
		return result;
	}

	private Result deserializeJson(Result result) {
		BaseResult basePojo = null;
		Gson gson = new Gson();
		String data = (String) result.getExtras("NewResult");

		Utilities.i("Json Response: ", data);
		try {
			
			
			basePojo = gson.fromJson(data, BaseResult.class);
			// Status false copies the server message; status true stores the BaseResult under
			// ExtraParamsResult. A JsonSyntaxException turns into a failed Result holding the
			// parser's message.
			if(basePojo.isStatus()==false)
			{
				result.setStatus(false);
				result.setMessage(basePojo.getMessage());
			}
			else
			{
				result.setStatus(true);
				result.putExtras("ExtraParamsResult", basePojo);
			}
			
			
		} catch (JsonSyntaxException e) {
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}
}
