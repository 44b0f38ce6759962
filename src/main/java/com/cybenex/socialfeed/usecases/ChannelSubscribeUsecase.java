/*
 * Posts a channel-subscribe request synchronously and reports through the base use case's
 * listener: a start callback first, then a success or failure callback chosen by the result's
 * status.
 */
package com.cybenex.socialfeed.usecases;

import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.cybenex.socialfeed.listeners.ChannelSubscribeListener;

public class ChannelSubscribeUsecase extends AbstractUseCase<ChannelSubscribeListener> {

    public void subscribeChannel(String url, String strPost) {
        Result result = new Result();
        getListener().onStartChannelSubscribe();

        try {

            result = HttpURLConnectionManager.executePost(url, strPost);

            if (result.isTrue()) {
                getListener().onSuccessChannelSubscribe(result);
            } else {
                getListener().onFailureChannelSubscribe(result);
            }
        } catch (Exception e) {
            // Any exception becomes a failed result carrying the exception message, so the
            // listener hears about it through the failure callback.
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());

            getListener().onFailureChannelSubscribe(result);
        }
    }
}
