/*
 * Opens the legacy chat list and waits until a row named "Design team", one of the server's
 * conversations, appears.
 */
package com.jallerel.chat.databasenew;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jallerel.chat.ChatTestBase;
import com.jallerel.chat.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The legacy chat list shows the server's conversations. */
public class ChatListActivityNewTest extends ChatTestBase {

    @Test
    public void showsTheServersConversations() throws Exception {
        ChatListActivityNew activity = Robolectric.buildActivity(ChatListActivityNew.class).setup().get();
        final RecyclerView rvChat = activity.findViewById(R.id.rvChat);
        await(() -> rowNames(rvChat).contains("Design team"));
    }

    /**
     * Lays the list out at 1920, then reads tvUserName from every child, so every child is
     * expected to hold that view.
     */
    private static List<String> rowNames(RecyclerView rv) {
        layOut(rv, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvUserName)).getText().toString());
        }
        return names;
    }
}
