package com.cybenex.app.activities;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.cybenex.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy home, and its switch to the new one when the server's home screen asks for it. */
public class MainScreenTest extends BackendTestBase {

    private MainScreen open() {
        PreferenceHelper.storeUserPreferences(new Gson().fromJson(
                BackendServer.profile(backend.userBySession("session-alice")), HEUserData.class));
        PreferenceHelper.LOGGED_IN_VAL = true;
        MainScreen.isNeedToGoNewHomeScreen = true;
        HomeActivityTest.pastGreetingAndPermissions(context);
        return Robolectric.buildActivity(MainScreen.class).setup().get();
    }

    @Test
    public void showsTheGridMenuThenSwitchesToTheNewHome() throws Exception {
        MainScreen home = open();
        RecyclerView menus = home.findViewById(R.id.rvMenus);
        await(() -> menus.getAdapter() != null && menus.getAdapter().getItemCount() == 9);
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());

        backend.data().getAsJsonObject("appConfiguration").getAsJsonObject("appOptions")
                .getAsJsonObject("homeScreen").addProperty("viewType", 1);
        MainScreen switching = open();
        await(switching::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(switching).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, PreferenceHelper.getIntPreferenceValue(switching, PreferenceHelper.SCREEN_VIEW_TYPE));
    }

    @Test
    public void scrollingTheFeedDownBackToTheTopAndDownShowsEachPageOnce() throws Exception {
        // Alice joins Engineering, so its post makes 13 items on the server; 13 more posts make 26.
        backend.data().getAsJsonArray("socialChannels").get(1).getAsJsonObject().getAsJsonArray("members").add(1);
        JsonArray posts = backend.data().getAsJsonArray("socialPosts");
        for (int i = 0; i < 13; i++) {
            JsonObject post = posts.get(0).getAsJsonObject().deepCopy();
            post.addProperty("id", 100 + i);
            posts.add(post);
        }
        MainScreen home = open();
        RecyclerView feed = home.findViewById(R.id.rvUnifiedFeed);
        // Page one: ten of the server's 26 items and a loading row.
        await(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 11);
        scrollTo(home, feed, 10, true);
        await(() -> feed.getAdapter().getItemCount() == 21);
        // Back to the first row, then down again: page three comes next, not page two again.
        scrollTo(home, feed, 0, false);
        scrollTo(home, feed, 20, true);
        await(() -> feed.getAdapter().getItemCount() != 21);
        // Items 21-26, once each, and no loading row (a repeated page two would make 31 rows).
        assertEquals(26, feed.getAdapter().getItemCount());
    }

    private static void scrollTo(MainScreen home, RecyclerView feed, int position, boolean dragged) {
        feed.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        if (dragged) home.onScrollListener.onScrollStateChanged(feed, RecyclerView.SCROLL_STATE_DRAGGING);
        home.onScrollListener.onScrolled(feed, 0, dragged ? 50 : -50);
    }
}
