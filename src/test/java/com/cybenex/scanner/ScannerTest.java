/*
 * Runs the scan flow from the home screen with a stored profile, a camera feature, and the
 * greeting and permission steps already passed. JalleRel.openScanner is expected to start the
 * zxing scanner for a result. The test then plays the scanner app's reply back through
 * receiveResult three times on the same home screen. A known code must open content 1 and mark the
 * experience viewed on the backend; an unknown code must show a dialog, and an empty one a toast,
 * with nothing started.
 */
package com.cybenex.scanner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.app.activities.HomeActivityTest;
import com.cybenex.app.activities.MainScreen;
import com.cybenex.content.activities.HEContentDetailsActivity;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A QR code scanned from the home screen opens the content it stands for, and the server counts
 * the scan; an unknown code or an empty scan says so.
 */
public class ScannerTest extends BackendTestBase {

    @Test
    public void aScannedCodeOpensItsContent() throws Exception {
        PreferenceHelper.storeUserPreferences(new Gson().fromJson(BackendServer.profile(backend.userBySession("session-alice")), HEUserData.class));
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        HomeActivityTest.pastGreetingAndPermissions(context);
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        // Home screen start-up may start activities of its own, and clearing them makes the next
        // started activity the scan.
        shadow.clearNextStartedActivities();

        JalleRel.openScanner(home);
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        // The for-result start is also on the plain queue, and taking it here keeps it from being
        // read later as the content screen.
        assertEquals(scan.intent, shadow.getNextStartedActivity());

        // The device's scanner app hands back what it read.
        shadow.receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "QR-LOBBY").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        // The code is looked up asynchronously, so the content screen's start is awaited with
        // peek, which leaves it queued for the next line.
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(HEContentDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("CONTENT_ID", -1));
        // viewedBy on the first experience is how the backend shows that the scan was counted.
        assertTrue(backend.data().getAsJsonArray("experiences").get(0).getAsJsonObject().has("viewedBy"));

        // A code the server doesn't know, and a scan that read nothing, are told and open nothing.
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "QR-NOPE"));
        // Polls the latest dialog's standard message view until it shows the not-found text; a
        // missing dialog or view keeps the wait going.
        await(() -> {
            android.app.Dialog shown = ShadowDialog.getLatestDialog();
            TextView message = shown == null ? null : shown.findViewById(android.R.id.message);
            return message != null && shown.isShowing() && "Nothing found for this code".equals(message.getText().toString());
        });
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", ""));
        // The toast is checked with no wait, so an empty result must be answered before
        // receiveResult returns.
        assertEquals(home.getString(R.string.no_data_found), ShadowToast.getTextOfLatestToast());
        // Neither the unknown nor the empty code may have started a screen.
        assertNull(shadow.getNextStartedActivity());
    }
}
