/*
 * Checks the content details screen against the test backend's data. The first content item gets a
 * picture and a video, the screen is opened with that item's id, and its fields are compared once
 * loading finishes. The checks then follow a fixed order: play, attachments, like and share. Each
 * click either starts a new activity, which is read back from the shadow, or changes the backend,
 * which is polled until the change is visible.
 */
package com.cybenex.content.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cybenex.R;
import com.google.android.exoplayer.videoplayer.PlayerActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallerel.network.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A content item opened by its id shows the server's text, picture, video and attachments; a like
 * is held by the server, and a share goes out with a trackable link and is recorded.
 */
public class HEContentDetailsActivityTest extends BackendTestBase {

    @Test
    public void showsTheItemLikesItAndSharesIt() throws Exception {
        // Editing the backend's first content item before the screen is built means the details
        // request returns the image and video, which the later visibility and player checks depend
        // on.
        JsonObject welcome = backend.data().getAsJsonArray("content").get(0).getAsJsonObject();
        welcome.addProperty("image", "https://localhost/files/welcome.jpg");
        welcome.add("video", JsonParser.parseString("{\"url\":\"https://localhost/files/welcome.mp4\"}"));
        HEContentDetailsActivity screen = Robolectric.buildActivity(HEContentDetailsActivity.class,
                new Intent().putExtra("CONTENT_ID", 1)).setup().get();
        TextView title = screen.findViewById(R.id.tvTitle);
        // The details arrive asynchronously, so every field check below waits until the title has
        // been filled.
        await(() -> title.getText().length() > 0);
        assertEquals("Welcome to Demo Hub", title.getText().toString());
        assertEquals("Start here", ((TextView) screen.findViewById(R.id.tvCaption)).getText().toString());
        assertEquals("What the hub is for.", ((TextView) screen.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals("2 attachments", ((TextView) screen.findViewById(R.id.tvAttachments)).getText().toString());
        // The comment count is compared as the plain text "1", with no word after it.
        assertEquals("1", ((TextView) screen.findViewById(R.id.tvCommentCount)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivContentImage).getVisibility());

        screen.findViewById(R.id.ivPlay).performClick();
        // Each click is checked by taking the next started activity; taking it also removes it
        // from the shadow's queue, so the following check sees only the next start.
        Intent video = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), video.getComponent().getClassName());
        // The video's URL travels as the intent's data, not as an extra.
        assertEquals("https://localhost/files/welcome.mp4", video.getData().toString());
        screen.findViewById(R.id.tvAttachments).performClick();
        assertEquals(HEAttachmentListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        TextView likes = screen.findViewById(R.id.tvLikeCount);
        assertEquals("2 likes", likes.getText().toString());
        // The like goes to the server, and the count only changes once the server answers, hence
        // the wait for "3 likes" rather than an immediate check.
        screen.findViewById(R.id.ivLike).performClick();
        await(() -> likes.getText().toString().equals("3 likes"));
        // The backend's likedBy array had two ids and gains the liker's id at the end, giving
        // three ids to match the "3 likes" shown.
        assertEquals("[2,3,1]", welcome.get("likedBy").toString());

        screen.findViewById(R.id.ivShare).performClick();
        // The chooser starts only after the trackable link has been fetched, so the test waits for
        // a started activity before taking it.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a space and the backend's share URL for link 1 and item
        // c1.
        assertEquals("Welcome to Demo Hub " + backend.baseUrl() + "share/1/content-c1", share.getStringExtra(Intent.EXTRA_TEXT));
        // The chooser's OK result is what triggers the share record; the wait below matches the
        // same link id 1 that appears in the URL.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, null);
        await(() -> backend.activities().stream().anyMatch(a -> a.get("activityType").getAsString().equals("share")
                && a.getAsJsonObject("request").get("shareLinkID").getAsInt() == 1));
    }
}
