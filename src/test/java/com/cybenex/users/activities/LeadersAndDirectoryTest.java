/*
 * Signs in as Alice and checks the leaderboard screen and a group's user directory against the
 * test backend. The first test adds a user, Dan, then reads the podium and the list, opens the
 * first-ranked user's profile, and repeats with a Content options object to get the content
 * leaders. The second opens the Engineering directory in search mode, types a query, and checks
 * that the search results replace the group list and open a profile. Screens load asynchronously,
 * so every check waits on an adapter before reading rows.
 */
package com.cybenex.users.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.menus.jsonmodels.Options;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jallerel.chat.application.ChatApplication;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The leaderboard (the top three on the podium, the rest listed from rank 4; content leaders
 * from the menu's options) and the user directory of a group, searched, a user's profile opened
 * from it.
 */
public class LeadersAndDirectoryTest extends BackendTestBase {

    @Before
    public void signedInAsAlice() {
        // Stores the backend's profile for session-alice as the current user, converted to the
        // app's HEUserData model.
        PreferenceHelper.storeUserPreferences(new Gson().fromJson(BackendServer.profile(backend.userBySession("session-alice")), HEUserData.class));
        ChatApplication.initImageLoader(context);
    }

    /**
     * Reads a view's text by id; the view must be a TextView or the cast fails.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void podiumListAndContentLeaders() throws Exception {
        // Dan has 5 points and belongs only to Design, so he ranks below Carol and Alice but above
        // Bob.
        JsonObject dan = new Gson().fromJson("{\"sessionId\":\"session-dan\",\"password\":\"x\",\"points\":5,\"profile\":"
                + "{\"id\":4,\"userId\":4,\"firstName\":\"Dan\",\"lastName\":\"Diaz\",\"groups\":[\"Design\"]}}", JsonObject.class);
        backend.data().getAsJsonArray("users").add(dan);

        HETopUsersActivity leaders = Robolectric.buildActivity(HETopUsersActivity.class).setup().get();
        RecyclerView list = leaders.findViewById(R.id.list_content);
        await(() -> list.getAdapter() != null);
        assertEquals("Carol Chen", text(leaders, R.id.tvFirstRankUser));
        assertEquals("Alice Archer", text(leaders, R.id.tvSecondRankUser));
        assertEquals("Dan Diaz", text(leaders, R.id.tvThirdRankUser));
        // Only the ranks after the podium go in the list, so its single row is rank 4.
        assertEquals(List.of("Bob Baker"), rows(list, R.id.first_Name));
        assertEquals(List.of("4"), rows(list, R.id.tvRanking));

        // Tapping the first-place slot opens that user's profile by id; Carol is user 3.
        leaders.findViewById(R.id.rlFirstRank).performClick();
        Intent profile = shadowOf(leaders).getNextStartedActivity();
        assertEquals(HEUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(3, profile.getIntExtra("USER_ID", -1));

        Options content = new Gson().fromJson("{\"type\":\"Content\"}", Options.class);
        // A Content options object passed as OPTIONS switches the same screen to the content
        // leaders, whose order differs: Alice is third and Dan is on the list.
        HETopUsersActivity contentLeaders = Robolectric.buildActivity(HETopUsersActivity.class,
                new Intent().putExtra("LABEL", "Top authors").putExtra("OPTIONS", content)).setup().get();
        await(() -> ((RecyclerView) contentLeaders.findViewById(R.id.list_content)).getAdapter() != null);
        assertEquals("Alice Archer", text(contentLeaders, R.id.tvThirdRankUser));
        assertEquals(List.of("Dan Diaz"), rows(contentLeaders.findViewById(R.id.list_content), R.id.first_Name));
    }

    @Test
    public void directoryOfAGroupSearchedOpensAProfile() throws Exception {
        HEUserDeveloperListActivity screen = Robolectric.buildActivity(HEUserDeveloperListActivity.class,
                new Intent().putExtra("LABEL", "Engineers").putExtra("TAGS", "Engineering").putExtra("TYPE", "searchlist")).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvUserDevelopers);
        // Both Engineering members, Bob and Carol, must load before the search starts.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("Bob Baker", "Carol Chen"), rows(list, R.id.firstName));

        screen.onQueryTextChange("car");
        Thread.sleep(400); // the screen checks the typing pause against the wall clock
        // idleFor moves the main looper's clock a second ahead, so search work delayed past the
        // typing pause runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView found = screen.findViewById(R.id.rvUserSearch);
        await(() -> found.getVisibility() == View.VISIBLE && found.getAdapter().getItemCount() == 1);
        // While a search is shown, the group list is hidden and the search list takes its place.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(List.of("Carol Chen"), rows(found, R.id.firstName));

        found.getChildAt(0).findViewById(R.id.rlMain).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(HEUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(3, profile.getIntExtra("USER_ID", -1));
    }
}
