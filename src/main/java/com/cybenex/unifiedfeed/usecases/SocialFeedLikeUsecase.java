/*
 * Sends a like request for a social feed post and reports to a SocialFeedLikeListener.
 * likeSocialFeed fires the start callback and POSTs the body. deserializerJson then parses the
 * response text into a SocialFeedLikeUserResult, stores it under ExtraParamsResult and takes
 * status and message from that body.
 */
package com.cybenex.unifiedfeed.usecases;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.unifiedfeed.listeners.SocialFeedLikeListener;
import com.cybenex.unifiedfeed.models.SocialFeedLikeUserResult;

public class SocialFeedLikeUsecase extends AbstractUseCase<SocialFeedLikeListener> {

    /**
     * isLiked, feedId and adapterPos are not sent. They go unchanged to the callbacks, letting a
     * listener tie the reply to a row, and feedId reaches only the success callback.
     */
    public void likeSocialFeed(String strFeedUrl, String strPost, boolean isLiked, int feedId, int adapterPos) {

        Result result = new Result();
        getListener().onStartSocialFeedLike();
        try {
            result = HttpURLConnectionManager.executePost(strFeedUrl, strPost);
            if (result.isTrue()) {
                result = deserializerJson(result);
                if (result.isTrue()) {

                    getListener().onFinishSuccessfullSocialFeedLike(result,isLiked, feedId,adapterPos);

                } else {
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                    getListener().onFinishInvalidSocialFeedLike(result,isLiked,adapterPos);

                }
            }else {
                result.setStatus(false);
                result.setMessage(result.getMessage());
                getListener().onFinishInvalidSocialFeedLike(result,isLiked,adapterPos);

            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            // Exceptions thrown from the listener's success callback land here too, so an invalid
            // call may follow a success call.
            getListener().onFinishInvalidSocialFeedLike(result,isLiked,adapterPos);

        }

    }

    public Result deserializerJson(Result result) {
        try {

            Gson gson = new Gson();
            String reqJson = (String) result.getExtras("NewResult");

            Utilities.v("SHARE JSON", reqJson);

            if (result.isTrue()) {
                SocialFeedLikeUserResult feedResult = gson.fromJson(reqJson, SocialFeedLikeUserResult.class);
                // Stored before the status is read, so an invalid callback after a false status
                // still finds the parsed body here.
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
