/*
 * Builds and holds one shared socket.io client for chat, sending session and device values as
 * query parameters. Also defines the event names the client listens for or emits.
 */
package com.jallerel.chat.model;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.jallerel.chat.ChatPreferences.ChatApiUrl;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;

public class ChatSocket {

    public static final String EVENT_CONNECT_MESSAGE_RECEIVE = "receivemessage";
    public static final String EVENT_CONNECT_MESSAGE_DELIVERED = "delivered";
    public static final String EVENT_CONNECT_MESSAGE_READ = "read";
    public static final String EVENT_DISCONNECT_SOCKET = "disconnect";
    public static final String EVENT_CONNECTED = "connected";

    public static final String EVENT_MESSAGE_TYPING_START = "type-start";
    public static final String EVENT_MESSAGE_TYPING_END = "type-stop";
    public static final String EVENT_JOIN_ROOM = "joinroom";
    public static final String EVENT_MESSAGE_DELETED = "messagesdeleted";
    public static final String EVENT_MESSAGE_DELETED_ACK = "deleteacknowledgement";

    /**
     * Created lazily by getSocketInstance, and stays null if creation throws. isSocketConnected
     * treats null as not connected.
     */
    public static Socket mSocket;

    public static synchronized Socket getSocketInstance() {
        try {
            if (mSocket == null) {
                synchronized (Socket.class) {
                    if (mSocket == null) {
                        IO.Options opts = new IO.Options();
                        opts.forceNew = true;
                        opts.reconnection = true;
                        // The query string is built once, from the PreferenceHelper values present
                        // at first creation. Later changes to those values do not reach this
                        // socket while mSocket is kept.
                        opts.query = "userID=" + PreferenceHelper.USER_SESSION_ID_VAL + "&appKey=" +
                                PreferenceHelper.USERNAME_VAL + "&Device_ID=" + PreferenceHelper.DEVICE_ID_VAL +
                                "&Device_Type=Android" + "&Authorization=Basic " + HttpURLConnectionManager.generateAuthorizationString();

                        mSocket = IO.socket(ChatApiUrl.CHAT_SOCKET_URL, opts);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed, so the caller can receive null.
            e.printStackTrace();
        }
        return mSocket;
    }

    public static boolean isSocketConnected() {
        return mSocket != null && mSocket.connected();
    }
}
