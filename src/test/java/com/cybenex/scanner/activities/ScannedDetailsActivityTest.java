/*
 * Builds the scanned-product screen from a copy of the backend's first experience with video URLs
 * added. It then presses the description, video and share buttons in turn. Each press is checked
 * by the intent it starts. The video view and the share are checked by awaiting a matching
 * activity type among the backend's recorded activities.
 */
package com.cybenex.scanner.activities;

import android.app.Activity;
import android.content.Intent;

import com.cybenex.R;
import com.cybenex.scanner.jsonmodels.ScannerDetailsData;
import com.google.android.exoplayer.videoplayer.PlayerActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jallerel.chat.application.ChatApplication;
import com.jallerel.network.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A scanned product: its page, its video (the view counted) and a trackable share link (the share counted). */
public class ScannedDetailsActivityTest extends BackendTestBase {

    /**
     * True once any recorded activity has this activityType; used with await because recording
     * happens asynchronously.
     */
    private static boolean recorded(String type) {
        return backend.activities().stream().anyMatch(a -> type.equals(a.get("activityType").getAsString()));
    }

    @Test
    public void opensThePageAndVideoAndSharesATrackableLink() throws Exception {
        ChatApplication.initImageLoader(context);
        // A deep copy keeps the added video fields out of the backend's own record.
        JsonObject product = backend.data().getAsJsonArray("experiences").get(0).getAsJsonObject().deepCopy();
        product.addProperty("videoUrl", "https://localhost/lobby.mp4");
        product.addProperty("androidVideoUrl", "https://localhost/lobby.mp4");
        ScannedDetailsActivity screen = Robolectric.buildActivity(ScannedDetailsActivity.class, new Intent()
                .putExtra("ProductDetails", new Gson().fromJson(product, ScannerDetailsData.class))).setup().get();
        ShadowActivity shadow = shadowOf(screen);

        screen.findViewById(R.id.btnDesc).performClick();
        assertEquals("https://localhost/lobby", shadow.getNextStartedActivity().getStringExtra("URL"));

        screen.findViewById(R.id.btnVideo).performClick();
        Intent video = shadow.getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), video.getComponent().getClassName());
        // The player is given the video URL as the intent's data, not as an extra.
        assertEquals("https://localhost/lobby.mp4", video.getDataString());
        await(() -> recorded("view-video"));

        screen.findViewById(R.id.btnShare).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Each poll takes one started intent, so earlier starts are skipped until one with request
        // code 15 appears, and that one is taken as the chooser.
        await(() -> (started[0] = shadow.getNextStartedActivityForResult()) != null && started[0].requestCode == 15);
        ShadowActivity.IntentForResult chooser = started[0];
        // The chooser wraps the actual send intent in EXTRA_INTENT, and the shared text is read
        // from that inner intent.
        String text = chooser.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Lobby display") && text.contains("/share/1/"));
        // The chooser's OK result is delivered first, and only then is the share record awaited.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, null);
        await(() -> recorded("share"));
    }
}
