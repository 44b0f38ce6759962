package com.jallerel.chat.databasenew;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jallerel.chat.model.ChatGroupUser;
import com.jallerel.chat.model.ChatListMessages;
import com.jallerel.chat.model.ChatListModel;
import com.jallerel.chat.model.ChatListResult;
import com.jallerel.chat.model.ChatMessage;
import com.jallerel.chat.model.ChatMessageArch;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.chat.model.ChatSendMessageAck;
import com.jallerel.network.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that read and write the chat tables (tblChatList, tblChat) through the shared
 * DatabaseManagerNew connection.
 */
public class HEChatDatabaseUtils {
    /**
     * Returns true when the named table has at least one row. The name is concatenated into the
     * SQL, so it must be a fixed table name and never input.
     */
    public static boolean hasElements(String tableName) {
        Boolean status = false;
        SQLiteDatabase db = getDatabaseInstance();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + tableName;

            cursor = db.rawQuery(query, null);
            int count = cursor.getCount();
            if (count > 0) {
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the database after the check, so this should not be called while another
            // helper still needs the connection open.
            cursor.close();
            closeDatabaseInstance();
        }
        return status;
    }

    public static SQLiteDatabase getDatabaseInstance(){
        SQLiteDatabase db = DatabaseManagerNew.getInstance().openDatabase();
        return db;
    }

    public static void closeDatabaseInstance() {
        DatabaseManagerNew.getInstance().closeDatabase();
    }

    /**
     * Builds one ChatListModel per row of tblChatList. Returns an empty list when the table is
     * empty or a read fails.
     */
    public static ArrayList<ChatListModel> getChatList() {
        ArrayList<ChatListModel> chatList = new ArrayList<>();
        String setectQuery = "Select * from tblChatList";
        SQLiteDatabase db = getDatabaseInstance();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(setectQuery, null);
            // A fresh cursor is after-last only when it has no rows, so this check skips the loop
            // for an empty table.
            if (!cursor.isAfterLast()) {
                cursor.moveToFirst();
                do {
                    int is_group = cursor.getInt(cursor.getColumnIndex("is_group"));
                    int message_count = cursor.getInt(cursor.getColumnIndex("message_count"));
                    String message = cursor.getString(cursor.getColumnIndex("message"));
                    String message_sent_date = cursor.getString(cursor.getColumnIndex("message_sent_date"));
                    int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                    String user_image = cursor.getString(cursor.getColumnIndex("user_image"));
                    String user_name = cursor.getString(cursor.getColumnIndex("user_name"));
                    String first_name = cursor.getString(cursor.getColumnIndex("first_name"));
                    String last_name = cursor.getString(cursor.getColumnIndex("last_name"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String user_room_id = cursor.getString(cursor.getColumnIndex("user_room_id"));
                    // The msgSender column is passed to the model as its notification flag.
                    int isNotification = cursor.getInt(cursor.getColumnIndex("msgSender"));

                    ChatSearchUser chatSearchUser = new ChatSearchUser();
                    chatSearchUser.setUserID(user_id);
                    chatSearchUser.setProfileImage(user_image);
                    chatSearchUser.setUserName(user_name);
                    chatSearchUser.setFirstName(first_name);
                    chatSearchUser.setLastName(last_name);
                    chatSearchUser.setName(name);
                    chatSearchUser.setRoomId(user_room_id);
                    // Group rows also get a nested ChatGroupUser, built from the same columns as
                    // the outer user.
                    if (is_group == 1) {
                        chatSearchUser.setUser(new ChatGroupUser());
                        chatSearchUser.getUser().setFirstName(first_name);
                        chatSearchUser.getUser().setLastName(last_name);
                        chatSearchUser.getUser().setName(name);
                        chatSearchUser.getUser().setRoomId(user_room_id);
                        chatSearchUser.getUser().setUserID(user_id);
                    }

                    ChatListModel chatListModel = new ChatListModel(is_group, message_count, message, message_sent_date, chatSearchUser, isNotification);
                    chatList.add(chatListModel);
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
                cursor.close();
            }
        } catch (Exception e) {
            Utilities.e("ChatList error",""+e.getMessage());
            return chatList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabaseInstance();
        }
        return chatList;

    }

    /**
     * Inserts one tblChatList row per message in the result. The database is not closed here, so
     * the caller manages the connection.
     */
    public static void saveChatListMessages(ChatListResult chatListResult) {

        SQLiteDatabase db = getDatabaseInstance();

        for (int i = 0; i < chatListResult.getChatListData().getArlstMessages().size(); i++) {
            ChatListMessages listData = chatListResult.getChatListData().getArlstMessages().get(i);
            ContentValues values = new ContentValues();
            ChatSearchUser chatSearchUser;

            // Picks the other party. If the message was sent to our room, the other party is the
            // sender; otherwise it is the recipient.
            if (listData.getChatDataValue().getMessage().getTo().getRoomId().equals(chatListResult.getChatListData().getRoomId())) {
                chatSearchUser = listData.getChatDataValue().getMessage().getFrom();
            } else {
                chatSearchUser = listData.getChatDataValue().getMessage().getTo();
            }

            values.put("is_group", chatSearchUser.isGroup());
            values.put("msgSender", listData.getChatDataValue().getMessage().getSenderMessageType());
            values.put("message_count", listData.getChatDataValue().getCount());
            values.put("message", listData.getChatDataValue().getMessage().getMessage());
            values.put("message_sent_date", listData.getChatDataValue().getMessage().getSentDate());
            // For a group, the id and names come from the nested user, and the room id comes from
            // the list entry's id instead of the user's room.
            if (chatSearchUser.isGroup()) {
                values.put("user_id", chatSearchUser.getUser().getUserID());
                values.put("first_name", chatSearchUser.getUser().getFirstName());
                values.put("last_name", chatSearchUser.getUser().getLastName());
                values.put("user_room_id", listData.getId());
            } else {
                values.put("user_id", chatSearchUser.getUserID());
                values.put("first_name", chatSearchUser.getFirstName());
                values.put("last_name", chatSearchUser.getLastName());
                values.put("user_room_id", chatSearchUser.getRoomId());
            }
            values.put("user_image", chatSearchUser.getProfileImage());
            values.put("user_name", chatSearchUser.getUserName());
            values.put("name", chatSearchUser.getName());
            db.insert("tblChatList", null, values);
        }
    }

    /**
     * Writes a message to tblChat and returns whether a row was written. Null input, or a message
     * with neither a server id nor a local id, returns false and writes nothing.
     */
    public static boolean saveChatMessage(ChatMessage chatMessage) {
        boolean saved = false;
        if (chatMessage != null) {
            SQLiteDatabase db = getDatabaseInstance();
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(chatMessage.getId())) {
                values.put("msgId", chatMessage.getId());
            }
            values.put("message", chatMessage.getMessage());
            values.put("msgSender", chatMessage.getSenderMessageType());
            values.put("msgDate", chatMessage.getSentDate());
            values.put("msgStatus", chatMessage.getStatus());
            values.put("toRoomId", chatMessage.getTo().getRoomId());
            values.put("fromRoomId", chatMessage.getFrom().getRoomId());
            // A local id is generated when none is given, but it is only stored through the msgId
            // branch below, because the localMsgId branch checks the message's own local id.
            if (TextUtils.isEmpty(chatMessage.getLocalDBId())) {
                values.put("localMsgId", Utilities.generateUniqueMessageID());
            } else {
                values.put("localMsgId", chatMessage.getLocalDBId());
            }
            if (chatMessage.getFrom() != null) {
                values.put("fromUserFirstName", chatMessage.getFrom().getFirstName());
                values.put("fromUserLastName", chatMessage.getFrom().getLastName());
                values.put("fromUserName", chatMessage.getFrom().getName());
                values.put("fromUserImage", chatMessage.getFrom().getProfileImage());
                values.put("fromUserIsGroup", chatMessage.getFrom().isGroup() ? 1 : 0);
                values.put("fromUserUserId", chatMessage.getFrom().getUserID());
                values.put("fromUserRoomId", chatMessage.getFrom().getRoomId());
                // Group sender details are stored in separate columns so getMessageFromCursor can
                // rebuild the sender for group rows.
                if (chatMessage.getFrom().getUser() != null) {
                    values.put("userFromGrpFirst", chatMessage.getFrom().getUser().getFirstName());
                    values.put("userFromGrpLast", chatMessage.getFrom().getUser().getLastName());
                    values.put("userFromGrpRoom_Id", chatMessage.getFrom().getUser().getRoomId());
                    values.put("userFromGrpUId", chatMessage.getFrom().getUser().getUserID());
                }
            }
            // Upsert keyed on the server id. It updates the row if that msgId exists and inserts
            // otherwise.
            if (!TextUtils.isEmpty(chatMessage.getId())) {
                if (checkIdExitsorNot(chatMessage.getId())) {
                    int rowAffected = db.update("tblChat", values, "msgId=?", new String[]{chatMessage.getId()});
                    saved = rowAffected > 0;
                } else {
                    long rowAffected = db.insert("tblChat", null, values);
                    saved = rowAffected >= 0;
                }
            }

            // Second upsert, keyed on the local id. When both ids are set, both blocks run, and
            // this block's result replaces the first one's in the return value.
            if (!TextUtils.isEmpty(chatMessage.getLocalDBId())) {
                if (checkLocalDBIdExistOrNot(chatMessage.getLocalDBId())) {
                    int rowAffected = db.update("tblChat", values, "localMsgId=?", new String[]{chatMessage.getLocalDBId()});
                    saved = rowAffected > 0;
                } else {
                    long rowAffected = db.insert("tblChat", null, values);
                    saved = rowAffected >= 0;
                }
            }
        }
        return saved;
    }

    /**
     * Applies a server acknowledgement to the locally stored message. The ack's client message id
     * must equal the row's localMsgId. Nothing changes when the ack's status is false.
     */
    public static boolean updateServerMessageID(ChatSendMessageAck chatSendMessageAck, int status) {
        boolean updated = false;
        SQLiteDatabase db = getDatabaseInstance();

        ContentValues values = new ContentValues();
        if (chatSendMessageAck.isStatus()) {

            values.put("msgId", chatSendMessageAck.getMsg_id());
            values.put("msgStatus", status);
            values.put("msgDate", chatSendMessageAck.getTime());
            int rowsUpdated = db.update("tblChat", values, "localMsgId=?", new String[]{String.valueOf(chatSendMessageAck.getClient_msg_id())});

            if (rowsUpdated > 0) {
                updated = true;
            }
        }
        return updated;
    }

    /**
     * Removes every row from the named table but keeps the table itself. Errors are logged, not
     * thrown.
     */
    public static void deleteChatDatabase(String tableName) {
        SQLiteDatabase databaseInstance = getDatabaseInstance();
        try
        {
            databaseInstance.delete(tableName,null,null);
        }
        catch (Exception e)
        {
            Utilities.e("Delete database ",""+e.getMessage());
        }
        finally
        {
            closeDatabaseInstance();
        }
    }

    /**
     * Does not call closeDatabaseInstance, so the database stays open for the caller's following
     * update or insert.
     */
    public static boolean checkIdExitsorNot(String id) {
        Boolean status = false;
        SQLiteDatabase db = getDatabaseInstance();
        Cursor cursor = null;
        try {
            cursor = db.query("tblChat", null, "msgId=?", new String[]{id}, null, null, null);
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

    /**
     * Like checkIdExitsorNot, but matches on localMsgId and also leaves the database open.
     */
    public static boolean checkLocalDBIdExistOrNot(String id) {
        Boolean status = false;
        SQLiteDatabase db = getDatabaseInstance();
        Cursor cursor = null;
        try {
            cursor = db.query("tblChat", null, "localMsgId=?", new String[]{id}, null, null, null);
            int count = cursor.getCount();
            if (count > 0) {
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return status;
    }


    /**
     * Precondition: the cursor is non-empty and already on its first row. Builds a bare JSON array
     * of {isGroup, to, type, message, localDBId}, one entry per row. A row whose JSON fails is
     * skipped.
     */
    private static String getUnsentMessageFromDB(Cursor cursor) {

        String unSentMessageJson = "";
        JSONArray unsentMessageArray = new JSONArray();
        do {
            try {
                JSONObject jsonObject = new JSONObject();

                String localDbId = cursor.getString(cursor.getColumnIndex("localMsgId"));
                String message = cursor.getString(cursor.getColumnIndex("message"));
                cursor.getString(cursor.getColumnIndex("msgSender"));
                String toRoomId = cursor.getString(cursor.getColumnIndex("toRoomId"));
                // The group flag is read from the sender columns, not the recipient columns.
                boolean isGroup = cursor.getInt(cursor.getColumnIndex("fromUserIsGroup")) == 1 ?true : false;

                jsonObject.put("isGroup", isGroup);
                jsonObject.put("to", toRoomId);
                // Type is always "text", whatever the stored message is.
                jsonObject.put("type", "text");
                jsonObject.put("message", message);
                jsonObject.put("localDBId", localDbId);

                unsentMessageArray.put(jsonObject);

            } catch (JSONException e) {
            }
            cursor.moveToNext();
        } while (!cursor.isAfterLast());
        unSentMessageJson = unsentMessageArray.toString();
        return unSentMessageJson;
    }

    /**
     * Returns {"messages":[...]}. Thumbnail and caption are added only when an attachment exists
     * and the value is non-empty. Returns "" when building the JSON fails.
     */
    public static String getUnsentMessageJSONString(List<ChatMessageArch> chatMessage){
        String unSentMessageJson = "";
        JSONArray unsentMessageArray = new JSONArray();
        try {
            for(int i=0;i<chatMessage.size();i++) {
                JSONObject msgJSON = new JSONObject();

                msgJSON.put("isGroup", chatMessage.get(i).isGroup());

                msgJSON.put("to", chatMessage.get(i).getTo().getRoomId());

                msgJSON.put("type", chatMessage.get(i).getType());

                msgJSON.put("message",chatMessage.get(i).getMessage());

                msgJSON.put("localDBId",chatMessage.get(i).getLocalDBId());

                if(chatMessage.get(i).getAttachment() != null && !TextUtils.isEmpty(chatMessage.get(i).getAttachment().getPreviewImage()))
                {
                    msgJSON.put("thumbnail",chatMessage.get(i).getAttachment().getPreviewImage());
                }

                if(chatMessage.get(i).getAttachment() != null && !TextUtils.isEmpty(chatMessage.get(i).getAttachment().getCaption()))
                {
                    msgJSON.put("caption",chatMessage.get(i).getAttachment().getCaption());
                }

                unsentMessageArray.put(msgJSON);
            }
            // The array is wrapped in a "messages" object here.
            // getUnsentMessageJSONStringFromChatScreen returns the bare array instead, so callers
            // must expect the shape that matches the method they use.
            JSONObject msgArrayObject = new JSONObject();
            msgArrayObject.put("messages", unsentMessageArray);

            unSentMessageJson = msgArrayObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return unSentMessageJson;
    }

    /**
     * Same entries as getUnsentMessageJSONString, but returns the bare array, for example
     * [{"to":"r1",...}].
     */
    public static String getUnsentMessageJSONStringFromChatScreen(List<ChatMessageArch> chatMessage){
        String unSentMessageJson = "";
        JSONArray unsentMessageArray = new JSONArray();
        try {
            for(int i=0;i<chatMessage.size();i++) {
                JSONObject msgJSON = new JSONObject();

                msgJSON.put("isGroup", chatMessage.get(i).isGroup());

                msgJSON.put("to", chatMessage.get(i).getTo().getRoomId());

                msgJSON.put("type", chatMessage.get(i).getType());

                msgJSON.put("message",chatMessage.get(i).getMessage());

                msgJSON.put("localDBId",chatMessage.get(i).getLocalDBId());

                if(chatMessage.get(i).getAttachment() != null && !TextUtils.isEmpty(chatMessage.get(i).getAttachment().getPreviewImage()))
                {
                    msgJSON.put("thumbnail",chatMessage.get(i).getAttachment().getPreviewImage());
                }

                if(chatMessage.get(i).getAttachment() != null && !TextUtils.isEmpty(chatMessage.get(i).getAttachment().getCaption()))
                {
                    msgJSON.put("caption",chatMessage.get(i).getAttachment().getCaption());
                }

                unsentMessageArray.put(msgJSON);
            }
            unSentMessageJson = unsentMessageArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return unSentMessageJson;
    }

    public static String getUnsentMessageFromDB(String fromRoomID, String otherRoomId, boolean isFromBackground) {

        // getting only unsent messages
        String selectQuery;
        String[] selectionArgs;
        // From the background, unsent messages to every room are collected. Otherwise only those
        // to otherRoomId are collected.
        if(isFromBackground) {
            selectQuery = "SELECT * FROM tblChat WHERE fromRoomId=? AND msgStatus= 2 ";
            selectionArgs = new String[]{String.valueOf(fromRoomID)};
        } else {
            selectQuery = "SELECT * FROM tblChat WHERE fromRoomId=? AND toRoomId=? AND msgStatus= 2 ";
            selectionArgs = new String[]{String.valueOf(fromRoomID), String.valueOf(otherRoomId)};
        }


        SQLiteDatabase db = getDatabaseInstance();
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        String unSentMessageJSON = "";
        // An empty result returns "" rather than "[]".
        if (!cursor.isAfterLast()) {
            cursor.moveToFirst();
            unSentMessageJSON = getUnsentMessageFromDB(cursor);
        }
        cursor.close();
        closeDatabaseInstance();
        return unSentMessageJSON;
    }

    /**
     * Returns the local ids of status-0 rows as one array nested inside another. For example, ids
     * a and b give [["a","b"]], and no rows gives [].
     */
    public static JSONArray getUnreadMessage(String fromRoomID, String toRoomId) {

        // getting only unread messages
        String selectQuery;
        ArrayList<String> arlstUnreadMessages = new ArrayList<>();

        selectQuery = "SELECT * FROM tblChat WHERE fromRoomId=? AND toRoomId=? AND msgStatus= 0 ";
        SQLiteDatabase db = getDatabaseInstance();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(fromRoomID), String.valueOf(toRoomId)});

        JSONArray jsonArray1;
        if (!cursor.isAfterLast()) {
            cursor.moveToFirst();
            do {

                String locaDbId = cursor.getString(cursor.getColumnIndex("localMsgId"));
                // Prefixing "" turns a null column into the text "null" instead of a null entry.
                String localDBId = "" + locaDbId;
                arlstUnreadMessages.add(localDBId);

                cursor.moveToNext();

            } while (!cursor.isAfterLast());

            jsonArray1 = new JSONArray();
            try {
                JSONArray jsonArray = new JSONArray(arlstUnreadMessages);
                jsonArray1.put(jsonArray);

                jsonArray1.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            jsonArray1 = new JSONArray();

        cursor.close();
        return jsonArray1;
    }

    /**
     * Same nested shape as getUnreadMessage, built from in-memory messages. An empty list gives
     * [[]], unlike the [] that getUnreadMessage returns.
     */
    public static JSONArray getUnReadMessagesArray(List<ChatMessageArch> messagesList)
    {
        JSONArray unReadMessagesIDs = new JSONArray();
        try {
            JSONArray innerArray = new JSONArray();
            for (int i = 0; i < messagesList.size(); i++)
            {
                ChatMessageArch archMessage = messagesList.get(i);
                innerArray.put(archMessage.getLocalDBId());
            }
            unReadMessagesIDs.put(innerArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unReadMessagesIDs;
    }

    /**
     * When isForSingleRow is true, othersRoomId is treated as a localMsgId. The cursor is returned
     * open, so the caller must close it.
     */
    public static Cursor getMessagesCursorFromDB(String othersRoomId, boolean isForSingleRow) {

        // a single row by local id, or the whole conversation with the given room
        String selectQuery;
        String[] selectionArgs;
        if(isForSingleRow) {
            selectQuery = "SELECT * FROM tblChat WHERE localMsgId=?";
            selectionArgs = new String[]{String.valueOf(othersRoomId)};
        } else {
            // Both directions of the conversation, in ascending msgDate order. The order is by
            // text value, so it is chronological only if the stored dates sort as text.
            selectQuery = "SELECT * FROM tblChat WHERE fromRoomId=? OR toRoomId=? ORDER BY msgDate";
            selectionArgs = new String[]{String.valueOf(othersRoomId), String.valueOf(othersRoomId)};
        }

        SQLiteDatabase db = getDatabaseInstance();
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        return cursor;
    }


    /**
     * Latest msgDate among rows with msgSender '1' sent to the given room. Returns "" when there
     * is none or the query fails.
     */
    public static String getLastMsgTimeFromUser(String otherRoomId) {
        String lastMsgTime;
        try {
            String selectQuery = "SELECT msgDate FROM tblChat WHERE msgSender='1' AND toRoomId=? ORDER BY msgDate DESC LIMIT 1";
            SQLiteDatabase db = getDatabaseInstance();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(otherRoomId)});
            lastMsgTime = "";
            if (!cursor.isAfterLast()) {
                cursor.moveToFirst();
                lastMsgTime = cursor.getString(cursor.getColumnIndex("msgDate"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            lastMsgTime = "";
        }
        return lastMsgTime;
    }

    /**
     * Unsent (status 2) rows with msgSender 0, across all rooms, wrapped as {"messages":[...]}.
     * Returns "" when no rows match.
     */
    public static String getUnsentMessageFromBackground() {
        String unSentMessageJSON = "";

        // getting only unsent messages
        String selectQuery = "SELECT * FROM tblChat WHERE msgSender=" + 0 + " AND msgStatus= 2 ";
        SQLiteDatabase db = getDatabaseInstance();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (!cursor.isAfterLast()) {
            cursor.moveToFirst();
            ArrayList<ChatMessage> messageArrayList = getUnsentMessageBackground(cursor);
            unSentMessageJSON = getUnSentMessageJSON(messageArrayList);
        }
        cursor.close();
        return unSentMessageJSON;
    }

    /**
     * Precondition: the cursor is non-empty and on its first row. A row that throws while
     * converting is left out, so the list can be shorter than the row count.
     */
    private static ArrayList<ChatMessage> getUnsentMessageBackground(Cursor cursor) {

        ArrayList<ChatMessage> unsentMessages = new ArrayList<>();
        do {
            try {
                ChatMessage chatMessage = getMessageFromCursor(cursor);
                unsentMessages.add(chatMessage);
            } catch (Exception e) {
            }
            cursor.moveToNext();
        } while (!cursor.isAfterLast());
        return unsentMessages;
    }

    /**
     * Reads the current cursor row into a ChatMessage. On an exception, the partly filled message
     * is returned instead of null.
     */
    public static ChatMessage getMessageFromCursor(Cursor cursor) {
        ChatMessage heChatMessage = new ChatMessage();
        try {
            String locaDbId = cursor.getString(cursor.getColumnIndex("localMsgId"));
			cursor.getString(cursor.getColumnIndex("fromRoomId"));
            String toRoomId = cursor.getString(cursor.getColumnIndex("toRoomId"));
            String message = cursor.getString(cursor.getColumnIndex("message"));
            String messageDate = cursor.getString(cursor.getColumnIndex("msgDate"));
            int messageStatus = cursor.getInt(cursor.getColumnIndex("msgStatus"));
            String messageId = cursor.getString(cursor.getColumnIndex("msgId"));
			int isGroup = cursor.getInt(cursor.getColumnIndex("fromUserIsGroup"));
            int senderType = cursor.getInt(cursor.getColumnIndex("msgSender"));

            heChatMessage.setLocalDBId(locaDbId);
            heChatMessage.setId(messageId);
            heChatMessage.setSentDate(messageDate);
            // A message counts as a notification only when msgSender is 2.
            heChatMessage.setNotification(senderType == 2);
            heChatMessage.setStatus(messageStatus);
            heChatMessage.setMessage(message);
            heChatMessage.setTo(new ChatSearchUser());
            heChatMessage.getTo().setRoomId(toRoomId);
            ChatSearchUser from = new ChatSearchUser();
            from.setGroup(isGroup != 0);
            // The group flag decides which column set fills the sender: the userFromGrp columns
            // for groups, the fromUser columns otherwise. These mirror the columns written in
            // saveChatMessage.
            if (from.isGroup()) {
                from.setUserID(cursor.getInt(cursor.getColumnIndex("userFromGrpUId")));
                from.setFirstName(cursor.getString(cursor.getColumnIndex("userFromGrpFirst")));
                from.setLastName(cursor.getString(cursor.getColumnIndex("userFromGrpLast")));
                from.setRoomId(cursor.getString(cursor.getColumnIndex("userFromGrpRoom_Id")));
            } else {
                from.setUserID(cursor.getInt(cursor.getColumnIndex("fromUserUserId")));
                from.setFirstName(cursor.getString(cursor.getColumnIndex("fromUserFirstName")));
                from.setLastName(cursor.getString(cursor.getColumnIndex("fromUserLastName")));
                from.setRoomId(cursor.getString(cursor.getColumnIndex("fromUserRoomId")));
            }
			heChatMessage.setFrom(new ChatSearchUser());
            // The type is always "text", because tblChat stores no type column.
            heChatMessage.setType("text");
            // Replaces the empty sender set two lines above with the one built from the row.
            heChatMessage.setFrom(from);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return heChatMessage;
    }

    /**
     * A null or empty list gives "". Otherwise it gives {"messages":[...]}, and that object is
     * still returned even if building it fails partway.
     */
    public static String getUnSentMessageJSON(ArrayList<ChatMessage> messageList) {

        String unSentMessageJson;
        if (messageList != null && messageList.size() > 0) {

            JSONArray unsentMessageArray = new JSONArray();
            JSONObject msgArrayObject = new JSONObject();
            try {
                for (int i = 0; i < messageList.size(); i++) {
                    JSONObject jsonObject = new JSONObject();

                    // isGroup here is the sender's flag as rebuilt by getMessageFromCursor.
                    if (messageList.get(i).getFrom().isGroup()) {
                        jsonObject.put("isGroup", true);
                    } else {
                        jsonObject.put("isGroup", false);
                    }
                    jsonObject.put("to", messageList.get(i).getTo().getRoomId());
                    jsonObject.put("type", messageList.get(i).getType());
                    jsonObject.put("message", messageList.get(i).getMessage());
                    jsonObject.put("localDBId", messageList.get(i).getLocalDBId());
                    unsentMessageArray.put(jsonObject);
                }

                msgArrayObject.put("messages", unsentMessageArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            unSentMessageJson = msgArrayObject.toString();
        } else {
            unSentMessageJson = "";
        }
        return unSentMessageJson;
    }

    /**
     * Instance method, unlike the static ack-based overload above. It always writes the values and
     * reports whether any row matched the local id.
     */
    public boolean updateServerMessageID(String localDbId, String serverMessageID, int messageStatus, String messageSent) {
        SQLiteDatabase db = getDatabaseInstance();

        ContentValues values = new ContentValues();

        values.put("msgId", serverMessageID);
        values.put("msgStatus", messageStatus);
        values.put("msgDate", messageSent);
        int rowsUpdated = db.update("tblChat", values, "localMsgId=?", new String[]{String.valueOf(localDbId)});

        return rowsUpdated > 0;
    }
}
