/*
 * Sends stored notification-tracking events to the server's notificationStatus endpoint as a
 * JobScheduler job. When a network is present, onStartJob hands the work to a background executor,
 * which fetches the DAO and runs checkAndUploadNotificationTrackers. That method reads the events
 * and flags them as uploading under DatabaseRepository.DB_LOCK, posts them in one request, and
 * then lets deserializerJson parse the reply into a NotificationTrackerResult. A true status
 * deletes exactly the events that were sent and finishes the job; every other outcome writes the
 * events back with their upload status set to 0 and asks the scheduler to run the job again. The
 * repository is created on the main thread, while the DAO is assigned on the executor thread.
 */
package com.cybenex.jobScheduler;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.chat.activiyTracker.DatabaseRepository;
import com.jallerel.chat.activiyTracker.NotificationAddActivityDAO;
import com.jallerel.chat.activiyTracker.NotificationTrackerModel;
import com.jallerel.chat.arch.DatabaseCreator;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.upload.DefaultExecutorSupplier;
import com.cybenex.notifications.jsonmodels.NotificationTrackerResult;
import com.cybenex.notifications.usecases.NotificationTrackerUsecase;

import java.util.List;

public class JobServiceNotificationTracker extends JobService {

    private DatabaseRepository databaseRepository;
    private NotificationAddActivityDAO addActivityDAO;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        databaseRepository = new DatabaseRepository(this);
        uploadNotificationTrackers(jobParameters);

        // Returning true leaves the job running after this method returns, until finishJob or
        // rescheduleJob calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means a job stopped by the system before jobFinished is not rescheduled
        // through this callback.
        return false;
    }

    /**
     * upload notification trackers to server;
     *
     * @param jobParameters : job service parameters;
     */
    private void uploadNotificationTrackers(final JobParameters jobParameters) {

        /*
         * Database calls run on a background executor to avoid blocking the UI
         */
        if (HttpURLConnectionManager.IsNetAvailable(this)) {
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                @Override
                public void run() {
                    addActivityDAO = DatabaseCreator.getChatDatabase(JobServiceNotificationTracker.this).GetNotificationAddActivityDAO();
                    checkAndUploadNotificationTrackers(jobParameters);
                }
            });
        } else {
            // With no network the job ends without a retry, and the stored events are not touched.
            try {
                finishJob(jobParameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void checkAndUploadNotificationTrackers(final JobParameters jobParameters) {
        // Starts true so that an empty table, a failed post or a false status all end in
        // rescheduleJobWithUpdateNotificationTrackers.
        boolean reschedule = true;
        List<NotificationTrackerModel> notificationTrackerModelList;
        // Under DatabaseRepository's lock, so a notification event stored between the read and the
        // update is not marked uploading without being sent.
        synchronized (DatabaseRepository.DB_LOCK) {
            notificationTrackerModelList = addActivityDAO.getAllNotificationTrackers();
            if (notificationTrackerModelList != null && !notificationTrackerModelList.isEmpty()) {
                try {
                    addActivityDAO.updateNotificationTrackersToUploading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (notificationTrackerModelList != null && !notificationTrackerModelList.isEmpty()) {
            String url = HttpURLConnectionManager.buildURL("notificationStatus");
            Result result = new Result();
            String jsonRequest = NotificationTrackerUsecase.requestJSONForTracking(notificationTrackerModelList);
            try {
                result = HttpURLConnectionManager.executePost(url, jsonRequest);
                if (result.isTrue()) {
                    // deserializerJson turns the raw NewResult body into a
                    // NotificationTrackerResult stored under ExtraParamsResult.
                    result = deserializerJson(result);
                    if (result.isTrue()) {
                        NotificationTrackerResult resultModel = (NotificationTrackerResult) result.getExtras("ExtraParamsResult");

                        // There is no null check here, so a reply that Gson parses to null throws,
                        // and the catch below turns that into a reschedule.
                        if (resultModel.isStatus()) {
                            reschedule = false;
                            // Removes only the list read under the lock, so events stored after
                            // that read remain for a later run.
                            databaseRepository.deleteUploadedNotificationsModel(notificationTrackerModelList);
                            finishJob(jobParameters);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception thrown before reschedule is cleared keeps reschedule true, so the
                // events are reset and retried.
                e.printStackTrace();
                result.setStatus(false);
                result.setMessage(e.getMessage());
            }
        }
        if (reschedule) {
            rescheduleJobWithUpdateNotificationTrackers(notificationTrackerModelList, jobParameters);
        }
    }

    private void rescheduleJobWithUpdateNotificationTrackers(List<NotificationTrackerModel> trackerModelList, JobParameters jobParameters) {
        try {
            for (int i = 0; i < trackerModelList.size(); i++) {
                // If the list is null, size() throws; the catch then skips the write-back, and
                // rescheduleJob still runs.
                trackerModelList.get(i).setUploadStatus(0);
            }
            // The database update happens only when the repository reports its add-activity store
            // as initialized.
            if (databaseRepository != null && databaseRepository.isAddActivityInitialized()) {
                databaseRepository.updateNotificationsModels(trackerModelList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        rescheduleJob(jobParameters);
    }

    /**
     * finish the job and ask the scheduler to run it again
     *
     * @param jobParameters : job service parameters;
     */
    private void rescheduleJob(JobParameters jobParameters) {
        // Passing true returns the job to JobScheduler, which runs it again under the job's
        // backoff settings.
        jobFinished(jobParameters, true);
    }

    private void finishJob(JobParameters jobParameters) {
        jobFinished(jobParameters, false);
    }

    public Result deserializerJson(Result result) {
        Gson gson = new Gson();
        // The response body arrives as a String extra under NewResult, and the parsed model is
        // stored beside it under ExtraParamsResult.
        String newJsonString = (String) result.getExtras("NewResult");

        try {
            if (result.isTrue()) {
                NotificationTrackerResult trackerResult = gson.fromJson(newJsonString, NotificationTrackerResult.class);
                result.setStatus(true);
                result.putExtras("ExtraParamsResult", trackerResult);
            } else {
                // The upload path never reaches this branch, because
                // checkAndUploadNotificationTrackers calls this method only when isTrue holds.
                result.setStatus(false);
                result.setMessage("Unable to load data.Please try again!");
            }
        } catch (JsonSyntaxException e) {
            // A JsonSyntaxException becomes a failed Result with the parser's message, so the
            // caller falls through to rescheduling.
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }

}
