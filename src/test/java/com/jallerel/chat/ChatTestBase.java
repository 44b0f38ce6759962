package com.jallerel.chat;

import com.jallerel.chat.ChatPreferences.ChatApiUrl;
import com.jallerel.network.BackendTestBase;

import org.junit.Before;

/**
 * Also sets chat's server addresses from the app's strings, as the launcher screen does
 * (chat_socket, chat_base_url as the live pair, then the live pair chosen).
 */
public abstract class ChatTestBase extends BackendTestBase {

    @Before
    public void setUpChatUrls() {
        ChatApiUrl.editChatUrls(context.getString(R.string.chat_socket), context.getString(R.string.chat_base_url));
        ChatApiUrl.setChatUrls(1);
    }
}
