/*
 * Drives the Continue action end to end under Robolectric. A campaign push's message is parsed
 * into a tracking result and handed to the receiver as extras. The receiver must start
 * ActionHandlerActivity, which then starts the campaign's screen and finishes itself. Each test
 * checks which screen opened and how the backend's notifications array recorded the notification.
 */
package com.cybenex.pushnotification;

import android.content.Intent;

import com.cybenex.campaigns.activities.HECampaignListActivity;
import com.jallerel.network.jsonmodels.CampaignTrackingResult;
import com.cybenex.content.activities.HEContentDetailsActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jallerel.network.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "Continue" on a campaign's notification: the campaign is fetched (the notification counts as
 * viewed, with the user's action) and opens its only item, or the list of its items.
 */
public class ActionHandlerActivityTest extends BackendTestBase {

    /** Taps Continue on the notification of the campaign pushed to Alice, as the notification's action does. */
    private Intent continueOn(int campaignTrackId) throws Exception {
        // The push payload's message is the campaign JSON, so wrapping it as the data of a
        // status-true envelope lets Gson build the same result type a backend response parses
        // into.
        String message = backend.campaignPush(1, campaignTrackId, "campaign").get("message");
        CampaignTrackingResult tracking = new Gson().fromJson("{\"status\":true,\"data\":" + message + "}", CampaignTrackingResult.class);
        // The receiver is called directly, so whatever it starts is already on the application's
        // started-activity queue when the next line reads it.
        new ContinueActionHandlerReceiver().onReceive(context, new Intent(context, ContinueActionHandlerReceiver.class)
                .putExtra("ID", 7).putExtra("TYPE", 1).putExtra("ACTION_EXIST", true).putExtra("CAMPAIGN_TRACKING_RESULT", tracking));
        Intent handler = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(ActionHandlerActivity.class.getName(), handler.getComponent().getClassName());
        // setup() runs create, start and resume. The screen's start of the next activity may come
        // later, so it is polled for instead of read once.
        ActionHandlerActivity screen = Robolectric.buildActivity(ActionHandlerActivity.class, handler).setup().get();
        // A one-slot array lets the lambda store the intent it found, because locals captured by a
        // lambda must be effectively final.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        // The handler screen must close itself once it has forwarded the user.
        assertTrue(screen.isFinishing());
        return next[0];
    }

    /**
     * Returns the backend's stored notification with this campaign track ID, or null when none
     * matches. A missing record therefore fails the caller with a NullPointerException rather than
     * an assertion.
     */
    private JsonObject notification(int campaignTrackId) {
        for (com.google.gson.JsonElement n : backend.data().getAsJsonArray("notifications")) {
            if (n.getAsJsonObject().get("campaignTrackID").getAsInt() == campaignTrackId) return n.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void continueOpensTheCampaignsOnlyItem() throws Exception {
        Intent story = continueOn(505);
        assertEquals(HEContentDetailsActivity.class.getName(), story.getComponent().getClassName());
        assertEquals(2, story.getIntExtra("CONTENT_ID", 0));
        // Both flags are read straight off the backend's data after the handler screen has run, so
        // they reflect what the server stored.
        assertTrue(notification(505).get("viewed").getAsBoolean());
        assertEquals("1", notification(505).get("userInteracted").getAsString());
    }

    @Test
    public void continueOnACampaignOfSeveralItemsListsThem() throws Exception {
        Intent list = continueOn(506);
        assertEquals(HECampaignListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Coffee voucher", ((com.cybenex.campaigns.jsonmodels.NewCampaignData) list.getParcelableExtra("CAMPAIGN_DATA"))
                .getArlstCoupons().get(0).getTitle());
    }
}
