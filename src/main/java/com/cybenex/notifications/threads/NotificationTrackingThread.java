/*
 * Saves notification tracking data through ActivityTracker on a separate thread, either a batch of
 * objects or a single campaign ID with its opened flag.
 */
package com.cybenex.notifications.threads;

import android.content.Context;

import com.cybenex.util.ActivityTracker;

import java.util.ArrayList;
import java.util.List;

public class NotificationTrackingThread extends Thread {

    private List objectList;
    private ActivityTracker activityTracker;
    private int campaignTrackID;
    private boolean isOpened;

    public NotificationTrackingThread(Context context, List objectList) {
        // Copies the items so later changes to the caller's list do not alter what run saves.
        this.objectList = new ArrayList();
        this.objectList.addAll(objectList);

        activityTracker = ActivityTracker.getActivityTrackerInstance(context);
    }

    public NotificationTrackingThread(Context context, int campaignTrackID, boolean isOpened) {
        this.campaignTrackID = campaignTrackID;
        activityTracker = ActivityTracker.getActivityTrackerInstance(context);
        this.isOpened = isOpened;
    }

    @Override
    public void run() {
        super.run();

        // A non-empty list wins; otherwise the ID form runs, so an empty list from the first
        // constructor saves campaign ID 0 with isOpened false.
        if (objectList != null && objectList.isEmpty() == false) {
            activityTracker.saveNotifications(objectList);
        } else {
            activityTracker.saveNotifications(campaignTrackID, isOpened);
        }
    }
}
