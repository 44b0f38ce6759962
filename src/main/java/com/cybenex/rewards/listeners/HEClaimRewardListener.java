/*
 * Single callback that is handed a ClaimData object through claimReward.
 */
package com.cybenex.rewards.listeners;

import com.cybenex.rewards.jsonmodels.ClaimData;

public interface HEClaimRewardListener {

    void claimReward(ClaimData data);

}
