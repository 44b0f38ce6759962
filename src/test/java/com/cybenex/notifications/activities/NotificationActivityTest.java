/*
 * Exercises the notification screen under Robolectric against the test backend, which gets two
 * extra notifications for user 1 before each test, making four rows. The first test selects rows
 * with synthetic touch events: a press held through one second of main-looper time, then a tap. It
 * deletes those rows from the menu and swipes another row away with drag from
 * InteractionListAdapterTest, checking both the rows on screen and the ids left on the server
 * through serverIds. The second test checks the unread count put on a badge.
 */
package com.cybenex.notifications.activities;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallerel.network.BackendTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.cybenex.interactions.adapter.InteractionListAdapterTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification inbox against the server: listed, several selected and deleted, one swiped away; and the badge's count. */
public class NotificationActivityTest extends BackendTestBase {

    @Before
    public void twoMoreNotifications() {
        // The backend's data is changed under its lock, the same one the other readers of its data
        // take.
        synchronized (backend) {
            JsonArray all = backend.data().getAsJsonArray("notifications");
            // Notification 503 is unread and has an action; 504 is already viewed.
            all.add(JsonParser.parseString("{\"userId\":1,\"campaignTrackID\":503,\"message\":\"New reward\","
                    + "\"triggeredTime\":\"2026-12-14T08:00:00+0000\",\"actionExists\":true,\"viewed\":false}"));
            all.add(JsonParser.parseString("{\"userId\":1,\"campaignTrackID\":504,\"message\":\"New survey\","
                    + "\"triggeredTime\":\"2026-12-15T08:00:00+0000\",\"actionExists\":false,\"viewed\":true}"));
        }
    }

    /**
     * Collects the campaign ids of user 1 only, in the order the server stores them.
     */
    private List<Integer> serverIds() {
        List<Integer> ids = new ArrayList<>();
        synchronized (backend) {
            for (JsonElement n : backend.data().getAsJsonArray("notifications")) {
                if (n.getAsJsonObject().get("userId").getAsInt() == 1) ids.add(n.getAsJsonObject().get("campaignTrackID").getAsInt());
            }
        }
        return ids;
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.notificationTitle)).getText().toString();
    }

    /**
     * The touch lands at x 20, halfway down the row, using getTop relative to the list. Passing
     * the same downTime for a down and an up makes them one gesture.
     */
    private static void touch(View view, int action, View row, long downTime) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 20, row.getTop() + row.getHeight() / 2f, 0));
    }

    @Test
    public void listsSelectsAndDeletesSeveralThenSwipesOneAway() throws Exception {
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = inbox.findViewById(R.id.rvNotifications);
        // The four rows are the seeded notifications plus the two added before the test.
        await(() -> list.getChildCount() == 4);
        // Row 0 holds the last added notification and row 3 a seeded one, so the list shows newest
        // first.
        assertEquals("New survey", title(list, 0));
        assertEquals("Thanks for sharing! You earned 5 points.", title(list, 3));

        long down = SystemClock.uptimeMillis(); // a long press starts selecting
        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(0), down);
        // Idling the main looper for a second outlasts the long-press timeout before the finger is
        // lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list, MotionEvent.ACTION_UP, list.getChildAt(0), down);
        assertTrue(NotificationActivity.isMultiSelect);
        down = SystemClock.uptimeMillis(); // a tap adds another
        // Once selection mode is on, a plain tap on row 2 adds that row to the selection.
        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(2), down);
        touch(list, MotionEvent.ACTION_UP, list.getChildAt(2), down);
        shadowOf(inbox).clickMenuItem(R.id.action_delete);
        // Rows 0 and 2 are removed; the server keeps 502 and 503, in stored order.
        await(() -> list.getChildCount() == 2);
        assertEquals("[502, 503]", serverIds().toString());
        assertFalse(NotificationActivity.isMultiSelect);

        View row = list.getChildAt(0).findViewById(R.id.swipe);
        // The drag crosses row 0's swipe view from near its right edge to x 10, a leftward swipe
        // that removes 503.
        drag(row, row.getWidth() - 10, 10);
        await(() -> list.getChildCount() == 1);
        assertEquals("[502]", serverIds().toString());
        assertEquals("Thanks for sharing! You earned 5 points.", title(list, 0));
    }

    @Test
    public void badgeShowsTheUnreadCount() throws Exception {
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        TextView badge = new TextView(screen);
        // The badge starts hidden, so it becoming visible signals that the count arrived.
        badge.setVisibility(View.GONE);
        JalleRel.getNotificationCount(screen, badge);
        await(() -> badge.getVisibility() == View.VISIBLE);
        // The server counts two unread notifications for this user; the added 503 is one of them.
        assertEquals("2", badge.getText().toString());
    }
}
