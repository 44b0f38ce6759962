/*
 * Drives the conversation screen for user 1 against a second socket for user 2 in one ordered
 * flow. History loads, a stored unsent message is resent on joining, typing emits type-start and
 * sending delivers the text. A read from user 2 marks the stored row read and shows the read icon,
 * and a confirmed long-press delete reaches user 2. A second test binds an image with no
 * attachment. The app's own Room store is queried off the main thread through offMain, and
 * teardown closes the screen, both sockets and the static socket.
 */
package com.jallerel.chat.arch;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.Socket;
import com.jallerel.chat.ChatTestBase;
import com.jallerel.chat.R;
import com.jallerel.chat.model.ChatMessageArch;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.chat.model.MessageAttachment;
import com.jallerel.chat.model.ChatSocket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alice's conversation with Bob, Bob being a second socket. */
public class ChatActivityArchTest extends ChatTestBase {
    /**
     * Kept as a field so teardown disconnects it even when an assertion fails partway through.
     */
    private Socket bob;
    private ActivityController<ChatActivityArch> controller;

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        if (ChatSocket.mSocket != null) ChatSocket.mSocket.disconnect();
        ChatSocket.mSocket = null;
        if (bob != null) bob.disconnect();
    }

    @Test
    public void historySendTypingReceiptsAndDelete() throws Exception {
        // Socket callbacks run on the socket's thread, so their results go into atomic references
        // and a copy-on-write list that the test thread polls.
        final AtomicReference<Object> bobConnected = new AtomicReference<>();
        final List<String> bobReceived = new CopyOnWriteArrayList<>();
        final AtomicReference<Object> bobTyping = new AtomicReference<>();
        final AtomicReference<Object> bobDeleted = new AtomicReference<>();
        bob = bobsSocket();
        bob.on(ChatSocket.EVENT_CONNECTED, args -> bobConnected.set(args[0]));
        bob.on("receivemessage", args -> bobReceived.add((String) args[0]));
        bob.on("type-start", args -> bobTyping.set(args[0]));
        bob.on("messagesdeleted", args -> bobDeleted.set(args[0]));
        bob.connect();
        await(() -> bobConnected.get() != null);

        // A message that did not go out last time, stored as the screen stores one (status 2).
        final ChatDAO dao = DatabaseCreator.getChatDatabase(context).IndividualChatDatabase();
        // Stored before the screen opens, so it is already waiting when the screen joins the room.
        offMain(() -> dao.addChatMessage(unsent()));

        ChatSearchUser user = bobAsChatUser();
        user.setName("Bob Baker");
        Intent intent = new Intent(context, ChatActivityArch.class)
                .putExtra("CHAT_USER", user).putExtra("IS_FROM_SEARCH", false);
        controller = Robolectric.buildActivity(ChatActivityArch.class, intent).setup();
        ChatActivityArch activity = controller.get();
        // The screen connects a second after it resumes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final RecyclerView rvChat = activity.findViewById(R.id.rvChat);
        await(() -> texts(rvChat).contains("Here they are."));
        // Joining the room resends the unsent message.
        await(() -> bobReceived.size() == 1 && offMain(() -> dao.checkMessageExistOrNotUsingLocalId("unsent-1")).getStatus() == 0);
        assertEquals("Did you get my note?", new JSONObject(bobReceived.get(0)).getString("message"));

        EditText etMessage = activity.findViewById(R.id.etMessage);
        etMessage.setText("Lunch at noon?");
        await(() -> bobTyping.get() != null);
        // Typing is announced with the sender's room, room-1, not the recipient's.
        assertEquals("room-1", ((JSONObject) bobTyping.get()).getString("roomId"));

        activity.findViewById(R.id.ivSend).performClick();
        await(() -> bobReceived.size() == 2 && texts(rvChat).contains("Lunch at noon?"));
        JSONObject received = new JSONObject(bobReceived.get(1));
        assertEquals("Lunch at noon?", received.getString("message"));

        // Bob reads it: Alice's copy shows it read.
        bob.emit("read", received.toString(), (Ack) args -> { });
        // The row is found by the server id the message got when sent, and status 1 marks it read.
        await(() -> offMain(() -> dao.checkMessageExistOrNotUsingServerId(received.optString("id"))).getStatus() == 1);

        // Once the conversation shows it read, its row holds the stored message (with its server id).
        await(() -> {
            View sent = rowWith(rvChat, "Lunch at noon?");
            ImageView status = sent == null ? null : sent.findViewById(R.id.msg_signs_attach);
            return status != null && shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.message_read;
        });
        // A long press selects it; delete, confirmed, removes it for Bob too.
        View row = rowWith(rvChat, "Lunch at noon?");
        // Only ACTION_DOWN is sent, at the row's centre; idling a second afterwards lets the
        // long-press timeout pass, which selects the row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        rvChat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The delete action is looked up from the decor view because it sits in the selection's
        // action bar, not in the activity layout.
        activity.getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> bobDeleted.get() != null);
        // The deletion payload that user 2 gets must name this message's server id.
        assertTrue(bobDeleted.get().toString().contains(received.getString("id")));
        await(() -> !ChatActivityArch.isMultiSelect); // the server's answer ends the selection
    }

    @Test
    public void anImageWhoseAttachmentIsMissingBindsWithoutABadge() {
        ChatMessageArch image = unsent();
        image.setType("image");
        image.setAttachment(null);
        ImageView badge = new ImageView(context);
        // The attachment is null here, and binding must leave the badge GONE.
        ChatAdapterWithViewType.setPlayIcon(badge, image);
        assertEquals(View.GONE, badge.getVisibility());
    }

    /** The app's database refuses the main thread. */
    private static <T> T offMain(Callable<T> query) {
        try {
            return Executors.newSingleThreadExecutor().submit(query).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Status 2 marks the message unsent, and from user 1 in room-1 to user 2 in room-2 matches the
     * conversation the test opens; the attachment is an empty MessageAttachment.
     */
    private static ChatMessageArch unsent() {
        ChatMessageArch m = new ChatMessageArch();
        m.setLocalDBId("unsent-1");
        m.setSentDate("2026-12-03T08:00:00.000Z");
        m.setStatus(2);
        m.setType("text");
        m.setMessage("Did you get my note?");
        ChatSearchUser from = new ChatSearchUser();
        from.setUserID(1);
        from.setRoomId("room-1");
        ChatSearchUser to = new ChatSearchUser();
        to.setUserID(2);
        to.setRoomId("room-2");
        m.setFrom(from);
        m.setTo(to);
        m.setAttachment(new MessageAttachment());
        return m;
    }

    /**
     * Does no layout of its own, so it reads whatever children exist now; with no child whose
     * tvMessage equals text, it throws an AssertionError.
     */
    private static View rowWith(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tvMessage);
            if (tv != null && text.contentEquals(tv.getText())) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Lays the list out at 4000 so more messages become children; children without a tvMessage
     * view are skipped.
     */
    private static List<String> texts(RecyclerView rv) {
        layOut(rv, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tvMessage);
            if (tv != null) texts.add(tv.getText().toString());
        }
        return texts;
    }
}
