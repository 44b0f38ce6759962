/*
 * Declares the Room queries for the ChatListMessages table. They cover bulk and single inserts and
 * updates, reads as LiveData, a plain list or paged providers newest first, a name search, and
 * deletes by to_roomId or of every row.
 */
package com.jallerel.chat.arch;

import android.arch.lifecycle.LiveData;
import android.arch.paging.LivePagedListProvider;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.jallerel.chat.model.ChatListMessages;

import java.util.List;

@Dao
public interface ChatListDAO {

    /**
     * REPLACE overwrites any stored row whose key clashes, so a refreshed list can be saved over
     * the old one without failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addChatList(List<ChatListMessages> chatListItems);

    /**
     * Returns the row id of the inserted row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long addChatListItem(ChatListMessages chatListItem);

    /**
     * Matches rows by primary key and returns how many were updated.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateChatList(List<ChatListMessages> chatListItems);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateChatListItem(ChatListMessages chatListItem);

    @Query("select * from ChatListMessages")
    LiveData<List<ChatListMessages>> getChatList();

    /**
     * Returns null when no row has that to_roomId.
     */
    @Query("select * from ChatListMessages where to_roomId= :strString")
    ChatListMessages getChatListMessageFromId(String strString);

    /**
     * The argument is used as the LIKE pattern exactly as given, so the caller must add %
     * wildcards for a partial match. The same pattern is tried on the first, last and full name.
     */
    @Query("select * from ChatListMessages where from_firstName LIKE :strString OR from_lastName LIKE :strString OR from_name LIKE :strString ORDER BY message_sent_date DESC")
    LivePagedListProvider<Integer, ChatListMessages> getChatListForSearch(String strString);

    @Query("SELECT * FROM ChatListMessages ORDER BY message_sent_date DESC")
    List<ChatListMessages> getChatListOnly();

    @Query("SELECT * FROM ChatListMessages ORDER BY message_sent_date DESC")
    LivePagedListProvider<Integer, ChatListMessages> getChatListForList();

    /**
     * Removes only the rows of that room; deleteChatList below empties the table.
     */
    @Query("delete from ChatListMessages where to_roomId= :roomID")
    void deleteChatListMessage(String roomID);

    @Query("delete from ChatListMessages")
    void deleteChatList();

    @Query("Select MAX(chat_id) from ChatListMessages")
    public int getMaxChatListMessageId();
}
