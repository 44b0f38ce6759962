/*
 * Runs HomeActivity under Robolectric against the BackendTestBase backend and works its unified
 * feed as a user would. It finds rows by their text, taps their views and picks entries from their
 * overflow popup, then checks both the screen and the backend's stored JSON. Server answers arrive
 * asynchronously, so results are waited on with await rather than asserted at once. openHome sets
 * the home and feed fields every helper uses, so each test calls it first, after any backend data
 * it adds, so that the feed loads that data. Started activities, dialogs and toasts are read from
 * Robolectric's shadows.
 */
package com.cybenex.unifiedfeed.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.app.activities.HomeActivity;
import com.cybenex.app.activities.HomeActivityTest;
import com.cybenex.socialfeed.activities.HashFeedActivity;
import com.cybenex.socialfeed.activities.PostFeedActivity;
import com.cybenex.socialfeed.activities.SocialFeedDetailActivity;
import com.cybenex.socialfeed.customview.views.RichEditText;
import com.cybenex.unifiedfeed.dialogs.SocialFeedInteractionDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.dragtodismiss.DragToDismissActivity;
import com.jallerel.network.utils.HEProgressIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The unified feed as home shows it: content items and posts liked and unliked on the server, who
 * liked them, my post deleted and edited, another's flagged, media, tags and details opened, an
 * item shared outside with a trackable link and into a chat.
 */
public class UnifiedFeedViewsTest extends BackendTestBase {

    private HomeActivity home;
    private RecyclerView feed;

    /**
     * Prepares the context the way HomeActivityTest does, then waits until the feed has items, so
     * the rows exist before any search.
     */
    private void openHome() throws Exception {
        HomeActivityTest.pastGreetingAndPermissions(context);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        feed = home.findViewById(R.id.rvUnifiedFeed);
        await(() -> feed.getAdapter().getItemCount() > 0);
    }

    /** The feed's row showing the text, laid out as on a tall screen; null when none shows it. */
    private View row(String text) {
        // RecyclerView creates children only for rows within its bounds. A 20000-tall layout
        // attaches every row, and laying out again on each call picks up adapter changes.
        layOut(feed, 20000);
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (texts(feed.getChildAt(i)).contains(text)) return feed.getChildAt(i);
        }
        return null;
    }

    /** The dialogs shown after the first count of them, oldest first. */
    private static List<Dialog> shownSince(int count) {
        // subList is a view of the live list and would fail once more dialogs were shown, so it is
        // copied.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return new ArrayList<>(shown.subList(count, shown.size()));
    }

    /**
     * A linear search by the "id" member that returns null when nothing matches. Every element
     * must have an "id", or getAsInt fails on null.
     */
    private static JsonObject byId(JsonArray list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("id").getAsInt() == id) return list.get(i).getAsJsonObject();
        }
        return null;
    }

    /**
     * kind names the backend array, such as "content" or "socialPosts".
     */
    private JsonArray likers(String kind, int id) {
        return byId(backend.data().getAsJsonArray(kind), id).getAsJsonArray("likedBy");
    }

    /** Taps the post's overflow menu entry with the title (the menu is a popup list in its own window). */
    @SuppressWarnings("unchecked")
    private void menu(View row, String title) throws Exception {
        // The popup opens in its own window outside home's view tree. So the looper is idled to
        // show it, and the window roots are read by reflection from WindowManagerGlobal's mViews
        // field.
        row.findViewById(R.id.ivPopupMenu).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        // The roots are copied before the search, and the last one, added most recently, is taken
        // to be the popup.
        List<View> roots = new ArrayList<>((List<View>) views.get(global));
        ListView list = find(roots.get(roots.size() - 1), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(title)) {
                // Entries are matched on the exact toString of each adapter item, and the click
                // passes the position as both position and id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /**
     * A depth-first, preorder search that returns the first view of the type, or null when none is
     * found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void likesAndUnlikesAContentItemAndAPostAndShowsWhoLiked() throws Exception {
        openHome();
        // Unliking content item 4 is awaited on two counts: its likers list empties on the backend
        // and the row's like count is no longer shown.
        row("Parking is full").findViewById(R.id.ivLike).performClick(); // Alice liked it: unlike
        await(() -> likers("content", 4).size() == 0 && !row("Parking is full").findViewById(R.id.tvLikeCount).isShown());

        row("Hello everyone").findViewById(R.id.ivLike).performClick();
        // Post 3 gains a third liker, the acting user's id 1. The JSON number parsed from "1"
        // compares equal to the stored element.
        await(() -> likers("socialPosts", 3).size() == 3);
        assertTrue(likers("socialPosts", 3).contains(JsonParser.parseString("1")));

        // Who liked opens once the app has taken the like's answer (a tap while it is in flight is ignored).
        await(() -> {
            // The tap is repeated inside await until a showing dialog holds the users list
            // (R.id.view).
            row("Hello everyone").findViewById(R.id.tvLike).performClick();
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing() && shown.findViewById(R.id.view) != null;
        });
        Dialog likes = ShadowDialog.getLatestDialog();
        RecyclerView users = likes.findViewById(R.id.view);
        // The list is measured and laid out at 1080 by 2000 only once three users have loaded, so
        // texts() can read their rows.
        await(() -> users.getAdapter().getItemCount() >= 3);
        users.measure(0, 0);
        users.layout(0, 0, 1080, 2000);
        assertTrue(texts(users).containsAll(List.of("Bob Baker", "Carol Chen")));
    }

    @Test
    public void deletesAndEditsMyPostAndFlagsAnothers() throws Exception {
        // Post 60 belongs to user 2, so it is another's post that can be flagged. It is added
        // before openHome so the feed loads it.
        backend.data().getAsJsonArray("socialPosts").add(JsonParser.parseString("{\"id\":60,\"postText\":\"Coffee is on\","
                + "\"postDate\":\"2026-12-12T08:00:00+0000\",\"socialChannel\":[{\"socialChannelId\":1,\"name\":\"General\"}],"
                + "\"user\":{\"id\":2,\"userId\":2,\"firstName\":\"Bob\",\"lastName\":\"Baker\"},\"likedBy\":[]}"));
        openHome();
        // Home's own dialogs (the update offer) may open at any time, so the flag's are picked out.
        int before = ShadowDialog.getShownDialogs().size();
        menu(row("Coffee is on"), home.getString(R.string.flag));
        // The first SocialFeedInteractionDialog shown since the count is the flag confirmation,
        // and its OK button sends the flag.
        shownSince(before).stream().filter(d -> d instanceof SocialFeedInteractionDialog).findFirst().get()
                .findViewById(R.id.btnOk).performClick();
        // The flag is confirmed on the server when post 60 gains a flaggedBy member.
        await(() -> byId(backend.data().getAsJsonArray("socialPosts"), 60).has("flaggedBy"));
        // The app has taken the answer once its progress indicator is gone.
        await(() -> shownSince(before).stream().anyMatch(d -> d instanceof HEProgressIndicator && !d.isShowing()));
        // Counting again means only dialogs from the second flag attempt are inspected.
        int asked = ShadowDialog.getShownDialogs().size();
        menu(row("Coffee is on"), home.getString(R.string.flag)); // once flagged, it is not asked again
        assertTrue(shownSince(asked).stream().noneMatch(d -> d instanceof SocialFeedInteractionDialog));
        assertEquals(home.getString(R.string.info_msg_already_flaged), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Unlike the other entries, "Edit" is matched by its literal title. It starts
        // PostFeedActivity for a result, and the editor is built from that same intent.
        menu(row("Hello everyone"), "Edit");
        Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
        PostFeedActivity editor = Robolectric.buildActivity(PostFeedActivity.class, edit).setup().get();
        ((RichEditText) editor.findViewById(R.id.etPostText)).setText("Hello again");
        // The done action saves the post. Waiting for the editor to finish comes before checking
        // the backend's stored text for post 3.
        shadowOf(editor).clickMenuItem(R.id.action_done);
        await(editor::isFinishing);
        assertEquals("Hello again", byId(backend.data().getAsJsonArray("socialPosts"), 3).get("postText").getAsString());
        // Home gets the editor's result as the for-result flow would deliver it, and then a row
        // with the new text is looked for.
        shadowOf(home).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertTrue(row("Hello again") != null);

        menu(row("Hello again"), home.getString(R.string.delete));
        // The newest dialog is the delete confirmation. After OK the row vanishes and post 3 is
        // gone from the backend.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        await(() -> row("Hello again") == null);
        assertNull(byId(backend.data().getAsJsonArray("socialPosts"), 3));
    }

    /** Clicks the link span on the word in the row's post text. */
    private static void tapLink(View row, String word) {
        // The first child of expand_text_view is taken as the text. The clicked span is the one
        // covering the word's first character, at its first occurrence.
        TextView text = (TextView) ((ViewGroup) row.findViewById(R.id.expand_text_view)).getChildAt(0);
        int at = text.getText().toString().indexOf(word);
        ((Spanned) text.getText()).getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
    }

    @Test
    public void opensAPostsMediaItsTagAndTheItemsDetails() throws Exception {
        // Post 61's text holds an @{3} placeholder with a matching taggedUsers entry, so its row
        // shows the tagged user's full name instead. Its two media give the grid a second tile.
        backend.data().getAsJsonArray("socialPosts").add(JsonParser.parseString("{\"id\":61,\"postText\":\"Morning laps #running with @{3}\","
                + "\"taggedUsers\":[{\"userId\":3,\"firstName\":\"Carol\",\"lastName\":\"Chen\",\"type\":0}],"
                + "\"media\":[{\"imageUrl\":\"https://localhost/lap1.jpg\"},{\"imageUrl\":\"https://localhost/lap2.jpg\"}],\"postDate\":\"2026-12-12T08:00:00+0000\",\"socialChannel\":[{\"socialChannelId\":1,\"name\":\"General\"}],"
                + "\"user\":{\"id\":2,\"userId\":2,\"firstName\":\"Bob\",\"lastName\":\"Baker\"},\"likedBy\":[]}"));
        openHome();
        // Post 3's media opens the viewer, and the first image URL in the extra is the one seeded
        // for that post.
        row("Hello everyone").findViewById(R.id.mediaView).performClick();
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(DragToDismissActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("https://localhost/hello.jpg", viewer.<com.jallerel.network.dragtodismiss.MediaData>getParcelableArrayListExtra("ExtraParamsResult").get(0).getImageUrl());

        // The second tile opens the viewer at position 1.
        row("Morning laps #running with Carol Chen").findViewById(R.id.rlSecond).performClick(); // its second picture
        Intent second = shadowOf(home).getNextStartedActivity();
        assertEquals(DragToDismissActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(1, second.getIntExtra("POSITION", -1));

        tapLink(row("Morning laps #running with Carol Chen"), "Carol");
        // Tapping the tagged name opens an activity with USER_ID 3.
        assertEquals(3, shadowOf(home).getNextStartedActivity().getIntExtra("USER_ID", 0)); // her profile lists her posts
        tapLink(row("Morning laps #running with Carol Chen"), "#running");
        // The hashtag span passes the tag under HASHTAG. The tag feed built from that intent lists
        // post 61 but not post 3.
        Intent tag = shadowOf(home).getNextStartedActivity();
        assertEquals("#running", tag.getStringExtra("HASHTAG"));
        HashFeedActivity tagFeed = Robolectric.buildActivity(HashFeedActivity.class, tag).setup().get();
        RecyclerView tagged = tagFeed.findViewById(R.id.rvFeed);
        await(() -> tagged.getAdapter().getItemCount() > 0);
        tagged.measure(0, 0);
        tagged.layout(0, 0, 1080, 20000);
        assertTrue(texts(tagged).contains("Morning laps #running with Carol Chen"));
        assertFalse(texts(tagged).contains("Hello everyone"));

        // A content title opens with CONTENT_ID 5, and a post's comment icon opens
        // SocialFeedDetailActivity with FEED_ID 3.
        row("Bike racks").findViewById(R.id.tvTitle).performClick();
        assertEquals(5, shadowOf(home).getNextStartedActivity().getIntExtra("CONTENT_ID", 0));
        row("Hello everyone").findViewById(R.id.ivComment).performClick();
        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals(SocialFeedDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(3, post.getIntExtra("FEED_ID", 0));
        row("Hub quiz").findViewById(R.id.tvTitle).performClick();
        // This title starts its activity only after an asynchronous step, so it is peeked until
        // present before being taken.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(shadowOf(home).getNextStartedActivity().hasExtra("SURVEY_DATA_RESULT"));
    }

    @Test
    public void sharesAnItemOutsideWithATrackableLinkAndIntoAChat() throws Exception {
        // Content 5 is made shareable, with a share URL, before home loads it.
        byId(backend.data().getAsJsonArray("content"), 5).addProperty("share", true);
        byId(backend.data().getAsJsonArray("content"), 5).addProperty("shareUrl", "https://localhost/c/5");
        openHome();
        row("Bike racks").findViewById(R.id.ivShare).performClick();
        await(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        // The share starts a chooser for a result and wraps the share intent in EXTRA_INTENT. Its
        // text is the title, a space, and the link the backend created for content 5 as the first
        // shareLinks entry.
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        JsonObject link = backend.data().getAsJsonArray("shareLinks").get(0).getAsJsonObject();
        assertEquals(5, link.getAsJsonObject("shared").get("contentId").getAsInt());
        assertEquals("Bike racks " + link.get("shareLink").getAsString(), share.getStringExtra(Intent.EXTRA_TEXT));

        // Even a cancelled result with no data leads the app to post a "share" activity. That
        // activity carries the created link's shareLinkID.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_CANCELED, null); // the chooser answers no result
        await(() -> backend.activities().stream().anyMatch(a -> a.get("activityType").getAsString().equals("share")));
        JsonObject shared = backend.activities().stream().filter(a -> a.get("activityType").getAsString().equals("share")).findFirst().get();
        assertEquals(link.get("shareLinkID").getAsInt(), shared.getAsJsonObject("request").get("shareLinkID").getAsInt());

        // The internal share starts a chat intent whose "internalShare" item carries post 3's id.
        row("Hello everyone").findViewById(R.id.ivInternalShare).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        com.jallerel.network.jsonmodels.InternalShare item = chat.getParcelableExtra("internalShare");
        assertEquals(3, item.getId());
    }

    /** A like the server refuses (the post is gone) is taken back on screen, with the server's word. */
    @Test
    public void aRefusedLikeIsTakenBack() throws Exception {
        openHome();
        // Post 3 is removed only after home has loaded it, so the row still shows while the server
        // refuses the like.
        backend.data().getAsJsonArray("socialPosts").remove(byId(backend.data().getAsJsonArray("socialPosts"), 3));
        row("Hello everyone").findViewById(R.id.ivLike).performClick();
        // The toast signals that the server's answer arrived. The like icon then shows the unliked
        // drawable again and the likers text is unchanged.
        await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        View post = row("Hello everyone");
        assertEquals(R.drawable.ic_uf_action_like, shadowOf(((android.widget.ImageView) post.findViewById(R.id.ivLike)).getDrawable()).getCreatedFromResId());
        assertTrue(texts(post).contains("Bob and Carol liked this"));
    }
}
