package com.cybenex.campaigns.jsonmodels;

import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of a campaign (GET getCampaign/{id}): status and message.
 */
public class CampaignResult extends BaseResult {
}
