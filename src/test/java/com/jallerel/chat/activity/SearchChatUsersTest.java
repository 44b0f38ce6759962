/*
 * Tests the user picker in two flows. In the first, a share of content id 5 starts the chat list,
 * which hands over to the picker with the recent conversations; two rows are picked into the
 * static selection map, and sending finishes with RESULT_OK. The backend's messages must then hold
 * the share link for room-2 and group-1, and a conversation screen shows the shared row, whose tap
 * opens the content details screen with CONTENT_ID 5. The second flow checks that an erased query
 * brings back the recent list and that a found user opens a new conversation flagged as from
 * search. Static state (the selection map and ChatSocket.mSocket) is reset after each test.
 */
package com.jallerel.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallerel.chat.ChatTestBase;
import com.jallerel.chat.R;
import com.jallerel.chat.arch.ChatActivityArch;
import com.jallerel.chat.model.ChatListMessages;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.chat.model.ChatSocket;
import com.jallerel.network.jsonmodels.InternalShare;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchChatUsersTest extends ChatTestBase {

    /**
     * Held so teardown can take the conversation screen through pause, stop and destroy; it stays
     * null in the search-only test.
     */
    private ActivityController<ChatActivityArch> chat;

    @After
    public void clearSelection() {
        // The selection map is static, so without this clear the picks from one test would count
        // toward the next test's getSelectedItems.
        ChatListActivity.selectedUserMap.clear();
        if (chat != null) chat.pause().stop().destroy();
        // The socket lives in a static field, so it is disconnected and nulled to keep this
        // connection from carrying over to the next test.
        if (ChatSocket.mSocket != null) ChatSocket.mSocket.disconnect();
        ChatSocket.mSocket = null;
    }

    @Test
    public void anItemIsSharedWithTheUsersPickedFromTheRecentConversationsAndOpensFromTheConversation() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Content id 5 is what later turns up in the stored message text and in the CONTENT_ID
        // extra.
        ChatListActivity.StartActivity(home, new InternalShare(5, "content", "Bike racks"));
        Intent listIntent = shadowOf(home).getNextStartedActivity();
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class, listIntent).setup().get();
        // With the server's conversations, the list hands over to the picker.
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent pickIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchChatUsers.class.getName(), pickIntent.getComponent().getClassName());

        SearchChatUsers picker = Robolectric.buildActivity(SearchChatUsers.class, pickIntent).setup().get();
        RecyclerView rv = picker.findViewById(R.id.rvChat);
        List<View> rows = rows(rv);
        // Both recent conversations are listed, and both are picked so that one share goes to
        // each.
        assertEquals(2, rows.size());
        rows.get(0).findViewById(R.id.rlMain).performClick();
        rows.get(1).findViewById(R.id.rlMain).performClick();
        assertEquals(2, ChatListActivity.getSelectedItems().size());

        picker.findViewById(R.id.fbSend).performClick();
        await(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<String> rooms = new ArrayList<>();
        synchronized (backend) {
            for (JsonElement e : backend.data().getAsJsonObject("chat").getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                // Only messages whose text is the share link for content 5 count, and their to
                // field names the room that received it.
                if ("app:///?content=5".equals(m.get("message").getAsString())) rooms.add(m.get("to").getAsString());
            }
        }
        // The collected room list is the failure message, so a failure shows which rooms did get
        // the share.
        assertTrue(rooms.toString(), rooms.contains("room-2") && rooms.contains("group-1"));

        // Bob's conversation shows the shared row; a tap opens the item.
        chat = Robolectric.buildActivity(ChatActivityArch.class, new Intent(context, ChatActivityArch.class).putExtra("CHAT_USER", bobAsChatUser())).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the screen connects a second after it resumes
        RecyclerView messages = chat.get().findViewById(R.id.rvChat);
        // sharedRow lays the list out again on every poll, so a row that arrives late is picked
        // up.
        await(() -> sharedRow(messages) != null);
        sharedRow(messages).performClick();
        Intent details = shadowOf(chat.get()).getNextStartedActivity();
        assertEquals("com.cybenex.content.activities.HEContentDetailsActivity", details.getComponent().getClassName());
        assertEquals(5, details.getIntExtra("CONTENT_ID", 0));
    }

    /**
     * Lays the list out at 4000 so more messages are attached as children, then returns the first
     * child holding an attachment path view, or null so the caller's wait keeps polling.
     */
    private static View sharedRow(RecyclerView rv) {
        layOut(rv, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.msg_attach_file_path) != null) return rv.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aUserFoundBySearchOpensANewConversation() throws Exception {
        // The recent list is empty, so any row that appears later can only have come from a
        // search.
        Intent intent = new Intent(context, SearchChatUsers.class).putParcelableArrayListExtra("ExtraParamsResult", new ArrayList<ChatListMessages>());
        SearchChatUsers picker = Robolectric.buildActivity(SearchChatUsers.class, intent).setup().get();
        RecyclerView rv = picker.findViewById(R.id.rvChat);
        // A query erased before its search goes out brings back the recent list, and no search replaces it.
        picker.onQueryTextChange("Bob");
        picker.onQueryTextChange("");
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits a further 1.5 s of real time, so a search that had gone out would have had time to
        // answer before the list is checked empty.
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
        assertTrue(rows(rv).isEmpty());

        picker.onQueryTextChange("Carol");
        // The search goes out once typing has paused (the screen checks the wall clock).
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> rows(rv).size() == 1);
        View row = rows(rv).get(0);
        assertEquals("Carol Chen", ((TextView) row.findViewById(R.id.tvUserName)).getText().toString());

        row.findViewById(R.id.rlMain).performClick();
        Intent chat = shadowOf(picker).getNextStartedActivity();
        assertEquals(ChatActivityArch.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("IS_FROM_SEARCH", false));
        // The started conversation carries the found user, id 3, in CHAT_USER.
        assertEquals(3, ((ChatSearchUser) chat.getParcelableExtra("CHAT_USER")).getUserID());
    }

    /**
     * Counts only children that hold rlMain, so a child without a user row is left out; the list
     * is laid out first so its children exist.
     */
    private static List<View> rows(RecyclerView rv) {
        layOut(rv, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.rlMain) != null) rows.add(rv.getChildAt(i));
        }
        return rows;
    }
}
