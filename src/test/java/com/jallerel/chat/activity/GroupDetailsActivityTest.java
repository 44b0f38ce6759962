package com.jallerel.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallerel.chat.ChatTestBase;
import com.jallerel.chat.R;
import com.jallerel.chat.model.ChatSearchUser;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class GroupDetailsActivityTest extends ChatTestBase {

    @Test
    public void leavingTheGroupTakesTheUserOutOfIt() throws Exception {
        synchronized (backend) {
            backend.data().getAsJsonObject("chat").getAsJsonArray("groups").add(JsonParser.parseString(
                    "{\"roomId\":\"group-trip\",\"name\":\"Trip\",\"image\":\"\",\"members\":[1,2],\"admin\":2}"));
        }
        ChatSearchUser group = new ChatSearchUser();
        group.setRoomId("group-trip");
        group.setName("Trip");
        group.setGroup(true);
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class,
                new Intent(context, GroupDetailsActivity.class).putExtra("CHAT_USER", group)).setup().get();
        assertEquals("Trip", ((TextView) details.findViewById(R.id.tvGroupName)).getText().toString());

        details.findViewById(R.id.tvLeaveGroup).performClick();
        await(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        synchronized (backend) {
            for (JsonElement e : backend.data().getAsJsonObject("chat").getAsJsonArray("groups")) {
                JsonObject g = e.getAsJsonObject();
                if ("group-trip".equals(g.get("roomId").getAsString())) {
                    assertFalse(g.getAsJsonArray("members").toString().matches(".*\\b1\\b.*"));
                }
            }
        }
    }
}
