/*
 * Tests the launcher screen. next() polls the application for the next started activity, because
 * SplashScreen moves on only after a wait. signedInBefore() saves a logged-in state, clears the
 * flag, then reruns the application's onCreate, so only loading from storage can make the user
 * signed in. The tests cover a cold start, a share of pictures with a limit of ten, a deep link, a
 * share without its streams, and leaving during the wait. ShadowTaskStackBuilder is applied so
 * activities started as a task stack are recorded one by one.
 */
package com.jallerel.luconnect.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.app.activities.HomeActivity;
import com.cybenex.app.activities.MainScreen;
import com.cybenex.auth.HELoginActivity;
import com.cybenex.content.activities.HEContentDetailsActivity;
import com.cybenex.socialfeed.activities.PostFeedActivity;
import com.jallerel.luconnect.JallerelGenericApplication;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.ShareIntentData;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import com.jallerel.luconnect.ShadowTaskStackBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: a cold start goes on to login or home; a share or a deep link goes straight on. */
@Config(shadows = ShadowTaskStackBuilder.class)
public class SplashScreenTest extends BackendTestBase {

    @After
    public void signOut() {
        // The login flag is static, so it is reset for the next test.
        PreferenceHelper.LOGGED_IN_VAL = false;
    }

    private Intent next() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the found intent in the array for the caller.
        await(() -> (next[0] = shadowOf((Application) context).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Alice signed in on an earlier run: the stored login as the application loads it at start. */
    private void signedInBefore() {
        PreferenceHelper.LOGGED_IN_VAL = true;
        // The flag is saved as true and then cleared, so it can come back only from storage in
        // onCreate.
        PreferenceHelper.saveAll(context);
        PreferenceHelper.LOGGED_IN_VAL = false;
        ((JallerelGenericApplication) context).onCreate();
    }

    @Test
    public void aColdStartShowsTheSplashThenLoginWhenSignedOutAndHomeWhenSignedIn() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Right after setup the splash is not finishing: it is still in its wait.
        assertFalse(splash.isFinishing());
        assertEquals(HELoginActivity.class.getName(), next().getComponent().getClassName());
        // The splash finishes once it has moved on, so it does not stay in the back stack.
        assertTrue(splash.isFinishing());

        signedInBefore();
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertEquals(MainScreen.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void sharedPicturesOpenHomeThenThePostComposerWithThemAndMoreThanTenAreRefused() throws Exception {
        signedInBefore();
        ArrayList<Uri> pictures = new ArrayList<>();
        // Eleven pictures, one more than the limit of 10 in the message below.
        for (int i = 0; i < 11; i++) pictures.add(Uri.parse("content://media/external/images/media/" + i));
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures);
        SplashScreen refused = Robolectric.buildActivity(SplashScreen.class, share).setup().get();
        // Over the limit, a toast shows the media_item_limit text with 10, the splash finishes,
        // and nothing is started.
        assertEquals(refused.getString(R.string.media_item_limit, 10), ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
        assertNull(shadowOf((Application) context).getNextStartedActivity());

        // The same share intent is reused with only its first two pictures.
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(pictures.subList(0, 2)));
        Robolectric.buildActivity(SplashScreen.class, share).setup();
        // The task's top first: the composer over home.
        Intent composer = shadowOf((Application) context).getNextStartedActivity();
        // The composer is read first and home second, as the comment above explains.
        assertEquals(PostFeedActivity.class.getName(), composer.getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), shadowOf((Application) context).getNextStartedActivity().getComponent().getClassName());
        ShareIntentData shared = composer.getParcelableExtra("ExtraParamsResult");
        // The composer receives the shared URIs unchanged and in their original order.
        assertEquals(pictures.subList(0, 2), shared.getImageUris());
    }

    @Test
    public void aDeepLinkOpensItsItemFromAColdStart() throws Exception {
        signedInBefore();
        // A content link with id 1, opened from a cold start.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/share/welcome-c1"));
        Robolectric.buildActivity(SplashScreen.class, link).setup();
        Intent item = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(HEContentDetailsActivity.class.getName(), item.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(HEContentDetailsActivity.class, item).setup().get();
        TextView title = details.findViewById(R.id.tvTitle);
        await(() -> title.getText().length() > 0);
        assertEquals("Welcome to Demo Hub", title.getText().toString());
    }

    @Test
    public void aShareWithoutItsStreamsStillGoesOn() throws Exception {
        // Without EXTRA_STREAM and without a login, the share still goes to login rather than
        // stopping.
        Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")).setup();
        assertEquals(HELoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void leavingDuringTheSplashWaitOpensNothing() throws Exception {
        // The splash is destroyed right after setup, before its wait ends.
        Robolectric.buildActivity(SplashScreen.class).setup().pause().stop().destroy();
        // Sleeps 3.5 seconds of real time, then idles the looper so anything the splash posted
        // gets a chance to run.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is started, so the splash cancels its move on once it is gone.
        assertNull(shadowOf((Application) context).getNextStartedActivity());
    }
}
