/*
 * Loads comments for a URL by HTTP GET and delivers them to a ContentCommentListener. The URL and
 * raw response are logged through Utilities.v, and deserializJson parses the "NewResult" string
 * into a ContentCommentResult under "ExtraParamsResult". getComments reports success only when the
 * request succeeded and the parsed result's status is true. Otherwise, or on an exception, it
 * calls onFinishInvalidLoadingComments with a message from the server, the parser or the
 * exception.
 */
package com.cybenex.content.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.content.jsonmodels.ContentCommentResult;
import com.cybenex.content.listeners.ContentCommentListener;

public class HEContentCommentUsecase extends AbstractUseCase<ContentCommentListener> {

    /**
     * Last parsed comment response, which persists on the instance between calls.
     */
    private ContentCommentResult contentCommentResult;

    public void getComments(String strUrl) {
        Utilities.v("COMMENTS URL: ", strUrl);
        Result result = new Result();
        getListener().onStartLoadingComments();
        try {
            result = HttpURLConnectionManager.executeGet(strUrl);
            if (result.isTrue()) {
                result = deserializJson(result);
                if (result.isTrue()) {
                    contentCommentResult = (ContentCommentResult) result.getExtras("ExtraParamsResult");
                    if (contentCommentResult.isStatus()) {
                        getListener().onFinishSuccessfullLoadingComments(result);
                    } else {
                        // Overrides the transport's true status so the failure callback does not
                        // receive a Result that still reads as successful.
                        result.setStatus(false);
                        result.setMessage(contentCommentResult.getMessage());
                        getListener().onFinishInvalidLoadingComments(result);
                    }
                } else {
                    getListener().onFinishInvalidLoadingComments(result);
                }
            } else {
                getListener().onFinishInvalidLoadingComments(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidLoadingComments(result);
        }
    }

    public Result deserializJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");

        Utilities.v("data: ", data
        );
        try {
            // Only malformed JSON is caught here; a null result from Gson passes through, and
            // isStatus() in getComments then throws into its catch.
            ContentCommentResult contentCommentResult1 = gson.fromJson(data, ContentCommentResult.class);
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", contentCommentResult1);
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }
}
