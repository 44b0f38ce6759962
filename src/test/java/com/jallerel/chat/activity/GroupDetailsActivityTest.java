/*
 * Runs one admin scenario against a group seeded into the backend with members 1 and 2 and admin
 * 1: rename it, add a participant through the picker, remove one by long press, then leave. The
 * seeded JsonObject is kept by reference, so the later assertions read the backend's own copy
 * under its lock. The steps depend on each other in this order: the awaited counts 2, 3 and 2 and
 * the arrays [1,3] and [3] each follow from the step before.
 */
package com.jallerel.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallerel.chat.ChatTestBase;
import com.jallerel.chat.R;
import com.jallerel.chat.model.ChatSearchUser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GroupDetailsActivityTest extends ChatTestBase {

    @Test
    public void theAdminRenamesAddsAndRemovesParticipantsThenLeaves() throws Exception {
        // Room id group-trip is the one the screen is opened with below, and members [1,2] give
        // the two participant rows awaited next.
        JsonObject trip = JsonParser.parseString(
                "{\"roomId\":\"group-trip\",\"name\":\"Trip\",\"image\":\"\",\"members\":[1,2],\"admin\":1}").getAsJsonObject();
        synchronized (backend) {
            backend.data().getAsJsonObject("chat").getAsJsonArray("groups").add(trip);
        }
        // Only room id, name and the group flag go into the extra; the participant rows are
        // expected to come from the backend.
        ChatSearchUser group = new ChatSearchUser();
        group.setRoomId("group-trip");
        group.setName("Trip");
        group.setGroup(true);
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class,
                new Intent(context, GroupDetailsActivity.class).putExtra("CHAT_USER", group)).setup().get();
        RecyclerView participants = details.findViewById(R.id.rvParticipants);
        await(() -> participants.getAdapter() != null && participants.getAdapter().getItemCount() == 2);

        ((EditText) details.findViewById(R.id.etGroupName)).setText("Summer trip");
        details.findViewById(R.id.tvSaveName).performClick();
        TextView name = details.findViewById(R.id.tvGroupName);
        await(() -> "Summer trip".equals(name.getText().toString()));

        // Carol joins through the participant picker.
        details.findViewById(R.id.tvAddParticipants).performClick();
        Intent pick = shadowOf(details).getNextStartedActivity();
        GroupContactsActivity contacts = Robolectric.buildActivity(GroupContactsActivity.class, pick).setup().get();
        contacts.onQueryTextChange("Carol");
        Thread.sleep(400); // the debounce also compares wall-clock time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        RecyclerView hits = contacts.findViewById(R.id.rvUsers);
        await(() -> hits.getAdapter() != null && hits.getAdapter().getItemCount() > 0);
        layout(hits).getChildAt(0).findViewById(R.id.cbSelect).performClick();
        shadowOf(contacts).clickMenuItem(R.id.action_create);
        await(contacts::isFinishing);
        // Robolectric does not hand the picker's result back to the caller by itself, so the
        // result intent is delivered to details against the same intent that started the picker.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
        await(() -> participants.getAdapter().getItemCount() == 3);

        // A long press on Bob removes him.
        layout(participants).getChildAt(1).performLongClick();
        await(() -> participants.getAdapter().getItemCount() == 2);
        synchronized (backend) {
            assertEquals("Summer trip", trip.get("name").getAsString());
            assertEquals("[1,3]", trip.getAsJsonArray("members").toString());
        }

        // Leaving removes the acting user 1 from the members and finishes the screen with
        // RESULT_OK, leaving only [3].
        details.findViewById(R.id.tvLeaveGroup).performClick();
        await(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        synchronized (backend) {
            assertEquals("[3]", trip.getAsJsonArray("members").toString());
        }
    }

    /**
     * Lays the list out at 1920 and returns it, so a call can chain straight into getChildAt.
     */
    private static RecyclerView layout(RecyclerView rv) {
        layOut(rv, 1920);
        return rv;
    }
}
