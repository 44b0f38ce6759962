/*
 * Runs a content search by HTTP GET and reports to an HEContentSearchListener. searchContent fires
 * the start callback, requests strUrl, and passes the Result to deserializJson, which logs the
 * body and parses it into a ContentResult stored as "ExtraParamsResult". Success is reported only
 * when the request, the parse and ContentResult.isStatus() are all true. Other outcomes, including
 * exceptions, go to onFinishInvalidLoadingContent.
 */
package com.cybenex.content.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.content.jsonmodels.ContentResult;
import com.cybenex.content.listeners.HEContentSearchListener;

public class HEContentSearchUsecase extends AbstractUseCase<HEContentSearchListener> {

    /**
     * Package-private and overwritten by each parsed search reply.
     */
    ContentResult contentResult;

    public void searchContent(String strUrl) {
        Utilities.v("DELETE COMMENTS URL: ", strUrl);
        Result result = new Result();
        // Runs before the try, so a null listener makes this method throw instead of reporting
        // failure.
        getListener().onStartLoadingContent();
        try {
            result = HttpURLConnectionManager.executeGet(strUrl);
            if (result.isTrue()) {
                result = deserializJson(result);
                if (result.isTrue()) {
                    contentResult = (ContentResult) result.getExtras("ExtraParamsResult");
                    if (contentResult.isStatus()) {
                        getListener().onFinishSuccessfulLoadingContent(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(contentResult.getMessage());
                        getListener().onFinishInvalidLoadingContent(result);
                    }
                } else {
                    getListener().onFinishInvalidLoadingContent(result);
                }
            } else {
                getListener().onFinishInvalidLoadingContent(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidLoadingContent(result);
        }
    }

    public Result deserializJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");

        Utilities.v("data: ", data
        );
        try {
            ContentResult contentResult1 = gson.fromJson(data, ContentResult.class);
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", contentResult1);
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }
}
