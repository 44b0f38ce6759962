package com.jallerel.chat.arch;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.paging.PagedList;
import android.support.annotation.NonNull;

import com.jallerel.chat.model.ChatMessageArch;

import java.util.List;

/**
 * Holds one room's paged messages; the static ChatActivityArch.isModelInitialized flag stops later
 * init calls from building a new list.
 */
public class ChatMessagesModel extends AndroidViewModel {

    LiveData<PagedList<ChatMessageArch>> chatMessagesList;
    public ChatRepository chatRepository;

    public ChatMessagesModel(@NonNull Application application) {
        super(application);
        chatRepository = new ChatRepository(application);
        // A new model (a new chat screen) has no list yet, so the flag left by an earlier screen
        // must not stop its init.
        ChatActivityArch.isModelInitialized = false;
    }

    /**
     * Before init, returns an empty MutableLiveData so callers can observe without a null check;
     * init later replaces the reference.
     */
    public LiveData<PagedList<ChatMessageArch>> getChatMessages() {
        if (chatMessagesList == null) {
            chatMessagesList = new MutableLiveData<>();
        }
        return chatMessagesList;
    }

    /**
     * The static flag is cleared when a model is created, so each model builds its list once; a
     * later init keeps it until the flag is reset.
     */
    public void init(String roomId) {
        if (chatRepository != null && !ChatActivityArch.isModelInitialized) {
            chatMessagesList = chatRepository.getAllPersonsForList(roomId).create(0,
                    new PagedList.Config.Builder()
                            .setEnablePlaceholders(true)
                            .setPageSize(Integer.MAX_VALUE)
                            .setPrefetchDistance(10)
                            .build());


            // A fresh LiveData has no value until observed, so the flag is set once the list
            // exists and a later init keeps the same list.
            if (getChatMessages() == null) {
                ChatActivityArch.isModelInitialized = false;
            } else {
                ChatActivityArch.isModelInitialized = true;
            }
        }
    }

    public void insertChatMessages(List<ChatMessageArch> chatMessageArch) {
        chatRepository.addChatMessages(chatMessageArch);
    }

    /**
     * Always returns a ChatMessagesModel whatever class is asked for; requesting any other type
     * fails with a cast error at the caller.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;

        public Factory(@NonNull Application application) {
            mApplication = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new ChatMessagesModel(mApplication);
        }
    }
}
