/*
 * JobIntentService that records a campaign notification action off the main thread. Receivers call
 * enqueueWork. Each job reads CAMPAIGN_TRACKING_DATA from its intent, takes the campaign track id
 * and runs a NotificationTrackingThread with true as its flag, waiting for the thread to finish.
 */
package com.cybenex.pushnotification;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.JobIntentService;

import com.jallerel.network.jsonmodels.CampaignTrackingData;
import com.cybenex.notifications.threads.NotificationTrackingThread;

public class ActionHandlerService extends JobIntentService {

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 0x00000044;

    private int campaignTrackingID;
    private CampaignTrackingData campaignTrackingData;
    private NotificationTrackingThread notificationTrackingThread;

    /**
     * Every caller shares one JOB_ID for this class, as JobIntentService requires a consistent id
     * per service.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ActionHandlerService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        onHandleIntent(intent);
    }

    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            campaignTrackingData = intent.getParcelableExtra("CAMPAIGN_TRACKING_DATA");
            // The intent must carry CAMPAIGN_TRACKING_DATA with tracking info, or this dereference
            // throws.
            campaignTrackingID = campaignTrackingData.getCampaignTrackingInfo().getCampaignTrackID();
            saveNotification();
        }
    }

    private void saveNotification() {
        notificationTrackingThread = new NotificationTrackingThread(getApplicationContext(), campaignTrackingID, true);
        notificationTrackingThread.start();
        try {
            // Joining keeps onHandleWork from returning until tracking finishes, because
            // JobIntentService treats the work as done once onHandleWork returns.
            notificationTrackingThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt status so the interruption is not lost when the wait is cut
            // short.
            Thread.currentThread().interrupt();
        }
    }

}
