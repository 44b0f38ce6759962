/*
 * Handles a notification action broadcast using the same ID, CAMPAIGN_TRACKING_RESULT and TYPE
 * extras as ContinueActionHandlerReceiver. It always cancels the notification and enqueues
 * ActionHandlerService, and never opens an activity. Errors are printed and swallowed, and the
 * shade is collapsed in every case.
 */
package com.cybenex.pushnotification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallerel.network.jsonmodels.CampaignTrackingResult;

public class LaterActionHandlerReceiver extends BroadcastReceiver {

    private int id;
    private CampaignTrackingResult campaignTrackingResult;
    private int userAction;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Defaults to 0 when the extra is absent.
            id = intent.getIntExtra("ID", 0);
            campaignTrackingResult = intent.getParcelableExtra("CAMPAIGN_TRACKING_RESULT");
            userAction = intent.getIntExtra("TYPE", 0);
            clearNotifications(context);
            goToActionHandlerService(context);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after both success and failure, collapsing the notification shade.
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        }
    }


    private void clearNotifications(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void goToActionHandlerService(Context context) {
        Intent intent = new Intent(context, ActionHandlerService.class);
        intent.putExtra("CAMPAIGN_TRACKING_DATA", campaignTrackingResult.getCampaignTrackingData());
        intent.putExtra("TYPE", userAction);
        ActionHandlerService.enqueueWork(context, intent);
    }
}
