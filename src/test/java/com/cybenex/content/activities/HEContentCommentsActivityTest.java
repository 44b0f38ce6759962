/*
 * Reads, adds and deletes comments on content item 1, with user 1 as the current user. `heldFor`
 * filters the server's stored comments by content ID, so each check compares the server with the
 * list the screen shows. Typing "@bo" brings up the mention suggestions, and choosing one puts a
 * name in the text. The server stores the comment with an @{id} token instead of that name.
 * Long-pressing the user's own comment asks for confirmation before deleting it, while another
 * user's comment only shows a toast.
 */
package com.cybenex.content.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cybenex.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A content item's comments are read from the server; a comment with an @mention picked from the
 * suggestions is added and held by the server with the mentioned user; my own comment is deleted,
 * another's is not.
 */
public class HEContentCommentsActivityTest extends BackendTestBase {

    private static View row(RecyclerView list, int position) {
        // Lays the list out at height 1920 so its holders are bound before the lookup.
        layOut(list, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String comment(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvComment)).getText().toString();
    }

    private JsonArray heldFor(int contentId) {
        JsonArray held = new JsonArray();
        // Comments for every content item are stored together; the targetId field ties each one to
        // its item.
        for (com.google.gson.JsonElement e : backend.data().getAsJsonArray("contentComments")) {
            if (e.getAsJsonObject().get("targetId").getAsInt() == contentId) held.add(e);
        }
        return held;
    }

    @Test
    public void readsAddsWithAMentionAndDeletesMine() throws Exception {
        // The current user is user 1; which comments may be deleted depends on this.
        PreferenceHelper.storeUserPreferences(new Gson().fromJson("{\"id\":1,\"userId\":1,\"firstName\":\"Alice\"}", HEUserData.class));
        HEContentCommentsActivity screen = Robolectric.buildActivity(HEContentCommentsActivity.class, new Intent()
                .putExtra("CONTENT_ID", 1).putExtra("CONTENT_TITLE", "Welcome to Demo Hub")).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvComments);
        // Comments arrive asynchronously; waits until the list shows at least one.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals("Great start!", comment(list, 0));

        EditText text = screen.findViewById(R.id.etComment);
        text.setText("Thanks ");
        text.setSelection(text.length());
        // Inserted at the cursor, as typing would be, so the screen's text watcher sees the "@bo"
        // prefix.
        text.getText().insert(text.length(), "@bo"); // typed at the cursor
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2)); // the screen's search delay
        ViewGroup editor = screen.findViewById(R.id.editor);
        ListView suggestions = null;
        // The suggestion list is found among the editor's child views; if there are several
        // ListViews, the last one is used.
        for (int i = 0; i < editor.getChildCount(); i++) {
            if (editor.getChildAt(i) instanceof ListView) suggestions = (ListView) editor.getChildAt(i);
        }
        ListView offered = suggestions;
        await(() -> offered.getVisibility() == View.VISIBLE);
        offered.performItemClick(null, 0, 0);
        // Choosing the first suggestion replaces "@bo" with the full name and a trailing space.
        assertEquals("Thanks Bob Baker ", text.getText().toString());
        screen.findViewById(R.id.btnSend).performClick();
        // Waits until both the server and the screen hold two comments, so the checks below see
        // the new comment.
        await(() -> heldFor(1).size() == 2 && list.getAdapter().getItemCount() == 2);
        JsonObject added = heldFor(1).get(1).getAsJsonObject();
        // The stored text has the trailing space removed and the name replaced by the user's @{2}
        // token; the mentioned user is also listed separately.
        assertEquals("Thanks @{2}", added.get("rawComment").getAsString());
        assertEquals(2, added.getAsJsonArray("mentionUsers").get(0).getAsJsonObject().get("userId").getAsInt());
        // The new comment is shown at position 0, above the older one.
        assertEquals("Thanks Bob Baker", comment(list, 0));

        row(list, 0).findViewById(R.id.tvComment).performLongClick();
        // The long press on the user's own comment opens a confirmation dialog, and its OK button
        // deletes the comment.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        await(() -> heldFor(1).size() == 1 && list.getAdapter().getItemCount() == 1);
        assertEquals("Great start!", comment(list, 0));
        // The remaining comment belongs to user 2, so deleting it is refused with a toast.
        row(list, 0).findViewById(R.id.tvComment).performLongClick(); // Bob's
        assertEquals(screen.getString(R.string.not_allowed_delete), ShadowToast.getTextOfLatestToast());
    }
}
