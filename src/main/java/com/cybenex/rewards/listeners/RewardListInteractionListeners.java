/*
 * Single callback that receives the list position of a clicked reward.
 */
package com.cybenex.rewards.listeners;

public interface RewardListInteractionListeners {

    void onRewardClick(int position);
}
