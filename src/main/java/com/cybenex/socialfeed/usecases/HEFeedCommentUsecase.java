/*
 * Fetches feed comments with an HTTP GET, parses the body into a FeedResult and reports start,
 * success or failure through the listener from getListener(). getComments drives the flow and
 * calls deserializJson, which reads the raw body from the "NewResult" extra and stores the parsed
 * object under "ExtraParamsResult". The Result's status and message are then replaced by the
 * payload's own, so success means both the request and the server-reported status succeeded.
 */
package com.cybenex.socialfeed.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.socialfeed.listeners.FeedCommentListener;
import com.cybenex.socialfeed.models.FeedResult;

public class HEFeedCommentUsecase extends AbstractUseCase<FeedCommentListener>{

	private FeedResult contentCommentResult;
	
	public void getComments(String url){
		Utilities.v("COMMENTS URL: ", url);
		
		Result result = new Result();
		
		// The start callback fires before the request, so the listener sees it even when
		// executeGet throws.
		getListener().onStartLoadingComments();
		
		try {
			result = HttpURLConnectionManager.executeGet(url);

			if (result.isTrue()) {
				result = deserializJson(result);
				// This second check now reflects the parsed payload's status flag, so a
				// well-formed reply that reports failure reaches the invalid callback.
				if(result.isTrue()){
					getListener().onFinishSuccessfullLoadingComments(result);
				}else{
					result.setStatus(false);
					result.setMessage(result.getMessage());
					getListener().onFinishInvalidLoadingComments(result);
				}
			}else{
				getListener().onFinishInvalidLoadingComments(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
			getListener().onFinishInvalidLoadingComments(result);
		}
		
		
	}
	
	
	public Result deserializJson(Result result){
		Gson gson = new Gson();
		String data = (String) result.getExtras("NewResult");
		Utilities.v("data: ", data);
		 
		 try {
			// deserializJson repeats the status check so a failed Result passed in directly gets a
			// generic message instead of being parsed.
			if(result.isTrue()){
				FeedResult contentCommentResult = gson.fromJson(data, FeedResult.class);
				result.putExtras("ExtraParamsResult", contentCommentResult);
				// Copying the payload's status here is what lets getComments branch on the
				// server's own outcome.
				result.setStatus(contentCommentResult.isStatus());
				result.setMessage(contentCommentResult.getMessage());
			}else{
				result.setStatus(false);
				result.setMessage("Unable to load data. Please try again!");
			}
		} catch (JsonSyntaxException e) {
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		
		return result;
	}
}
