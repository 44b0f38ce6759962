/*
 * Tests deep links. launch() builds a VIEW intent for a link, checks through the package manager
 * that SplashScreen resolves it, starts SplashScreen, and checks the next started activity's class
 * name and id extra. The first test covers each link kind and, for some, opens the target screen
 * and waits for its loaded text. The second takes the link the content screen shares and feeds it
 * back through launch().
 */
package com.jallerel.luconnect.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.campaigns.activities.HECampaignRewardActivity;
import com.cybenex.content.activities.HEContentDetailsActivity;
import com.cybenex.socialfeed.activities.SocialFeedDetailActivity;
import com.cybenex.socialfeed.view.ExpandableTextView;
import com.cybenex.users.activities.HEUserProfileActivity;
import com.google.gson.Gson;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A link to an interaction (i), content (c), social post (s), reward (r) or profile (u) reaches
 * the launcher through its intent filter and, for a signed-in user, opens its item's screen.
 */
public class DeepLinkLaunchTest extends BackendTestBase {

    /**
     * The link's last letter and number pick the screen and id: "sunrise-s1" must lead to
     * SOCIAL_FEED_DETAILS with FEED_ID 1. The default of -2 makes a missing extra fail against
     * every expected id.
     */
    private Intent launch(String link, String screen, String idKey, int id) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving through the package manager checks that the manifest's intent filter sends
        // this link to SplashScreen.
        assertEquals(SplashScreen.class.getName(), context.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, view).setup().get();
        Intent started = shadowOf(splash).getNextStartedActivity();
        // The link is the assertion message, so a failure shows which link was wrong.
        assertEquals(link, screen, started.getComponent().getClassName());
        assertEquals(link, id, started.getIntExtra(idKey, -2));
        return started;
    }

    /** Starts the screen with the intent and returns its view's text once the screen has loaded it. */
    private static String loadedText(Class<? extends Activity> screen, Intent intent, int textId) throws Exception {
        // The text is read only once it is non-empty, because each screen fills it after loading
        // from the server.
        TextView text = Robolectric.buildActivity(screen, intent).setup().get().findViewById(textId);
        await(() -> text.getText().length() > 0);
        return text.getText().toString();
    }

    private void signedIn() {
        PreferenceHelper.LOGGED_IN_VAL = true; // as the login leaves it
        // The signed-in user is id 1, so "post-u1" opens SELF_PROFILE while "post-u2" opens
        // USER_PROFILE.
        PreferenceHelper.storeUserPreferences(new Gson().fromJson("{\"userId\":1}", HEUserData.class));
        JalleRel.initImageLoader(context);
    }

    @Test
    public void eachKindOfLinkOpensItsScreen() throws Exception {
        signedIn();
        // An interaction link lands on the HOME screen constant, with the interaction id as an
        // extra.
        launch("https://localhost/share/post-i1", PreferenceHelper.HOME, "extra_interaction_id", 1);
        launch("https://localhost/share/post-u1", PreferenceHelper.SELF_PROFILE, "USER_ID", 1);

        Intent post = launch("https://localhost/share/sunrise-s1", PreferenceHelper.SOCIAL_FEED_DETAILS, "FEED_ID", 1);
        SocialFeedDetailActivity postScreen;
        // The lock is released only after the click, so the server answers the post's request
        // after send has been tapped.
        synchronized (backend) { // the post cannot load until send has been tapped
            postScreen = Robolectric.buildActivity(SocialFeedDetailActivity.class, post).setup().get();
            postScreen.findViewById(R.id.btnSend).performClick();
        }
        ExpandableTextView postText = postScreen.findViewById(R.id.expand_text_view);
        await(() -> postText.getText() != null && postText.getText().length() > 0);
        assertEquals("First run of the season #running", postText.getText().toString());
        // The send button must be enabled once the post has loaded.
        assertTrue(postScreen.findViewById(R.id.btnSend).isEnabled());

        Intent reward = launch("https://localhost/share/mug-r3", PreferenceHelper.REWARDS, "REWARD_ID", 3);
        assertEquals("Old mug", loadedText(HECampaignRewardActivity.class, reward, R.id.tvSurveyTitle));

        Intent content = launch("https://localhost/share/post-c1", PreferenceHelper.CONTENT_DETAILS, "CONTENT_ID", 1);
        assertEquals("Welcome to Demo Hub", loadedText(HEContentDetailsActivity.class, content, R.id.tvTitle));

        Intent profile = launch("https://localhost/share/post-u2", PreferenceHelper.USER_PROFILE, "USER_ID", 2);
        // The profile's name is shown in capitals.
        assertEquals("BOB BAKER", loadedText(HEUserProfileActivity.class, profile, R.id.tvName));
    }

    @Test
    public void aContentItemsSharedLinkOpensItFromTheLauncher() throws Exception {
        signedIn();
        HEContentDetailsActivity details = Robolectric.buildActivity(HEContentDetailsActivity.class,
                new Intent().putExtra("CONTENT_ID", 1)).setup().get();
        TextView title = details.findViewById(R.id.tvTitle);
        await(() -> title.getText().length() > 0);
        details.findViewById(R.id.ivShare).performClick();
        // The share starts asynchronously, so this polls until an activity has been started.
        await(() -> shadowOf(details).peekNextStartedActivity() != null);
        // The started intent is a chooser, which wraps the real share intent in EXTRA_INTENT.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a space, then the link, so cutting the title and space off
        // leaves the link.
        String link = share.getStringExtra(Intent.EXTRA_TEXT).substring("Welcome to Demo Hub ".length());

        // The link the app shares must resolve back to the same content id 1.
        Intent opened = launch(link, PreferenceHelper.CONTENT_DETAILS, "CONTENT_ID", 1);
        assertEquals("Welcome to Demo Hub", loadedText(HEContentDetailsActivity.class, opened, R.id.tvTitle));
    }
}
