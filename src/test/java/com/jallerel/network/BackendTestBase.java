package com.jallerel.network;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenex.campaigns.activities.HECampaignRewardActivity;
import com.cybenex.socialfeed.activities.SocialFeedDetailActivity;
import com.cybenex.util.ActivityTracker;
import com.jallerel.chat.arch.ChatDatabase;
import com.jallerel.chat.arch.DatabaseCreator;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the server stand-in on the host that the app's strings name, from its seed for each test,
 * and sets the app's server configuration from its resources the way the launcher screen does,
 * logged in as the seeded user Alice.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    protected static BackendServer backend;
    protected Context context;

    @Before
    public void setUpServerAndApp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        if (backend == null) {
            // The app's GET URLs take the host string as their whole authority: the HTTPS port.
            backend = BackendServer.start(443);
        } else {
            // Each test starts from the seed, whatever the tests before it changed.
            backend.reset();
        }
        // Each test gets a new app: not yet in the foreground, its database and the tracker that keeps
        // it opened anew, no work queued, and the post and reward screens not started by id alone
        // (their onIntent marks that in a static flag).
        PreferenceHelper.isAppInForeground = false;
        ChatDatabase.destroyInstance();
        for (Field single : new Field[] {DatabaseCreator.class.getDeclaredField("chatDatabase"),
                ActivityTracker.class.getDeclaredField("activityTracker")}) {
            single.setAccessible(true);
            single.set(null, null);
        }
        for (Class<?> screen : new Class<?>[] {SocialFeedDetailActivity.class, HECampaignRewardActivity.class}) {
            Field flag = screen.getDeclaredField("isIntentDataPresent");
            flag.setAccessible(true);
            flag.set(null, true);
        }
        ShadowWorkQueue.clearWork();
        signIn(context);
    }

    /** The server settings as the launcher screen sets them, and Alice's session as login leaves it. */
    public static void signIn(Context context) {
        Resources resources = context.getResources();
        PreferenceHelper.OnCreate(context);
        PreferenceHelper.USERNAME_VAL = resources.getString(R.string.app_key);
        PreferenceHelper.HOSTNAME = resources.getString(R.string.hostname);
        PreferenceHelper.APISERVERHOSTVAL = resources.getString(R.string.api_server_host_val);
        PreferenceHelper.USER_SESSION_ID_VAL = "session-alice";
    }

    /** Measures and lays a view out at a phone's width and the given height, as a screen would. */
    public static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** The texts that the view and its children show, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The list laid out on a tall screen, and the text of the view with the id in each of its rows. */
    protected static List<String> rows(RecyclerView list, int id) {
        layOut(list, 10000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Runs the main looper until the condition holds, while background tasks do their work. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
