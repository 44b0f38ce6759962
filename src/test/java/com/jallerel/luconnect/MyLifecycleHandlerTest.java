package com.jallerel.luconnect;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cybenex.app.activities.GreetingActivity;
import com.cybenex.appactivitytrackor.ActivityTrackerService;
import com.cybenex.settings.activities.HEChangePassword;
import com.cybenex.users.activities.AppUpdaterService;
import com.google.gson.JsonObject;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.ShadowWorkQueue;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Coming back from the background: the app's lifecycle handler, on a screen resumed after the
 * application's transition timer marked the app gone, greets, records the app open on the server,
 * registers the device again when notifications were switched on meanwhile and checks for an update.
 */
public class MyLifecycleHandlerTest extends BackendTestBase {

    @After
    public void logOut() {
        PreferenceHelper.LOGGED_IN_VAL = false;
    }

    @Test
    public void aScreenResumedAfterTheBackgroundGreetsRecordsTheOpenAndRegistersTheDevice() throws Exception {
        PreferenceHelper.LOGGED_IN_VAL = true;
        PreferenceHelper.DEVICE_TOKEN_VALUE = "push-token-back";
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        ActivityController<HEChangePassword> controller = Robolectric.buildActivity(HEChangePassword.class).setup();
        HEChangePassword screen = controller.get();
        JallerelGenericApplication app = (JallerelGenericApplication) screen.getApplication();

        // The user leaves the app with notifications off, switches them on, and comes back.
        controller.pause().stop();
        await(() -> app.wasInBackground);
        shadowOf(notifications).setNotificationsEnabled(true);
        ShadowWorkQueue.clearWork();
        int before = backend.activities().size();
        controller.restart().resume();

        Intent greeting = shadowOf(screen).getNextStartedActivity();
        assertEquals(GreetingActivity.class.getName(), greeting.getComponent().getClassName());
        assertNotNull(ShadowWorkQueue.takeWork(AppUpdaterService.class));
        await(() -> backend.registrations(1).contains("push-token-back"));

        // The stored app open is uploaded by the tracker, which the handler starts two seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ReflectionHelpers.callInstanceMethod(Robolectric.buildService(ActivityTrackerService.class).create().get(),
                "onHandleWork", ReflectionHelpers.ClassParameter.from(Intent.class, ShadowWorkQueue.takeWork(ActivityTrackerService.class)));
        await(() -> backend.activities().stream().skip(before)
                .anyMatch(a -> "app-open".equals(a.get("activityType").getAsString())));
        JsonObject open = backend.activities().stream().skip(before)
                .filter(a -> "app-open".equals(a.get("activityType").getAsString())).findFirst().get();
        assertEquals(1, open.get("userId").getAsInt());
    }
}
