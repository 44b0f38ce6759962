/*
 * Collects chat message type names, socket event names, date patterns and size limits as
 * constants. It also keeps a static map, shared by all callers, that groups ChatUserMessage lists
 * under arbitrary keys. Its two methods store and read the user's own chat room ID in the private
 * "CybeNex" preferences.
 */
package com.jallerel.chat.ChatPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallerel.chat.model.ChatUserMessage;
import com.jallerel.network.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatPreferenceHelper{

    /**
     * Pattern with two numbered placeholders, {0} and {1}, filled in by position.
     */
    public final static String MESSAGE_FORMAT = "app:///?{0}={1}";

    public final static String MESSAGE_TYPE_TEXT = "text";
    public final static String MESSAGE_TYPE_AUDIO = "audio";
    public final static String MESSAGE_TYPE_VIDEO = "video";
    public final static String MESSAGE_TYPE_IMAGE = "image";
    public final static String MESSAGE_TYPE_CONTACT = "contact";
    public final static String MESSAGE_TYPE_PROFILE = "user";
    public final static String MESSAGE_TYPE_CONTENT = "content";
    public final static String MESSAGE_TYPE_INTERACTION = "interaction";

    //Socket Events Names
    public final static String EVENT_JOIN_ROOM = "joinroom";
    public final static String EVENT_LEAVE_ROOM = "leaveroom";
    public final static String EVENT_SEND_MESSAGE = "sendmessage";
    public final static String EVENT_CHAT_HISTORY = "history";
    public final static String EVENT_READ_MESSAGE = "read";
    public final static String EVENT_MESSAGE_STATUS = "messagestatus";
    public static final String EVENT_SEND_UNSET_MESSAGES = "sendmessages";

    public static final String EMIT_EVENT_DELETE_MESSAGE = "deletemessage";

    // Date formats
    public static final String CHAT_MSG_FROM_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String CHAT_MSG_TO_DATE_FORMAT = "hh:mm aa";

    /**
     * Static and mutable, so entries last for the life of the process. Keys are typed Object, so
     * lookups depend on the key type's equals and hashCode.
     */
    public static HashMap<Object,ArrayList<ChatUserMessage>> userNotificationMap = new HashMap<>();

    public static final int MAX_GROUP_PARTICIPANTS = 300;
    public static final int MAX_MEDIA_PICKER_COUNT = 10;

    /**
     * Stored in the "CybeNex" file, not "HOST_API". commit() writes before returning.
     */
    public static void setMyChatRoomID(Context context, String value) {

        Utilities.v("CHAT PREFERENCE HELPER","Chat SetChatRoomId method called");

        SharedPreferences prefs = context.getSharedPreferences("CybeNex", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("MY_CHAT_ROOM_ID",value);
        editor.commit();
    }
    public static String getMyChatRoomID(Context context){

        Utilities.v("CHAT PREFERENCE HELPER","Chat getMyChatRoomID method called");

        SharedPreferences prefs = context.getSharedPreferences("CybeNex", context.MODE_PRIVATE);
        // Returns "" when no ID has been stored yet.
        return prefs.getString("MY_CHAT_ROOM_ID", "");

    }

}
