/*
 * Opens the one-page form of interaction 3, where each question is its own fragment, and answers
 * each kind of question as a user would: typing, ticking, choosing a radio button, picking from a
 * dropdown dialog and scanning a code. Submitting before any answer must bring up the
 * mandatory-question message. After answering, submit opens the thank-you screen, and the first
 * submission in the backend must hold each answer under its question id. The camera feature and
 * permission are set first so that the scan button goes on to start the scanner.
 */
package com.cybenex.interactions.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallerel.network.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * An interaction of every kind of question shown on one page: a missing mandatory answer is
 * refused; text, ticked, chosen, picked and scanned answers are sent together, then the thank-you.
 */
public class HEInteractionSingleViewTest extends BackendTestBase {

    @Test
    public void answersTheQuestionsOnOnePageAndSubmitsThem() throws Exception {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.CAMERA);
        InteractionsSurveyData survey = HESurveyActivityTest.survey(3);
        // Flags the survey to show all its questions in one list, which this screen lays out as
        // one fragment per question.
        survey.setShowQuestionInList(true);
        HEInteractionSingleView screen = Robolectric.buildActivity(HEInteractionSingleView.class, HESurveyActivityTest.open(survey)).setup().get();
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        // Page index i holds question i + 1, as the checks at the end show: page 7 is question 8,
        // page 11 is question 12.
        assertEquals(12, pages.size());

        // With nothing answered, submit is refused with a dialog whose message names a mandatory
        // question.
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals(screen.getString(R.string.mandatory_question),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        ((EditText) pages.get(0).getView().findViewById(R.id.etEmail)).setText("alice@example.com");
        ((ListView) pages.get(1).getView().findViewById(R.id.lvRadioQue)).getChildAt(1).findViewById(R.id.cbAnswer).performClick();
        ((ListView) pages.get(2).getView().findViewById(R.id.lvRadioQue)).getChildAt(0).findViewById(R.id.rbAnswer).performClick();
        // The dropdown opens an AlertDialog. Clicking item 1 picks its second entry, which is sent
        // as "First" for question 5.
        pages.get(4).getView().findViewById(R.id.rlDropDown).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        pages.get(7).getView().findViewById(R.id.btnScan).performClick();
        // The request code of the camera permission request is read back, so the grant can be
        // answered under the same code.
        int permission = shadowOf(screen).getLastRequestedPermission().requestCode;
        screen.onRequestPermissionsResult(permission, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Once granted, the screen starts the scanner for a result, and that intent is answered
        // just below.
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The scanner app answers as it does.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "QR-LOBBY").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertEquals("QR-LOBBY", ((TextView) pages.get(7).getView().findViewById(R.id.tvAnswer)).getText().toString());
        ((EditText) pages.get(11).getView().findViewById(R.id.etAnswer)).setText("More plants");

        // Empties the queue of started activities, so the wait after submit finds only what submit
        // opens.
        while (shadowOf(screen).getNextStartedActivity() != null) { } // the scanner and permission screens
        screen.findViewById(R.id.btnSubmit).performClick();
        Intent[] next = new Intent[1];
        // Requiring a component skips intents that name no screen class.
        await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(HEInteractionThankyouActivity.class.getName(), next[0].getComponent().getClassName());
        // A TreeMap keyed by question id lets each answer be checked whatever order the values
        // were sent in.
        Map<Integer, String> values = new TreeMap<>();
        for (JsonElement v : backend.data().getAsJsonArray("submissions").get(0).getAsJsonObject().getAsJsonArray("values")) {
            JsonObject value = v.getAsJsonObject();
            values.put(value.get("questionID").getAsInt(), value.get("value").getAsString());
        }
        assertEquals("alice@example.com", values.get(1));
        // The ticked second option of question 2 is sent as its text, not its index.
        assertEquals("Nuts", values.get(2));
        assertEquals("Coffee", values.get(3));
        assertEquals("First", values.get(5));
        assertEquals("QR-LOBBY", values.get(8));
        assertEquals("More plants", values.get(12));
    }
}
