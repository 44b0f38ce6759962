/*
 * Holds the chat server addresses for each environment and the one active pair, CHAT_BASE_URL and
 * CHAT_SOCKET_URL, which start empty. setChatUrls copies an environment's pair into the active
 * pair. editChatUrls first replaces the live pair. onSaveHostAPI and onCreateHostAPI store and
 * restore the active pair in the private "HOST_API" preferences. buildURLForChat reads the active
 * base when it is called, so it gives a usable address only after one of these has set it.
 */
package com.jallerel.chat.ChatPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.Utilities;

import java.io.File;

public class ChatApiUrl{

    public static String CHAT_SOCKET_LIVE = "https://chat-socket.acmechat.example";
    public static String CHAT_SOCKET_DEMO = "https://demo-chat-socket.acmechat.example";
    public static String CHAT_BASE_DEMO_URL = "demo-chat.acmechat.example/chat";
    public static String CHAT_SOCKET_DEV = "https://dev-chat-socket.acmechat.example";
    public static String CHAT_BASE_DEV_URL = "dev-chat.acmechat.example/chat";
    public static String CHAT_SOCKET_STAGE = "https://stage-chat-socket.acmechat.example";
    public static String CHAT_BASE_STAGE_URL = "stage-chat.acmechat.example/chat";
    public static String CHAT_SOCKET_QA = "https://qa-chat-socket.acmechat.example";
    public static String CHAT_BASE_QA_URL = "qa-chat.acmechat.example/chat";
    public static String CHAT_BASE_LIVE_URL = "chat.acmechat.example/chat";
    public static final String CHAT_SOCKET_LOCAL = "http://192.168.1.32:8300";
    public static final String CHAT_BASE_LOCAL_URL = "192.168.1.32:8300/chat";
    public static final String SEARCH_CHAT_USERS = "user/search";

    /**
     * This is the active pair. Both stay empty until setChatUrls or onCreateHostAPI assigns them,
     * and, being static, every reader sees the same value.
     */
    public static String CHAT_SOCKET_URL = "";
    public static String CHAT_BASE_URL = "";

    //Host API preference keys
    public final static String CHAT_BASE_URL_KEY = "chaturl";
    public final static String CHAT_SOCKET_URL_KEY = "chatsocket";
    public static final String CHAT_MESSAGE_COUNT = "unreadmessages";

    //Api Urls
    public final static String joinRoomUrl = CHAT_BASE_URL + "joinRoom";
    public final static String leaveRoomUrl = CHAT_BASE_URL + "leaveRoom";
    public final static String loadMoreChatUrl = CHAT_BASE_URL + "history";
    public final static String CREATE_GROUP = CHAT_BASE_URL + "createGroup";
    public final static String GROUP_INFO = CHAT_BASE_URL + "groupInfo";
    public final static String EDIT_GROUP_INFO_URL = CHAT_BASE_URL + "updateGroup";
    public final static String ADD_PARTICIPANTS_URL = CHAT_BASE_URL + "addParticipants";
    public final static String LEAVE_GROUP_URL = CHAT_BASE_URL + "leaveGroup";
    public final static String GROUP_IMAGE_UPLOAD = CHAT_BASE_URL + "groupImage";
    public final static String CHAT_LIST = CHAT_BASE_URL + "chatlist";
    public final static String REMOVE_FROM_GROUP = CHAT_BASE_URL + "removeParticipant";
    public final static String CHAT_DELETE_GROUP = CHAT_BASE_URL + "deleteGroup";
    public final static String SEND_MESSAGES = CHAT_BASE_URL + "sendMessages";
    public final static String SEND_MESSAGE_TO_MULTIPLES = CHAT_BASE_URL + "sendToUsers";

    public static void onCreateHostAPI(Context context) {

        Utilities.v("CHAT PREFERENCE HELPER","Chat onCreateHostAPI method called");

        // Missing keys fall back to "", so on a first run both active URLs stay empty.
        SharedPreferences sharedPreferences = context.getSharedPreferences("HOST_API", context.MODE_PRIVATE);
        CHAT_BASE_URL = sharedPreferences.getString(CHAT_BASE_URL_KEY, "");
        CHAT_SOCKET_URL = sharedPreferences.getString(CHAT_SOCKET_URL_KEY, "");
    }

    public static void onSaveHostAPI(Context context) {

        Utilities.v("CHAT PREFERENCE HELPER","Chat onSaveHostAPI method called");

        SharedPreferences prefs = context.getSharedPreferences("HOST_API", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(CHAT_BASE_URL_KEY, CHAT_BASE_URL);
        editor.putString(CHAT_SOCKET_URL_KEY, CHAT_SOCKET_URL);
        // commit() writes synchronously before returning, so a following onCreateHostAPI reads
        // these exact values.
        editor.commit();
    }

    /**
     * The socket comes first and the base second. Only the live pair changes; the active URLs pick
     * it up on the next setChatUrls(1).
     */
    public static void editChatUrls(String socket_url,String base_url){

        CHAT_BASE_LIVE_URL = base_url;
        CHAT_SOCKET_LIVE = socket_url;

        Utilities.v("CHAT BASE",CHAT_BASE_LIVE_URL);
        Utilities.v("CHAT SOCKET",CHAT_SOCKET_LIVE);
    }

    // 0 = demo, 1 = live, 2 = QA, 3 = dev, 4 = stage
    public static void setChatUrls(Integer tag){

        // Unboxing a null tag throws NullPointerException. A tag outside 0–4 leaves the active
        // pair unchanged, and no tag selects the local addresses.
        switch(tag){
            case 0:
                CHAT_BASE_URL = CHAT_BASE_DEMO_URL;
                CHAT_SOCKET_URL = CHAT_SOCKET_DEMO;
                break;

            case 1:
                CHAT_BASE_URL = CHAT_BASE_LIVE_URL;
                CHAT_SOCKET_URL = CHAT_SOCKET_LIVE;
                break;

            case 2:
                CHAT_BASE_URL = CHAT_BASE_QA_URL;
                CHAT_SOCKET_URL = CHAT_SOCKET_QA;
                break;

            case 3:
                CHAT_BASE_URL = CHAT_BASE_DEV_URL;
                CHAT_SOCKET_URL = CHAT_SOCKET_DEV;
                break;

            case 4:
                CHAT_BASE_URL = CHAT_BASE_STAGE_URL;
                CHAT_SOCKET_URL = CHAT_SOCKET_STAGE;
                break;
        }

    }

    public static String buildURLForChat(String... pathString){
        String FS = File.separator;
        // No separator is added between HOSTNAME and the base; each part is appended after
        // File.separator, which is "/" on Android. For example, base "chat.acmechat.example/chat"
        // with parts "user","search" gives HOSTNAME + "chat.acmechat.example/chat/user/search".
        // With no parts the result is HOSTNAME plus the base alone.
        String uri = PreferenceHelper.HOSTNAME + CHAT_BASE_URL;
        for (String pstr: pathString) {
            uri += FS + pstr;
        }
        return uri;
    }
}
