/*
 * Fetches the referral from the appReferral endpoint, then drives ReferCodePresenter with it
 * inside an intent, while a Recorder acts as the view. The presenter's calls are checked in order.
 * showView displays the code and the description. The share click passes the composed share text.
 * addShareActivity posts an app-share activity, ends with dismissDialog, and starts the campaign
 * alert screen.
 */
package com.cybenex.app.presenter;

import android.app.Activity;
import android.content.Intent;

import com.cybenex.Recorder;
import com.cybenex.app.contractor.ReferCodeContractor;
import com.cybenex.app.listeners.AppReferralCodeListener;
import com.cybenex.app.model.AppReferral;
import com.cybenex.app.model.AppReferralResult;
import com.cybenex.app.usecase.AppReferralUsecase;
import com.google.gson.JsonObject;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.CampaignTrackingData;
import com.jallerel.network.processapi.HttpURLConnectionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The referral screen's presenter, handed the code that home fetched from appReferral: it shows
 * the code and the hub's text, shares the text with the link and the code, records the share, and
 * then shows the campaign the share triggered.
 */
public class ReferCodePresenterTest extends BackendTestBase {

    @Test
    public void showsAndSharesTheCodeAndRecordsTheShare() throws Exception {
        Recorder fetched = new Recorder();
        AppReferralUsecase usecase = new AppReferralUsecase();
        usecase.setListener(fetched.as(AppReferralCodeListener.class));
        usecase.getAppReferralCode(HttpURLConnectionManager.buildURL("appReferral"));
        // There is no await, because the listener already holds the result once getAppReferralCode
        // returns.
        AppReferral referral = fetched.<AppReferralResult>extra("ExtraParamsResult").getData();

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder view = new Recorder();
        ReferCodePresenter presenter = new ReferCodePresenter(view.as(ReferCodeContractor.View.class),
                new Intent().putExtra("extra_app_referral", referral));
        presenter.showView();
        assertEquals(List.of("displayReferralCode", "displayDescription"), view.calls);
        // arg(0) reads the first argument of the most recent call, here the description passed to
        // displayDescription.
        assertEquals("Join me on Demo Hub", view.arg(0));

        presenter.onSharCodeClick(screen);
        // The shared text is the description, a blank line, then the join link carrying the code,
        // followed by the code itself.
        assertEquals("Join me on Demo Hub\n\nJoin here: https://localhost/join?code=REF-ALICE and use my code REF-ALICE",
                view.arg(0));

        presenter.addShareActivity(screen);
        // Recording the share completes later. dismissDialog as the view's last call marks the
        // end, so the backend's newest activity and the started screen are checked only after it.
        await(() -> view.last().equals("dismissDialog"));
        List<JsonObject> activities = backend.activities();
        assertEquals("app-share", activities.get(activities.size() - 1).get("activityType").getAsString());
        Intent campaign = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.cybenex.campaigns.activities.HECampaignAlert", campaign.getComponent().getClassName());
        CampaignTrackingData shown = campaign.getParcelableExtra("CAMPAIGN_TRACKING_RESULT");
        assertTrue(shown.getCampaignTrackingInfo().isActionExists());
        // The campaign's tracking info from the backend's answer reaches the alert intact, with
        // its action flag and id 507.
        assertEquals(507, shown.getCampaignTrackingInfo().getCampaignTrackID());
    }
}
