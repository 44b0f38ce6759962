/*
 * Flags a social feed post: fires the start callback, POSTs the body to the URL and reports to a
 * SocialFeedFlagListener. The response body is not parsed here, so success means only that the
 * request's Result is true. Any exception is reported as invalid with its message.
 */
package com.cybenex.unifiedfeed.usecases;

import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.cybenex.unifiedfeed.listeners.SocialFeedFlagListener;

public class SocialFeedFlagUsecase extends AbstractUseCase<SocialFeedFlagListener> {

    public void flagFeed(String strFeedUrl, String strPost) {

        Result result = new Result();
        getListener().onStartFlagSocialFeed();
        try {
            result = HttpURLConnectionManager.executePost(strFeedUrl, strPost);
            if (result.isTrue()) {

                    getListener().onFinishSuccessfullFlagSocialFeed(result);

            }else {
                getListener().onFinishInvalidFlagSocialFeed(result);

            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidFlagSocialFeed(result);

        }

    }
}
