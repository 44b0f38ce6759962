/*
 * Opens ChatListActivity against the test backend and waits until at least two conversation rows
 * show names, then checks that the group "Design team" is among them.
 */
package com.jallerel.chat.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jallerel.chat.ChatTestBase;
import com.jallerel.chat.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

public class ChatListActivityTest extends ChatTestBase {

    @Test
    public void theListShowsTheServersConversations() throws Exception {
        ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        final RecyclerView rvChat = activity.findViewById(R.id.rvChat);
        await(() -> rvChat.getAdapter().getItemCount() >= 2 && rowNames(rvChat).size() >= 2);
        List<String> names = rowNames(rvChat);
        assertTrue(names.toString(), names.contains("Design team"));
    }

    private static List<String> rowNames(RecyclerView rv) {
        // Lays the list out at 1920 pixels high so its rows exist as child views. Only laid-out
        // children are read, so the wait checks these names as well as the adapter count.
        layOut(rv, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvUserName)).getText().toString());
        }
        return names;
    }
}
