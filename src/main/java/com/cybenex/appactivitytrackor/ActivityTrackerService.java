/*
 * Uploads locally stored activity and notification records when the device is online and a user is
 * logged in. Work is queued through enqueueWork. onHandleIntent creates a DatabaseRepository and
 * asks it for pending activities and notifications, which come back through getAllActivities and
 * getAllNotificationList. Each non-empty list goes to a use case whose success callback deletes
 * the uploaded rows and whose failure callback writes them back. Every callback reads the shared
 * databaseRepository field, so it only acts after onHandleIntent has set that field.
 */
package com.cybenex.appactivitytrackor;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.jallerel.chat.activiyTracker.ActivityTrackerModel;
import com.jallerel.chat.activiyTracker.DatabaseRepository;
import com.jallerel.chat.activiyTracker.GetAddActivityList;
import com.jallerel.chat.activiyTracker.GetNotificationTrackerList;
import com.jallerel.chat.activiyTracker.NotificationTrackerModel;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.cybenex.notifications.jsonmodels.NotificationTrackerResult;
import com.cybenex.notifications.listeners.NotificationTrackerListener;
import com.cybenex.notifications.usecases.NotificationTrackerUsecase;

import java.util.List;

public class ActivityTrackerService extends JobIntentService implements ActivityTrackerListener, NotificationTrackerListener, GetAddActivityList, GetNotificationTrackerList
{
	/**
	 * JobIntentService expects one job id per service class, so every enqueue for this service
	 * must pass this same value.
	 */
	private static final int JOB_ID = 146;
	/**
	 * Set on each onHandleIntent run and read by all upload callbacks; it stays null until a run
	 * happens while online.
	 */
	DatabaseRepository databaseRepository;

	@Override protected void onHandleWork(@NonNull Intent intent)
	{
		onHandleIntent(intent);
	}

	public static void enqueueWork(Context context, Intent work)
	{
		enqueueWork(context, ActivityTrackerService.class, JOB_ID, work);
	}

	protected void onHandleIntent(final Intent intent)
	{
		if (HttpURLConnectionManager.IsNetAvailable(this))
		{
			databaseRepository = new DatabaseRepository(this);
			// Both queries run only for a logged-in user with an initialized activity store;
			// otherwise the run ends with nothing uploaded.
			if (PreferenceHelper.LOGGED_IN_VAL && databaseRepository != null && databaseRepository.isAddActivityInitialized())
			{
				databaseRepository.getAllActivitiesModelForUploading(this);
				databaseRepository.getAllNotificationsModelForUploading(this);
			}
		}
		else
		{
			// When offline, pending records are not read, so they stay stored for a later run.
			stopSelf();
		}
	}

	@Override
	public void onStartActivityTracker()
	{
	}

	@Override
	public void onSuccessActivityTracker(Result result, List<ActivityTrackerModel> activityList)
	{
		try
		{
			if (result.isTrue())
			{
				ActivityTrackerResult activityTrackerResult = (ActivityTrackerResult) result.getExtras("ExtraParamsResult");
				// Rows are deleted only when the post succeeded and the parsed server status is
				// true; the result under "ExtraParamsResult" was stored by the use case's
				// deserializerJson.
				if (activityTrackerResult != null && activityTrackerResult.isStatus() && databaseRepository != null && databaseRepository.isAddActivityInitialized())
				{
					databaseRepository.deleteUploadedActivityModel(activityList);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onFailureActivityTracker(Result result, List<ActivityTrackerModel> activityList)
	{
		try
		{
			if (databaseRepository != null && databaseRepository.isAddActivityInitialized())
			{
				// Writes the list back. On post-parse or exception failures the use case has
				// already reset isUploaded to 0, so the rows are marked as not uploaded.
				databaseRepository.updateAddActivityList(activityList);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void getAllActivities(List<ActivityTrackerModel> activityList)
	{
		// A null or empty list ends here without any network call.
		if (activityList != null)
		{
			if (!activityList.isEmpty())
			{
				// A fresh use case is made for each batch with this service as its listener. The
				// success or failure callback runs inside trackActivities, on this worker thread.
				ActivityTrackerUsecase activityTrackerUsecase = new ActivityTrackerUsecase();
				activityTrackerUsecase.setListener(this);
				activityTrackerUsecase.trackActivities(activityList);
			}
		}
	}

	@Override
	public void onStartNotificationTracker()
	{
	}

	@Override
	public void onSuccessNotificationTracker(Result result, List<NotificationTrackerModel> notificationList)
	{
		try
		{
			if (result.isTrue())
			{
				NotificationTrackerResult notificationTrackerResult = (NotificationTrackerResult) result.getExtras("ExtraParamsResult");
				// The same initialization check as for activities guards the notification
				// deletion.
				if (notificationTrackerResult != null && notificationTrackerResult.isStatus() && databaseRepository != null && databaseRepository.isAddActivityInitialized())
				{
					databaseRepository.deleteUploadedNotificationsModel(notificationList);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onFailureNotificationTracker(Result result, List<NotificationTrackerModel> notificationList)
	{
		try
		{
			if (databaseRepository != null && databaseRepository.isAddActivityInitialized())
			{
				// The notification rows are written back through the repository, mirroring the
				// activity failure path.
				databaseRepository.updateNotificationsModels(notificationList);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void getAllNotificationList(List<NotificationTrackerModel> notificationList)
	{
		if (notificationList != null)
		{
			if (!notificationList.isEmpty())
			{
				NotificationTrackerUsecase notificationTrackerUsecase = new NotificationTrackerUsecase();
				notificationTrackerUsecase.setListener(this);
				notificationTrackerUsecase.trackNotifications(notificationList);
			}
		}
	}
}
