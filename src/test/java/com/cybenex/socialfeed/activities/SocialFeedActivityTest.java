/*
 * Opens the social feed screens with the intents their callers build. It checks rows by their
 * visible text and checks the server's stored channels, posts, comments and uploads. Helpers lay
 * out a list before reading its child rows, so only rows that exist as views are searched, and
 * they look records up by id in the backend's data. Joining, liking, commenting and posting are
 * each awaited until both the server record and, where shown, the screen reflect the change.
 */
package com.cybenex.socialfeed.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.menus.jsonmodels.SocialChannels;
import com.cybenex.users.activities.HEUserProfileActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallerel.album.AlbumFile;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.hepickerhelper.HEPickerManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The social feed: a channel's posts and joining it, one user's posts from their profile, a post's
 * detail liked and commented, a new post with pictures uploaded and held by the server.
 */
public class SocialFeedActivityTest extends BackendTestBase {

    /**
     * The list is laid out before its children are read. row and the detail check look only at
     * child views, so rows never laid out could not be found.
     */
    private static RecyclerView laidOut(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        layOut(list, 20000);
        return list;
    }

    /**
     * Returns the first row whose texts include the given text, or null when no laid-out row does.
     */
    private static View row(Activity screen, String text) {
        RecyclerView list = laidOut(screen, R.id.rvFeed);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Builds the channel from JSON with just its id and name and opens the feed with the "LABEL"
     * and "extra_social_channel" extras. It returns only once at least one post is in the adapter.
     */
    private SocialFeedActivity channelFeed(int id, String name) throws Exception {
        SocialChannels channel = new Gson().fromJson("{\"socialChannelId\":" + id + ",\"name\":\"" + name + "\"}", SocialChannels.class);
        SocialFeedActivity feed = Robolectric.buildActivity(SocialFeedActivity.class,
                new Intent().putExtra("LABEL", name).putExtra("extra_social_channel", channel)).setup().get();
        await(() -> ((RecyclerView) feed.findViewById(R.id.rvFeed)).getAdapter().getItemCount() > 0);
        return feed;
    }

    /**
     * Scans the backend's channels linearly and returns null for an unknown id. A record without
     * "socialChannelId" would throw on getAsInt.
     */
    private JsonObject channel(int id) {
        for (JsonElement e : backend.data().getAsJsonArray("socialChannels")) {
            if (e.getAsJsonObject().get("socialChannelId").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Same lookup over posts by "id", returning null when no post matches.
     */
    private JsonObject post(int id) {
        for (JsonElement e : backend.data().getAsJsonArray("socialPosts")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void aChannelsPostsAreReadAndTheChannelJoined() throws Exception {
        SocialFeedActivity feed = channelFeed(3, "Running club");
        // Channel 3 shows its own post but not "Hello everyone", which the test finds in channel
        // 1's feed further down.
        assertTrue(row(feed, "First run of the season #running") != null);
        assertTrue(row(feed, "Hello everyone") == null);
        TextView join = feed.findViewById(R.id.btnJoin);
        assertEquals(feed.getString(R.string.join_channel), join.getText().toString());

        join.performClick();
        // Joining counts as done when channel 3's member list holds the JSON string "1" and the
        // join button is no longer shown.
        await(() -> channel(3).getAsJsonArray("members").contains(JsonParser.parseString("1")) && !join.isShown());

        // Channel 2 is opened without waiting for rows, since its feed shows no posts until a
        // request is granted.
        SocialChannels closed = new Gson().fromJson("{\"socialChannelId\":2,\"name\":\"Engineering\"}", SocialChannels.class);
        SocialFeedActivity engineering = Robolectric.buildActivity(SocialFeedActivity.class,
                new Intent().putExtra("LABEL", "Engineering").putExtra("extra_social_channel", closed)).setup().get();
        TextView request = engineering.findViewById(R.id.btnJoin);
        await(request::isShown); // a closed channel: its posts are hidden until the request is granted
        assertEquals(engineering.getString(R.string.request_to_join), request.getText().toString());
        request.performClick();
        // A request leaves a "requests" entry and disables the button. Its text changes to
        // "requested", and user 1 is still not a member.
        await(() -> channel(2).has("requests") && !request.isEnabled());
        assertEquals(engineering.getString(R.string.join_requested), request.getText().toString());
        assertFalse(channel(2).getAsJsonArray("members").contains(JsonParser.parseString("1")));
    }

    @Test
    public void oneUsersPostsOpenFromTheirProfile() throws Exception {
        // Opens user 3's profile. The feed it starts from the post row is built from that
        // profile's intent, not from a channel.
        HEUserProfileActivity profile = Robolectric.buildActivity(HEUserProfileActivity.class,
                new Intent().putExtra("USER_ID", 3)).setup().get();
        profile.findViewById(R.id.rlPost).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        SocialFeedActivity feed = Robolectric.buildActivity(SocialFeedActivity.class, intent).setup().get();
        await(() -> ((RecyclerView) feed.findViewById(R.id.rvFeed)).getAdapter().getItemCount() > 0);
        // That user's feed holds exactly one post, shows the channel name on it, and hides the
        // new-post button.
        assertEquals(1, ((RecyclerView) feed.findViewById(R.id.rvFeed)).getAdapter().getItemCount());
        assertTrue(texts(row(feed, "First run of the season #running")).contains("Running club"));
        assertFalse(feed.findViewById(R.id.fabPost).isShown());
    }

    @Test
    public void aPostsDetailIsLikedAndCommented() throws Exception {
        SocialFeedActivity feed = channelFeed(1, "General");
        // The comment icon on the "Hello everyone" row opens that post's detail screen.
        row(feed, "Hello everyone").findViewById(R.id.ivComment).performClick();
        SocialFeedDetailActivity detail = Robolectric.buildActivity(SocialFeedDetailActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        RecyclerView comments = detail.findViewById(R.id.view);
        await(() -> comments.getAdapter().getItemCount() > 0);

        detail.findViewById(R.id.ivLike).performClick();
        // The like is checked on post 3, whose likedBy list must come to hold user 1.
        await(() -> post(3).getAsJsonArray("likedBy").contains(JsonParser.parseString("1")));

        ((EditText) detail.findViewById(R.id.etComment)).setText("See you there");
        detail.findViewById(R.id.btnSend).performClick();
        // Waits until the comment is both stored on the server and shown in the laid-out comment
        // list.
        await(() -> backend.data().getAsJsonArray("socialComments").toString().contains("See you there")
                && texts(laidOut(detail, R.id.view)).contains("See you there"));
    }

    /**
     * Builds an AlbumFile for a small file written under the app's files directory. Its size is
     * taken from the written file.
     */
    private AlbumFile picture(String name) throws Exception {
        File file = new File(context.getFilesDir(), name);
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        AlbumFile picture = new AlbumFile();
        picture.setPath(file.getAbsolutePath());
        picture.setMimeType("image/png");
        picture.setMediaType(AlbumFile.TYPE_IMAGE);
        picture.setSize(file.length());
        return picture;
    }

    @Test
    public void aNewPostWithPicturesIsUploadedAndHeld() throws Exception {
        SocialFeedActivity feed = channelFeed(1, "General");
        feed.findViewById(R.id.fabPost).performClick();
        // The feed starts the post screen for a result. That same intent is passed back with the
        // result below, so the feed can match it.
        Intent newPost = shadowOf(feed).getNextStartedActivityForResult().intent;
        PostFeedActivity post = Robolectric.buildActivity(PostFeedActivity.class, newPost).setup().get();
        ((EditText) post.findViewById(R.id.etPostText)).setText("Team lunch");
        ArrayList<AlbumFile> picked = new ArrayList<>();
        picked.add(picture("lunch.png"));
        picked.add(picture("table.png"));
        post.onCallbacks(HEPickerManager.PICKER_TYPE.IMAGE, picked); // as the picker hands them over
        shadowOf(post).clickMenuItem(R.id.action_done);
        await(post::isFinishing);

        // Keeps the last post whose text is "Team lunch". If none exists, held stays null and the
        // next line fails.
        JsonObject held = null;
        for (JsonElement e : backend.data().getAsJsonArray("socialPosts")) {
            if (e.getAsJsonObject().get("postText").getAsString().equals("Team lunch")) held = e.getAsJsonObject();
        }
        JsonArray media = held.getAsJsonArray("media");
        assertEquals(2, media.size());
        // The first media entry must point at the upload whose key ends in "lunch.png". This shows
        // the pictures are held in the order picked.
        assertTrue(backend.uploads().keySet().stream().anyMatch(k -> k.endsWith("lunch.png")
                && media.get(0).getAsJsonObject().get("imageUrl").getAsString().endsWith(k)));
        // The post screen's result is delivered to the feed by hand. The new post must then appear
        // as a row in the feed.
        shadowOf(feed).receiveResult(newPost, Activity.RESULT_OK, shadowOf(post).getResultIntent());
        await(() -> row(feed, "Team lunch") != null);
    }
}
