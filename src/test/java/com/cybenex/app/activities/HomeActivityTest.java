/*
 * Tests HomeActivity under Robolectric against the backend of BackendTestBase. open stores the
 * profile of the session user as the server returns it, sets the logged-in and app-open flags,
 * marks the greeting and permission prompts as done, builds the activity and waits for its menus.
 * started names the next screen home launched, and first with collect flattens the visible texts
 * of the feed's top row into one string. The tests cover feed paging, badges, refresh and sorting;
 * where each menu and quick action leads; the profile menu and logout; a share recorded once; and
 * a post reaching the feed.
 */
package com.cybenex.app.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.Recorder;
import com.cybenex.menus.jsonmodels.HEMenuData;
import com.cybenex.menus.jsonmodels.HEMenus;
import com.cybenex.socialfeed.activities.PostFeedActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.listeners.HERegisterDeviceListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.usecase.HERegisterDeviceToServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new home as login leaves it for Alice, against the server stand-in. */
public class HomeActivityTest extends BackendTestBase {

    /**
     * Kept so a test can pause and resume the same activity.
     */
    private ActivityController<HomeActivity> controller;

    private HomeActivity open() throws Exception {
        // Parses the server's own profile response, so the preferences hold the same fields a
        // login would store.
        PreferenceHelper.storeUserPreferences(new Gson().fromJson(
                BackendServer.profile(backend.userBySession("session-alice")), HEUserData.class));
        PreferenceHelper.LOGGED_IN_VAL = true;
        PreferenceHelper.saveAppOpenedFlag(context, true);
        PreferenceHelper.saveAppClosedFlag(context, false);
        // Must run before the activity is built, since home checks these values while starting.
        pastGreetingAndPermissions(context);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        RecyclerView menus = home.findViewById(R.id.rvMenus);
        // Home counts as ready only once the menu list has items; the tests look up menus and feed
        // items after this.
        await(() -> menus.getAdapter() != null && menus.getAdapter().getItemCount() > 0);
        return home;
    }

    /**
     * Today's greeting already shown and the permission screens already asked, so home (new or
     * legacy) opens straight to its feed, and no greeting's thread asks for a screen three seconds
     * later, mid-test or in the next test.
     */
    public static void pastGreetingAndPermissions(Context context) {
        // All four slots are set, because the one that applies depends on the hour the test runs.
        for (String slot : new String[]{"goodmorning", "goodafternoon", "goodevening", "hello"}) {
            PreferenceHelper.setPreferenceValue(context, slot, true);
        }
        PreferenceHelper.setPreferenceValue(context, PreferenceHelper.KEY_PERMISSION_ASKED_ON_HOME_SCREEN, true);
        PreferenceHelper.setPreferenceValue(context, "isPermissionAskedSecondTime", true);
    }

    private static String started(HomeActivity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        ComponentName component = next == null ? null : next.getComponent();
        // If no activity was started this gives "null". An intent with no component, such as a
        // permission request, gives its toString, which is how that entry appears in the expected
        // list.
        return component == null ? String.valueOf(next) : component.getShortClassName();
    }

    /** The texts of the feed's first item, as shown. */
    private static String first(RecyclerView feed) {
        // Scrolling to the top and idling lets position 0 get a bound view holder; if none is
        // bound, collect gets null and the result is "".
        feed.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder first = feed.findViewHolderForAdapterPosition(0);
        StringBuilder out = new StringBuilder();
        collect(first == null ? null : first.itemView, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Depth first, in child order, each visible TextView adds "|" and its text, so a title
        // then an author gives "|title|author". Buttons and EditTexts are TextViews too and count
        // as well.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append('|').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsMenusBadgesAndTheFeedPagedSortedAndRefreshed() throws Exception {
        HomeActivity home = open();
        RecyclerView feed = home.findViewById(R.id.rvUnifiedFeed);
        TextView bell = home.findViewById(R.id.notificationCount);
        // Page one: ten items, newest first, and a loading row for the next page.
        await(() -> feed.getAdapter().getItemCount() == 11);
        // Scrolling to the end loads the rest.
        feed.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        // Calls the scroll listener directly with a drag and then a downward scroll, which is what
        // starts loading the next page.
        home.onScrollListener.onScrollStateChanged(feed, RecyclerView.SCROLL_STATE_DRAGGING);
        home.onScrollListener.onScrolled(feed, 0, 50);
        // The count going from 11 to 12 shows that the second page was appended.
        await(() -> feed.getAdapter().getItemCount() == 12);

        // Back on home, the saved menus come with their badges and the bell's count.
        controller.pause().resume();
        // Pause then resume makes home reload the menus and badge counts; the bell becomes visible
        // once its count arrives.
        await(() -> bell.getVisibility() == View.VISIBLE);
        assertEquals("1", bell.getText().toString());
        assertEquals(9, ((RecyclerView) home.findViewById(R.id.rvMenus)).getAdapter().getItemCount());
        // The row's texts serve as the failure message, so a mismatch shows what was on top.
        assertTrue(first(feed), first(feed).startsWith("|Bike racks"));

        // Pull to refresh shows what was posted since.
        JsonArray posts = backend.data().getAsJsonArray("socialPosts");
        // A copy of an existing post with a new id, a later date and new text is added to the
        // server's data, so a refresh returns it as the newest post.
        JsonObject post = posts.get(0).getAsJsonObject().deepCopy();
        post.addProperty("id", 99);
        post.addProperty("postDate", "2026-12-17T07:00:00+0000");
        post.addProperty("postText", "Fresh news");
        post.addProperty("rawPostText", "Fresh news");
        posts.add(post);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh_layout);
        // Set first because the wait below is for refreshing to turn off; otherwise it would pass
        // at once.
        swipe.setRefreshing(true);
        home.onRefresh();
        await(() -> !swipe.isRefreshing());
        assertTrue(first(feed), first(feed).contains("|Fresh news|"));

        // Most liked first.
        home.onSubActionClick(2);
        // Waits until the top row begins with the channel and author of the most liked post.
        await(() -> first(feed).startsWith("|General|Alice Archer|"));
    }

    @Test
    public void eachMenuTypeAndQuickActionOpensItsScreen() throws Exception {
        // Stories and the wall once more, their menus without options.
        JsonArray menus = backend.data().getAsJsonObject("appConfiguration").getAsJsonArray("menus");
        // Copies the menus at index 1 and 4 without their options and with ids 21 and 24, so they
        // do not clash with the originals. They are added to the server's configuration before
        // open, so home loads them.
        for (int i : new int[]{1, 4}) {
            JsonObject bare = menus.get(i).getAsJsonObject().deepCopy();
            bare.remove("options");
            bare.addProperty("menuId", 20 + i);
            menus.add(bare);
        }
        HomeActivity home = open();
        // Uses the menu list and style that home saved in preferences, so each click gets a menu
        // as home holds it.
        HEMenuData data = new Gson().fromJson(PreferenceHelper.getPreferenceValue(home, PreferenceHelper.DYNAMIC_MENU_KEY), HEMenuData.class);
        List<HEMenus> walk = new ArrayList<>(data.getArlsHEMenus());
        // Two menus built locally with the show types link and location, which the server's
        // configuration lacks.
        for (String show : new String[]{"link", "location"}) {
            HEMenus menu = new HEMenus();
            menu.setShow(show);
            menu.setLink("https://localhost/about");
            menu.setLabel(show);
            walk.add(menu);
        }
        List<String> opened = new ArrayList<>();
        for (HEMenus menu : walk) {
            // Calls the click listener directly, with the menu list as the view and position 0.
            home.onMenuClickListener.onItemClick(home.findViewById(R.id.rvMenus), menu, data.getMenuStyle(), 0);
            // A menu with sub-menus opens a sheet and starts no screen until an entry is picked.
            if (menu.isHasSubMenu()) {
                // The wall's channels come up as a sheet; the first is picked.
                home.onActionSheetClick(0);
            }
            // One entry for each menu, in walk order; a menu that first asks for a runtime
            // permission shows up as the permission request intent.
            opened.add(started(home));
        }
        // In order: the server's menus, then the two copies without options, then the link and
        // location menus.
        assertEquals(Arrays.asList(
                "com.cybenex.users.activities.HETopUsersActivity",
                "com.cybenex.content.activities.HEContentListActivity",
                "com.cybenex.interactions.activities.HEInteractionListActivity",
                "com.cybenex.rewards.activities.HERewardsActivity",
                "com.cybenex.socialfeed.activities.SocialFeedActivity",
                "Intent { act=android.content.pm.action.REQUEST_PERMISSIONS pkg=org.robolectric.permissioncontroller (has extras) }",
                "com.cybenex.users.activities.HEUserDeveloperListActivity",
                "com.jallerel.chat.activity.ChatListActivity",
                "com.cybenex.users.activities.HEDashBoardActivity",
                "com.cybenex.content.activities.HEContentListActivity",
                "com.cybenex.socialfeed.activities.SocialFeedActivity",
                "com.cybenex.common.activities.HEInappBrowserActivity",
                "com.cybenex.location.activities.HELocationListActivity"), opened);

        // Quick actions are chosen by name, and each starts its own screen.
        home.onActionLayoutClick("message", null);
        assertEquals("com.jallerel.chat.activity.ChatListActivity", started(home));
        home.onActionLayoutClick("social_post", null);
        assertEquals("com.cybenex.socialfeed.activities.PostFeedActivity", started(home));
    }

    @Test
    public void profileMenuOpensItsScreensShowsHelpAndLogsOut() throws Exception {
        HomeActivity home = open();
        Recorder registered = new Recorder();
        // Registers a push token through the use case, with a Recorder as its listener, so the
        // server holds a registration that logout must remove.
        new HERegisterDeviceToServer(registered.as(HERegisterDeviceListener.class), "push-token-1").start();
        await(registered::done);
        // Registrations are read for user 1.
        assertTrue(backend.registrations(1).contains("push-token-1"));

        // Opens the profile menu; items 0 to 2 each start a screen.
        home.onProfileViewClick(home.findViewById(R.id.rlUserProfile));
        List<String> opened = new ArrayList<>();
        for (int item = 0; item < 3; item++) {
            home.onProfileItemViewClick(item);
            opened.add(started(home));
        }
        assertEquals(Arrays.asList("com.cybenex.users.activities.HEDashBoardActivity",
                "com.cybenex.settings.activities.HESettingsActivity",
                "com.cybenex.app.activities.ReferralCodeActivity"), opened);
        home.onProfileItemViewClick(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Item 3 starts no screen and shows the help overlay instead.
        assertEquals(View.VISIBLE, home.findViewById(R.id.targetLayout).getVisibility());

        // Item 4 logs out.
        home.onProfileItemViewClick(4);
        Thread.sleep(1500); // the app-exit record is saved on a worker in the real time the logout waits
        // Advances the main looper past the delayed steps of the logout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(home::isFinishing);
        assertEquals("com.cybenex.auth.HELoginActivity", started(home));
        // Logout clears the static session fields, removes the push registration and records an
        // app-exit activity on the server.
        assertFalse(PreferenceHelper.LOGGED_IN_VAL);
        assertEquals(null, PreferenceHelper.USER_SESSION_ID_VAL);
        assertTrue(backend.registrations(1).isEmpty());
        assertTrue(backend.activities().stream().anyMatch(a -> "app-exit".equals(a.get("activityType").getAsString())));
    }

    @Test
    public void aShareFromTheFeedIsRecordedOnce() throws Exception {
        // Gives the first content item a later date than the rest, so it is the top row of the
        // feed.
        backend.data().getAsJsonArray("content").get(0).getAsJsonObject().addProperty("createdDate", "2026-12-18T09:00:00+0000");
        HomeActivity home = open();
        RecyclerView feed = home.findViewById(R.id.rvUnifiedFeed);
        await(() -> feed.getAdapter().getItemCount() == 11);
        assertTrue(first(feed).contains("Welcome to Demo Hub"));
        // The share button starts an activity for a result; returning RESULT_OK to home acts as a
        // finished share.
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivShare).performClick();
        await(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Waits for the first share record, then waits another 500 ms of real time, so a second
        // record arriving late would fail the count.
        await(() -> shares() > 0);
        long settled = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > settled);
        assertEquals(1, shares());
    }

    private static long shares() {
        // Counts the share records the server holds.
        return backend.activities().stream().filter(a -> a.get("activityType").getAsString().equals("share")).count();
    }

    @Test
    public void aPostFromTheQuickActionGoesToThePickedChannelAndShowsInTheFeed() throws Exception {
        HomeActivity home = open();
        RecyclerView feed = home.findViewById(R.id.rvUnifiedFeed);
        await(() -> feed.getAdapter().getItemCount() == 11);
        home.onActionLayoutClick("social_post", null);
        Intent newPost = shadowOf(home).getNextStartedActivityForResult().intent;
        PostFeedActivity post = Robolectric.buildActivity(PostFeedActivity.class, newPost).setup().get();
        RecyclerView channels = post.findViewById(R.id.rvChannels);
        // The post screen loads two channels. layOut gives the list a size so that its children
        // exist and can be clicked.
        await(() -> channels.getAdapter().getItemCount() == 2);
        layOut(channels, 200);
        channels.getChildAt(1).performClick(); // Running club
        ((EditText) post.findViewById(R.id.etPostText)).setText("Sunday run at nine");
        // The done menu item sends the post and finishes the screen.
        shadowOf(post).clickMenuItem(R.id.action_done);
        await(post::isFinishing);

        JsonArray posts = backend.data().getAsJsonArray("socialPosts");
        // The newest post is last in the server's list.
        JsonObject held = posts.get(posts.size() - 1).getAsJsonObject();
        assertEquals("Sunday run at nine", held.get("postText").getAsString());
        // The post carries the id of the channel that was picked.
        assertEquals(3, held.getAsJsonArray("socialChannel").get(0).getAsJsonObject().get("socialChannelId").getAsInt());
        shadowOf(home).receiveResult(newPost, Activity.RESULT_OK, shadowOf(post).getResultIntent());
        // Checked without waiting, so the post is in the feed as soon as home has handled the
        // result.
        assertTrue(first(feed).contains("Sunday run at nine"));
    }
}
