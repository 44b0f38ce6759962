/*
 * Sends a profile update as a JSON POST and reports the outcome to an EditProfileListener. The
 * constructor builds the URL and the body once, so the names and image passed in stay fixed for
 * the life of the object, and start hands the work to a new HEAsyncTask. processUseCase posts the
 * body and copies the server's status and message into the Result; onFinishUseCase routes a Result
 * by its isTrue flag.
 */
package com.cybenex.settings.usecases;

import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;
import com.jallerel.network.usecase.AbstractBaseUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.settings.listeners.EditProfileListener;

import org.json.JSONObject;

public class EditProfileUsecase extends AbstractBaseUseCase {

	private EditProfileListener editProfileListener;

	private String url, firstName, lastName, imageUrl, title, bio,jsonString;

	public EditProfileUsecase(EditProfileListener listener, String firstName,
			String lastName, String imageUrl){

		this.editProfileListener = listener;
		url = ProcessApi.buildUrl("user/updateProfile", "");
		this.firstName = firstName;
		this.lastName = lastName;
		this.imageUrl = imageUrl;
		// createJson reads the name and image fields, so it must run after they are assigned.
		jsonString = createJson();

	}
	
	// Convert the object into Json String
		private String createJson() {
			JSONObject json = new JSONObject();
			try {
				json.put("firstName", firstName);
				json.put("lastName", lastName);
				
				json.put("profileImage", imageUrl);

			} catch (Exception ex) {

			}
			Utilities.v("update profile post", json.toString());
			return json.toString();
		}
	
	
	@Override
	public void start() {
		new HEAsyncTask().execute();
	}

	@Override
	public void onStartUseCase() {
		editProfileListener.onStartEditProfile();
	}

	@Override
	public void onFinishUseCase(Result result) {
		
		if (result.isTrue()) {
			editProfileListener.onFinishSuccessfullEditingProfile(result);
		} else {
			editProfileListener.onErrorEditingProfile(result);
		}
	}

	@Override
	public Result processUseCase() {
		Result result = new Result();
		result = HttpURLConnectionManager.executePost(url, jsonString);
		// The raw response body sits in the NewResult extra. A body that does not parse, or lacks
		// status or message, lands in the catch and ends with status false, even when status was
		// already read as true before message failed.
		String reqJson = (String) result.getExtras("NewResult");
		try
		{
			JSONObject json = new JSONObject(reqJson);
			result.setStatus(json.getBoolean("status"));
			String msg=json.getString("message");
			result.setMessage(msg);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			result.setStatus(false);
		}
		Utilities.v("EDIT PROFILE RESULT",reqJson);
		return result;
		
	}
	

	
}
