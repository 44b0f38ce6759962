/*
 * Callback receiving chat list messages, either as a plain list or as a LivePagedListProvider
 * keyed by Integer.
 */
package com.jallerel.chat.arch;

import android.arch.paging.LivePagedListProvider;

import com.jallerel.chat.model.ChatListMessages;

import java.util.List;

public interface GetPagedListDataAfterLoading {
    void getChatList(List<ChatListMessages> messageList);

    void getLoadedPagedList(LivePagedListProvider<Integer, ChatListMessages> livePagedListProvider);
}
