/*
 * Callbacks for leaving a chat group: start, success and error, the latter two receiving a Result.
 */
package com.jallerel.chat.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface LeaveChatGroupListener {
    void onStartLeavingGroup();

    void onSuccessfullLeavingGroup(Result result);

    void onErrorLeavingGroup(Result result);
}
