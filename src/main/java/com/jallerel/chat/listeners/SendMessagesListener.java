/*
 * Callbacks for sending messages: one when sending starts, then success or failure, each receiving
 * the Result.
 */
package com.jallerel.chat.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface SendMessagesListener {
    void onStartSendingMessages();

    void onFinishSuccessfullSendingMessages(Result result);

    void onFinishInvalidSendingMessagess(Result result);
}
