/*
 * Checks three user screens against the test backend. Bob's profile is opened by USER_ID 2, and
 * its name, the line under it and its basic-info rows are read once loaded. Alice signs in, a
 * story is added to the content, and her dashboard opens claimed rewards and a stories list that
 * holds only that story. Last, Bob's profile is reached through home, the People list and a
 * search, once with the userWidget's displayMessageOnProfile flag off and once with it on; the
 * message button follows the flag and then opens a chat with him.
 */
package com.cybenex.users.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.app.activities.HomeActivityTest;
import com.cybenex.app.activities.MainScreen;
import com.cybenex.content.activities.HEYourStoriesList;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.rewards.activities.HEClaimedRewards;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jallerel.chat.arch.ChatActivityArch;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Another user's profile as the server gives it, and my dashboard with the ways to what is mine. */
public class UserScreensTest extends BackendTestBase {

    @Test
    public void showsAnotherUsersProfile() throws Exception {
        JalleRel.initImageLoader(context);
        Intent open = new Intent(context, HEUserProfileActivity.class).putExtra("USER_ID", 2).putExtra("IS_SHOW_MESSAGE_BUTTON", true);
        HEUserProfileActivity screen = Robolectric.buildActivity(HEUserProfileActivity.class, open).setup().get();
        TextView name = screen.findViewById(R.id.tvName);
        // The profile loads asynchronously; an empty name means the server's answer has not been
        // shown yet.
        await(() -> name.getText().length() > 0);
        // The full name is shown in capitals.
        assertEquals("BOB BAKER", name.getText().toString());
        assertEquals("Engineer", ((TextView) screen.findViewById(R.id.tvMemberSince)).getText().toString());
        RecyclerView basic = screen.findViewById(R.id.rvBasicInfo);
        assertEquals(1, basic.getAdapter().getItemCount()); // his email
    }

    @Test
    public void myDashboardOpensMyStoriesAndClaimedRewards() throws Exception {
        PreferenceHelper.storeUserPreferences(new Gson().fromJson(BackendServer.profile(backend.userBySession("session-alice")), HEUserData.class));
        synchronized (backend) { // a story of Alice's, as the post composer sends it
            // Without deepCopy, the id and title set below would overwrite the first stored item
            // itself.
            JsonObject story = backend.data().getAsJsonArray("content").get(0).getAsJsonObject().deepCopy();
            story.addProperty("id", 90);
            story.addProperty("title", "My first story");
            // The author object is copied from the third stored item; only this story then shows
            // in the signed-in user's list.
            story.add("user", backend.data().getAsJsonArray("content").get(2).getAsJsonObject().get("user"));
            backend.data().getAsJsonArray("content").add(story);
        }
        HEDashBoardActivity screen = Robolectric.buildActivity(HEDashBoardActivity.class).setup().get();
        assertEquals("Alice Archer", ((TextView) screen.findViewById(R.id.tvUserName)).getText().toString());
        screen.findViewById(R.id.tvClaimedRewards).performClick();
        assertEquals(HEClaimedRewards.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.tvStories).performClick();
        Intent stories = shadowOf(screen).getNextStartedActivity();
        // Building the list from the intent the tap started gives it the same extras the app
        // passes.
        HEYourStoriesList list = Robolectric.buildActivity(HEYourStoriesList.class, stories).setup().get();
        ListView rows = list.findViewById(R.id.listView);
        await(() -> rows.getCount() > 0);
        assertEquals(1, rows.getCount());
        assertEquals("My first story", ((ContentItem) rows.getItemAtPosition(0)).getTitle());
    }

    @Test
    public void bobsProfileFromPeopleShowsMessageAsTheUserWidgetSays() throws Exception {
        PreferenceHelper.storeUserPreferences(new Gson().fromJson(BackendServer.profile(backend.userBySession("session-alice")), HEUserData.class));
        PreferenceHelper.LOGGED_IN_VAL = true;
        JalleRel.initImageLoader(context);
        HEUserProfileActivity bob = null;
        // The flag is tried off and then on; the profile from the last pass, with the flag on, is
        // kept for the chat check after the loop.
        for (boolean shown : new boolean[]{false, true}) {
            // The flag is changed in the backend's app configuration, which the home screen
            // fetches when it starts.
            backend.data().getAsJsonObject("appConfiguration").getAsJsonObject("userWidget").addProperty("displayMessageOnProfile", shown);
            HomeActivityTest.pastGreetingAndPermissions(context);
            MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
            RecyclerView menus = home.findViewById(R.id.rvMenus);
            // Waiting until PreferenceHelper holds this pass's flag value shows that home has
            // fetched the new configuration rather than kept the last one.
            await(() -> menus.getAdapter() != null && PreferenceHelper.isDisplayMessageOnProfile == shown);
            JalleRel.showUserDevelopers(home, "People", "", ""); // the People menu
            HEUserDeveloperListActivity people = Robolectric.buildActivity(HEUserDeveloperListActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            people.onQueryTextChange("bob");
            Thread.sleep(400); // the screen checks the typing pause against the wall clock
            // idleFor advances the main looper's clock a second so the search delayed past the
            // typing pause runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            RecyclerView found = people.findViewById(R.id.rvUserSearch);
            await(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
            // The list is laid out so that its first row exists as a child view to tap.
            layOut(found, 2000);
            found.getChildAt(0).findViewById(R.id.rlMain).performClick();
            bob = Robolectric.buildActivity(HEUserProfileActivity.class, shadowOf(people).getNextStartedActivity()).setup().get();
            TextView name = bob.findViewById(R.id.tvName);
            await(() -> name.getText().length() > 0);
            assertEquals(shown ? View.VISIBLE : View.GONE, bob.findViewById(R.id.btnMessage).getVisibility());
        }
        // With the flag on, the message button is visible and starts the chat.
        bob.findViewById(R.id.btnMessage).performClick();
        Intent chat = shadowOf(bob).getNextStartedActivity();
        assertEquals(ChatActivityArch.class.getName(), chat.getComponent().getClassName());
        // The chat is opened for Bob, user 2, passed as a ChatSearchUser in CHAT_USER.
        assertEquals(2, ((ChatSearchUser) chat.getParcelableExtra("CHAT_USER")).getUserID());
    }
}
