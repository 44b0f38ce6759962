/*
 * Callbacks for sending a message to multiple recipients: one at start, then success or failure,
 * each receiving a Result.
 */
package com.jallerel.chat.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface SendMessageToMultipleListener {
    void onStartSendMessageToMultiple();

    void onFinishSuccessfullSendMessageToMultiple(Result result);

    void onFinishInvalidSendMessageToMultiple(Result result);
}
