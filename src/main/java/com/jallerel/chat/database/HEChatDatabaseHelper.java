/*
 * Keeps chat messages and chat-list snapshots in a local SQLite database whose names come from
 * HEChatDatabaseConstants. Each tblChat row holds routing columns, status flags and the message
 * object serialised to JSON by Gson. Reads map rows back into HEChatMessage objects and parse that
 * JSON into a MessageObject. Most writes and lookups key on unique_message_id, while conversation
 * reads match a room id on either the sender or the receiver side. Each method fetches the
 * database from SQLiteOpenHelper when called rather than holding a handle in a field.
 */
package com.jallerel.chat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.jallerel.chat.model.HEChatMessage;
import com.jallerel.chat.model.MessageObject;
import com.jallerel.network.utils.Utilities;

import java.util.ArrayList;

/**
 * Database helper class
 */
public class HEChatDatabaseHelper extends SQLiteOpenHelper {

    //Chat table create statement
    private String CREATE_TABLE_CHAT = "CREATE TABLE " + HEChatDatabaseConstants.TABLE_CHAT + "("
            + HEChatDatabaseConstants.CHAT_ID + " INTEGER PRIMARY KEY," + HEChatDatabaseConstants.FROM_ROOM_ID + " TEXT,"
            + HEChatDatabaseConstants.TO_ROOM_ID + " TEXT,"
            + HEChatDatabaseConstants.MESSAGE + " TEXT,"
            + HEChatDatabaseConstants.MESSAGE_DATE + " TEXT,"
            + HEChatDatabaseConstants.UNIQUE_MESSAGE_ID + " TEXT,"
            + HEChatDatabaseConstants.MESSAGE_STATUS + " INTEGER DEFAULT 0,"
            + HEChatDatabaseConstants.MESSAGE_RELATED_ID + " TEXT,"
            + HEChatDatabaseConstants.DEFAULT_CHAT + " INTEGER DEFAULT 0,"
            + HEChatDatabaseConstants.IS_NOTIFICATION + " INTEGER DEFAULT 0,"
            + HEChatDatabaseConstants.IS_GROUP + " INTEGER DEFAULT 0)";

    /**
     * tblChatList stores each chat-list payload as one text row, keyed by an integer id that
     * SQLite assigns.
     */
    private String CREATE_TABLE_CHAT_LIST = "CREATE TABLE " + HEChatDatabaseConstants.TABLE_CHAT_LIST + "("
            + HEChatDatabaseConstants.CHAT_LIST_ID + " INTEGER PRIMARY KEY,"
            + HEChatDatabaseConstants.CHAT_LIST + " TEXT)";


    public HEChatDatabaseHelper(Context context) {
        // SQLiteOpenHelper runs onCreate when the database is first created, and onUpgrade when
        // the stored version is lower than the one passed here.
        super(context, HEChatDatabaseConstants.DATABASE_NAME, null, HEChatDatabaseConstants.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // A fresh install creates both tables with unique_message_id already present, so no
        // upgrade step is needed.
        db.execSQL(CREATE_TABLE_CHAT);
        db.execSQL(CREATE_TABLE_CHAT_LIST);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (newVersion > oldVersion) {

            // To update the table for the new version.
            try {
                // Each upgrade, from any older version, tries to add unique_message_id. If the
                // column already exists, SQLite raises an error that the catch prints, and the
                // upgrade goes on without failing.
                String query = "ALTER TABLE " + HEChatDatabaseConstants.TABLE_CHAT + " ADD COLUMN " + HEChatDatabaseConstants.UNIQUE_MESSAGE_ID + " TEXT";
                db.execSQL(query);

            } catch (SQLException e) {

                e.printStackTrace();
            }

        }

    }

    // Save messages to the database
    public void saveMessages(HEChatMessage heChatMessage, boolean isUpadate) {

        // Only the MessageObject becomes JSON; room ids, date, status and flags go into their own
        // columns, so queries can filter on them without parsing the JSON.
        SQLiteDatabase db = getWritableDatabase();
        Gson gson = new Gson();
        String message = gson.toJson(heChatMessage.getMessageObject());

        ContentValues cValues = new ContentValues();

        cValues.put(HEChatDatabaseConstants.FROM_ROOM_ID, heChatMessage.getFromRoomId());
        cValues.put(HEChatDatabaseConstants.TO_ROOM_ID, heChatMessage.getToRoomId());
        cValues.put(HEChatDatabaseConstants.MESSAGE, message); //gson String.
        cValues.put(HEChatDatabaseConstants.MESSAGE_DATE, heChatMessage.getMessageDate());
        cValues.put(HEChatDatabaseConstants.MESSAGE_STATUS, heChatMessage.getMessageStatus());
        cValues.put(HEChatDatabaseConstants.MESSAGE_RELATED_ID, heChatMessage.getMessageRelatedId());
        cValues.put(HEChatDatabaseConstants.DEFAULT_CHAT, heChatMessage.getDefaultChat());
        cValues.put(HEChatDatabaseConstants.IS_GROUP, heChatMessage.getIsGroup());
        cValues.put(HEChatDatabaseConstants.IS_NOTIFICATION, heChatMessage.getIsNotification());
        // The unique id column is filled from the message object's local id, the key that later
        // updates, deletes and duplicate checks look up.
        cValues.put(HEChatDatabaseConstants.UNIQUE_MESSAGE_ID, heChatMessage.getMessageObject().getLocalDbId());

        if (isUpadate) {

            // An update finds its row through heChatMessage.getLocalDBId(); if no row has that
            // unique id, nothing changes and no new row is written.
            db.update(HEChatDatabaseConstants.TABLE_CHAT, cValues, HEChatDatabaseConstants.UNIQUE_MESSAGE_ID + "=?",
                    new String[]{"" + heChatMessage.getLocalDBId()});

        } else {

            // chat_id is an INTEGER PRIMARY KEY, so SQLite assigns it on insert.
            db.insert(HEChatDatabaseConstants.TABLE_CHAT, null, cValues);
        }

    }

    //It fetch the value of the particular column and returns it.
    public String getLocalDbId(String tableName, String columnName, String whereColumnName, String whereValue, String column, String value) {

        String requiredData = "";
        // The where value is inlined with each single quote doubled, so it's becomes 'it''s',
        // while the second condition's value is bound; the largest value of columnName among the
        // matches is read.
        String selectQuery = "SELECT " + columnName + " FROM " + tableName + " where " + whereColumnName + "='" + whereValue.replaceAll("'", "''") + "' " +
                "AND " + column + "=? ORDER BY " + columnName + " DESC LIMIT 1";

        try {
            Utilities.v("GET LOCAL DB ID ", selectQuery);

            // With no match, moveToFirst fails, the read is skipped, and the empty-string result
            // stays in place. The cursor is still closed on that path.
            Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, new String[]{"" + value});
            // getInt reads the column as an integer, so SQLite converts a text value and the
            // result is its decimal string; any exception also leaves the empty string.
            if (cursor.moveToFirst())
                requiredData = cursor.getInt(cursor.getColumnIndex(columnName)) + "";

            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return requiredData + "";
    }

    //It fetch the value of the particular column and returns it.
    public String getRequiredData(String tableName, String columnName, String whereColumnName, String whereValue) {

        String requiredData = "";
        // The latest row is picked by message_date sorted as text, descending. Unlike
        // getLocalDbId, there is no catch, so a query error reaches the caller.
        String selectQuery = "SELECT " + columnName + " FROM " + tableName + " where " + whereColumnName + "='" + whereValue.replaceAll("'", "''") + "' ORDER BY " + HEChatDatabaseConstants.MESSAGE_DATE + " DESC LIMIT 1";
        Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, null);
        // No match leaves the empty string, because the cursor has no row. A null column
        // value comes back as the string "null".
        if (cursor.moveToFirst())
            requiredData = cursor.getString(cursor.getColumnIndex(columnName));
        cursor.close();

        return requiredData + "";
    }

    public ArrayList<HEChatMessage> getMessageFromDB(String othersRoomId, boolean isForSingleRow) {

        Gson gson = new Gson();

        ArrayList<HEChatMessage> arlstChatMessages = new ArrayList<>();

        String selectQuery = "";
        String[] selectionArgs;

        if (isForSingleRow) {

            // In single-row mode the argument is matched against unique_message_id instead of a
            // room id.
            selectQuery = "SELECT * FROM " + HEChatDatabaseConstants.TABLE_CHAT + " WHERE "
                    + HEChatDatabaseConstants.UNIQUE_MESSAGE_ID + "=?";
            selectionArgs = new String[]{"" + othersRoomId};

        } else {

            // Matching the room id on either side returns messages sent to and received from that
            // room in one list, ordered by message_date as text.
            selectQuery = "SELECT * FROM " + HEChatDatabaseConstants.TABLE_CHAT + " WHERE "
                    + HEChatDatabaseConstants.FROM_ROOM_ID + "=? OR " + HEChatDatabaseConstants.TO_ROOM_ID + "=?"
                    + " ORDER BY " + HEChatDatabaseConstants.MESSAGE_DATE;
            selectionArgs = new String[]{"" + othersRoomId, "" + othersRoomId};

        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        try {
            // An empty cursor reports isAfterLast as true, so the do-while runs only when there is
            // at least one row.
            if (!cursor.isAfterLast()) {

                cursor.moveToFirst();

                do {

                    HEChatMessage heChatMessage = new HEChatMessage();

                    String locaDbId = cursor.getString(cursor.getColumnIndex(HEChatDatabaseConstants.UNIQUE_MESSAGE_ID));
                    String fromRoomId = cursor.getString(cursor.getColumnIndex(HEChatDatabaseConstants.FROM_ROOM_ID));
                    String toRoomId = cursor.getString(cursor.getColumnIndex(HEChatDatabaseConstants.TO_ROOM_ID));
                    String message = cursor.getString(cursor.getColumnIndex(HEChatDatabaseConstants.MESSAGE));
                    String messageDate = cursor.getString(cursor.getColumnIndex(HEChatDatabaseConstants.MESSAGE_DATE));
                    int messageStatus = cursor.getInt(cursor.getColumnIndex(HEChatDatabaseConstants.MESSAGE_STATUS));
                    String messageRelatedId = cursor.getString(cursor.getColumnIndex(HEChatDatabaseConstants.MESSAGE_RELATED_ID));
                    int defaultChat = cursor.getInt(cursor.getColumnIndex(HEChatDatabaseConstants.DEFAULT_CHAT));
                    int isGroup = cursor.getInt(cursor.getColumnIndex(HEChatDatabaseConstants.IS_GROUP));
                    int isNotification = cursor.getInt(cursor.getColumnIndex(HEChatDatabaseConstants.IS_NOTIFICATION));

                    heChatMessage.setLocalDBId(locaDbId);
                    heChatMessage.setFromRoomId(fromRoomId);
                    heChatMessage.setToRoomId(toRoomId);
                    heChatMessage.setMessageDate(messageDate);
                    heChatMessage.setMessageStatus(messageStatus);
                    heChatMessage.setMessageRelatedId(messageRelatedId);
                    heChatMessage.setDefaultChat(defaultChat);
                    heChatMessage.setIsGroup(isGroup);
                    heChatMessage.setIsNotification(isNotification);

                    // If stored JSON can't be parsed, Gson throws and the catch prints it; the
                    // list returned then holds only the rows read before the bad one.
                    heChatMessage.setMessageObject(gson.fromJson(message, MessageObject.class));
                    arlstChatMessages.add(heChatMessage);

                    cursor.moveToNext();

                } while (!cursor.isAfterLast());

                // Closed here when rows were read; finally also closes it on an empty result or
                // an exception.
                cursor.close();

            }
        } catch (Exception exception) {

            if (exception != null) {
                exception.printStackTrace();
            }

        } finally {

            cursor.close();
        }


        return arlstChatMessages;
    }


    public ArrayList<String> getUnreadMessage(String fromRoomID, String toRoomId) {

        ArrayList<String> arlstUnreadMessages = new ArrayList<String>();

        // Only the from-to direction with status 0 matches; messages going the other way aren't
        // counted.
        String selectQuery = "SELECT * FROM " + HEChatDatabaseConstants.TABLE_CHAT + " WHERE "
                + HEChatDatabaseConstants.FROM_ROOM_ID + "=? AND "
                + HEChatDatabaseConstants.TO_ROOM_ID + "=? AND "
                + HEChatDatabaseConstants.MESSAGE_STATUS + "= 0 ";

        Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, new String[]{"" + fromRoomID, "" + toRoomId});

        if (!cursor.isAfterLast()) {

            cursor.moveToFirst();

            do {


                String locaDbId = cursor.getString(cursor.getColumnIndex(HEChatDatabaseConstants.UNIQUE_MESSAGE_ID));
                // A null unique id becomes the text "null" through the concatenation, so the list
                // can hold that string.
                String localDBId = locaDbId + "";
                arlstUnreadMessages.add(localDBId);

                cursor.moveToNext();
            } while (!cursor.isAfterLast());

        }

        cursor.close();

        return arlstUnreadMessages;
    }

    public boolean hasElements(String tableName) {

        Boolean status = false;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            // Every row of the given table is counted; one or more rows give true, and an empty
            // table gives false.
            String query = "SELECT * FROM " + tableName;
            cursor = db.rawQuery(query, null);
            int count = cursor.getCount();

            if (count > 0)
                status = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            cursor.close();

        }

        return status;
    }

    public void saveChatListMessages(String chatList) {

        SQLiteDatabase db = this.getWritableDatabase();
        Gson gson = new Gson();

        ContentValues cValues = new ContentValues();

        cValues.put(HEChatDatabaseConstants.CHAT_LIST, chatList);

        // Each call adds a new row rather than replacing one, so the table grows with every saved
        // chat list.
        db.insert(HEChatDatabaseConstants.TABLE_CHAT_LIST, null, cValues);

    }

    public String getChatList() {

        String strChatList = "";
        String setectQuery = "Select * from " + HEChatDatabaseConstants.TABLE_CHAT_LIST;

        Cursor cursor = this.getReadableDatabase().rawQuery(setectQuery, null);

        if (!cursor.isAfterLast()) {

            cursor.moveToFirst();

            do {
                // The loop overwrites on each row, so the last row the cursor yields is returned;
                // with no ORDER BY, that order is left to SQLite. An empty table returns the empty
                // string.
                strChatList = cursor.getString(cursor.getColumnIndex(HEChatDatabaseConstants.CHAT_LIST));
                cursor.moveToNext();
            } while (!cursor.isAfterLast());

        }

        cursor.close();

        return strChatList;
    }

    public void deleteChatDatabase(String tableName) {

        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes all rows of the named table, but the table itself stays.
        db.delete(tableName, null, null);
    }

    public void updateMessageRelatedId(String localDbId, String messageRelatedId,int messageStatus, String messageSent) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cValues = new ContentValues();
        cValues.put(HEChatDatabaseConstants.MESSAGE_RELATED_ID, messageRelatedId);
        cValues.put(HEChatDatabaseConstants.MESSAGE_STATUS, messageStatus);
        cValues.put(HEChatDatabaseConstants.MESSAGE_DATE, messageSent);

        // Server id, status and date are rewritten on the row whose unique_message_id equals
        // localDbId; the other columns and the JSON message keep their old values.
        db.update(HEChatDatabaseConstants.TABLE_CHAT, cValues, HEChatDatabaseConstants.UNIQUE_MESSAGE_ID + "=?", new String[]{"" + localDbId});
    }

    public void deleteMessage(String localDbId) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row that carries that unique id.
        db.delete(HEChatDatabaseConstants.TABLE_CHAT, HEChatDatabaseConstants.UNIQUE_MESSAGE_ID + "=?", new String[]{"" + localDbId});

    }

    public ArrayList<HEChatMessage> getUnsentMessageFromDB(String fromRoomID, String otherRoomId, boolean isFromBackground) {

        Gson gson = new Gson();

        ArrayList<HEChatMessage> arlstChatMessages = new ArrayList<>();

        String selectQuery = "";
        String[] selectionArgs;

        if (isFromBackground) {

            // Background mode picks status 2 rows sent from this room to any room; the other mode
            // narrows that to one receiving room.
            selectQuery = "SELECT * FROM " + HEChatDatabaseConstants.TABLE_CHAT + " WHERE "
                    + HEChatDatabaseConstants.FROM_ROOM_ID + "=? AND "
                    + HEChatDatabaseConstants.MESSAGE_STATUS + "= 2 ";
            selectionArgs = new String[]{"" + fromRoomID};

        } else {

            selectQuery = "SELECT * FROM " + HEChatDatabaseConstants.TABLE_CHAT + " WHERE "
                    + HEChatDatabaseConstants.FROM_ROOM_ID + "=? AND "
                    + HEChatDatabaseConstants.TO_ROOM_ID + "=? AND "
                    + HEChatDatabaseConstants.MESSAGE_STATUS + "= 2 ";
            selectionArgs = new String[]{"" + fromRoomID, "" + otherRoomId};
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        if (!cursor.isAfterLast()) {

            cursor.moveToFirst();

            do {

                HEChatMessage heChatMessage = new HEChatMessage();

                String locaDbId = cursor.getString(cursor.getColumnIndex(HEChatDatabaseConstants.UNIQUE_MESSAGE_ID));
                String fromRoomId = cursor.getString(cursor.getColumnIndex(HEChatDatabaseConstants.FROM_ROOM_ID));
                String toRoomId = cursor.getString(cursor.getColumnIndex(HEChatDatabaseConstants.TO_ROOM_ID));
                String message = cursor.getString(cursor.getColumnIndex(HEChatDatabaseConstants.MESSAGE));
                String messageDate = cursor.getString(cursor.getColumnIndex(HEChatDatabaseConstants.MESSAGE_DATE));
                int messageStatus = cursor.getInt(cursor.getColumnIndex(HEChatDatabaseConstants.MESSAGE_STATUS));
                String messageRelatedId = cursor.getString(cursor.getColumnIndex(HEChatDatabaseConstants.MESSAGE_RELATED_ID));
                int defaultChat = cursor.getInt(cursor.getColumnIndex(HEChatDatabaseConstants.DEFAULT_CHAT));
                int isGroup = cursor.getInt(cursor.getColumnIndex(HEChatDatabaseConstants.IS_GROUP));
                int isNotification = cursor.getInt(cursor.getColumnIndex(HEChatDatabaseConstants.IS_NOTIFICATION));

                heChatMessage.setLocalDBId(locaDbId);
                heChatMessage.setFromRoomId(fromRoomId);
                heChatMessage.setToRoomId(toRoomId);
                heChatMessage.setMessageDate(messageDate);
                heChatMessage.setMessageStatus(messageStatus);
                heChatMessage.setMessageRelatedId(messageRelatedId);
                heChatMessage.setDefaultChat(defaultChat);
                heChatMessage.setIsGroup(isGroup);
                heChatMessage.setIsNotification(isNotification);

                // There is no catch here, so a JSON parse failure is thrown to the caller.
                heChatMessage.setMessageObject(gson.fromJson(message, MessageObject.class));
                arlstChatMessages.add(heChatMessage);

                cursor.moveToNext();

            } while (!cursor.isAfterLast());

        }

        cursor.close();

        return arlstChatMessages;
    }

    public boolean checkIdExitsorNot(String tablename, String rowname, String id) {

        Boolean status = false;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {

            // Table and column names are inlined while the id is bound, so any column of any table
            // can be checked for at least one matching row.
            String query = "select * from " + tablename + " where " + rowname + "=?";
            cursor = db.rawQuery(query, new String[]{"" + id});
            int count = cursor.getCount();

            if (count > 0)
                status = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            cursor.close();
        }

        return status;
    }

    public void deleteRemovedUser(String roomId) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every message the room sent or received.
        db.delete(HEChatDatabaseConstants.TABLE_CHAT, HEChatDatabaseConstants.TO_ROOM_ID + "=? OR "
                + HEChatDatabaseConstants.FROM_ROOM_ID + "=?", new String[]{"" + roomId, "" + roomId});

    }

    /**
     * A row matches on either the server related id or the local unique id. For a notification,
     * the first row with the same server related id sets true and stops the loop.
     */
    public boolean checkMessageAlreadyPresent(String fromRoomId, String toRoomId, String localDBId, String messageRelatedID, boolean isNotification) {

        Gson gson = new Gson();

        Boolean status = false;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            String query = "select * from " + HEChatDatabaseConstants.TABLE_CHAT + " where " + HEChatDatabaseConstants.MESSAGE_RELATED_ID + "=? OR " +
                    "" + HEChatDatabaseConstants.UNIQUE_MESSAGE_ID + "=?";

            // Both ids are bound as strings, and a null argument becomes the text "null" through
            // the concatenation; a row that matches either id is read.
            cursor = db.rawQuery(query, new String[]{"" + messageRelatedID, "" + localDBId});
            Utilities.v("CURSOR COUNT", "" + cursor.getCount());

            if (!cursor.isAfterLast()) {

                cursor.moveToFirst();
                do {

                    String storedLocalId = cursor.getString(cursor.getColumnIndex(HEChatDatabaseConstants.UNIQUE_MESSAGE_ID));

                    if (isNotification) {

                        String relatedId = cursor.getString(cursor.getColumnIndex(HEChatDatabaseConstants.MESSAGE_RELATED_ID));
                        if (relatedId != null && relatedId.equalsIgnoreCase(messageRelatedID)) {//Notification message check with server id
                            status = true;
                            break;
                        }

                    } else {

                        // Outside the notification case, a row found only through its related id
                        // doesn't count; its unique id must match, ignoring case.
                        if (storedLocalId != null && storedLocalId.equalsIgnoreCase(localDBId)) {//Message check with unique id
                            status = true;
                            break;
                        }
                    }


                    cursor.moveToNext();

                } while (!cursor.isAfterLast());

                cursor.close();

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            cursor.close();
        }

        return status;
    }

    public void setUniqueId(String chatid,String uniqueID) {

        SQLiteDatabase db = this.getWritableDatabase();

        Utilities.v("UPDATE SENT MSG QUERY", "UPDATE tblChat SET unique_message_id='" + uniqueID + "' WHERE chat_id='" +  chatid + "' ");

        try {

            // Both values are bound as text. Because chat_id has INTEGER affinity, SQLite converts
            // a numeric string such as 12 before comparing, so the row with id 12 matches.
            db.execSQL("UPDATE tblChat SET unique_message_id=? WHERE chat_id=? ", new Object[]{"" + uniqueID, "" + chatid});

        } catch (SQLException e) {
            e.printStackTrace();

        }
    }
}
