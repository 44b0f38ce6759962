/*
 * Tests that unsent chat messages are sent in the background. An unsent message is stored through
 * ChatRepository, and the test polls the DAO until the row is visible. It then sends the fetch
 * broadcast, whose receiver queues a job, takes that job from ShadowWorkQueue and runs
 * SendMessagesInBackground's handler directly. It waits for the local row's status to change from
 * 2 to 0, then checks that the backend stored the message for the recipient's room and that the
 * server's id was copied into the local row. Every DAO query goes through call(), which runs it on
 * a separate thread.
 */
package com.jallerel.chat.services;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallerel.chat.ChatTestBase;
import com.jallerel.chat.arch.ChatDAO;
import com.jallerel.chat.arch.ChatRepository;
import com.jallerel.chat.arch.DatabaseCreator;
import com.jallerel.chat.model.ChatMessageArch;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.network.ShadowWorkQueue;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fetch broadcast queues the background sender, which sends the stored unsent messages in one
 * batch; the server's acknowledgements mark the rows sent.
 */
@Config(shadows = ShadowWorkQueue.class)
public class SendMessagesInBackgroundTest extends ChatTestBase {

    @Test
    public void unsentMessageIsSentByTheReceiversJobAndMarkedSent() throws Exception {
        // The static login flag is set for this test only; logOut resets it so other tests start
        // signed out.
        PreferenceHelper.LOGGED_IN_VAL = true;
        ChatMessageArch unsent = new ChatMessageArch();
        unsent.setLocalDBId("bg-1");
        unsent.setType("text");
        unsent.setMessage("Sent while offline");
        // The test treats status 2 as unsent and waits below for 0, the acknowledged state.
        unsent.setStatus(2);
        unsent.setSentDate("2026-12-03T08:00:00.000Z");
        ChatSearchUser from = new ChatSearchUser();
        from.setUserID(1);
        from.setRoomId("room-1");
        ChatSearchUser to = new ChatSearchUser();
        to.setUserID(2);
        // The recipient's room id is what the server later stores as the message's "to".
        to.setRoomId("room-2");
        unsent.setFrom(from);
        unsent.setTo(to);
        new ChatRepository(context).addChatMessage(unsent);
        final ChatDAO dao = DatabaseCreator.getChatDatabase(context).IndividualChatDatabase();
        // addChatMessage does not necessarily finish before it returns, so this polls until the
        // row can be read by its local id.
        await(() -> call(() -> dao.checkMessageExistOrNotUsingLocalId("bg-1")) != null);

        context.sendBroadcast(new Intent(PreferenceHelper.CHAT_FETCH_ACTION));
        // Idling the main looper delivers the broadcast, and the receiver queues its job.
        shadowOf(Looper.getMainLooper()).idle();
        // Called without a class, takeWork returns whichever job is next.
        Intent work = ShadowWorkQueue.takeWork();
        SendMessagesInBackground service = Robolectric.buildService(SendMessagesInBackground.class).create().get();
        service.onHandleWork(work);
        // The row's status turns 0 once the server's acknowledgement has been applied to it.
        await(() -> call(() -> dao.checkMessageExistOrNotUsingLocalId("bg-1")).getStatus() == 0);

        JsonObject stored = null;
        // The backend is locked while its data is read, so server threads cannot change the
        // message array during the scan.
        synchronized (backend) {
            for (JsonElement e : backend.data().getAsJsonObject("chat").getAsJsonArray("messages")) {
                if ("bg-1".equals(e.getAsJsonObject().get("localDBId").getAsString())) stored = e.getAsJsonObject();
            }
        }
        assertNotNull(stored);
        assertEquals("room-2", stored.get("to").getAsString());
        // The local row's id equals the id the server gave its stored copy, which shows the
        // acknowledgement carried it back.
        assertEquals(stored.get("id").getAsString(), call(() -> dao.checkMessageExistOrNotUsingLocalId("bg-1")).getId());
    }

    @After
    public void logOut() {
        PreferenceHelper.LOGGED_IN_VAL = false;
    }

    /**
     * Runs the query on a new single-thread executor and waits for it. Any failure is rethrown
     * unchecked, so call() can be used inside await lambdas.
     */
    private <T> T call(Callable<T> query) {
        try {
            return Executors.newSingleThreadExecutor().submit(query).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
