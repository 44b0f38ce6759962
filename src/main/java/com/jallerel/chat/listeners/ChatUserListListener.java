/*
 * Callbacks for loading the chat user list: one at start, then success or failure, each with a
 * Result.
 */
package com.jallerel.chat.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface ChatUserListListener {
    void onStartLoadingChatUserList();

    void onFinishSuccessfullLoadingChatUserList(Result result);

    void onFinishInvalidLoadingChatUserList(Result result);
}
