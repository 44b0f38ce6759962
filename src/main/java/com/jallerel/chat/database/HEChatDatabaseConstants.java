package com.jallerel.chat.database;

/**
 * Table and column names shared by the chat SQLite schema and its queries.
 */
public class HEChatDatabaseConstants {

    // Database name
    public static final String DATABASE_NAME = "jalleRel";
    // Database version.
    public static final int DATABASE_VERSION = 6;
    // Chat table name
    public static final String TABLE_CHAT = "tblChat";

    /**
     * Holds serialized chat list snapshots; getChatList returns the last row it reads.
     */
    public static final String TABLE_CHAT_LIST = "tblChatList";

    public static final String CHAT_ID = "chat_id";

    public static final String FROM_ROOM_ID = "from_room_id";// Room id of the from user
    public static final String TO_ROOM_ID = "to_room_id";// Room id of the Received user
    public static final String MESSAGE_DATE = "message_date"; //Send date and time of the Message
    public static final String MESSAGE = "message"; //Message object stored as JSON.
    public static final String MESSAGE_RELATED_ID = "message_related_id"; //Related id of the message
    public static final String UNIQUE_MESSAGE_ID = "unique_message_id"; //Unique id of every message
    public static final String MESSAGE_STATUS = "message_status"; //Status of the message
    /**
     * Stored as 0 or 1 and written by saveMessages as an integer.
     */
    public static final String DEFAULT_CHAT = "default_chat";
    public static final String IS_NOTIFICATION = "is_notification"; //Whether the row is a notification
    public static final String IS_GROUP = "is_group"; //Whether the row belongs to a group chat

    //Chat list related columns.
    public static final String CHAT_LIST_ID = "chat_list_id";
    /**
     * Raw chat list string as passed to saveChatListMessages; it is not parsed here.
     */
    public static final String CHAT_LIST = "chat_list";

}
