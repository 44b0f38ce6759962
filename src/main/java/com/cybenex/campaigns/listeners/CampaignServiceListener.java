/*
 * Callbacks that report either the id of a triggered campaign or an error message.
 */
package com.cybenex.campaigns.listeners;

public interface CampaignServiceListener {
    void onSuccessCampaignTrigger(String strTriggeredCamaignId);
    void OnError(String strErrorMessage);
}
