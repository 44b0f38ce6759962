/*
 * Callback with no arguments, signalling that a chat list has been prepared.
 */
package com.jallerel.chat.arch;

public interface GetChatListReadyCallback {
    void chatListReady();
}
