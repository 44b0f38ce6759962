/*
 * Builds the points screen straight from an intent carrying a survey parsed from JSON, with no
 * backend involved. It checks that the title and the incentive's 25 points are shown as text, and
 * that continue finishes the screen with RESULT_OK.
 */
package com.cybenex.interactions.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The points screen after a submitted interaction: its title and the points it earned. */
@RunWith(RobolectricTestRunner.class)
public class HEInteractionPointsActivityTest {

    @Test
    public void showsTheEarnedPointsAndContinuesBack() {
        InteractionsSurveyData survey = new Gson().fromJson("{\"id\":4,\"title\":\"Safety quiz\",\"incentive\":{\"points\":25}}",
                InteractionsSurveyData.class);
        // The survey travels as the SURVEY_DATA_RESULT extra, the key the screen's title and
        // points come from in this test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HEInteractionPointsActivity.class)
                .putExtra("SURVEY_DATA_RESULT", survey);
        HEInteractionPointsActivity screen = Robolectric.buildActivity(HEInteractionPointsActivity.class, intent).setup().get();

        assertEquals("Safety quiz", ((TextView) screen.findViewById(R.id.tvInteractionTitle)).getText().toString());
        // The incentive's integer points come back as the string "25".
        assertEquals("25", ((TextView) screen.findViewById(R.id.tvEarnedPoints)).getText().toString());
        screen.findViewById(R.id.btnContinue).performClick();
        assertTrue(screen.isFinishing());
        // The result code lets the opening screen tell continuing from backing out, so it is
        // checked along with finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
