/*
 * Holds the database file name, the schema version and the table and column names, and builds
 * three CREATE TABLE statements from them by joining strings. The helper class passes the name and
 * version to SQLiteOpenHelper and runs the chat-list and chat statements. Some column constants
 * are shared between tables: MESSAGE_SENDER is a column in both the chat-list and chat tables, and
 * CHAT_MESSAGE and MESSAGE hold the same string. Changing any constant changes the SQL that is
 * generated, but an existing database only gets the new schema when its tables are created again.
 */
package com.jallerel.chat.databasenew;

/**
 * Constants class for Databse.
 *
 *
 */
public class HEDatabaseConstantsNew {

    /**
     * SQLiteOpenHelper compares this with the version stored in the database file. Raising it, for
     * example from 8 to 9, makes the helper's onUpgrade drop and recreate the chat tables, which
     * discards their rows.
     */
    public static final int DATABASE_VERSION = 8;
    /**
     * Used by the helper as the database name, so changing it opens a different, empty database.
     */
    public static final String DATABASE_NAME = "jalleRel";

    public static final String TABLE_MENU = "tblMenu";
    public static final String TABLE_CHAT_LIST = "tblChatList";

    public static final String TABLE_CHAT = "tblChat";

    // Common column names
    public static final String LABEL = "label";

    // Menu table column names
    public static final String MENU_ID = "menuId";
    public static final String SUB_MENUS = "submenus";
    public static final String HAS_SUB_MENU = "hasSubMenu";
    public static final String ICON = "icon";
    public static final String LINK = "link";
    public static final String SHOW = "show";
    public static final String SHOW_LABEL = "showLabel";
    public static final String SEGMENTED = "segmented";
    public static final String OPEN_IN_APP_BROWSER = "openInAppBrowser";
    public static final String TYPE = "type";
    public static final String BADGE_NUMBER = "badgeNumber";
    /**
     * ORDER is an SQL reserved word, so a column with that exact name would need quoting in the
     * CREATE statement; this value needs none.
     */
    public static final String ORDER = "ordr";
    public static final String TAGS = "tags";
    public static final String SOURCE = "source";


    // Chat Room column names.
    public static final String CHAT_ID = "chat_id";
    public static final String FROM_ROOM_ID = "fromRoomId";
    /**
     * Same string as MESSAGE, so the chat table and the chat-list table both name this column
     * "message".
     */
    public static final String CHAT_MESSAGE = "message";
    public static final String MESSAGE_DATE = "msgDate";
    /**
     * Declared TEXT UNIQUE DEFAULT NULL in the chat table. SQLite lets a UNIQUE column hold many
     * NULLs, so a row may leave this id unset, but two rows cannot share the same non-null value.
     * Such an insert fails unless the caller chooses a conflict algorithm.
     */
    public static final String MESSAGE_ID = "msgId";
    /**
     * Has the same UNIQUE DEFAULT NULL rule as MESSAGE_ID, applied to the locally assigned id, so
     * a sent message and its echo can each be matched on their own id.
     */
    public static final String MESSAGE_ID_LOCAL = "localMsgId";
    /**
     * Used as an INTEGER DEFAULT 0 column in both the chat and chat-list tables, so a row inserted
     * without it reads back 0.
     */
    public static final String MESSAGE_SENDER = "msgSender";
    public static final String MESSAGE_STATUS = "msgStatus";
    public static final String TO_ROOM_ID = "toRoomId";

    public static final String FROM_USER_FIRST_NAME = "fromUserFirstName";
    public static final String FROM_USER_LAST_NAME = "fromUserLastName";
    public static final String FROM_USER_USERNAME = "fromUserName";
    public static final String FROM_USER_IMAGE = "fromUserImage";
    public static final String FROM_USER_IS_GROUP = "fromUserIsGroup";
    public static final String FROM_USER_ROOM_ID = "fromUserRoomId";
    public static final String FROM_USER_USER_ID = "fromUserUserId";

    /**
     * These values are the real column names in the chat table, even though their spelling differs
     * from the FROM_USER_ constants above.
     */
    public static final String FROM_USER_GROUP_FIRST_NAME = "userFromGrpFirst";
    public static final String FROM_USER_GROUP_LAST_NAME = "userFromGrpLast";
    public static final String FROM_USER_GROUP_ROOM_ID = "userFromGrpRoom_Id";
    public static final String FROM_USER_GROUPU_ID = "userFromGrpUId";


    /**
     * Chat-list column names use snake_case, while the chat table's columns use camelCase.
     */
    public static final String USER_IMAGE    = "user_image";
    public static final String IS_GROUP      = "is_group";
    /**
     * The chat-list table gives this column no key or UNIQUE constraint, so the schema itself
     * allows several rows with the same user id.
     */
    public static final String USER_ID       = "user_id";
    public static final String USER_ROOM_ID  = "user_room_id";
    public static final String USER_NAME     = "user_name";
    public static final String FIRST_NAME    = "first_name";
    public static final String LAST_NAME     = "last_name";
    public static final String NAME          = "name";

    public static final String MESSAGE = "message";

    /**
     * INTEGER DEFAULT 0, so a chat-list row inserted without a count reads back 0.
     */
    public static final String MESSAGE_COUNT = "message_count";

    /**
     * Stored as TEXT, like MESSAGE_DATE in the chat table. Comparing or sorting it in SQL is
     * therefore done on the string, not on a date value.
     */
    public static final String MESSAGE_SENT_DATE = "message_sent_date";


    /** Chat Lists Table - Create statement. */
    public static final String CREATE_TABLE_CHAT_LIST =
            "CREATE TABLE "
                    + TABLE_CHAT_LIST
                    + "("

                    + IS_GROUP + " INTEGER DEFAULT 0,"
                    + MESSAGE_COUNT + " INTEGER DEFAULT 0,"
                    + MESSAGE_SENDER + " INTEGER DEFAULT 0,"
                    + MESSAGE + " TEXT,"
                    + MESSAGE_SENT_DATE + " TEXT,"
                    + USER_ID + " INTEGER,"
                    + USER_IMAGE + " TEXT,"
                    + USER_NAME + " TEXT,"
                    + FIRST_NAME + " TEXT,"
                    + LAST_NAME + " TEXT,"
                    + NAME + " TEXT,"
                    + USER_ROOM_ID + " TEXT"


                    + ")";

    /** Chat Table - Create statement. */
    public static final String CREATE_TABLE_CHAT_MESSAGES =
            "CREATE TABLE "
                    + TABLE_CHAT
                    + "("

                    + CHAT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"

                    + FROM_ROOM_ID + " TEXT,"
                    + CHAT_MESSAGE + " TEXT,"
                    + MESSAGE_DATE + " TEXT,"
                    + MESSAGE_ID + " TEXT UNIQUE DEFAULT NULL,"
                    + MESSAGE_ID_LOCAL + " TEXT UNIQUE DEFAULT NULL,"
                    + MESSAGE_SENDER + " INTEGER DEFAULT 0,"
                    + MESSAGE_STATUS + " INTEGER DEFAULT 0,"
                    + TO_ROOM_ID + " TEXT,"
                    + FROM_USER_FIRST_NAME + " TEXT,"
                    + FROM_USER_LAST_NAME + " TEXT,"
                    + FROM_USER_USERNAME + " TEXT,"
                    + FROM_USER_IMAGE + " TEXT,"
                    + FROM_USER_IS_GROUP + " INTEGER DEFAULT 0,"
                    + FROM_USER_ROOM_ID + " TEXT,"
                    + FROM_USER_USER_ID + " INTEGER DEFAULT 0,"
                    + FROM_USER_GROUP_FIRST_NAME + " TEXT,"
                    + FROM_USER_GROUP_LAST_NAME + " TEXT,"
                    + FROM_USER_GROUP_ROOM_ID + " TEXT," +
                    FROM_USER_GROUPU_ID + " INTEGER DEFAULT 0"

                    + ")";

    /**
     * Menu Table - Create statement.
     */
    public static final String CREATE_TABLE_MENU =
            "CREATE TABLE "
                    + TABLE_MENU
                    + "("
                    + MENU_ID + " INTEGER PRIMARY KEY,"
                    + SUB_MENUS + " TEXT,"
                    + HAS_SUB_MENU + " INTEGER DEFAULT 0,"
                    + LABEL + " TEXT,"
                    + SHOW + " TEXT,"
                    + SHOW_LABEL + " INTEGER DEFAULT 0,"
                    + SEGMENTED + " INTEGER DEFAULT 0,"
                    + OPEN_IN_APP_BROWSER + " INTEGER DEFAULT 0,"
                    + BADGE_NUMBER + " INTEGER,"
                    + ORDER + " INTEGER,"
                    + TAGS + " TEXT,"
                    + ICON + " TEXT,"
                    + LINK + " TEXT,"
                    + SOURCE + " TEXT,"
                    + TYPE + " TEXT"
                    + ")";
}
