package com.jallerel.chat;

import android.content.Context;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.jallerel.chat.ChatPreferences.ChatApiUrl;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.BackendTestBase;

import org.junit.Before;

import java.net.URISyntaxException;

/**
 * Also sets chat's server addresses from the app's strings, as the launcher screen does
 * (chat_socket, chat_base_url as the live pair, then the live pair chosen), and stores Alice's
 * profile as the signed-in user, as the login screen does.
 */
public abstract class ChatTestBase extends BackendTestBase {

    @Before
    public void setUpChatUrls() throws Exception {
        signInToChat(context);
    }

    /** Chat's server addresses from the app's strings, and Alice's profile as the signed-in user. */
    public static void signInToChat(Context context) {
        ChatApiUrl.editChatUrls(context.getString(R.string.chat_socket), context.getString(R.string.chat_base_url));
        ChatApiUrl.setChatUrls(1);
        PreferenceHelper.storeUserPreferences(new Gson().fromJson(
                "{\"id\":1,\"userId\":1,\"firstName\":\"Alice\",\"lastName\":\"Archer\",\"userName\":\"alice\"}", HEUserData.class));
    }

    /** A socket of Bob's (the second user) on chat's socket server, not yet connected. */
    protected static Socket bobsSocket() throws URISyntaxException {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.query = "userID=session-bob";
        return IO.socket(ChatApiUrl.CHAT_SOCKET_URL, options);
    }

    /** Bob as a conversation screen's CHAT_USER. */
    protected static ChatSearchUser bobAsChatUser() {
        ChatSearchUser user = new ChatSearchUser();
        user.setUserID(2);
        user.setRoomId("room-2");
        user.setFirstName("Bob");
        user.setLastName("Baker");
        return user;
    }
}
