/*
 * Callbacks for loading more chat messages: one when loading starts, one on success carrying the
 * list of ChatMessage items, and one carrying the Result of a failed load.
 */
package com.jallerel.chat.listeners;

import com.jallerel.chat.model.ChatMessage;
import com.jallerel.network.jsonmodels.Result;

import java.util.ArrayList;

public interface ChatLoadmoreListener {
    void onStartLoadmoreMessages();

    void onFinishSuccessfullLoadmoreMessages(ArrayList<ChatMessage> chatMessageModels);

    void onFinishInvalidLoadmoreMessages(Result result);
}
