/*
 * Exercises the socket events without any screen. User 2 connects on its own socket and user 1
 * through ChatSocket.getSocketInstance, after which user 1 joins by search, emits typing and sends
 * a text. Each reply arrives on a socket thread and is captured in an AtomicReference that the
 * test waits on. The join ack yields room-2, typing carries the sender's room-1, and the server id
 * in the send ack matches the message user 2 receives.
 */
package com.jallerel.chat.model;

import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.jallerel.chat.ChatTestBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChatSocketTest extends ChatTestBase {
    private Socket bob;

    @After
    public void disconnect() {
        // The app socket lives in a static field, so it is disconnected and nulled here to keep it
        // from carrying over to the next test.
        if (ChatSocket.mSocket != null) ChatSocket.mSocket.disconnect();
        ChatSocket.mSocket = null;
        if (bob != null) bob.disconnect();
    }

    @Test
    public void aMessageSentInAJoinedRoomReachesTheOtherUsersSocket() throws Exception {
        final AtomicReference<Object> bobConnected = new AtomicReference<>();
        final AtomicReference<Object> bobReceived = new AtomicReference<>();
        final AtomicReference<Object> bobTyping = new AtomicReference<>();
        bob = bobsSocket();
        bob.on(ChatSocket.EVENT_CONNECTED, args -> bobConnected.set(args[0]));
        bob.on(ChatSocket.EVENT_CONNECT_MESSAGE_RECEIVE, args -> bobReceived.set(args[0]));
        bob.on(ChatSocket.EVENT_MESSAGE_TYPING_START, args -> bobTyping.set(args[0]));
        bob.connect();

        // Alice, through the app's socket, as the conversation screen uses it.
        final AtomicReference<Object> aliceConnected = new AtomicReference<>();
        // The same shared socket the conversation screen uses.
        Socket alice = ChatSocket.getSocketInstance();
        alice.on(ChatSocket.EVENT_CONNECTED, args -> aliceConnected.set(args[0]));
        alice.connect();
        await(() -> aliceConnected.get() != null && bobConnected.get() != null);

        // Opened from search, the room is found by Bob's user id.
        final AtomicReference<Object> joined = new AtomicReference<>();
        // With search true, "to" holds user 2's id rather than a room id, and the ack names the
        // room that was found.
        alice.emit(ChatSocket.EVENT_JOIN_ROOM, "{\"isGroup\":false,\"to\":2,\"search\":true}", (Ack) args -> joined.set(args[0]));
        await(() -> joined.get() != null);
        String room = new Gson().fromJson(joined.get().toString(), JoinLeaveRoomResult.class).getJoinLeaveRoomData().getToRoomId();
        assertEquals("room-2", room);

        // Addressed to room-2, yet user 2 sees room-1, the sender's room.
        alice.emit(ChatSocket.EVENT_MESSAGE_TYPING_START, new JSONObject().put("to", room), (Ack) args -> { });
        await(() -> bobTyping.get() != null);
        assertEquals("room-1", ((JSONObject) bobTyping.get()).getString("roomId"));

        final AtomicReference<Object> acked = new AtomicReference<>();
        // localDBId sock-1 comes back in the ack as client_msg_id, which is how the sender matches
        // the ack to its stored message.
        alice.emit("sendmessage", "{\"isGroup\":false,\"to\":\"room-2\",\"type\":\"text\",\"message\":\"See you at 3\",\"localDBId\":\"sock-1\"}",
                (Ack) args -> acked.set(args[0]));
        await(() -> acked.get() != null && bobReceived.get() != null);

        ChatSendMessageAck ack = new Gson().fromJson(acked.get().toString(), ChatSendMessageAck.class);
        assertTrue(ack.isStatus());
        assertEquals("sock-1", ack.getClient_msg_id());
        ChatMessageArch received = new Gson().fromJson((String) bobReceived.get(), ChatMessageArch.class);
        assertEquals("See you at 3", received.getMessage());
        // The ack's server id is the id on user 2's copy, and the sender on that copy is user 1.
        assertEquals(ack.getMsg_id(), received.getId());
        assertEquals(1, received.getFrom().getUserID());
    }
}
