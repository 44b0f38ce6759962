/*
 * Follows the Later action from a real push through to the server. A campaign push is fed to the
 * messaging service, and the campaign service it starts is run to post the notification. The
 * notification's first action is then fired. That must remove the notification and, once
 * ActionHandlerService's queued work is run by hand, leave one tracker row in the chat database
 * while the server still shows the notification unseen. Running the activity tracker service then
 * empties that table and marks the notification viewed.
 */
package com.cybenex.pushnotification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.JobIntentService;
import android.support.v7.app.AppCompatActivity;

import com.cybenex.appactivitytrackor.ActivityTrackerService;
import com.cybenex.service.HEGetCampaignService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.jallerel.chat.ChatTestBase;
import com.jallerel.chat.activiyTracker.NotificationAddActivityDAO;
import com.jallerel.chat.arch.DatabaseCreator;
import com.jallerel.network.ShadowWorkQueue;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.Utilities;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * "Later" on a campaign's notification: the notification goes, and the action is stored for the
 * tracker, whose next upload leaves the server's notification seen.
 */
@Config(shadows = ShadowWorkQueue.class)
public class LaterActionHandlerReceiverTest extends ChatTestBase {

    @After
    public void leave() {
        // These are static fields, so without this reset they would carry into later tests in the
        // same process.
        PreferenceHelper.LOGGED_IN_VAL = false;
        PreferenceHelper.isAppInForeground = false;
    }

    private JsonObject notification(int campaignTrackId) {
        for (com.google.gson.JsonElement n : backend.data().getAsJsonArray("notifications")) {
            if (n.getAsJsonObject().get("campaignTrackID").getAsInt() == campaignTrackId) return n.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void laterDismissesTheNotificationAndTheServerGetsItAsSeen() throws Exception {
        // The test expects the push to start the campaign service in this logged-in, foreground
        // state; the next started service is read unchecked.
        PreferenceHelper.LOGGED_IN_VAL = true;
        PreferenceHelper.isAppInForeground = true;
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(backend.campaignPush(1, 505, "campaign")));
        // The service is not run by the messaging service itself. Its start intent is taken from
        // the application's queue and run with startCommand.
        Intent start = shadowOf((Application) context).getNextStartedService();
        Robolectric.buildService(HEGetCampaignService.class, start).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification posted = null;
        // The last active notification that has actions is kept, which passes over any action-less
        // notification.
        for (StatusBarNotification n : manager.getActiveNotifications()) if (n.getNotification().actions != null) posted = n;
        Notification.Action later = posted.getNotification().actions[0];
        assertEquals(context.getString(com.jallerel.network.R.string.later), later.title.toString());

        // send() fires the action's PendingIntent, and idling the main looper lets its receiver
        // run before the active notifications are checked again.
        later.actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        for (StatusBarNotification n : manager.getActiveNotifications()) assertFalse(n.getId() == posted.getId());
        // ShadowWorkQueue holds enqueued work instead of running it, so the test takes
        // ActionHandlerService's work and hands it to onHandleWork itself.
        Robolectric.buildService(ActionHandlerService.class).create().get().onHandleWork(ShadowWorkQueue.takeWork(ActionHandlerService.class));
        NotificationAddActivityDAO dao = DatabaseCreator.getChatDatabase(context).GetNotificationAddActivityDAO();
        // The tracker row may be written after onHandleWork returns, so the count is polled rather
        // than read once.
        await(() -> stored(dao) == 1);
        assertFalse(notification(505).get("viewed").getAsBoolean());

        Utilities.callActivityTrackerService(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        // onHandleWork is protected on JobIntentService, so it is reached through reflection and
        // given the work the tracker call queued.
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(ActivityTrackerService.class).create().get(),
                ShadowWorkQueue.takeWork(ActivityTrackerService.class));
        // Both conditions are polled together: the stored action must be gone and the server's
        // notification must read as viewed.
        await(() -> stored(dao) == 0 && notification(505).get("viewed").getAsBoolean());
    }

    /**
     * Counts stored tracker rows on a fresh single-thread executor and blocks for the answer. Any
     * failure is rethrown as an AssertionError so it fails the test.
     */
    private static int stored(NotificationAddActivityDAO dao) {
        try {
            return Executors.newSingleThreadExecutor().submit(() -> dao.getAllNotificationTrackers().size()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
