/*
 * Uploads locally stored notification tracking records on an IntentService worker and brings the
 * local store in line with the outcome. onHandleIntent opens the repository and, when it is
 * initialized, asks it for records awaiting upload with this service as the receiver.
 * getAllNotificationList then runs NotificationTrackerUsecase with this service as its listener. A
 * confirmed upload deletes the sent records, while a failure writes them back through
 * updateNotificationsModels. The databaseRepository field is shared by these callbacks, so it must
 * be set in onHandleIntent before either upload outcome arrives.
 */
package com.cybenex.notifications.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.jallerel.chat.activiyTracker.DatabaseRepository;
import com.jallerel.chat.activiyTracker.GetNotificationTrackerList;
import com.jallerel.chat.activiyTracker.NotificationTrackerModel;
import com.jallerel.network.jsonmodels.Result;
import com.cybenex.appactivitytrackor.ActivityTrackerResult;
import com.cybenex.notifications.listeners.NotificationTrackerListener;
import com.cybenex.notifications.usecases.NotificationTrackerUsecase;

import java.util.List;

public class NotificationTrackerService extends IntentService implements NotificationTrackerListener,
        GetNotificationTrackerList {

    public NotificationTrackerService() {
        super(NotificationTrackerService.class.getName());
    }

    /**
     * Created anew for each handled intent, and the upload callbacks read it, so they use the
     * repository of the latest intent.
     */
    DatabaseRepository databaseRepository;

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        databaseRepository = new DatabaseRepository(NotificationTrackerService.this);
        if (databaseRepository != null && databaseRepository.isAddActivityInitialized()) {
            databaseRepository.getAllNotificationsModelForUploading(this);
        }
    }

    @Override
    public void onStartNotificationTracker() {
    }

    @Override
    public void onSuccessNotificationTracker(Result result, List<NotificationTrackerModel> notificationTrackerModelList) {
        try {
            if (result.isTrue()) {
                // Deletion needs both a true transport result and a true status in the payload
                // stored under ExtraParamsResult; otherwise the records stay stored.
                ActivityTrackerResult activityTrackerResult = (ActivityTrackerResult) result.getExtras("ExtraParamsResult");
                if (activityTrackerResult != null && activityTrackerResult.isStatus()) {
                    if (databaseRepository != null && databaseRepository.isAddActivityInitialized()) {
                        databaseRepository.deleteUploadedNotificationsModel(notificationTrackerModelList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailureNotificationTracker(Result result, List<NotificationTrackerModel> notificationTrackerModelList) {
        try {
            if (databaseRepository != null && databaseRepository.isAddActivityInitialized()) {
                // The use case has already reset each record's upload status to 0, so this stores
                // the records with that status.
                databaseRepository.updateNotificationsModels(notificationTrackerModelList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getAllNotificationList(List<NotificationTrackerModel> notificationList) {
        NotificationTrackerUsecase notificationTrackerUsecase = new NotificationTrackerUsecase();
        notificationTrackerUsecase.setListener(this);
        notificationTrackerUsecase.trackNotifications(notificationList);
    }
}
