/*
 * Uploads locally stored activity-tracker records to the server's addMultipleActivity endpoint as
 * a JobScheduler job. onStartJob checks for a network, and then a background executor task fetches
 * the DAO and runs checkAndUploadActivities. That method reads and flags the records under
 * DatabaseRepository.DB_LOCK, posts them as one JSON request and parses the reply through
 * deserializerJson. A reply whose status is true deletes the sent records and ends the job;
 * otherwise the records are written back with their upload flag reset and the job is handed back
 * to the scheduler. The repository field is set on the main thread and the DAO field on the
 * executor thread on each run.
 */
package com.cybenex.jobScheduler;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.chat.activiyTracker.ActivityTrackerModel;
import com.jallerel.chat.activiyTracker.DatabaseRepository;
import com.jallerel.chat.activiyTracker.NotificationAddActivityDAO;
import com.jallerel.chat.arch.DatabaseCreator;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.upload.DefaultExecutorSupplier;
import com.cybenex.appactivitytrackor.ActivityTrackerResult;
import com.cybenex.appactivitytrackor.ActivityTrackerUsecase;

import java.util.List;

public class JobServiceActivityTracker extends JobService {

    private DatabaseRepository databaseRepository;
    private NotificationAddActivityDAO addActivityDAO;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Asynchronously do the work
        databaseRepository = new DatabaseRepository(this);
        uploadActivities(jobParameters);
        // Returning true keeps the job open after this method returns, so the scheduler waits for
        // finishJob or rescheduleJob to call jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means a job the system stops before jobFinished is not rescheduled by
        // this callback.
        return false;
    }

    /**
     * upload activities to server;
     *
     * @param jobParameters : job service parameters;
     */
    private void uploadActivities(final JobParameters jobParameters) {

        /*
         * Database calls run on a background executor to avoid blocking the UI
         */
        if (HttpURLConnectionManager.IsNetAvailable(this)) {
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                @Override
                public void run() {
                    addActivityDAO = DatabaseCreator.getChatDatabase(JobServiceActivityTracker.this).GetNotificationAddActivityDAO();
                    checkAndUploadActivities(jobParameters);
                }
            });
        } else {
            // Without a network the job ends with no retry, and the stored records are left
            // untouched for a later run.
            try {
                finishJob(jobParameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void checkAndUploadActivities(final JobParameters jobParameters) {
        // Starts true so that every path except a confirmed upload, including an empty table, ends
        // in rescheduleJobWithUpdateActivities.
        boolean reschedule = true;
        List<ActivityTrackerModel> trackerModelList;
        // Under DatabaseRepository's lock, so an activity stored between the read and the update
        // is not marked uploading without being sent.
        synchronized (DatabaseRepository.DB_LOCK) {
            trackerModelList = addActivityDAO.getAllActivityTrackers();

            if (trackerModelList != null && !trackerModelList.isEmpty()) {
                try {
                    addActivityDAO.updateActivityTrackersToUploading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (trackerModelList != null && !trackerModelList.isEmpty()) {
            String url = HttpURLConnectionManager.buildURL("addMultipleActivity");
            Result result = new Result();
            String jsonRequest = ActivityTrackerUsecase.requestJSONForTracking(trackerModelList);
            try {
                result = HttpURLConnectionManager.executePost(url, jsonRequest);
                if (result.isTrue()) {
                    result = deserializerJson(result);
                    if (result.isTrue()) {

                        ActivityTrackerResult resultModel = (ActivityTrackerResult) result.getExtras("ExtraParamsResult");
                        // The null check covers a reply that Gson parses to null, such as a
                        // missing NewResult string.
                        if (resultModel != null && resultModel.isStatus()) {
                            reschedule = false;
                            // Deletes only the models read under the lock, so records added after
                            // that read stay for the next run.
                            databaseRepository.deleteUploadedActivityModel(trackerModelList);
                            finishJob(jobParameters);
                        }
                    }
                }
            } catch (Exception e) {
                // An exception thrown before the status check leaves reschedule true, so the
                // records are reset and the job is retried.
                e.printStackTrace();
                result.setStatus(false);
                result.setMessage(e.getMessage());
            }
        }
        if (reschedule) {
            rescheduleJobWithUpdateActivities(trackerModelList, jobParameters);
        }
    }

    private void rescheduleJobWithUpdateActivities(List<ActivityTrackerModel> trackerModelList, JobParameters jobParameters) {
        try {
            for (int i = 0; i < trackerModelList.size(); i++) {
                // With a null list, size() throws here; the catch skips the database write and the
                // job is still rescheduled.
                trackerModelList.get(i).setIsUploaded(0);
            }
            // The write-back is skipped when the repository's add-activity store is not
            // initialized, but the job is rescheduled either way.
            if (databaseRepository != null && databaseRepository.isAddActivityInitialized()) {
                databaseRepository.updateAddActivityList(trackerModelList);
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
        jobFinished(jobParameters, true);
    }

    private void finishJob(JobParameters jobParameters) {
        jobFinished(jobParameters, false);
    }

    public Result deserializerJson(Result result) {
        Gson gson = new Gson();
        // The raw response body is read as a String extra under NewResult, and the parsed model is
        // added under ExtraParamsResult.
        String newJsonString = (String) result.getExtras("NewResult");
        try {
            if (result.isTrue()) {
                ActivityTrackerResult trackerResult = gson.fromJson(newJsonString, ActivityTrackerResult.class);
                result.setStatus(true);
                result.putExtras("ExtraParamsResult", trackerResult);
            } else {
                // checkAndUploadActivities never reaches this branch, because it calls this method
                // only after isTrue has passed.
                result.setStatus(false);
                result.setMessage("Unable to load data.Please try again!");
            }

        } catch (JsonSyntaxException e) {
            // Malformed JSON becomes a failed Result that carries the parser message, so the
            // caller reschedules instead of throwing.
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }

}
