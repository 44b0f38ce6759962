package com.cybenex.interactions.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.cybenex.R;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An interaction's summary as the actions dialog opens it: the consolidated results page of the
 * results host, titled with the interaction.
 */
public class InteractionResultActivityTest extends BackendTestBase {

    @Test
    public void showsTheConsolidatedResultsPage() throws Exception {
        // The results host as the launcher screen sets it.
        PreferenceHelper.INTERACTION_RESULT_URL = context.getString(R.string.interaction_result);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InteractionResultActivity.StartActivity(caller, 3, "Every kind of question");
        Intent started = shadowOf(caller).getNextStartedActivity();
        AppCompatActivity screen = Robolectric.buildActivity(InteractionResultActivity.class, started).setup().get();

        assertEquals("Every kind of question", screen.getSupportActionBar().getTitle().toString());
        String url = shadowOf((WebView) screen.findViewById(R.id.wvResult)).getLastLoadedUrl();
        assertEquals("https://localhost/admin/consolidated-submissions/3/" + PreferenceHelper.USERNAME_VAL + "/session-alice", url);
        // The page the web view shows, as the results host serves it.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<h1>Every kind of question</h1>") && page.contains("Your floor"));
        }
    }
}
