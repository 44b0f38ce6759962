package com.cybenex.campaigns.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of a campaign (GET getCampaign/{id}): status, message and the campaign's items.
 */
public class CampaignResult extends BaseResult {

    @SerializedName("data")
    private NewCampaignData newCampaignData;

    public NewCampaignData getNewCampaignData() {
        return newCampaignData;
    }
}
