/*
 * Loads the users who liked a feed item, parses the reply into a SocialFeedLikedUserModel and
 * reports to the listener given to the constructor rather than to getListener().
 * getSocialFeedLikeUser runs the GET, passes the Result to deserializJson and then checks the
 * model's own status flag to choose the success or invalid callback. Unlike the comment loader,
 * deserialization marks the Result true whenever parsing does not throw, so the server-reported
 * status is only checked afterwards. The last parsed model is kept in a field.
 */
package com.cybenex.socialfeed.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.socialfeed.listeners.SocialFeedLikeUserListener;
import com.cybenex.socialfeed.models.SocialFeedLikedUserModel;

public class SocialFeedLikeUserUsecase extends AbstractUseCase<SocialFeedLikeUserListener> {

	/**
	 * Every callback in this class goes to this constructor-supplied listener, not to the one held
	 * by AbstractUseCase.
	 */
	SocialFeedLikeUserListener socialFeedLikeUserListener;
	/**
	 * Overwritten on each successful parse; it holds the most recent model, not a history.
	 */
	private SocialFeedLikedUserModel socialFeedLikedUserModel;
	
	public SocialFeedLikeUserUsecase(SocialFeedLikeUserListener socialFeedLikeUserListener){
		this.socialFeedLikeUserListener = socialFeedLikeUserListener;
	}
	
	
	/**
	 * Loads the users who liked a feed item and reports the outcome to the listener.
	 * @param url
	 */
	public void getSocialFeedLikeUser(String url) {
		
		Result result = new Result();
		
		socialFeedLikeUserListener.onStartLoadingSocialFeedLikeUser();
		
		try {
			
			result = HttpURLConnectionManager.executeGet(url);

			if (result.isTrue()) {
				result = deserializJson(result);
				if (result.isTrue()) {
					
					// The cast holds because deserializJson stores a SocialFeedLikedUserModel
					// under this key.
					socialFeedLikedUserModel = (SocialFeedLikedUserModel) result.getExtras("ExtraParamsResult");
					
					// A payload whose status is false is turned into a failed Result carrying the
					// server's message.
					if(socialFeedLikedUserModel.isStatus()){
						socialFeedLikeUserListener.onFinishSuccessfullLoading_SocialFeedLikeUser(socialFeedLikedUserModel);
					}else{
						result.setStatus(false);
						result.setMessage(socialFeedLikedUserModel.getMessage());
						socialFeedLikeUserListener.onFinishInvalidLoading_SocialFeedLikeUser(result);
					}
					
					
				} else {
					socialFeedLikeUserListener.onFinishInvalidLoading_SocialFeedLikeUser(result);
				}
			} else {
				socialFeedLikeUserListener.onFinishInvalidLoading_SocialFeedLikeUser(result);
			}

		} catch (Exception e) {
			// Exceptions from the request, the cast or a callback all end in the invalid callback
			// with the exception's message.
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
			socialFeedLikeUserListener.onFinishInvalidLoading_SocialFeedLikeUser(result);
		}

	}

	
	/**
	 * deserialize
	 * @param result
	 * @return Result 
	 */
	public Result deserializJson(Result result) {
		Gson gson = new Gson();
		String data = (String) result.getExtras("NewResult");
		Utilities.v("data: ", data);

		try {
			SocialFeedLikedUserModel dto = gson.fromJson(data, SocialFeedLikedUserModel.class);
			// Status is set true for any parse that does not throw, without reading the payload's
			// flag; the caller checks isStatus() on the model instead.
			result.setStatus(true);
			result.putExtras("ExtraParamsResult", dto);
		} catch (JsonSyntaxException e) {
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}
}
