/*
 * Deletes a comment with an HTTP DELETE and reports to a ContentCommentDeleteListener.
 * deleteComment fires the start callback, sends the request, and passes the Result to
 * deserializJson, which parses the "NewResult" text into a ContentCommentDeleteResult. Unlike the
 * other flows, the server status is checked during parsing. A true status is stored under
 * "ExtraParamsResult", while a false one sets the Result to false with a fixed message.
 */
package com.cybenex.content.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.ContentCommentDeleteResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.content.listeners.ContentCommentDeleteListener;

public class HEDeleteCommentUsecase extends AbstractUseCase<ContentCommentDeleteListener> {
    /**
     * Reply from the last delete whose parsed status was true.
     */
    private ContentCommentDeleteResult baseResult;

    public void deleteComment(String strUrl) {
        Utilities.v("DELETE COMMENTS URL: ", strUrl);
        Result result = new Result();
        getListener().onStartDeletingComment();
        try {
            result = HttpURLConnectionManager.executeDelete(strUrl);
            if (result.isTrue()) {
                result = deserializJson(result);
                if (result.isTrue()) {
                    baseResult = (ContentCommentDeleteResult) result.getExtras("ExtraParamsResult");
                    if (baseResult.isStatus()) {
                        getListener().onSuccessDeletingComment(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(baseResult.getMessage());
                        getListener().onFailureDeletingComment(result);
                    }
                } else {
                    // Reached when the server status is false, carrying the fixed message set in
                    // deserializJson, or on malformed JSON.
                    getListener().onFailureDeletingComment(result);
                }
            } else {
                getListener().onFailureDeletingComment(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFailureDeletingComment(result);
        }
    }

    public Result deserializJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");
        try {
            ContentCommentDeleteResult deleteResult = gson.fromJson(data, ContentCommentDeleteResult.class);

            // A null parse throws here; only JsonSyntaxException is caught below, so the exception
            // propagates to deleteComment's catch.
            if (deleteResult.isStatus()) {
                result.setStatus(true);
                result.putExtras("ExtraParamsResult", deleteResult);
            } else {
                result.setStatus(false);
                result.setMessage("Unable to load data");
            }
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }
}
