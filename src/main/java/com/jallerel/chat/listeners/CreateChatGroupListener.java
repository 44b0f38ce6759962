/*
 * Callbacks for creating a chat group: start, success and error, the latter two receiving a
 * Result.
 */
package com.jallerel.chat.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface CreateChatGroupListener {
    void onStartCreatingGroup();

    void onSuccessfullCreatingGroup(Result result);

    void onErrorCreatingGroup(Result result);
}
