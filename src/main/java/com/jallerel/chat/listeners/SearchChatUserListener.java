/*
 * Callbacks for searching chat users: one when loading starts, then success or failure, each
 * receiving the Result.
 */
package com.jallerel.chat.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface SearchChatUserListener {
    void onStartLoadingChatUsers();

    void onFinishSuccessfulLoadingChatUsers(Result result);

    void onFinishInvalidLoadingChatUsers(Result result);
}
