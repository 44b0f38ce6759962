/*
 * Start, success and failure callbacks, each finish receiving the request's Result; the user-group
 * use case reports through it too.
 */
package com.cybenex.users.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface LeaderListener {

    public void onStartGetLeaders();

    public void onFinishSuccessfullGetLeaders(Result result);

    public void onFinishInvalidGetLeaders(Result result);
}
