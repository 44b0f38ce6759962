/*
 * Declares the Room queries for the ChatMessageArch table. They read one room's messages as a
 * paged provider, a plain list or LiveData, look a message up by its local or server id, insert
 * and update rows, and pick out messages waiting to be resent. In most room queries a message
 * belongs to the room when its to_roomId or from_roomId equals the given id. The resend queries
 * also filter by sender, status and upload flag.
 */
package com.jallerel.chat.arch;

import android.arch.lifecycle.LiveData;
import android.arch.paging.LivePagedListProvider;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.jallerel.chat.model.ChatMessageArch;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface ChatDAO {

    /**
     * Newest first, and matching either direction, so both sent and received messages of the room
     * appear. The provider becomes a LiveData of PagedList once create is called on it with a
     * start key and a config, as ChatMessagesModel does.
     */
    @Query("SELECT * FROM ChatMessageArch where ChatMessageArch.to_roomId= :to_roomId OR ChatMessageArch.from_roomId= :to_roomId ORDER BY message_sent_date DESC")
    LivePagedListProvider<Integer, ChatMessageArch> getChatMessagesForList(String to_roomId);

    /*Get messages according to roomId*/
    @Query("SELECT * FROM ChatMessageArch where ChatMessageArch.to_roomId= :to_roomId OR ChatMessageArch.from_roomId= :to_roomId ORDER BY message_sent_date DESC")
    List<ChatMessageArch> getChatList(String to_roomId);

    /**
     * Unlike the other room queries, this one needs both to_roomId and from_roomId to equal the
     * id. It has no ORDER BY, so rows come in whatever order SQLite returns them.
     */
    @Query("select * from ChatMessageArch where to_roomId= :to_roomId AND from_roomId= :to_roomId")
    LiveData<List<ChatMessageArch>> getChatMessages(String to_roomId);

    /**
     * Returns null when no row has that localDBId, so a null result means the message is not
     * stored yet.
     */
    @Query("select * From ChatMessageArch where localDBId=:id")
    ChatMessageArch checkMessageExistOrNotUsingLocalId(String id);

    /**
     * Same lookup as by local id, but on the server msgId; null when no row matches.
     */
    @Query("select * From ChatMessageArch where msgId=:id")
    ChatMessageArch checkMessageExistOrNotUsingServerId(String id);

    /*Insert or Update Message in database*/
    @Insert(onConflict = REPLACE)
    long addChatMessage(ChatMessageArch message);

    /**
     * REPLACE deletes any stored row whose key clashes with an incoming item and inserts the new
     * one, so saving a message that is already stored overwrites it instead of failing.
     */
    @Insert(onConflict = REPLACE)
    void addChatMessageList(List<ChatMessageArch> messages);

    /**
     * Finds the row by the entity's primary key and returns how many rows changed, which is 0 when
     * none matched.
     */
    @Update(onConflict = REPLACE)
    int updateChatMessage(ChatMessageArch message);

    /**
     * Returns the total number of rows updated across the whole list.
     */
    @Update(onConflict = REPLACE)
    int updateChatMessages(List<ChatMessageArch> messages);

    /**
     * Empties the table for every room, not just one.
     */
    @Query("delete from ChatMessageArch")
    void deleteChatMessages();

    /**
     * Keyed by the server msgId, so only rows that already have a msgId can change; returns the
     * number of updated rows.
     */
    @Query("UPDATE ChatMessageArch SET status = :status  WHERE msgId = :msgId")
    int updateChatMessageStatus(int status, String msgId);

    /**
     * Only to_roomId is checked here, unlike the list queries. Returns null when no row matches.
     */
    @Query("select message_sent_date From ChatMessageArch where to_roomId= :to_roomId  ORDER BY message_sent_date  DESC LIMIT 1")
    String getLastMessageDate(String to_roomId);

    /**
     * Keyed by localDBId, so a row saved before the server answered can receive its msgId, status
     * and sent date in one statement.
     */
    @Query("Update ChatMessageArch SET status=:status,msgId=:msgId,message_sent_date=:message_sent_date WHERE ChatMessageArch.localDBId=:localDBId")
    void updateMessageStatus(int status,String msgId,String message_sent_date,String localDBId);
    /*Messages not sent, status == 2*/
    @Query("SELECT * FROM ChatMessageArch where (((ChatMessageArch.to_roomId= :to_roomId OR ChatMessageArch.from_roomId= :to_roomId) AND status=2) AND (from_userId=:from_userId AND ((type IN (:type)) OR ((type NOT IN (:type)) AND isUploadComplete=1)))) ORDER BY message_sent_date ASC")
    List<ChatMessageArch> getUnSentMessages(String to_roomId, String from_userId, String[] type);

    /**
     * Same test as getUnSentMessages, but across every room of the sender and with one type. A
     * status-2 row of that type is taken at once; a row of any other type is taken only once
     * isUploadComplete=1. Example: with type T, a status-2 row of type T is returned, while a
     * status-2 row of another type waits until its flag becomes 1. Oldest first, so resends keep
     * their order.
     */
    @Query("SELECT * FROM ChatMessageArch where ((ChatMessageArch.from_userId= :from_userId AND status=2) AND (type=:type OR (type!=:type AND isUploadComplete=1))) ORDER BY message_sent_date ASC")
    List<ChatMessageArch> getUnSentMessagesForBg(String from_userId, String type);

    /**
     * Complement of getUnSentMessages for the same room and sender: status-2 rows whose type is
     * not in the list and whose upload flag is still 0.
     */
    @Query("SELECT * FROM ChatMessageArch where (((ChatMessageArch.to_roomId= :to_roomId OR ChatMessageArch.from_roomId= :to_roomId) AND status=2) AND (from_userId=:from_userId AND ((type NOT IN(:type)) AND isUploadComplete=0))) ORDER BY message_sent_date ASC")
    List<ChatMessageArch> getUnSentMediaMessages(String to_roomId, String from_userId, String[] type);

    /**
     * All-rooms form of getUnSentMediaMessages for the sender, excluding only the single given
     * type.
     */
    @Query("SELECT * FROM ChatMessageArch where ((ChatMessageArch.from_userId= :from_userId AND status=2) AND  (NOT(type=:type) AND isUploadComplete=0)) ORDER BY message_sent_date ASC")
    List<ChatMessageArch> getUnSentMediaMessagesForBg(String from_userId, String type);

    /**
     * Rows with status=0 in the room that were sent by from_userId, oldest first.
     */
    @Query("SELECT * FROM ChatMessageArch where (((ChatMessageArch.to_roomId= :to_roomId OR ChatMessageArch.from_roomId= :to_roomId) AND status=0)AND from_userId=:from_userId) ORDER BY message_sent_date ASC")
    List<ChatMessageArch> getUnReadMessages(String to_roomId, String from_userId);

    /*Update Delete Message*/
    @Query("Update ChatMessageArch SET message=:updatedMsg where ChatMessageArch.msgId = :msgId")
    void updateDeletedMessage(String updatedMsg, String msgId);

    /* Update Delete Message*/
    @Query("Update ChatMessageArch SET type=:type, messageIsDeleted = :isDeleted,message=:updatedMsg where ChatMessageArch.msgId = :msgId")
    int updateDeletedMessageUsingLocalId(String type, String updatedMsg, String msgId, boolean isDeleted);

    /* Update Multiple Delete Message*/
    @Query("Update ChatMessageArch SET message=:updatedMsg where ChatMessageArch.msgId = :msgId")
    void updateMultipleDeletedMessage(String updatedMsg, String msgId);
}
