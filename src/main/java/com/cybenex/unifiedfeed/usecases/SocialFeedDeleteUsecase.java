/*
 * Deletes a social feed post and reports to a SocialFeedDeleteListener. deleteFeed fires the start
 * callback and sends a DELETE to the given URL. On a successful request, deserializerJson turns
 * the response text into a SocialFeedDeleteResult. Success then depends on the status inside that
 * body, so a request that went through but returned status false ends in the invalid callback.
 */
package com.cybenex.unifiedfeed.usecases;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.socialfeed.models.SocialFeedDeleteResult;
import com.cybenex.unifiedfeed.listeners.SocialFeedDeleteListener;

public class SocialFeedDeleteUsecase extends AbstractUseCase<SocialFeedDeleteListener> {

    public void deleteFeed(String strFeedUrl) {

        Result result = new Result();
        getListener().onStartDeleteSocialFeed();
        try {
            result = HttpURLConnectionManager.executeDelete(strFeedUrl);
            if (result.isTrue()) {
                result = deserializerJson(result);
                if (result.isTrue()) {

                    getListener().onFinishSuccessfullDeleteSocialFeed(result);

                } else {
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                    getListener().onFinishInvalidDeleteSocialFeed(result);

                }
            } else {
                // The request's own Result goes to the listener as returned, without parsing and
                // without a new message.
                getListener().onFinishInvalidDeleteSocialFeed(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidDeleteSocialFeed(result);

        }

    }

    public Result deserializerJson(Result result) {
        try {

            Gson gson = new Gson();
            String reqJson = (String) result.getExtras("NewResult");

            Utilities.v("SHARE JSON", reqJson);

            if (result.isTrue()) {
                SocialFeedDeleteResult feedResult = gson.fromJson(reqJson, SocialFeedDeleteResult.class);
                // Stored before the status is copied, so even a failed delete carries the parsed
                // body under ExtraParamsResult.
                result.putExtras("ExtraParamsResult", feedResult);
                result.setStatus(feedResult.isStatus());
                result.setMessage(feedResult.getMessage());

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
