/*
 * Drives the interaction list's adapter inside a bare Robolectric activity. Two interactions are
 * parsed from JSON, bound through a RecyclerView, and their rows' SwipeLayouts are dragged with
 * synthetic touch streams built by drag. The listener appends each callback as "kind position" to
 * calls, so the order of taps can be checked as one string. The test first checks icons and hidden
 * actions, then opening and closing by swipe, then taps on actions and on the row.
 */
package com.cybenex.interactions.adapter;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.Interaction;
import com.cybenex.interactions.listeners.InteractionListListener;
import com.cybenex.notifications.swipelist.SwipeLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The interaction list's rows: swiped open they show their actions, one row open at a time. */
@RunWith(RobolectricTestRunner.class)
public class InteractionListAdapterTest {

    /**
     * Written by the anonymous listener and read by the final assertion; JUnit makes a new
     * instance per test, so it starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    /** A finger dragging across the view from one x to another, as the platform delivers it. */
    public static void drag(View view, float fromX, float toX) {
        // One down time is shared by all events so they form a single gesture; moves are stamped
        // 10 ms apart and the up lands at 50 ms, and y at half the height keeps every event inside
        // the row.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Four moves, each a further quarter of the way: on a 1000-wide row, 990 to 10 gives x =
        // 745, 500, 255, 10, so the last move already reaches the end point before the up.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void rowsSwipeOpenOneAtATimeAndStartTheirInteraction() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The first interaction sets every flag and the second only id and title, so the two rows
        // show opposite states: the submitted icon on one, hidden leaderboard and results actions
        // on the other.
        ArrayList<Interaction> interactions = new Gson().fromJson("[{\"id\":1,\"title\":\"Quiz\",\"leaderBoard\":true,"
                + "\"consolidatedSubmissions\":true,\"showOnlyOnce\":true,\"submitted\":true},{\"id\":2,\"title\":\"Poll\"}]",
                new TypeToken<ArrayList<Interaction>>() { }.getType());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new InteractionListAdapter(activity, interactions, new InteractionListListener() {
            public void onInteractionStart(int position) { calls.add("start " + position); }
            public void onInteractionResults(int position) { calls.add("results " + position); }
            public void onInteractionLeaderBoard(int position) { calls.add("leaderboard " + position); }
        }));
        activity.setContentView(list);
        // Idling the main looper lets the RecyclerView measure and lay out, so getChildAt returns
        // bound rows.
        shadowOf(Looper.getMainLooper()).idle();
        SwipeLayout quiz = list.getChildAt(0).findViewById(R.id.swipe);
        SwipeLayout poll = list.getChildAt(1).findViewById(R.id.swipe);
        // The shadow keeps the resource id a drawable was created from, which identifies the icon
        // the start button shows.
        assertEquals(R.drawable.ic_submitted, shadowOf(((ImageView) quiz.findViewById(R.id.ivStart)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, poll.findViewById(R.id.ivLeaderBoards).getVisibility());
        assertEquals(View.GONE, poll.findViewById(R.id.ivResults).getVisibility());

        // A right-to-left drag across nearly the full width opens the row.
        drag(quiz, quiz.getWidth() - 10, 10);
        assertEquals(SwipeLayout.Status.Open, quiz.getOpenStatus());
        // Only 15 pixels of travel, so the layout returns to closed on release.
        drag(poll, poll.getWidth() - 10, poll.getWidth() - 25); // too short: springs back
        assertEquals(SwipeLayout.Status.Close, poll.getOpenStatus());
        drag(poll, poll.getWidth() - 10, 10);
        assertEquals(SwipeLayout.Status.Open, poll.getOpenStatus());
        // Opening the second row closed the first: at most one row stays open.
        assertEquals(SwipeLayout.Status.Close, quiz.getOpenStatus());

        quiz.findViewById(R.id.ivLeaderBoards).performClick();
        poll.findViewById(R.id.ivStart).performClick();
        assertEquals(SwipeLayout.Status.Close, poll.getOpenStatus());
        // Positions are adapter positions: the quiz is 0 and the poll is 1.
        assertEquals("[leaderboard 0, start 1]", calls.toString());
        assertTrue(poll.isClickToOpen());
        drag(quiz, quiz.getWidth() - 10, 10);
        quiz.performClick(); // a tap on a row closes the open ones
        assertEquals(SwipeLayout.Status.Close, quiz.getOpenStatus());
    }
}
