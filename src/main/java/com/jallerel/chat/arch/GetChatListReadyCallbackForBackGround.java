/*
 * Callback delivering lists of unsent chat messages, with text and media messages reported
 * separately.
 */
package com.jallerel.chat.arch;

import com.jallerel.chat.model.ChatMessageArch;

import java.util.List;

public interface GetChatListReadyCallbackForBackGround {
    void unSentMessagesReady(List<ChatMessageArch> unSendList);
    void unSentMediaMessagesReady(List<ChatMessageArch> unSendList);
}
