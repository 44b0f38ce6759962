/*
 * Runs the in-house update check end to end against the test backend, after marking the server's
 * appUpdate entry as a branded-internal build. Each check is queued first and then run by hand:
 * the queued intent is taken from ShadowWorkQueue and passed to a freshly created
 * AppUpdaterService's onHandleWork on the test thread. The first test listens on the local
 * "app_update" broadcast and reads the offered build from its extra. The second lets the login
 * screen show the offer dialog, taps it, grants the permission it asks for, runs the next queued
 * job, and checks the install intent and the downloaded bytes.
 */
package com.cybenex.users.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.auth.HELoginActivity;
import com.cybenex.util.FileUtils;
import com.cybenex.users.jsonmodels.ModelAppUpdate;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.ShadowWorkQueue;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The in-house update check: a newer build on the server is broadcast to the screens that offer it. */
public class AppUpdaterServiceTest extends BackendTestBase {

    @Test
    public void aNewerInHouseBuildIsBroadcast() throws Exception {
        // Holding the backend object's monitor keeps this edit from interleaving with any other
        // code that synchronizes on the same object.
        synchronized (backend) {
            backend.data().getAsJsonObject("appUpdate").addProperty("appType", "branded-internal");
        }
        final List<ModelAppUpdate> offered = new ArrayList<>();
        // The receiver is registered before the check runs, because a local broadcast reaches only
        // the receivers registered when it is sent.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                offered.add((ModelAppUpdate) intent.getParcelableExtra("ExtraParamsResult"));
            }
        }, new IntentFilter("app_update"));

        JalleRel.callAppUpdateService(context);
        Intent work = ShadowWorkQueue.takeWork(AppUpdaterService.class);
        // The service is created and its work run directly with the queued intent, so no job
        // scheduler is involved.
        Robolectric.buildService(AppUpdaterService.class).create().get().onHandleWork(work);
        await(() -> !offered.isEmpty());
        assertEquals(20, (int) offered.get(0).getData().getAppDetails().getAndroidAppBuild());
        assertEquals("https://localhost/files/app.apk", offered.get(0).getData().getAndroidAppUrl());
    }

    @Test
    public void theOfferedUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        synchronized (backend) {
            backend.data().getAsJsonObject("appUpdate").addProperty("appType", "branded-internal");
        }
        // The app's lifecycle handler queues the check as the login screen comes up.
        HELoginActivity login = Robolectric.buildActivity(HELoginActivity.class).setup().get();
        Robolectric.buildService(AppUpdaterService.class).create().get().onHandleWork(ShadowWorkQueue.takeWork(AppUpdaterService.class));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.app_update_message), shadowOf(offer).getMessage().toString());

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the tap posted, so the permission request exists by
        // the time it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        // A fresh int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // requested permission is answered as granted.
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // The grant queues another job for the service, which is taken and run the same way.
        Robolectric.buildService(AppUpdaterService.class).create().get().onHandleWork(ShadowWorkQueue.takeWork(AppUpdaterService.class));
        final Intent[] install = new Intent[1];
        // Each pass consumes the next started activity, so started intents that are not
        // ACTION_VIEW are passed over; the one-element array lets the lambda store the match for
        // the assertions below.
        await(() -> (install[0] = shadowOf(login.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(FileUtils.getAPKFilepath(FileUtils.getApkFilePath(context), false));
        // The downloaded file must match the served APK byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/files/app.apk")), Files.readAllBytes(apk.toPath()));
    }
}
