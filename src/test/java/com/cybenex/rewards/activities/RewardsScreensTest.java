/*
 * Exercises the reward screens against the in-memory backend as a signed-in user with the image
 * loader initialised. Lists are awaited until their adapter has rows before titles are compared.
 * Claim and redeem results are found by scanning shown dialogs for text in their reward code view.
 * One test browses all and eligible rewards, claims one and redeems it from the claim dialog. The
 * other adds a claim to the backend, opens it from the claimed list and redeems it.
 */
package com.cybenex.rewards.activities;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cybenex.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jallerel.chat.application.ChatApplication;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rewards catalogue (all, or filtered to what the user can claim now), claiming one for its
 * points and redeeming it from the claim dialog; then my claimed rewards, one opened and redeemed
 * with its claim code.
 */
public class RewardsScreensTest extends BackendTestBase {

    @Before
    public void signedInAsAlice() {
        // The stored profile is built from the backend's own user record, so the app's user and
        // the server's session refer to the same account.
        PreferenceHelper.storeUserPreferences(new Gson().fromJson(BackendServer.profile(backend.userBySession("session-alice")), HEUserData.class));
        ChatApplication.initImageLoader(context);
    }

    private static RecyclerView loaded(android.app.Activity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.rvLeaderBoard);
        // Waits until the adapter is set and has at least one row; an empty list never satisfies
        // the wait.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static Dialog dialogShowing(String text) throws Exception {
        // The dialog appears after an asynchronous call, so it is polled for, and shown() is
        // called again to return it.
        await(() -> shown(text) != null);
        return shown(text);
    }

    /**
     * Returns the first still-showing dialog whose reward_code view contains the text, or null.
     * Dialogs without that view, or already dismissed, are passed over.
     */
    private static Dialog shown(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView code = dialog.findViewById(R.id.reward_code);
            if (dialog.isShowing() && code != null && code.getText().toString().contains(text)) return dialog;
        }
        return null;
    }

    @Test
    public void browsesFiltersClaimsAndRedeems() throws Exception {
        RecyclerView all = loaded(Robolectric.buildActivity(HERewardsActivity.class, new Intent().putExtra("LABEL", "Rewards")).setup().get());
        assertEquals(List.of("Coffee voucher", "Hoodie"), rows(all, R.id.rewards_title));

        HERewardsActivity screen = Robolectric.buildActivity(HERewardsActivity.class,
                new Intent().putExtra("LABEL", "Rewards").putExtra("TYPE", "eligible")).setup().get();
        RecyclerView eligible = loaded(screen);
        // With TYPE set to eligible, the list shrinks to one row, and that row is the one claimed
        // below.
        assertEquals(List.of("Coffee voucher"), rows(eligible, R.id.rewards_title));

        // Clicks the claim button inside the first bound row view, which assumes the row is laid
        // out as child 0.
        eligible.getChildAt(0).findViewById(R.id.claim_rewards).performClick();
        Dialog claimed = dialogShowing("Show this code at the bar.");
        // The balance is read back from the backend's user record after the claim's cost has been
        // taken.
        assertEquals(70, backend.userBySession("session-alice").get("points").getAsInt());

        claimed.findViewById(R.id.btnRedeem).performClick();
        dialogShowing("Coffee voucher");
        // Reads the first entry of the backend's claims array, which must now be marked redeemed.
        assertTrue(backend.data().getAsJsonArray("claims").get(0).getAsJsonObject().get("redeemed").getAsBoolean());
    }

    @Test
    public void myClaimedRewardIsRedeemedWithItsCode() throws Exception {
        // Builds an unredeemed claim in the backend's own record format, owned by the signed-in
        // user, so the claimed screen lists it without a claim being made first.
        JsonObject claim = new JsonObject();
        claim.addProperty("claimID", 1);
        claim.addProperty("claimCode", "CHOODIE1");
        claim.addProperty("rewardID", 2);
        claim.addProperty("userId", BackendServer.userId(backend.userBySession("session-alice")));
        claim.addProperty("claimDate", "2026-12-01T10:00:00+0000");
        claim.addProperty("redeemed", false);
        backend.data().getAsJsonArray("claims").add(claim);

        HEClaimedRewards claimedScreen = Robolectric.buildActivity(HEClaimedRewards.class).setup().get();
        RecyclerView list = loaded(claimedScreen);
        assertEquals(List.of("Hoodie"), rows(list, R.id.rewards_title));
        list.getChildAt(0).findViewById(R.id.rlMain).performClick();
        // The row opens the detail screen for a result, so its intent comes from the for-result
        // queue.
        Intent open = shadowOf(claimedScreen).getNextStartedActivityForResult().intent;

        HEClaimRewardsActivity screen = Robolectric.buildActivity(HEClaimRewardsActivity.class, open).setup().get();
        assertEquals("Hoodie", ((TextView) screen.findViewById(R.id.tvRewardTitle)).getText().toString());
        screen.findViewById(R.id.btnRedeem).performClick();
        dialogShowing("Hoodie");
        // The very object added to the backend is checked, so the redeem must have changed the
        // stored record in place.
        assertTrue(claim.get("redeemed").getAsBoolean());
        screen.onBackPressed();
        // Leaving after a redeem must set RESULT_OK for the list screen that started this one for
        // a result.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
