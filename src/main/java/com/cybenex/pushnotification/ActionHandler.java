/*
 * Records a campaign notification action as soon as it is constructed. The constructor stores the
 * activity, tracking data and user action, reads the campaign track id and starts a
 * NotificationTrackingThread for that id. It does not wait for the thread to finish.
 */
package com.cybenex.pushnotification;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.app.AlertDialog;

import com.jallerel.network.jsonmodels.CampaignTrackingData;
import com.cybenex.campaigns.jsonmodels.CampaignResult;
import com.cybenex.campaigns.usecases.HEGetCampaignUsecase;
import com.cybenex.interactions.jsonmodels.InteractionsSurevyResult;
import com.cybenex.interactions.usecases.HESurveyUsecase;
import com.cybenex.notifications.threads.NotificationTrackingThread;

public class ActionHandler {
    private ProgressDialog heProgressIndicator;
    private CampaignTrackingData campaignTrackingData;
    private Activity context;
    private AlertDialog dialog;
    private int campaignTrackingID;
    private int selectedInteractionID;
    private int userAction;
    private HEGetCampaignUsecase getCampaignUsecase;
    private CampaignResult campaignResult;
    private HESurveyUsecase surveyUsecase;
    private InteractionsSurevyResult surveyDataResult;
    private String surveyUrl;
    private NotificationTrackingThread notificationTrackingThread;

    public ActionHandler(Activity context, CampaignTrackingData campaignTrackingData, int userAction) {
        this.context = context;
        this.campaignTrackingData = campaignTrackingData;
        this.userAction = userAction;
        // campaignTrackingData and its tracking info must be non-null, or the constructor throws
        // before any tracking thread starts.
        this.campaignTrackingID = campaignTrackingData.getCampaignTrackingInfo().getCampaignTrackID();
        saveNotification();

    }

    private void saveNotification() {
        // Passes the application context rather than the activity to the background thread. It
        // also passes true as the third argument, where NotificationSwipeHandlerService passes
        // false for the same kind of id.
        notificationTrackingThread = new NotificationTrackingThread(context.getApplicationContext(), campaignTrackingID, true);
        notificationTrackingThread.start();
    }
}
