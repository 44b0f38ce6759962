/*
 * Callbacks reporting a campaign trigger outcome: name and parameter, or error.
 */
package com.cybenex.common.listeners;

public interface CampaignTriggerListener {
    void onSuccessCampaignTrigger(String triggerName, String param);
    void onErrorCampaignTrigger(String errorType, String errorMsg);
}
