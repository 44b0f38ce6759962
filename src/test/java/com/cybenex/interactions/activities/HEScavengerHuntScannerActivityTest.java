/*
 * Plays a scavenger hunt, interaction 4, across its clue list, the per-clue flow screen and the
 * scanner. The test hands each result back by hand through receiveResult. The first test scans a
 * clue, submits it in the flow, returns the flow's result to the hunt, opens the found clue's
 * content and submits the hunt, then checks the backend submission and the user id the screen puts
 * in it. The second test answers one clue by scan and one by photo, then makes the backend refuse
 * the submission's file, so the hunt shows the connection message and opens nothing. screen()
 * skips started intents that name no component.
 */
package com.cybenex.interactions.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.content.activities.HEContentDetailsActivity;
import com.google.gson.JsonObject;
import com.jallerel.network.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A scavenger hunt: its clues listed; a clue's code scanned with the device's scanner app and
 * handed back; the found clue validated against its experience; the hunt submitted.
 */
public class HEScavengerHuntScannerActivityTest extends BackendTestBase {

    /** The next screen the activity started, past its permission requests. */
    private static Intent screen(Activity activity) {
        Intent next;
        // Intents with a null component are passed over. The loop returns the first one that names
        // a screen, or null once the queue is empty.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() == null) { }
        return next;
    }

    @Test
    public void scansAClueValidatesItAndSubmitsTheHunt() throws Exception {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.CAMERA);
        HEScavengerHuntScannerActivity hunt = Robolectric.buildActivity(HEScavengerHuntScannerActivity.class,
                HESurveyActivityTest.open(HESurveyActivityTest.survey(4))).setup().get();
        ListView clues = hunt.findViewById(R.id.lvScavangerQue);
        assertEquals(2, clues.getAdapter().getCount());
        // Tapping the first clue starts its flow screen, with the clue's survey type in the
        // intent.
        clues.performItemClick(clues.getChildAt(0), 0, 0);
        Intent clue = shadowOf(hunt).getNextStartedActivity();
        assertEquals(9, clue.getIntExtra("SURVEY_TYPE", 0));

        HEScavangerHuntFlow flow = Robolectric.buildActivity(HEScavangerHuntFlow.class, clue).setup().get();
        flow.findViewById(R.id.button).performClick();
        // The flow is told the camera was granted under request code 4; the next started activity
        // is then the scanner.
        flow.onRequestPermissionsResult(4, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent scan = shadowOf(flow).getNextStartedActivity();
        // The scanner app answers as it does.
        shadowOf(flow).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "HUNT-FOUNTAIN").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        // The scanned code lands in the flow's single-line field.
        assertEquals("HUNT-FOUNTAIN", ((EditText) flow.findViewById(R.id.singleLineEt)).getText().toString());
        flow.findViewById(R.id.btnSubmit).performClick();
        // The flow's result code and intent are handed to the hunt as the answer to the clue's
        // intent, as happens when a started activity returns.
        shadowOf(hunt).receiveResult(clue, shadowOf(flow).getResultCode(), shadowOf(flow).getResultIntent());

        // Tapping the found clue's row looks it up and opens the content it leads to, content 3.
        clues.getChildAt(0).findViewById(R.id.llMain).performClick();
        Intent[] found = new Intent[1];
        // screen() is polled because the lookup finishes later, and intents without a component
        // may be queued ahead of it.
        await(() -> (found[0] = screen(hunt)) != null);
        assertEquals(HEContentDetailsActivity.class.getName(), found[0].getComponent().getClassName());
        assertEquals(3, found[0].getIntExtra("CONTENT_ID", 0));

        hunt.findViewById(R.id.btnNext).performClick();
        Intent[] thanks = new Intent[1];
        await(() -> (thanks[0] = screen(hunt)) != null);
        assertEquals(HEInteractionThankyouActivity.class.getName(), thanks[0].getComponent().getClassName());
        JsonObject submission = backend.data().getAsJsonArray("submissions").get(0).getAsJsonObject();
        assertEquals(4, submission.get("interactionID").getAsInt());
        assertEquals(1, submission.getAsJsonArray("values").get(0).getAsJsonObject().get("questionID").getAsInt());
        // Read from the JSON the screen builds by reflection, not from the backend's copy.
        assertEquals(1, HESurveyActivityTest.submitterId(hunt)); // Alice, who took the hunt
    }

    @Test
    public void aPhotoClueTheServerRefusesKeepsTheHuntOpen() throws Exception {
        HEScavengerHuntScannerActivity hunt = Robolectric.buildActivity(HEScavengerHuntScannerActivity.class,
                HESurveyActivityTest.open(HESurveyActivityTest.survey(4))).setup().get();
        ListView clues = hunt.findViewById(R.id.lvScavangerQue);
        clues.performItemClick(clues.getChildAt(0), 0, 0);
        // The first clue is answered by handing a scan result straight back, without the flow
        // screen.
        shadowOf(hunt).receiveResult(shadowOf(hunt).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "HUNT-FOUNTAIN"));
        clues.performItemClick(clues.getChildAt(1), 1, 1);
        // A small JPEG is written to app storage, and its path is returned under IMAGE as the
        // answer to the second clue.
        File photo = new File(context.getFilesDir(), "fountain.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(hunt).receiveResult(shadowOf(hunt).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("IMAGE", photo.getPath()));
        hunt.findViewById(R.id.btnNext).performClick();
        // Called after the submit click. It waits for the submission to reach the backend, then
        // reassigns it so the photo upload that follows is refused.
        HESurveyActivityTest.refuseTheSubmissionsFile();
        await(() -> hunt.getString(R.string.check_internet).equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was started, so the hunt stays open.
        assertNull(screen(hunt));
    }
}
