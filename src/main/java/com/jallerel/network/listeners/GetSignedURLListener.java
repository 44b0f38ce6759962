/*
 * Callbacks for a signed-URL request: a start notice, then either a valid or an invalid Result.
 */
package com.jallerel.network.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface GetSignedURLListener {

    void onStartGetSignedURL();

    void onFinishSuccessGetSignedURL(Result result);

    void onFinishInvalidGetSignedURL(Result result);

}
