/*
 * Posts a new comment to the server and parses the JSON reply into a comment-add result before
 * notifying the listener. addComment sends strPost as the body and passes the response to
 * deserializerJson, which reads the raw text from the NewResult extra and stores the parsed model
 * under ExtraParamsResult; the model's status flag is then checked. The listener receives a start
 * call, then either a success call or a failure call for any transport, parsing, server-status or
 * thrown error.
 */
package com.cybenex.socialfeed.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.cybenex.socialfeed.listeners.FeedCommentAddListener;
import com.cybenex.socialfeed.models.HEAddFeedCommentResult;

public class HEAddFeedCommentUsecase extends AbstractUseCase<FeedCommentAddListener> {

    private HEAddFeedCommentResult addCommentResult;

    public void addComment(String url, String strPost) {
        Result result = new Result();
        getListener().onStartAddingComments();

        try {
            result = HttpURLConnectionManager.executePost(url, strPost);

            if (result.isTrue()) {
                result = deserializerJson(result);

                if (result.isTrue()) {
                    addCommentResult = (HEAddFeedCommentResult) result.getExtras("ExtraParamsResult");
                    // A reply that parses but carries status false is a failure, and the server's
                    // message is copied onto the result so the listener can show it.
                    if (addCommentResult.isStatus()) {
                        getListener().onFinishSuccessfullAddingComments(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(addCommentResult.getMessage());
                        getListener().onFinishInvalidAddingComments(result);
                    }
                } else {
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

    public Result deserializerJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");

        try {
            HEAddFeedCommentResult dto = gson.fromJson(data, HEAddFeedCommentResult.class);

            // Status is set true here because parsing succeeded; whether the server accepted the
            // comment is checked afterwards in addComment.
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", dto);
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }
}
