package com.cybenex.campaigns.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.Recorder;
import com.cybenex.campaigns.jsonmodels.CampaignResult;
import com.cybenex.campaigns.jsonmodels.NewCampaignData;
import com.cybenex.campaigns.listeners.HEGetCampaignListener;
import com.cybenex.campaigns.usecases.HEGetCampaignUsecase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.processapi.HttpURLConnectionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A campaign of a coupon and a badge: its items as rows (the badge shows its pop-up), its coupons
 * as a sub-list, and the coupon claimed for points and redeemed with its claim code.
 */
public class HECampaignListActivityTest extends BackendTestBase {

    private NewCampaignData campaign(int campaignTrackId) {
        backend.campaignPush(1, campaignTrackId, "campaign");
        Recorder got = new Recorder();
        HEGetCampaignUsecase usecase = new HEGetCampaignUsecase();
        usecase.setListener(got.as(HEGetCampaignListener.class));
        usecase.getCampaign(HttpURLConnectionManager.buildGetURL("getCampaign/" + campaignTrackId, Collections.singletonMap("userAction", "1")));
        return ((CampaignResult) got.extra("ExtraParamsResult")).getNewCampaignData();
    }

    @Test
    public void listsTheCampaignsItemsAndItsCouponsSubList() throws Exception {
        NewCampaignData data = campaign(506);
        HECampaignListActivity list = Robolectric.buildActivity(HECampaignListActivity.class,
                new Intent().putExtra("CAMPAIGN_DATA", data)).setup().get();
        assertEquals("Coffee voucher", ((TextView) list.findViewById(R.id.tvCoupon)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.rlInteraction).getVisibility());
        list.findViewById(R.id.rlBadges).performClick();
        assertEquals("Early bird", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvBadgeTitle)).getText().toString());
        list.findViewById(R.id.rlCoupon).performClick();
        Intent reward = shadowOf(list).getNextStartedActivity();
        assertEquals(HECampaignRewardActivity.class.getName(), reward.getComponent().getClassName());

        HECampaignSubListActivity coupons = Robolectric.buildActivity(HECampaignSubListActivity.class,
                new Intent().putExtra("CAMPAIGN_DATA", data).putExtra("CAMPAIGN_TYPE", 0)).setup().get();
        ListView rows = coupons.findViewById(R.id.list_content);
        shadowOf(rows).populateItems();
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(HECampaignRewardActivity.class.getName(), shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void claimsTheCouponForPointsThenRedeemsIt() throws Exception {
        NewCampaignData data = campaign(506);
        HECampaignRewardActivity screen = Robolectric.buildActivity(HECampaignRewardActivity.class,
                new Intent().putExtra("SURVEY_DATA_RESULT", data.getArlstCoupons().get(0)).putExtra("HE_USER_DATA", data.getUserData())).setup().get();
        TextView title = screen.findViewById(R.id.tvSurveyTitle);
        await(() -> title.getText().length() > 0); // the reward's details load off the main thread
        assertEquals("Coffee voucher", title.getText().toString());
        screen.findViewById(R.id.btn_start_new_survey).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.reward_code) != null);
        Dialog claimed = ShadowDialog.getLatestDialog();
        assertEquals("Show this code at the bar.", ((TextView) claimed.findViewById(R.id.reward_code)).getText().toString());
        JsonObject alice = backend.data().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals(70, alice.get("points").getAsInt());

        claimed.findViewById(R.id.btnRedeem).performClick();
        JsonArray claims = backend.data().getAsJsonArray("claims");
        JsonObject claim = claims.get(claims.size() - 1).getAsJsonObject();
        await(() -> claim.get("redeemed").getAsBoolean() && ShadowDialog.getLatestDialog() != claimed
                && ShadowDialog.getLatestDialog().findViewById(R.id.reward_code) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.reward_code)).getText().toString().contains("Coffee voucher"));
    }
}
