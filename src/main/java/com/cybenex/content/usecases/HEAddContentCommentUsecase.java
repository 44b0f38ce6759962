/*
 * Posts a comment with an HTTP POST and reports the outcome to a ContentCommentAddListener.
 * addComment sends strPost as the body, passes the Result to deserializerJson to parse the
 * "NewResult" text into an HEAddCommentResult, and reads that object back from
 * "ExtraParamsResult". Success needs the request, the parse and the parsed object's status all to
 * be true. Any other path, including an exception, calls onFinishInvalidAddingComments.
 */
package com.cybenex.content.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.cybenex.content.jsonmodels.HEAddCommentResult;
import com.cybenex.content.listeners.ContentCommentAddListener;

public class HEAddContentCommentUsecase extends
        AbstractUseCase<ContentCommentAddListener> {

    /**
     * Most recent parsed reply, replaced on each call that parses.
     */
    private HEAddCommentResult addCommentResult;


    public void addComment(String strUrl, String strPost) {
        Result result = new Result();
        getListener().onStartAddingComments();
        try {
            result = HttpURLConnectionManager.executePost(strUrl,
                    strPost);
            if (result.isTrue()) {
                result = deserializerJson(result);
                if (result.isTrue()) {
                    addCommentResult = (HEAddCommentResult) result
                            .getExtras("ExtraParamsResult");
                    if (addCommentResult.isStatus()) {
                        getListener().onFinishSuccessfullAddingComments(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(addCommentResult.getMessage());
                        getListener().onFinishInvalidAddingComments(result);
                    }
                } else {
                    // The message from the parse or the request, already on the Result, is passed
                    // on unchanged.
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                    getListener().onFinishInvalidAddingComments(result);
                }
            } else {
                result.setStatus(false);
                result.setMessage(result.getMessage());
                getListener().onFinishInvalidAddingComments(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidAddingComments(result);
        }
    }

    /**
     * Parses regardless of the incoming status; a null from Gson is still stored and marked true,
     * and addComment then throws at isStatus(), which its catch reports as a failure.
     */
    public Result deserializerJson(Result result) {

        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");
        try {
            HEAddCommentResult addCommentResult1 = gson
                    .fromJson(data, HEAddCommentResult.class);
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", addCommentResult1);
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }
}
