/*
 * Callbacks for a channel subscribe request: start, success and failure.
 */
package com.cybenex.socialfeed.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface ChannelSubscribeListener {
    public void onStartChannelSubscribe();

    public void onSuccessChannelSubscribe(Result result);

    public void onFailureChannelSubscribe(Result result);

}
