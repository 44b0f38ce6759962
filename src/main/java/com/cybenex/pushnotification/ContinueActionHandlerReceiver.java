/*
 * Handles a notification action broadcast. It reads the ID, CAMPAIGN_TRACKING_RESULT, TYPE and
 * ACTION_EXIST extras and cancels the notification with that id. Then it either opens
 * ActionHandlerActivity or enqueues ActionHandlerService with the tracking data and the action
 * type. Any exception is printed and dropped, and the finally block always broadcasts
 * ACTION_CLOSE_SYSTEM_DIALOGS to collapse the notification shade. The fields only carry values
 * between the steps of one onReceive call.
 */
package com.cybenex.pushnotification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallerel.network.jsonmodels.CampaignTrackingResult;

public class ContinueActionHandlerReceiver extends BroadcastReceiver {

    private int id;
    private CampaignTrackingResult campaignTrackingResult;
    private int userAction;
    private boolean actionExist;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing ID defaults to 0, so cancel only removes a notification that was posted
            // with id 0.
            id = intent.getIntExtra("ID", 0);
            campaignTrackingResult = intent.getParcelableExtra("CAMPAIGN_TRACKING_RESULT");
            userAction = intent.getIntExtra("TYPE", 0);
            actionExist = intent.getBooleanExtra("ACTION_EXIST", false);
            // Cancelling before routing removes the notification even if the routing step later
            // throws.
            clearNotifications(context);

            // ACTION_EXIST true opens the activity; false, or a missing extra, sends the work to
            // the background service.
            if (actionExist) {
                goToActionHandlerActivity(context);
            } else {
                goToActionHandlerService(context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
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


    private void goToActionHandlerActivity(Context context) {
        Intent intent = new Intent(context, ActionHandlerActivity.class);
        // A missing CAMPAIGN_TRACKING_RESULT makes this throw; the catch in onReceive swallows it
        // and nothing is started.
        intent.putExtra("CAMPAIGN_TRACKING_DATA", campaignTrackingResult.getCampaignTrackingData());
        intent.putExtra("TYPE", userAction);
        // The activity is started from a receiver context, which needs a new task on every API level.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void goToActionHandlerService(Context context) {
        Intent intent = new Intent(context, ActionHandlerService.class);
        intent.putExtra("CAMPAIGN_TRACKING_DATA", campaignTrackingResult.getCampaignTrackingData());
        intent.putExtra("TYPE", userAction);
        ActionHandlerService.enqueueWork(context, intent);
    }

}
