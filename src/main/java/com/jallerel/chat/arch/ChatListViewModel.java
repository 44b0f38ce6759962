/*
 * Holds the paged conversation list for a screen. On creation it asks ChatRepository for a paged
 * provider and passes itself as the callback; getLoadedPagedList turns that provider into a
 * LiveData of PagedList and then signals the ready callback. initSearchList swaps in a provider
 * filtered by name. The other methods hand writes straight to the repository.
 */
package com.jallerel.chat.arch;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.paging.LivePagedListProvider;
import android.arch.paging.PagedList;
import android.support.annotation.NonNull;

import com.jallerel.chat.model.ChatListMessages;

import java.util.List;

public class ChatListViewModel extends AndroidViewModel implements GetPagedListDataAfterLoading {

    private ChatRepository chatRepository;
    private GetChatListReadyCallback chatListReadyCallback;

    /**
     * Null until getLoadedPagedList or initSearchList sets it. getChatList returns whichever
     * LiveData is current, so a caller holding an older one does not see a later swap.
     */
    LiveData<PagedList<ChatListMessages>> usersForList;

    public ChatListViewModel(@NonNull Application application, GetChatListReadyCallback chatListReadyCallback) {
        super(application);
        // Assigned before init runs, so a result delivered during init can already reach the
        // callback.
        this.chatListReadyCallback = chatListReadyCallback;
        chatRepository = new ChatRepository(application);
        init();
    }

    /**
     * Expose the paged chat list so the UI can observe it.
     */
    public LiveData<PagedList<ChatListMessages>> getChatList() {
        return usersForList;
    }

    public void setChatListReadyListener(GetChatListReadyCallback chatListReadyListener) {
        this.chatListReadyCallback = chatListReadyListener;
    }

    public void init() {
        if (chatRepository != null)
            chatRepository.getAllPersonsForList(ChatListViewModel.this);
    }
    /**
     * Replaces usersForList with a new LiveData but does not call chatListReadyCallback, so
     * observers must fetch getChatList again after this call.
     */
    public void initSearchList(String query) {
        if (chatRepository != null)
            usersForList = chatRepository.getChatListForSearch(query).create(0,
                    new PagedList.Config.Builder()
                            .setEnablePlaceholders(true)
                            .setPageSize(50)
                            .setPrefetchDistance(10)
                            .build());
    }

    @Override
    public void getLoadedPagedList(LivePagedListProvider<Integer, ChatListMessages> usersList) {
        if(usersList!=null)
        {
            // Starts at position 0, loads 50 rows per page and fetches more when within 10 rows of
            // the loaded end. Placeholders keep the list at its full size, with null entries for
            // rows not yet loaded.
            usersForList=usersList.create(0, new PagedList.Config.Builder()
                    .setEnablePlaceholders(true)
                    .setPageSize(50)
                    .setPrefetchDistance(10)
                    .build());

            // The callback fires only after usersForList is set, so getChatList is non-null when
            // it runs. A null provider leaves the old list in place and skips the callback.
            if(chatListReadyCallback !=null)
            {
                chatListReadyCallback.chatListReady();
            }
        }
    }

    @Override
    public void getChatList(List<ChatListMessages> chatListMessages) {

    }


    // Delete the chat list
    public void deleteChatList() {
        chatRepository.deleteChatList();
    }

    // Update chat item
    public void updateChatItem(ChatListMessages chatListMessages) {
        chatRepository.updateChatListItem(chatListMessages);
    }

    // Insert Item
    public void insertChatItem(ChatListMessages chatListMessages) {
        chatRepository.addChatListItem(chatListMessages);
    }

    // update list
    public void updateChatList(List<ChatListMessages> chatListMessages) {
        chatRepository.updateChatList(chatListMessages);
    }

    public void insertChatList(List<ChatListMessages> chatListMessages) {
        chatRepository.addChatList(chatListMessages);
    }
}
