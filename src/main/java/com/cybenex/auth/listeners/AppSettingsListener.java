/*
 * Callbacks that report the progress of an app settings request: one call when it starts, then
 * either a success call or a failure call, each carrying the request's Result.
 */
package com.cybenex.auth.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface AppSettingsListener {

    /**
     * This method is called when the HTTP connection starts.
     */
    void onStartAppSettingsRequest();

    /**
     * This method is called when the HTTP connection is successfull and gets valid response.
     */
    void onFinishSuccessfullAppSettingsRequest(Result result);

    /**
     * This method is called when the HTTP connection is not successfull and did not get valid response.
     */
    void onFinishInvalidAppSettingsRequest(Result result);

}
