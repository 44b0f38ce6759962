/*
 * Callbacks for one campaign fetch: a start signal, then one Result marked either successful or
 * invalid.
 */
package com.cybenex.campaigns.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface HEGetCampaignListener {
    void onStartGetCampaign();
    void onFinishSuccessfullGetCampaign(Result result);
    void onFinishInvalidGetCampaign(Result result);
}
