/*
 * Calls the reward use cases directly against the in-memory backend, with a Recorder standing in
 * for each listener interface. After each call the test reads from the Recorder the last
 * callback's name, an argument by index, or the value under ExtraParamsResult. A user given 120
 * points goes through the eligible list, details for a known and an unknown ID, and two claims. A
 * third claim is then refused, followed by a redeem, a repeated redeem and the claimed list.
 */
package com.cybenex.rewards.usecases;

import com.cybenex.Recorder;
import com.cybenex.rewards.jsonmodels.ClaimData;
import com.cybenex.rewards.jsonmodels.ClaimRewardResult;
import com.cybenex.rewards.jsonmodels.JsonData;
import com.cybenex.rewards.jsonmodels.RewardDetailsResult;
import com.cybenex.rewards.jsonmodels.UserClaimed;
import com.cybenex.rewards.listeners.ClaimRewardListener;
import com.cybenex.rewards.listeners.ClaimUserRewardListener;
import com.cybenex.rewards.listeners.GetRewards;
import com.cybenex.rewards.listeners.RewardsDetailsListeners;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;

import org.junit.Test;

import java.text.MessageFormat;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Rewards: the eligible list, details, claims that take points, redeeming and the claimed list, as the reward screens call them. */
public class RewardUsecasesTest extends BackendTestBase {

    @Test
    public void claimsTakePointsUntilTheUserIsShortAndAClaimIsRedeemedOnce() {
        // 120 points pays for two claims at 50 each, leaving 20, which is short of the 50 a third
        // claim needs.
        backend.userBySession("session-alice").addProperty("points", 120);
        assertEquals("Coffee voucher", eligible().get(0).getTitle());

        Recorder details = new Recorder();
        RewardsDetailsUsecase detailsUsecase = new RewardsDetailsUsecase();
        detailsUsecase.setListener(details.as(RewardsDetailsListeners.class));
        // Reward ID 1 is the one claimed below; its point value of 50 is what each claim costs.
        detailsUsecase.getRewardDetails(HttpURLConnectionManager.buildGetURL(MessageFormat.format("reward/{0}", "" + 1)));
        RewardDetailsResult reward = details.extra("ExtraParamsResult");
        assertEquals(50, reward.getData().getPointValue());
        // ID 99 matches no reward, so the invalid-details callback is the last one recorded.
        detailsUsecase.getRewardDetails(HttpURLConnectionManager.buildGetURL(MessageFormat.format("reward/{0}", "" + 99)));
        assertEquals("onFinishInvalidGetRewardsDetails", details.last());

        Recorder claim = new Recorder();
        ClaimRewardUsecase claimUsecase = new ClaimRewardUsecase();
        claimUsecase.setListener(claim.as(ClaimRewardListener.class));
        // The same body is sent for every claim, so each claim is of reward 1 at 50 points.
        String body = "{\"entityID\":1,\"rewardID\":1}";
        claimUsecase.getClaimedReward(body, HttpURLConnectionManager.buildURL("claimReward"));
        ClaimData first = claim.<ClaimRewardResult>extra("ExtraParamsResult").getData();
        assertEquals("Coffee voucher", first.getReward().getTitle());
        claimUsecase.getClaimedReward(body, HttpURLConnectionManager.buildURL("claimReward")); // 20 points left
        // With 20 points left nothing is eligible, before the third claim is even tried.
        assertEquals(0, eligible().size());
        claimUsecase.getClaimedReward(body, HttpURLConnectionManager.buildURL("claimReward"));
        // The refusal comes as a Result in the callback's first argument, and its message carries
        // the balance and the cost.
        assertEquals("Not enough points: 20 of 50", claim.<Result>arg(0).getMessage());

        String redeem = "{\"claimCode\":\"" + first.getClaimCode() + "\",\"rewardID\":1}";
        // Redeems by the first claim's code; a successful redeem hands back that same claim.
        claimUsecase.getClaimedReward(redeem, HttpURLConnectionManager.buildURL("redeemReward"));
        assertEquals(first.getClaimCode(), claim.<ClaimRewardResult>extra("ExtraParamsResult").getData().getClaimCode());
        claimUsecase.getClaimedReward(redeem, HttpURLConnectionManager.buildURL("redeemReward"));
        // The second redeem of the same code ends in the invalid callback.
        assertEquals("onFinishInvalidClaimingReward", claim.last());

        Recorder claimed = new Recorder();
        HEUserRewardClaimedUsecase claimedUsecase = new HEUserRewardClaimedUsecase();
        claimedUsecase.setListener(claimed.as(ClaimUserRewardListener.class));
        claimedUsecase.getClaimedRewards(HttpURLConnectionManager.buildGetURL("user/claimed"));
        List<ClaimData> claims = claimed.<UserClaimed>extra("ExtraParamsResult").getUserClaimedData().getClaimDatas();
        assertEquals(2, claims.size());
        // Only two claims exist, so the first listed not being the first made means the later
        // claim is listed first.
        assertFalse(claims.get(0).getClaimCode().equals(first.getClaimCode()));
    }

    /**
     * Fetches the eligible rewards and returns the parsed list taken from the recorder's
     * ExtraParamsResult.
     */
    private static List<com.cybenex.rewards.jsonmodels.InterActionRewards> eligible() {
        Recorder list = new Recorder();
        HEGetUserRewardsUsecase usecase = new HEGetUserRewardsUsecase();
        usecase.setListener(list.as(GetRewards.class));
        usecase.getUserRewards(HttpURLConnectionManager.buildGetURL(MessageFormat.format("rewards?filter={0}", "eligible")));
        return list.<JsonData>extra("ExtraParamsResult").getHeList().getRewards();
    }
}
