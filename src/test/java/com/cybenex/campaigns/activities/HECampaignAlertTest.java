package com.cybenex.campaigns.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.AddActivityResult;
import com.jallerel.network.listeners.AddActivityListener;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An activity recorded with addActivity whose campaign has an action: the campaign's alert shows
 * its message, and Continue fetches the campaign with the user's action; Later only closes it.
 */
public class HECampaignAlertTest extends BackendTestBase {

    @Test
    public void aRecordedActivityShowsItsCampaignAndContinueFetchesIt() throws Exception {
        HECampaignAlert alert = showAlert();
        // The alert's own dialog: a dialog that a request left running elsewhere shows may be the latest one.
        android.app.Dialog dialog = alert.dialog;
        assertEquals("Thanks for sharing! You earned 5 points.", ((TextView) dialog.findViewById(R.id.tvDescription)).getText().toString());

        dialog.findViewById(R.id.btnOk).performClick();
        await(alert::isFinishing);
        JsonObject notification = null;
        for (JsonElement n : backend.data().getAsJsonArray("notifications")) {
            if (n.getAsJsonObject().get("campaignTrackID").getAsInt() == 502) notification = n.getAsJsonObject();
        }
        assertTrue(notification.get("viewed").getAsBoolean());
        assertEquals("1", notification.get("userInteracted").getAsString());
    }

    @Test
    public void laterClosesTheAlertAndLeavesTheCampaignUnseen() throws Exception {
        HECampaignAlert alert = showAlert();
        android.app.Dialog dialog = alert.dialog;
        assertEquals("Later", ((TextView) dialog.findViewById(R.id.btnCancel)).getText().toString());

        dialog.findViewById(R.id.btnCancel).performClick();
        assertTrue(alert.isFinishing());
        assertFalse(dialog.isShowing());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(alert).getNextStartedActivity());
        for (JsonElement n : backend.data().getAsJsonArray("notifications")) {
            JsonObject o = n.getAsJsonObject();
            if (o.get("campaignTrackID").getAsInt() == 502) {
                assertFalse(o.get("viewed").getAsBoolean());
                assertFalse(o.has("userInteracted"));
            }
        }
    }

    /** Records a share and opens the alert its campaign starts, as the screens that record one do. */
    private HECampaignAlert showAlert() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] shown = new boolean[1];
        // As the screens that record an activity do: a campaign with an action is shown.
        JalleRel.addActivity(screen, new AddActivityListener() {
            public void onStartAddActivity() { }
            public void onSuccessfulAddActivity(AddActivityResult result, int messageId) {
                if (result.getCampaign().isActionExists()) JalleRel.showAction(screen, result.getCampaign());
                shown[0] = true;
            }
            public void onErrorAddActivity(String errorMessage) { }
        }, "share", "shared a story");
        await(() -> shown[0]);
        Intent alertIntent = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(HECampaignAlert.class, alertIntent).setup().get();
    }
}
