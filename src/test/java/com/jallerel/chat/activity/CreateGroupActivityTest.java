/*
 * Drives group creation across two screens: a name is typed on the create screen, and Next starts
 * the participant picker with the intent checked here. In the picker, a search finds a user whose
 * row is ticked, and the create action finishes it with RESULT_OK. The test then scans the
 * backend's stored groups under the backend lock for the new name and checks its members.
 */
package com.jallerel.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallerel.chat.ChatTestBase;
import com.jallerel.chat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class CreateGroupActivityTest extends ChatTestBase {

    @Test
    public void aNamedGroupIsCreatedWithTheParticipantPickedFromSearch() throws Exception {
        ActivityController<CreateGroupActivity> create = Robolectric.buildActivity(CreateGroupActivity.class).setup();
        ((EditText) create.get().findViewById(R.id.etGroupName)).setText("Book club");
        create.get().findViewById(R.id.tvNext).performClick();
        Intent pick = shadowOf(create.get()).getNextStartedActivity();
        assertEquals(GroupContactsActivity.class.getName(), pick.getComponent().getClassName());

        GroupContactsActivity contacts = Robolectric.buildActivity(GroupContactsActivity.class, pick).setup().get();
        contacts.onQueryTextChange("Bob");
        Thread.sleep(400); // the debounce also compares wall-clock time
        // Idling 900 ms of looper time lets the delayed search run; the sleep above is still
        // needed because idling the looper alone leaves the wall clock behind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        RecyclerView rv = contacts.findViewById(R.id.rvUsers);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // The list is laid out first so that child 0 exists as a view to click.
        layOut(rv, 1920);
        rv.getChildAt(0).findViewById(R.id.cbSelect).performClick();
        shadowOf(contacts).clickMenuItem(R.id.action_create);
        await(contacts::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());

        JsonObject created = null;
        // The scan holds the backend's lock so it does not race anything else that holds that
        // lock.
        synchronized (backend) {
            for (JsonElement e : backend.data().getAsJsonObject("chat").getAsJsonArray("groups")) {
                if ("Book club".equals(e.getAsJsonObject().get("name").getAsString())) created = e.getAsJsonObject();
            }
        }
        assertNotNull(created);
        // The member array is compared as JSON text, so order counts: user 1 first, then the
        // picked user 2.
        assertEquals("[1,2]", created.getAsJsonArray("members").toString());
    }
}
