/*
 * Checks how DeepLinkManager routes a shared link. A plain activity is opened and a signed-in user
 * with userId 1 is stored. Each link is passed to callDeepLinkIntent, and the test checks the
 * target class and the id extra of the next intent started. The letter after the dash in the last
 * path segment picks the screen, and the number after it gives the id.
 */
package com.jallerel.network.deeplinking;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkManagerTest {

    private Activity activity;

    @Before
    public void setUp() {
        PreferenceHelper.OnCreate(RuntimeEnvironment.getApplication());
        // userId 1 is what separates post-u1, the user's own profile, from post-u2, another user's
        // profile.
        PreferenceHelper.storeUserPreferences(new Gson().fromJson("{\"userId\":1}", HEUserData.class));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The link is the assertion message, so a failure names it. The default of -2 tells a missing
     * extra apart from the fallback id of -1.
     */
    private void assertRoutes(String link, boolean internal, String screen, String idKey, int id) {
        DeepLinkManager.callDeepLinkIntent(activity, link, internal);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(link, screen, started.getComponent().getClassName());
        assertEquals(link, id, started.getIntExtra(idKey, -2));
    }

    @Test
    public void theLastPathSegmentRoutesToItsScreen() {
        assertRoutes("https://hub.example/share/post-i15", true, PreferenceHelper.HOME, "extra_interaction_id", 15);
        // The same interaction link goes to a different screen when it is not internal.
        assertRoutes("https://hub.example/share/post-i15", false, PreferenceHelper.INTERACTION_TRANSPARENT, "extra_interaction_id", 15);
        assertRoutes("https://hub.example/share/post-C42", true, PreferenceHelper.CONTENT_DETAILS, "CONTENT_ID", 42);
        assertRoutes("https://hub.example/share/post-s7", true, PreferenceHelper.SOCIAL_FEED_DETAILS, "FEED_ID", 7);
        assertRoutes("https://hub.example/share/post-r3", true, PreferenceHelper.REWARDS, "REWARD_ID", 3);
        assertRoutes("https://hub.example/share/post-u1", true, PreferenceHelper.SELF_PROFILE, "USER_ID", 1);
        assertRoutes("https://hub.example/share/post-u2", true, PreferenceHelper.USER_PROFILE, "USER_ID", 2);
        // getType keeps the letter of the last link routed, here "u" from post-u2.
        assertEquals("u", DeepLinkManager.getType());
    }

    @Test
    public void anUnknownOrMalformedLinkOpensTheFallbackInteraction() {
        // "x" is not a known letter, and "nodash" has no dash to split on. Both open HOME with id
        // -1.
        assertRoutes("https://hub.example/share/post-x9", true, PreferenceHelper.HOME, "extra_interaction_id", -1);
        assertRoutes("https://hub.example/share/nodash", true, PreferenceHelper.HOME, "extra_interaction_id", -1);
    }
}
