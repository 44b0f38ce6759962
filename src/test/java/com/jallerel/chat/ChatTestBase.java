package com.jallerel.chat;

import com.google.gson.Gson;
import com.jallerel.chat.ChatPreferences.ChatApiUrl;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.BackendTestBase;

import org.junit.Before;

/**
 * Also sets chat's server addresses from the app's strings, as the launcher screen does
 * (chat_socket, chat_base_url as the live pair, then the live pair chosen), and stores Alice's
 * profile as the signed-in user, as the login screen does.
 */
public abstract class ChatTestBase extends BackendTestBase {

    @Before
    public void setUpChatUrls() {
        ChatApiUrl.editChatUrls(context.getString(R.string.chat_socket), context.getString(R.string.chat_base_url));
        ChatApiUrl.setChatUrls(1);
        PreferenceHelper.storeUserPreferences(new Gson().fromJson(
                "{\"id\":1,\"userId\":1,\"firstName\":\"Alice\",\"lastName\":\"Archer\",\"userName\":\"alice\"}", HEUserData.class));
    }
}
