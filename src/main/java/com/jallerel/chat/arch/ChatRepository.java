/*
 * Keeps a local store of chat rooms (list rows) and their messages, using two DAOs that both
 * constructors take from DatabaseCreator. Write methods return at once: they pass the work to the
 * supplier's background executor or to an AsyncTask and report no result. Read methods either hand
 * results to a callback, or block the caller on AsyncTask.get() and fall back to an empty or
 * null-backed value when the wait fails. Chat list inserts and the notification path that creates
 * new rows share one class-wide lock. Incoming messages go through an update-or-insert check keyed
 * by local id, then server id.
 */
package com.jallerel.chat.arch;

import android.arch.lifecycle.LiveData;
import android.arch.paging.DataSource;
import android.arch.paging.LivePagedListProvider;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.jallerel.chat.R;
import com.jallerel.chat.model.ChatDataValue;
import com.jallerel.chat.model.ChatListMessages;
import com.jallerel.chat.model.ChatMessage;
import com.jallerel.chat.model.ChatMessageArch;
import com.jallerel.chat.model.ChatMessageDeleteData;
import com.jallerel.chat.model.ChatSendMessageAck;
import com.jallerel.chat.model.MessageAttachment;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.upload.DefaultExecutorSupplier;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

public class ChatRepository {

    /**
     * DAO for the per-room chat list rows, each holding a ChatDataValue with the last message and
     * a count.
     */
    private final ChatListDAO chatListDAO;
    /**
     * DAO for individual message rows, looked up by room, local id or server id.
     */
    private final ChatDAO chatDAO;
    /**
     * Used only to read the localized removed-message text, and only in the message methods below.
     */
    private Context context;

    /**
     * True unless DatabaseCreator's database returned null for ChatDatabase(), since the field is
     * final and set only in the constructors.
     */
    public boolean isPersonDAOInitialized() {
        return chatListDAO != null;
    }

    /**
     * Opens both DAOs from the database that the one-argument DatabaseCreator.getChatDatabase
     * returns.
     */
    public ChatRepository(Context context) {
        this.context = context;
        chatListDAO = DatabaseCreator.getChatDatabase(context).ChatDatabase();
        chatDAO = DatabaseCreator.getChatDatabase(context).IndividualChatDatabase();
    }

    /**
     * Same as the other constructor, but both DAOs come from getChatDatabase(context, false).
     */
    public ChatRepository(Context context, boolean isSingleInstance) {
        this.context = context;
        chatListDAO = DatabaseCreator.getChatDatabase(context,false).ChatDatabase();
        chatDAO = DatabaseCreator.getChatDatabase(context,false).IndividualChatDatabase();
    }

    public void addChatListItem(final ChatListMessages chatMessage) {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // The lock is on the class object, so writers in every ChatRepository
                        // instance wait on it, including the new-row path in
                        // updateChatListItemFromNotification.
                        synchronized (ChatRepository.class) {
                            chatListDAO.addChatListItem(chatMessage);
                        }
                    }
                }
        );
    }

    public void addChatList(final List<ChatListMessages> chatMessage) {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        synchronized (ChatRepository.class) {
                            chatListDAO.addChatList(chatMessage);
                        }
                    }
                }
        );
    }

    /**
     * Replaces the whole chat list with the given rows.
     */
    public void deleteAndInsertChatList(final List<ChatListMessages> chatMessage) {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // Holding the lock across both statements means the notification path
                        // cannot read the maximum id or insert a row after the table is cleared
                        // but before the new rows go in.
                        synchronized (ChatRepository.class) {
                            chatListDAO.deleteChatList();
                            chatListDAO.addChatList(chatMessage);
                        }
                    }
                }
        );
    }

    public void updateChatListItem(final ChatListMessages updatedMessage) {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the inserts, this write does not take the class lock.
                        chatListDAO.updateChatListItem(updatedMessage);
                    }
                }
        );
    }

    /**
     * Applies a message that arrived by notification to its room's list row, found by the room id
     * of the message's recipient. A message flagged as deleted still becomes the row's last
     * message, but it does not raise the count. For example, an existing count of 3 becomes 4 for
     * a normal message and stays 3 for a deleted one.
     */
    public void updateChatListItemFromNotification(final ChatMessage updatedMessage) {

        AsyncTask<String, String, ChatListMessages> mAsyncTask = new AsyncTask<String, String, ChatListMessages>() {

            @Override
            protected ChatListMessages doInBackground(String... strings) {
                String roomId = updatedMessage.getToUser().getRoomId();
                Log.d("Updated ", " Success");
                // A null result means the room has no row yet, and the else branch then creates
                // one.
                ChatListMessages chatListMessage = chatListDAO.getChatListMessageFromId(roomId);
                if(chatListMessage!=null){
                    if(!updatedMessage.isMessageIsDeleted()) {
                        chatListMessage.getChatDataValue().setCount(chatListMessage.getChatDataValue().getCount() + 1);
                    }
                    chatListMessage.getChatDataValue().setMessage(updatedMessage);
                    chatListDAO.updateChatListItem(chatListMessage);
                }else{
                    ChatListMessages chatListMessage1 = new ChatListMessages();
                    // A room with no row yet gets the next id after the current maximum. For
                    // example, a maximum of 41 gives 42. Reading the maximum and inserting run
                    // under the lock that the list inserts take, so no other insert comes between.
                    synchronized (ChatRepository.class) {
                        chatListMessage1.setChat_id(chatListDAO.getMaxChatListMessageId() + 1);
                        chatListMessage1.setChatDataValue(new ChatDataValue());
                        chatListMessage1.getChatDataValue().setMessage(updatedMessage);
                        // A deleted message gives a new row whatever count a fresh ChatDataValue
                        // starts with; any other message gives a count of 1.
                        if(!updatedMessage.isMessageIsDeleted()) {
                            chatListMessage1.getChatDataValue().setCount(1);
                        }
                        chatListDAO.addChatListItem(chatListMessage1);
                    }
                }


                // The result is never used: onPostExecute only calls super, so callers see nothing
                // but the database change.
                return null;
            }

            @Override
            protected void onPostExecute(ChatListMessages o) {
                super.onPostExecute(o);

            }
        };
        mAsyncTask.execute();

    }

    /**
     * Bulk update of existing list rows on an AsyncTask, so it does not run on the supplier's
     * executor that the insert methods use, and it takes no lock.
     */
    public void updateChatList(final List<ChatListMessages> updatedMessages) {

        AsyncTask<String, String, String> mAsyncTask = new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                chatListDAO.updateChatList(updatedMessages);
                Log.d("Updated ", " Success");
                return null;
            }
        };
        mAsyncTask.execute();
    }

    public void deleteChatList() {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        chatListDAO.deleteChatList();
                    }
                }
        );
    }
    /**
     * Removes only the list row for the given room id; the overload above clears every row.
     */
    public void deleteChatList(final String roomID) {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        chatListDAO.deleteChatListMessage(roomID);
                    }
                }
        );
    }



    /**
     * The callback runs on the executor thread, not on the main thread, with the paged-list
     * provider for the whole chat list. A null callback means the query is skipped.
     */
    public void getAllPersonsForList(final GetPagedListDataAfterLoading getPagedListDataAfterLoading) {
        // The catch covers only errors thrown while handing the task to the executor; exceptions
        // inside run() happen later on another thread.
        try {
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (getPagedListDataAfterLoading != null) {
                                getPagedListDataAfterLoading.getLoadedPagedList(chatListDAO.getChatListForList());
                            }

                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Like getAllPersonsForList, but passes the plain row list from getChatListOnly to the
     * callback's getChatList, again on the background thread.
     */
    public void getChatList(final GetPagedListDataAfterLoading getPagedListDataAfterLoading) {

        try {
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (getPagedListDataAfterLoading != null) {
                                getPagedListDataAfterLoading.getChatList(chatListDAO.getChatListOnly());
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Blocks the calling thread until the search provider is built. If the wait is interrupted or
     * the task fails, the method returns a provider whose createDataSource yields null, not a real
     * data source.
     */
    public LivePagedListProvider<Integer, ChatListMessages> getChatListForSearch(String stringQuery) {
        try {
            LoadListForSearch myAsync = new LoadListForSearch(stringQuery);
            myAsync.execute();
            return myAsync.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return new LivePagedListProvider<Integer, ChatListMessages>() {
            @Override
            protected DataSource<Integer, ChatListMessages> createDataSource() {
                return null;
            }
        };
    }

    class LoadListForSearch extends AsyncTask<String, Objects, LivePagedListProvider<Integer, ChatListMessages>> {

        private String searchQuery = "";

        public LoadListForSearch(String strSearchQuery) {
            // Wraps the term in SQL LIKE wildcards, so "ann" becomes "%ann%" and matches that text
            // anywhere. A null term becomes "%null%" by Java string concatenation.
            this.searchQuery = "%"+strSearchQuery+"%";
        }

        @Override
        protected LivePagedListProvider<Integer, ChatListMessages> doInBackground(String... strings) {
            return chatListDAO.getChatListForSearch(searchQuery);
        }

        @Override
        protected void onPostExecute(LivePagedListProvider<Integer, ChatListMessages> listLiveData) {
            super.onPostExecute(listLiveData);
        }
    }

    /**
     * Builds the full chat list provider off the main thread, then gives it to the callback in
     * onPostExecute, which AsyncTask runs on the main thread.
     */
    class LoadListForDisplay extends AsyncTask<String, Objects, LivePagedListProvider<Integer, ChatListMessages>> {

        private GetPagedListDataAfterLoading getPagedListDataAfterLoading;

        public LoadListForDisplay(GetPagedListDataAfterLoading getPagedListDataAfterLoading) {
            this.getPagedListDataAfterLoading = getPagedListDataAfterLoading;
        }

        @Override
        protected LivePagedListProvider<Integer, ChatListMessages> doInBackground(String... strings) {
            return chatListDAO.getChatListForList();
        }

        @Override
        protected void onPostExecute(LivePagedListProvider<Integer, ChatListMessages> listLiveData) {
            super.onPostExecute(listLiveData);
            if (getPagedListDataAfterLoading != null) {
                getPagedListDataAfterLoading.getLoadedPagedList(listLiveData);
            }
        }
    }

    /**
     * Returns the observable chat list; onPostExecute adds nothing, so the result is reachable
     * only through get().
     */
    class LoadChatList extends AsyncTask<String, Objects, LiveData<List<ChatListMessages>>> {


        @Override
        protected LiveData<List<ChatListMessages>> doInBackground(String... strings) {
            return chatListDAO.getChatList();
        }

        @Override
        protected void onPostExecute(LiveData<List<ChatListMessages>> listLiveData) {
            super.onPostExecute(listLiveData);
        }
    }
    //==============================Individual Chat=================================================

    public void addChatMessages(final List<ChatMessageArch> chatMessage) {
        AsyncTask<String, String, String> mAsyncTask = new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                for (int i = 0; i < chatMessage.size(); i++) {
                    if (chatMessage.get(i).isMessageIsDeleted()) {
                        chatMessage.get(i).setType("text");
                        // Without a context the localized string cannot be read, so the fixed
                        // English text is stored instead.
                        if (context != null) {
                            chatMessage.get(i).setMessage(context.getString(R.string.chat_msg_delete_text));
                        } else {
                            chatMessage.get(i).setMessage("This message has been removed.");
                        }
                    }
                }
                for (int i = 0; i < chatMessage.size(); i++) {
                    addChatMessage(chatMessage.get(i));
                }
                Log.d("db insert ", "added ");
                return null;
            }
        };
        mAsyncTask.execute();
    }


    /**
     * Inserts directly, skipping the lookup by local or server id that addChatMessage does, so a
     * message already stored is not merged with its existing row.
     */
    public void addChatMessageWithoutCheck(final ChatMessageArch chatMessage) {


        AsyncTask<String, String, String> mAsyncTask = new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                chatDAO.addChatMessage(chatMessage);
                Log.d("db insert ", "added ");
                return null;
            }
        };
        mAsyncTask.execute();
    }

    /**
     * Update-or-insert through checkChatMessage. A message with neither a local id nor a server id
     * is dropped without any write.
     */
    public void addChatMessage(final ChatMessageArch chatMessage) {

        AsyncTask<String, String, String> mAsyncTask = new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                checkChatMessage(chatMessage);
                return null;
            }
        };
        mAsyncTask.execute();
    }

    /**
     * Copies only the status of the given message onto the row with the same id; other fields in
     * the argument are ignored.
     */
    public void updateChatMessageStatus(final ChatMessageArch chatMessage) {
        AsyncTask<String, String, String> mAsyncTask = new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                chatDAO.updateChatMessageStatus(chatMessage.getStatus(),chatMessage.getId());
                return null;
            }
        };
        mAsyncTask.execute();
    }

    /**
     * Marks each id in the delete data as removed: type "text", the localized removed-message
     * text, and the deleted flag set to true. Null data, a null id list or an empty id list leads
     * to no writes.
     */
    public void updateDeletedMessage(final ChatMessageDeleteData deleteData) {
        AsyncTask<String, String, String> mAsyncTask = new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                if(deleteData!=null&&deleteData.getDeletedMessageIds()!=null&&deleteData.getDeletedMessageIds().size()>0){
                    for (int i=0; i<deleteData.getDeletedMessageIds().size(); i++){
                        chatDAO.updateDeletedMessageUsingLocalId("text",context.getString(R.string.chat_msg_delete_text),deleteData.getDeletedMessageIds().get(i),true);
                    }
                }
                return null;
            }
        };
        mAsyncTask.execute();
    }

    /**
     * Single-id form of the method above; a null id is skipped.
     */
    public void updateDeletedMessage(final String messageId) {
        AsyncTask<String, String, String> mAsyncTask = new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                if(messageId!=null){
                    chatDAO.updateDeletedMessageUsingLocalId("text",context.getString(R.string.chat_msg_delete_text),messageId,true);
                }
                return null;
            }
        };
        mAsyncTask.execute();
    }

    /**
     * Passes the replacement text and message id straight to the DAO, with no null checks and no
     * change of type.
     */
    public void updateMultipleDeletedMessage(final String updatedMsg,final String msgId) {
        AsyncTask<String, String, String> mAsyncTask = new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                chatDAO.updateMultipleDeletedMessage(updatedMsg,msgId);
                return null;
            }
        };
        mAsyncTask.execute();
    }

    private void checkChatMessage(ChatMessageArch chatMessage) {

        checkChatMessageForMedia(chatMessage);

    }

    /**
     * Prefers the local database id as the key and uses the server id only when the local id is
     * null or empty. If a row exists under the chosen key, it is merged and updated; otherwise the
     * message is inserted. For example, a message with local id "" and server id "m9" is looked up
     * by "m9".
     */
    private void checkChatMessageForMedia(ChatMessageArch chatMessage) {
        if (chatMessage != null && !TextUtils.isEmpty(chatMessage.getLocalDBId()) ) {
            ChatMessageArch localChatMessage = chatDAO.checkMessageExistOrNotUsingLocalId(chatMessage.getLocalDBId());

            if (localChatMessage != null) {
                chatDAO.updateChatMessage(compareMessage(localChatMessage, chatMessage));
            } else {
                chatDAO.addChatMessage(chatMessage);
            }
        } else if(chatMessage != null && !TextUtils.isEmpty(chatMessage.getId())){
            ChatMessageArch localChatMessage = chatDAO.checkMessageExistOrNotUsingServerId(chatMessage.getId());

            if (localChatMessage != null) {
                chatDAO.updateChatMessage(compareMessage(localChatMessage, chatMessage));
            } else {
                chatDAO.addChatMessage(chatMessage);
            }
        }
    }

    /**
     * Merges the stored row into the incoming message and returns the incoming object, which is
     * changed in place. The incoming message takes the stored primary key, so the update replaces
     * that row instead of adding one.
     */
    private ChatMessageArch compareMessage(ChatMessageArch local, ChatMessageArch server) {
        server.set_id(local.get_id());
        // The type check ignores case, so "TEXT" counts as text. For any other type the
        // attachment's upload percentage, error, uploading and complete flags take the stored
        // values, so incoming data does not reset the upload state on this device.
        if (!server.getType().equalsIgnoreCase("text")) {
            MessageAttachment messageAttachment = server.getAttachment();
            if (messageAttachment != null) {
                messageAttachment.setUploadedPercentage(local.getAttachment().getUploadedPercentage());
                messageAttachment.setErrorOccured(local.getAttachment().isErrorOccured());
                messageAttachment.setUploading(local.getAttachment().isUploading());
                messageAttachment.setUploadComplete(local.getAttachment().isUploadComplete());
                server.setAttachment(messageAttachment);
            }
        }
        return server;
    }
    /**
     * Matches the sent message by server id, time and client message id from the acknowledgement.
     * The status is written as 0 when isStatus() is true and as 2 when it is false.
     */
    public void updateMessageStatus(final ChatSendMessageAck messageAck) {
        AsyncTask<String, String, String> mAsyncTask = new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                chatDAO.updateMessageStatus(messageAck.isStatus()?0:2,
                        messageAck.getMsg_id(),messageAck.getTime(),messageAck.getClient_msg_id());
                return null;
            }
        };
        mAsyncTask.execute();
    }
    /**
     * Writes the given object as is. Unlike addChatMessage, there is no lookup and no merge of
     * upload state.
     */
    public void updateChatMessage(final ChatMessageArch updatedMessage) {

        AsyncTask<String, String, String> mAsyncTask = new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                chatDAO.updateChatMessage(updatedMessage);
                Log.d("Updated ", " Success");
                return null;
            }
        };
        mAsyncTask.execute();
    }

    public void updateChatMessages(final List<ChatMessageArch> updatedMessages) {


        AsyncTask<String, String, String> mAsyncTask = new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                chatDAO.updateChatMessages(updatedMessages);
                Log.d("Updated ", " Success");
                return null;
            }
        };
        mAsyncTask.execute();

    }

    /**
     * Clears the message table for every room; the chat list rows are left as they are.
     */
    public void deleteChatMessages() {
        AsyncTask<String, String, String> mAsyncTask = new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                chatDAO.deleteChatMessages();
                Log.d("Updated ", " Success");
                return null;
            }
        };
        mAsyncTask.execute();
    }


    /**
     * Blocks the caller until the text-type unsent messages for the room are loaded, or returns a
     * new empty list if the wait is interrupted or the task fails.
     */
    public List<ChatMessageArch> getUnsentMessages(String toRoomID) {
        try {
            GetUnsentMessagesAsync myAsync = new GetUnsentMessagesAsync(toRoomID, false);
            myAsync.execute();
            return myAsync.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Blocks like getUnsentMessages; on interruption or failure it returns an empty string, not
     * null.
     */
    public String getLastMessageTime(String toRoomID) {
        try {
            GetLastMessagesTimeAsync myAsync = new GetLastMessagesTimeAsync(toRoomID);
            myAsync.execute();
            return myAsync.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return new  String("");
    }

    /**
     * Same blocking pattern as getUnsentMessages, but asks GetUnsentMessagesAsync for the media
     * query.
     */
    public List<ChatMessageArch> getUnsentMediaMessages(String toRoomID) {
        try {
            GetUnsentMessagesAsync myAsync = new GetUnsentMessagesAsync(toRoomID, true);
            myAsync.execute();
            return myAsync.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Blocks until the room's unread messages for the signed-in user are loaded, or returns an
     * empty list on failure.
     */
    public List<ChatMessageArch> getUnReadMessages(String toRoomID) {
        try {
            GetUnReadMessagesAsync myAsync = new GetUnReadMessagesAsync(toRoomID);
            myAsync.execute();
            return myAsync.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Non-blocking: the callback receives the result later on the main thread, and only if it is
     * non-empty.
     */
    public void getUnUnsentMessagesForBg(String userId, GetChatListReadyCallbackForBackGround getChatListReadyCallbackForBackGround) {
        try {
            GetUnSentMessagesBgAsync myAsync = new GetUnSentMessagesBgAsync(userId, getChatListReadyCallbackForBackGround);
            myAsync.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getUnUnsentMediaMessagesForBg(String userId, GetChatListReadyCallbackForBackGround getChatListReadyCallbackForBackGround) {
        try {
            getUnSentMediaMessagesForBg myAsync = new getUnSentMediaMessagesForBg(userId, getChatListReadyCallbackForBackGround);
            myAsync.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the user's unsent messages using the type "text" and hands them to
     * unSentMessagesReady.
     */
    class GetUnSentMessagesBgAsync extends AsyncTask<String, Objects, List<ChatMessageArch>> {

        private String userID;
        private GetChatListReadyCallbackForBackGround getChatListReadyCallbackForBackGround;

        public GetUnSentMessagesBgAsync(String userID, GetChatListReadyCallbackForBackGround getChatListReadyCallbackForBackGround) {
            this.userID = userID;
            this.getChatListReadyCallbackForBackGround = getChatListReadyCallbackForBackGround;
        }

        @Override
        protected List<ChatMessageArch> doInBackground(String... strings) {
            return chatDAO.getUnSentMessagesForBg(userID,"text");
        }

        @Override
        protected void onPostExecute(List<ChatMessageArch> listLiveData) {
            // A null or empty result, or a missing callback, means no call is made, so the caller
            // is not told that nothing was found.
            if (listLiveData != null && !listLiveData.isEmpty() && getChatListReadyCallbackForBackGround != null) {
                getChatListReadyCallbackForBackGround.unSentMessagesReady(listLiveData);
            }
            super.onPostExecute(listLiveData);
        }
    }

    /**
     * Media counterpart of GetUnSentMessagesBgAsync: it uses the media DAO query with the same
     * "text" argument and reports through unSentMediaMessagesReady.
     */
    class getUnSentMediaMessagesForBg extends AsyncTask<String, Objects, List<ChatMessageArch>> {

        private String userID;
        private GetChatListReadyCallbackForBackGround getChatListReadyCallbackForBackGround;

        public getUnSentMediaMessagesForBg(String userID, GetChatListReadyCallbackForBackGround getChatListReadyCallbackForBackGround) {
            this.userID = userID;
            this.getChatListReadyCallbackForBackGround = getChatListReadyCallbackForBackGround;
        }

        @Override
        protected List<ChatMessageArch> doInBackground(String... strings) {
            return chatDAO.getUnSentMediaMessagesForBg(userID,"text");
        }

        @Override
        protected void onPostExecute(List<ChatMessageArch> listLiveData) {
            if (listLiveData != null && !listLiveData.isEmpty() && getChatListReadyCallbackForBackGround != null) {
                getChatListReadyCallbackForBackGround.unSentMediaMessagesReady(listLiveData);
            }
            super.onPostExecute(listLiveData);
        }
    }

    class GetUnReadMessagesAsync extends AsyncTask<String, Objects, List<ChatMessageArch>> {

        private String toRoomId;

        public GetUnReadMessagesAsync(String toRoomId) {
            this.toRoomId = toRoomId;
        }

        @Override
        protected List<ChatMessageArch> doInBackground(String... strings) {
            // The signed-in user's id comes from the stored preferences and is turned into a
            // string by concatenation with "".
            return chatDAO.getUnReadMessages(toRoomId,"" + PreferenceHelper.getUserPreferences().getUserId());
        }

        @Override
        protected void onPostExecute(List<ChatMessageArch> listLiveData) {
            super.onPostExecute(listLiveData);
        }
    }

    class GetLastMessagesTimeAsync extends AsyncTask<String, Objects, String> {

        private String toRoomId;

        public GetLastMessagesTimeAsync(String toRoomId) {
            this.toRoomId = toRoomId;
        }

        @Override
        protected String doInBackground(String... strings) {
            return chatDAO.getLastMessageDate(toRoomId);
        }

        @Override
        protected void onPostExecute(String listLiveData) {
            super.onPostExecute(listLiveData);
        }
    }

    /**
     * One task serves both blocking unsent-message reads. isMediaMessage chooses the DAO query,
     * and both queries receive the room, the current user's id as a string and the same five type
     * names.
     */
    class GetUnsentMessagesAsync extends AsyncTask<String, Objects, List<ChatMessageArch>> {

        private String toRoomId;
        private boolean isMediaMessage;

        public GetUnsentMessagesAsync(String toRoomId, boolean isMediaMessage) {
            this.toRoomId = toRoomId;
            this.isMediaMessage = isMediaMessage;
        }

        @Override
        protected List<ChatMessageArch> doInBackground(String... strings) {
            return isMediaMessage ? chatDAO.getUnSentMediaMessages(toRoomId,
                    "" + PreferenceHelper.getUserPreferences().getUserId(),
                    new String[]{"text", "content", "interaction", "socialfeed", "profile"}) :
                    chatDAO.getUnSentMessages(toRoomId,
                    "" + PreferenceHelper.getUserPreferences().getUserId(),
                    new String[]{"text", "content", "interaction", "socialfeed", "profile"});
        }

        @Override
        protected void onPostExecute(List<ChatMessageArch> listLiveData) {
            super.onPostExecute(listLiveData);
        }
    }


    /**
     * Blocking overload for one room's paged messages. On failure it returns a provider whose
     * createDataSource yields null, the same fallback as getChatListForSearch.
     */
    public LivePagedListProvider<Integer, ChatMessageArch> getAllPersonsForList(String toRoomID) {
        try {
            LoadMessageListForDisplay myAsync = new LoadMessageListForDisplay(toRoomID);
            myAsync.execute();
            return myAsync.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return new LivePagedListProvider<Integer, ChatMessageArch>() {
            @Override
            protected DataSource<Integer, ChatMessageArch> createDataSource() {
                return null;
            }
        };
    }

    class LoadMessageListForDisplay extends AsyncTask<String, Objects, LivePagedListProvider<Integer, ChatMessageArch>> {

        private String toRoomId;

        public LoadMessageListForDisplay(String toRoomId) {
            this.toRoomId = toRoomId;
        }

        @Override
        protected LivePagedListProvider<Integer, ChatMessageArch> doInBackground(String... strings) {
            return chatDAO.getChatMessagesForList(toRoomId);
        }

        @Override
        protected void onPostExecute(LivePagedListProvider<Integer, ChatMessageArch> listLiveData) {
            super.onPostExecute(listLiveData);
        }
    }


    /**
     * Loads one room's messages as LiveData; onPostExecute adds nothing, so the result is
     * reachable only through get().
     */
    class LoadMessageChatList extends AsyncTask<String, Objects, LiveData<List<ChatMessageArch>>> {

        private String roomId;

        public LoadMessageChatList(String roomId) {
            this.roomId = roomId;
        }

        @Override
        protected LiveData<List<ChatMessageArch>> doInBackground(String... strings) {
            return chatDAO.getChatMessages(roomId);
        }

        @Override
        protected void onPostExecute(LiveData<List<ChatMessageArch>> listLiveData) {
            super.onPostExecute(listLiveData);
        }
    }
}
