/*
 * Sends a like for a content item and reports the outcome to a ContentLikeListener. likeContent
 * fires the start callback and POSTs the given body. deserializerJson then parses the response
 * text into a ContentItemFlagLikeResult and stores it under new_Key, where likeContent reads it
 * back. Every failure path, whether an unsuccessful request, a false status in the body or an
 * exception, ends in onFinishInvalidLikeContent with a message set.
 */
package com.cybenex.unifiedfeed.usecases;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.BaseResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.content.jsonmodels.ContentItemFlagLikeResult;
import com.cybenex.unifiedfeed.listeners.ContentLikeListener;

public class ContentLikeUsecase extends AbstractUseCase<ContentLikeListener> {
    /**
     * An instance field rather than a local, so it keeps the last parsed response between calls on
     * the same use case.
     */
    BaseResult baseResult;

    public void likeContent(String strFeedUrl, String strPost) {

        Result result = new Result();
        // Fires before the network call, so a listener sees the start even when the POST throws.
        getListener().onStartLikeContent();
        try {
            result = HttpURLConnectionManager.executePost(strFeedUrl, strPost);
            if (result.isTrue()) {
                result = deserializerJson(result);
                if (result.isTrue()) {
                    // deserializerJson puts this key only in its branch that sets a true status,
                    // which is the branch that leads here.
                    baseResult = (BaseResult) result.getExtras("new_Key");
                    if (baseResult.isStatus()) {
                        getListener().onFinishSuccessfullLikeContent(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(baseResult.getMessage());
                        getListener().onFinishInvalidLikeContent(result);
                    }


                } else {
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                    getListener().onFinishInvalidLikeContent(result);
                }
            } else {
                result.setStatus(false);
                result.setMessage(result.getMessage());
                getListener().onFinishInvalidLikeContent(result);

            }
        } catch (Exception e) {
            // Also catches exceptions thrown inside the listener callbacks above, which then get
            // an invalid call as well. If executePost itself threw, result is still the empty one
            // made at the top.
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidLikeContent(result);

        }

    }

    public Result deserializerJson(Result result) {
        try {

            Gson gson = new Gson();
            String reqJson = (String) result.getExtras("NewResult");

            Utilities.v("SHARE JSON", reqJson);

            if (result.isTrue()) {
                BaseResult likeResult = gson.fromJson(reqJson, ContentItemFlagLikeResult.class);
                if (likeResult.isStatus()) {
                    result.setStatus(likeResult.isStatus());
                    result.setMessage(likeResult.getMessage());
                    result.putExtras("new_Key", likeResult);
                } else {
                    result.setStatus(false);
                    result.setMessage(likeResult.getMessage());
                }
            } else {
                result.setStatus(false);
                result.setMessage("Unable to load data. Please try again!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }

        return result;
    }
}
