/*
 * Takes an interaction's reward through claim and redeem against the test backend. A submission
 * for interaction 3 is posted first through the submit use case, and the reward screen is then
 * built from that interaction's fetched definition. The test follows both the backend's claims
 * array and the dialogs the screen shows, waiting on each because the calls finish asynchronously.
 */
package com.cybenex.interactions.activities;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.Recorder;
import com.cybenex.interactions.listeners.SubmitInteractionListener;
import com.cybenex.interactions.usecases.HESubmitInteractionUsecase;
import com.google.gson.JsonObject;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.processapi.HttpURLConnectionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An interaction's reward, once taken part: claimed (its claim message shown), then redeemed with its claim code. */
public class HEInteractionRewardActivityTest extends BackendTestBase {

    @Test
    public void claimsThenRedeemsTheReward() throws Exception {
        HESubmitInteractionUsecase submit = new HESubmitInteractionUsecase();
        // A Recorder serves as the listener; its captured callbacks aren't read here.
        submit.setListener(new Recorder().as(SubmitInteractionListener.class));
        submit.submitInteraction(HttpURLConnectionManager.buildURL("interactionSubmit"),
                "{\"interactionID\":3,\"values\":[{\"sectionID\":1,\"questionID\":1,\"answerID\":1,\"value\":\"a@b.co\"}]}");
        HEInteractionRewardActivity screen = Robolectric.buildActivity(HEInteractionRewardActivity.class,
                new Intent().putExtra("SURVEY_DATA_RESULT", HESurveyActivityTest.survey(3))).setup().get();
        assertEquals("Snack coupon", ((TextView) screen.findViewById(R.id.tvSurveyTitle)).getText().toString());

        screen.findViewById(R.id.btn_start_new_survey).performClick();
        // Waits for a dialog that has the reward_code view, not just any dialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.reward_code) != null);
        Dialog claimed = ShadowDialog.getLatestDialog();
        assertEquals("Show this code at the canteen.", ((TextView) claimed.findViewById(R.id.reward_code)).getText().toString());
        // The last entry of claims is the one just made. It is kept so its redeemed flag can be
        // watched.
        JsonObject claim = backend.data().getAsJsonArray("claims").get(backend.data().getAsJsonArray("claims").size() - 1).getAsJsonObject();
        assertEquals(4, claim.get("rewardID").getAsInt());

        claimed.findViewById(R.id.btnRedeem).performClick();
        // Redeeming must both set the claim's redeemed flag and replace the claim dialog with a
        // new one that also has reward_code.
        await(() -> claim.get("redeemed").getAsBoolean() && ShadowDialog.getLatestDialog() != claimed
                && ShadowDialog.getLatestDialog().findViewById(R.id.reward_code) != null);
        String done = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.reward_code)).getText().toString();
        // The final dialog's text names the reward; the message is passed to assertTrue so a
        // failure shows it.
        assertTrue(done, done.contains("Snack coupon"));
    }
}
