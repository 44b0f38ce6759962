/*
 * Deletes a comment by sending a DELETE request to the given URL and reports the outcome to the
 * listener. deserializJson parses the response body into the shared base result type and stores it
 * under the ExtraParamsResult extra, and its status flag decides between the success and failure
 * callbacks. Transport errors, JSON syntax errors, a false server status and thrown exceptions all
 * end in the failure callback.
 */
package com.cybenex.socialfeed.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.BaseResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.socialfeed.listeners.FeedCommentDeleteListener;

public class HEDeleteFeedCommentUsecase extends AbstractUseCase<FeedCommentDeleteListener> {

	private BaseResult baseResult;

	public HEDeleteFeedCommentUsecase() {
	}

	public void deleteComment(String url) {

		Utilities.v("DELETE COMMENTS URL: ", url);

		Result result = new Result();

		getListener().onStartDeletingComment();

		try {

			result = HttpURLConnectionManager.executeDelete(url);

			if (result.isTrue()) {
				result = deserializJson(result);
				if (result.isTrue()) {
					baseResult = (BaseResult) result.getExtras("ExtraParamsResult");
					if (baseResult.isStatus()) {
						getListener().onSuccessDeletingComment(result);
					} else {
						result.setStatus(false);
						result.setMessage(baseResult.getMessage());
						getListener().onFailureDeletingComment(result);
					}
				} else {
					getListener().onFailureDeletingComment(result);
				}
			} else {
				getListener().onFailureDeletingComment(result);
			}

		} catch (Exception e) {
			// After an exception, result holds either the fresh Result or the network reply; it is
			// marked failed with the exception message before the listener is notified.
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());

			getListener().onFailureDeletingComment(result);
		}
	}

	public Result deserializJson(Result result) {
		Gson gson = new Gson();

		String data = (String) result.getExtras("NewResult");
		Utilities.v("data: ", data);
		try {
			BaseResult dto = gson.fromJson(data, BaseResult.class);

			result.setStatus(true);
			result.putExtras("ExtraParamsResult", dto);
		} catch (JsonSyntaxException e) {
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}

		return result;
	}
}
