/*
 * IntentService that records a campaign notification event. It reads CAMPAIGN_TRACKING_DATA, takes
 * the campaign track id and runs a NotificationTrackingThread with false as its flag, waiting for
 * the thread to finish. Intents are handled one at a time on the service's worker thread.
 */
package com.cybenex.pushnotification;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.jallerel.network.jsonmodels.CampaignTrackingData;
import com.cybenex.notifications.threads.NotificationTrackingThread;

public class NotificationSwipeHandlerService extends IntentService {
    private int campaignTrackingID;
    private CampaignTrackingData campaignTrackingData;
    private NotificationTrackingThread notificationTrackingThread;

    public NotificationSwipeHandlerService() {
        super(NotificationSwipeHandlerService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            campaignTrackingData = intent.getParcelableExtra("CAMPAIGN_TRACKING_DATA");
            // Requires the CAMPAIGN_TRACKING_DATA extra with tracking info, or this dereference
            // throws.
            campaignTrackingID = campaignTrackingData.getCampaignTrackingInfo().getCampaignTrackID();
            saveNotification();
        }
    }

    private void saveNotification() {
        notificationTrackingThread = new NotificationTrackingThread(getApplicationContext(), campaignTrackingID, false);
        notificationTrackingThread.start();
        try {
            // Waiting keeps onHandleIntent from returning early, because IntentService stops
            // itself once its queue is empty.
            notificationTrackingThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt status after an interrupted wait.
            Thread.currentThread().interrupt();
        }
    }
}
