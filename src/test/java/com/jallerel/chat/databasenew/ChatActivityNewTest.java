/*
 * Runs the legacy conversation screen for user 2's conversation. Before each test, the static
 * store singleton is cleared through reflection and set up again with a helper on this test's
 * context. One test calls refresh on an empty conversation and checks that the spinner is off. The
 * other waits for the room join to set PreferenceHelper.myRoomID, then sends a text and checks
 * that user 2's socket received it.
 */
package com.jallerel.chat.databasenew;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;

import com.github.nkzawa.socketio.client.Socket;
import com.jallerel.chat.ChatTestBase;
import com.jallerel.chat.R;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.chat.model.ChatSocket;
import com.jallerel.network.preferences.PreferenceHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The legacy conversation screen opens Alice's conversation with Bob (a second socket) and sends him a text. */
public class ChatActivityNewTest extends ChatTestBase {
    private Socket bob;
    /**
     * Held so teardown can take the screen through pause, stop and destroy.
     */
    private ActivityController<ChatActivityNew> controller;

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        if (ChatSocket.mSocket != null) ChatSocket.mSocket.disconnect();
        ChatSocket.mSocket = null;
        if (bob != null) bob.disconnect();
    }

    @Before
    public void openStore() throws Exception {
        // The app opens the legacy store as it starts; each test's app gets it anew.
        java.lang.reflect.Field instance = DatabaseManagerNew.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so a null target is passed when it is set to null.
        instance.set(null, null);
        DatabaseManagerNew.initializeInstance(new HeChatDBHelperNew(context));
    }

    @Test
    public void refreshingAnEmptyConversationStopsTheSpinner() {
        controller = Robolectric.buildActivity(ChatActivityNew.class, new Intent(context, ChatActivityNew.class)
                .putExtra("CHAT_USER", bobAsChatUser()).putExtra("IS_FROM_SEARCH", false)).setup();
        // onRefresh is called directly rather than through a swipe, and with no messages the
        // spinner must end up off.
        controller.get().onRefresh();
        assertFalse(((SwipeRefreshLayout) controller.get().findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void sendsATextThatBobReceives() throws Exception {
        final List<String> bobReceived = new CopyOnWriteArrayList<>();
        bob = bobsSocket();
        bob.on("receivemessage", args -> bobReceived.add((String) args[0]));
        bob.connect();
        await(bob::connected);
        // Cleared so the wait below can pass only after this screen's join has stored a room id.
        PreferenceHelper.myRoomID = "";

        ChatSearchUser user = bobAsChatUser();
        controller = Robolectric.buildActivity(ChatActivityNew.class, new Intent(context, ChatActivityNew.class)
                .putExtra("CHAT_USER", user).putExtra("IS_FROM_SEARCH", false)).setup();
        ChatActivityNew activity = controller.get();
        // Two seconds of looper time give the screen's delayed connect a chance to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The screen sends once joining the room has given it its room id.
        await(() -> !PreferenceHelper.myRoomID.isEmpty());

        ((EditText) activity.findViewById(R.id.etMessage)).setText("Hello from the old screen");
        activity.findViewById(R.id.ivSend).performClick();
        await(() -> !bobReceived.isEmpty());
        // Each received payload is a JSON string whose message field holds the text.
        assertEquals("Hello from the old screen", new JSONObject(bobReceived.get(0)).getString("message"));
    }
}
