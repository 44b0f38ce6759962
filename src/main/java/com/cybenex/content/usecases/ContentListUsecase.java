/*
 * Fetches a content list over HTTP GET and reports it to a ContentListListener. getContentList
 * fires the start callback, runs the request, hands the Result to deserializJson, then checks the
 * parsed ContentResult's own status flag before choosing the success or failure callback.
 * deserializJson reads the body from the "NewResult" extra and stores the parsed ContentResult
 * under "ExtraParamsResult", which is where listeners read it. An exception becomes a failure
 * callback carrying the exception message.
 */
package com.cybenex.content.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.cybenex.content.jsonmodels.ContentResult;
import com.cybenex.content.listeners.ContentListListener;

public class ContentListUsecase
        extends AbstractUseCase<ContentListListener> {

    /**
     * Holds the last parsed response and is overwritten on each call that gets past parsing.
     */
    private ContentResult contentResult;


    public void getContentList(String strUrl) {
        Result result = new Result();
        // Called outside the try, so a null listener or a throwing start callback escapes this
        // method rather than reaching the failure path.
        getListener().onStartGetContentList();
        try {
            result = HttpURLConnectionManager.executeGet(strUrl);
            if (result.isTrue()) {
                result = deserializJson(result);
                if (result.isTrue()) {
                    contentResult = (ContentResult) result.getExtras("ExtraParamsResult");
                    // If Gson returned null, this call throws, and the catch turns that into a
                    // failure callback.
                    if (contentResult.isStatus()) {
                        getListener().onFinishSuccessfullContentList(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(contentResult.getMessage());
                        getListener().onFailContentList(result);
                    }
                } else {
                    getListener().onFailContentList(result);
                }
            } else {
                getListener().onFailContentList(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFailContentList(result);
        }
    }

    public Result deserializJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");
        try {
            if (result.isTrue()) {
                ContentResult contentResult = gson.fromJson(data, ContentResult.class);
                result.setStatus(true);
                result.putExtras("ExtraParamsResult", contentResult);
            } else {
                result.setStatus(false);

            }
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }
}
