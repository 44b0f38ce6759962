/*
 * Opens ChatActivity against the test backend, with user 2 or a group as CHAT_USER. It checks
 * sending, history, leaving a group and how message rows are bound, plus the local message
 * database. Each screen runs under an ActivityController kept in a field, and the screen's socket
 * lives in the static ChatSocket.mSocket. close therefore tears down both after every test, along
 * with the second user's own socket.
 */
package com.jallerel.chat.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.JsonParser;
import com.jallerel.chat.ChatTestBase;
import com.jallerel.chat.R;
import com.jallerel.chat.database.HEChatDatabaseHelper;
import com.jallerel.chat.model.HEChatMessage;
import com.jallerel.chat.model.MessageObject;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.chat.model.ChatSocket;
import com.jallerel.network.preferences.PreferenceHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The oldest conversation screen opens Alice's conversation with Bob (a second socket), shows its history and sends him a text. */
public class ChatActivityTest extends ChatTestBase {
    /**
     * The second user's own socket, set only by the sending test; close disconnects it only when
     * set.
     */
    private Socket bob;
    private ActivityController<ChatActivity> controller;

    @After
    public void close() {
        // The screen goes through pause, stop and destroy before its socket is cut. mSocket is
        // then set to null, so no later test finds this test's socket in the static field.
        if (controller != null) controller.pause().stop().destroy();
        if (ChatSocket.mSocket != null) ChatSocket.mSocket.disconnect();
        ChatSocket.mSocket = null;
        if (bob != null) bob.disconnect();
    }

    @Test
    public void sendsATextThatBobReceives() throws Exception {
        // Socket events arrive on the socket library's threads while the test reads on its own,
        // hence a list that is safe to share between threads.
        final List<String> bobReceived = new CopyOnWriteArrayList<>();
        bob = bobsSocket();
        // Each receivemessage event carries the message as a JSON string in its first argument.
        bob.on("receivemessage", args -> bobReceived.add((String) args[0]));
        bob.connect();
        // The second user's socket is connected before the screen opens, so it is already
        // listening when the text is sent.
        await(bob::connected);
        PreferenceHelper.myRoomID = "";

        ChatSearchUser user = bobAsChatUser();
        controller = Robolectric.buildActivity(ChatActivity.class, new Intent(context, ChatActivity.class)
                .putExtra("CHAT_USER", user).putExtra("IS_FROM_SEARCH", false)).setup();
        ChatActivity activity = controller.get();
        // Runs two seconds of the main looper's posted and delayed work, during which the screen
        // connects and joins the room.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Joining the room loads the conversation's history from the server.
        final RecyclerView rvChat = activity.findViewById(R.id.rvChat);
        await(() -> rvChat.getAdapter() != null && rvChat.getAdapter().getItemCount() >= 3);

        ((EditText) activity.findViewById(R.id.etMessage)).setText("Hello from the oldest screen");
        activity.findViewById(R.id.ivSend).performClick();
        await(() -> !bobReceived.isEmpty());
        assertEquals("Hello from the oldest screen", new JSONObject(bobReceived.get(0)).getString("message"));
    }

    @Test
    public void aStoredNotificationIsFoundAgain() {
        HEChatDatabaseHelper db = new HEChatDatabaseHelper(context);
        HEChatMessage notice = new HEChatMessage();
        notice.setMessageRelatedId("m9");
        notice.setMessageObject(new MessageObject());
        notice.getMessageObject().setLocalDbId("n9");
        // The saved message has no room ids set, yet the check below, given room-2, room-1 and
        // true, still finds it by local id n9 and related id m9.
        db.saveMessages(notice, false);
        assertTrue(db.checkMessageAlreadyPresent("room-2", "room-1", "n9", "m9", true));
    }

    @Test
    public void leavingTheGroupFromItsDetailsClosesTheConversation() throws Exception {
        ChatSearchUser group = new ChatSearchUser();
        group.setRoomId("group-1");
        group.setName("Design team");
        group.setGroup(true);
        controller = Robolectric.buildActivity(ChatActivity.class, new Intent(context, ChatActivity.class)
                .putExtra("CHAT_USER", group).putExtra("IS_FROM_SEARCH", false)).setup();
        ChatActivity activity = controller.get();
        // The wait lets the screen's socket connect before the tap, since the last check reads
        // that socket's listeners.
        await(() -> ChatSocket.mSocket != null && ChatSocket.mSocket.connected());

        // The user bar in the action bar's custom view starts the group's details screen.
        activity.getSupportActionBar().getCustomView().findViewById(R.id.llUser).performClick();
        Intent detailsIntent = shadowOf(activity).getNextStartedActivity();
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, detailsIntent).setup().get();
        details.findViewById(R.id.tvLeaveGroup).performClick();
        await(details::isFinishing);
        // Leaving answers OK without data.
        shadowOf(activity).receiveResult(detailsIntent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        assertTrue(activity.isFinishing());
        // Closing the conversation also removes its receivemessage listener from the shared
        // socket.
        assertFalse(ChatSocket.mSocket.hasListeners("receivemessage"));
    }

    @Test
    public void aPictureRowShowsNoBubbleLeftFromTheTextRowItReuses() throws Exception {
        synchronized (backend) {
            // Adds, while holding the backend's lock, a picture from user 2 to room-1 with empty
            // text to the server's stored messages.
            backend.data().getAsJsonObject("chat").getAsJsonArray("messages").add(JsonParser.parseString(
                    "{id:m6,from:2,to:room-1,type:image,message:'',localDBId:seed-6,sentDate:'2026-12-01T10:00:00.000Z',readBy:[1],deleted:false}"));
        }
        PreferenceHelper.myRoomID = "";
        controller = Robolectric.buildActivity(ChatActivity.class, new Intent(context, ChatActivity.class)
                .putExtra("CHAT_USER", bobAsChatUser()).putExtra("IS_FROM_SEARCH", false)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final RecyclerView rvChat = controller.get().findViewById(R.id.rvChat);
        // The picture adds one row to the history that the sending test waits for, hence at least
        // four rows.
        await(() -> rvChat.getAdapter() != null && rvChat.getAdapter().getItemCount() >= 4);
        // One row bound in turn to every message, as scrolling recycles it: only the picture shows no bubble.
        RecyclerView.Adapter adapter = rvChat.getAdapter();
        // View type 0 is passed whatever the adapter's own type for each position, so every
        // message, text or picture, binds into this one reused row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(rvChat, 0);
        int bare = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.bindViewHolder(row, i);
            if (row.itemView.findViewById(R.id.incoming_layout_bubble).getVisibility() == View.GONE
                    && row.itemView.findViewById(R.id.outgoing_layout_bubble).getVisibility() == View.GONE) bare++;
        }
        // Exactly one bound message, the picture, hides both bubbles.
        assertEquals(1, bare);
    }
}
