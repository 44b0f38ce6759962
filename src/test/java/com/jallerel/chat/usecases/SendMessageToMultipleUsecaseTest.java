/*
 * Tests sending one message to several recipients. share() posts a raw JSON body to the multi-send
 * endpoint through the use case and waits until either listener callback stores its Result in
 * finished. storedTo() then scans the backend's messages for a given text and collects the room
 * each copy was stored for. One test sends to a user found by search and to a group. The other
 * sends to a group the sender does not belong to and expects a refusal with nothing stored.
 */
package com.jallerel.chat.usecases;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallerel.chat.ChatPreferences.ChatApiUrl;
import com.jallerel.chat.ChatTestBase;
import com.jallerel.chat.listeners.SendMessageToMultipleListener;
import com.jallerel.chat.model.SendMessageToMultipleResult;
import com.jallerel.network.jsonmodels.Result;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SendMessageToMultipleUsecaseTest extends ChatTestBase {

    /**
     * Holds the last Result; both the successful and the invalid callback set it, so the wait in
     * share() ends either way.
     */
    private Result finished;

    private void share(String body) throws Exception {
        // Cleared first, so a Result left from an earlier call cannot satisfy the wait.
        finished = null;
        new SendMessageToMultipleUsecase(ChatApiUrl.buildURLForChat(ChatApiUrl.SEND_MESSAGE_TO_MULTIPLES), body,
                new SendMessageToMultipleListener() {
                    @Override
                    public void onStartSendMessageToMultiple() {
                    }

                    @Override
                    public void onFinishSuccessfullSendMessageToMultiple(Result result) {
                        finished = result;
                    }

                    @Override
                    public void onFinishInvalidSendMessageToMultiple(Result result) {
                        finished = result;
                    }
                }).start();
        await(() -> finished != null);
    }

    private List<String> storedTo(String text) {
        List<String> rooms = new ArrayList<>();
        // Locked while reading, so server threads cannot change the array during the scan.
        synchronized (backend) {
            for (JsonElement e : backend.data().getAsJsonObject("chat").getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                // Matches on the exact message text and collects the "to" of each copy; two
                // recipients of one text give two entries.
                if (text.equals(m.get("message").getAsString())) rooms.add(m.get("to").getAsString());
            }
        }
        return rooms;
    }

    @Test
    public void sharesAnItemWithAUserFoundBySearchAndWithAGroup() throws Exception {
        // As SearchChatUsers builds it: a user without a room goes by user id (isSearch).
        share("{\"message\":{\"type\":\"content\",\"message\":\"app:///?content=7\"},\"to\":["
                + "{\"isGroup\":false,\"isSearch\":true,\"to\":3,\"localDBId\":\"share-1\"},"
                + "{\"isGroup\":true,\"isSearch\":false,\"to\":\"group-1\",\"localDBId\":\"share-2\"}]}");

        // isTrue and the result's status must both hold, so a send the server answered with a
        // failure cannot pass.
        assertTrue(finished.isTrue());
        assertTrue(((SendMessageToMultipleResult) finished.getExtras("ExtraParamsResult")).isStatus());
        List<String> rooms = storedTo("app:///?content=7");
        assertEquals(2, rooms.size());
        // The search entry named user id 3, and its copy is stored under room-3, which shows the
        // server resolved the user to their room; the group entry is stored under the room id it
        // named.
        assertTrue(rooms.contains("room-3"));
        assertTrue(rooms.contains("group-1"));
    }

    @Test
    public void aGroupTheSenderIsNotInIsRefused() throws Exception {
        // Adds a group whose members are users 2 and 3, leaving out the sender, user 1.
        synchronized (backend) {
            backend.data().getAsJsonObject("chat").getAsJsonArray("groups").add(com.google.gson.JsonParser.parseString(
                    "{\"roomId\":\"group-private\",\"name\":\"Private\",\"image\":\"\",\"members\":[2,3],\"admin\":2}"));
        }
        share("{\"message\":{\"type\":\"text\",\"message\":\"not for Alice\"},\"to\":["
                + "{\"isGroup\":true,\"isSearch\":false,\"to\":\"group-private\",\"localDBId\":\"share-3\"}]}");

        // Refusal reaches the listener as a false Result and a false status, not as an exception.
        assertFalse(finished.isTrue()); // reported as a failed send
        assertFalse(((SendMessageToMultipleResult) finished.getExtras("ExtraParamsResult")).isStatus());
        // Nothing is stored for a refused recipient.
        assertTrue(storedTo("not for Alice").isEmpty());
    }
}
