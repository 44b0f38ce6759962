/*
 * Wraps the Room DAO for activity and notification tracking rows. Each public method posts its DAO
 * work to the lightweight background executor and returns at once, so reads reach callers only
 * through the GetAddActivityList or GetNotificationTrackerList callback, on the executor thread.
 * The static DB_LOCK is shared by every instance, so inserts and the read-then-mark steps of
 * different repositories still exclude each other. For upload, a caller reads pending rows with a
 * ForUploading method, which flips them from 0 to 1, then removes them with a deleteUploaded
 * method or rewrites them with an update method.
 */
package com.jallerel.chat.activiyTracker;

import android.content.Context;

import com.jallerel.chat.arch.DatabaseCreator;
import com.jallerel.network.upload.DefaultExecutorSupplier;

import java.util.ArrayList;
import java.util.List;

public class DatabaseRepository {

    /**
     * Fetched once in the constructor; the tasks call it directly, so isAddActivityInitialized is
     * the only null check.
     */
    private final NotificationAddActivityDAO addActivityDAO;
    private Context context;
    // Held by every insert and by each read-then-mark-uploading step (here and in the tracker
    // jobs), so they do not interleave.
    public static final Object DB_LOCK = new Object();

    public DatabaseRepository(Context context) {
        this.context = context;
        addActivityDAO = DatabaseCreator.getChatDatabase(context).GetNotificationAddActivityDAO();
    }

    public boolean isAddActivityInitialized() {
        return addActivityDAO != null;
    }
    /**
     * Skips the insert when a row with the same activityType, relatedId and isUploaded already
     * exists. For example, with a pending row of type A and relatedId 5, a second pending A/5 is
     * dropped; once that row is flipped to 1, a new A/5 with isUploaded 0 no longer matches and is
     * stored.
     */
    public void insertAddActivityItem(final ActivityTrackerModel activityTrackerModel) {
        DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        // The check and the insert run under DB_LOCK, so two tasks cannot both
                        // see null and both insert.
                        synchronized (DB_LOCK) {
                            ActivityTrackerModel checkedActivityTrackerModel =
                                    addActivityDAO.checkAddActivityPresent(activityTrackerModel.getActivityType(),
                                            activityTrackerModel.getRelatedId(),activityTrackerModel.getIsUploaded());

                            if (checkedActivityTrackerModel == null) {
                                addActivityDAO.insertAddActivityItem(activityTrackerModel);
                            }
                        }
                    }
                });

    }

    /**
     * Stores each call as a new row when _id is 0; the DAO's IGNORE strategy only drops a row
     * whose _id already exists.
     */
    public void insertAddActivityItemWithoutCheck(final ActivityTrackerModel activityTrackerModel) {
        DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (DB_LOCK) {
                            addActivityDAO.insertAddActivityItem(activityTrackerModel);
                        }
                    }
                });

    }


    /**
     * Runs under DB_LOCK like the single inserts; the DAO's REPLACE strategy overwrites stored
     * rows that share an _id with list items.
     */
    public void insertAddActivityList(final List<ActivityTrackerModel> activityTrackerList) {
        DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (DB_LOCK) {
                            addActivityDAO.insertAddActivityItemList(activityTrackerList);
                        }
                    }
                });
    }

    /**
     * Updates are not under DB_LOCK; Room matches the row by _id, so a model with an unknown or
     * zero _id changes nothing.
     */
    public void updateAddActivityItem(final ActivityTrackerModel updateActivityTracker) {

        DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs outside DB_LOCK, so it can interleave with a read-then-mark task.
                        addActivityDAO.updateAddActivityItem(updateActivityTracker);
                    }
                });

    }

    /**
     * Same as updateAddActivityItem for several rows; each is matched by its _id.
     */
    public void updateAddActivityList(final List<ActivityTrackerModel> updateActivityTrackers) {
        DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        addActivityDAO.updateAddActivityList(updateActivityTrackers);
                    }
                });
    }

    /**
     * Removes every activity row whatever its isUploaded value; notification rows are kept, unlike
     * deleteActivitiesTable.
     */
    public void deleteChatList() {
        DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        addActivityDAO.deleteActivityTrackers();
                    }
                });
    }


    /**
     * Reads pending rows (isUploaded 0) without marking them, so a later read returns them again.
     * The callback is skipped entirely when the list is null or empty, unlike the ForUploading
     * variant, which then passes an empty list.
     */
    public void getAllActivitiesModel(final GetAddActivityList getAddActivityList) {
        // The try only covers handing the task to the executor; an exception thrown inside run()
        // is not caught here.
        try {
            DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            List<ActivityTrackerModel> activityTrackerModels =
                                    addActivityDAO.getAllActivityTrackers();

                            if (activityTrackerModels != null && !activityTrackerModels.isEmpty() &&
                                    getAddActivityList != null) {
                                getAddActivityList.getAllActivities(activityTrackerModels);
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks all pending rows as uploading, then hands the rows read to the callback so the next
     * call does not return them again.
     */
    public void getAllActivitiesModelForUploading(final GetAddActivityList getAddActivityList) {
        try {
            DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            List<ActivityTrackerModel> activityTrackerModels;
                            synchronized (DB_LOCK) {
                                activityTrackerModels = addActivityDAO.getAllActivityTrackers();

                                // With a null callback the rows are read but not marked, and they
                                // stay pending.
                                if (getAddActivityList != null && activityTrackerModels != null && !activityTrackerModels.isEmpty()) {
                                    try {
                                        // Inserts wait on DB_LOCK, so only the rows read above
                                        // are flipped to 1.
                                        addActivityDAO.updateActivityTrackersToUploading();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // On a failed update the rows stay pending and the
                                        // callback gets only an empty list.
                                        activityTrackerModels = null;
                                    }
                                }
                            }

                            // The callback (an upload) runs outside DB_LOCK, so activities stored
                            // meanwhile are not held up and stay pending for the next batch.
                            if (activityTrackerModels != null && !activityTrackerModels.isEmpty()) {

                                if(getAddActivityList != null){
                                    // The models were read before the status update, so their
                                    // isUploaded is still 0.
                                    getAddActivityList.getAllActivities(activityTrackerModels);
                                }

                            } else if (getAddActivityList != null) {
                                // A non-null callback is called once per run: here with an empty
                                // list when nothing was pending or the status update failed.
                                getAddActivityList.getAllActivities(new ArrayList<ActivityTrackerModel>());
                            }


                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Deletes by _id, so the models handed out by getAllActivitiesModelForUploading, which carry
     * their _id, remove their rows even though those rows now hold 1.
     */
    public void deleteUploadedActivityModel(final List<ActivityTrackerModel> activities) {
        try {
            DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            addActivityDAO.deleteAllActivityTrackers(activities);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears both tables in one background task, activities first, then notifications.
     */
    public void deleteActivitiesTable() {
        try {
            DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            addActivityDAO.deleteActivityTrackers();
                            addActivityDAO.deleteNotificationTrackers();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Rows are matched by _id; setting isUploaded back to 0 on these models before calling makes
     * getAllActivityTrackers return them again.
     */
    public void updateActivityModels(final List<ActivityTrackerModel> activities) {
        try {
            DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            addActivityDAO.updateAddActivityList(activities);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Deletes by activityType, relatedId and activityTime rather than _id, so every row matching
     * all three is removed whatever its isUploaded value; a null activityTime compares as SQL NULL
     * and matches no row.
     */
    public void deleteActivityModels(final ActivityTrackerModel activityTrackerModel) {
        try {
            DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            addActivityDAO.deleteActivityTrackersModel(activityTrackerModel.getActivityType(), activityTrackerModel.getRelatedId(), activityTrackerModel.getActivityTime());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Merges notification events into the pending row for the same notificationId under DB_LOCK.
     * Only a row with uploadStatus 0 is looked up; when found, a missing viewed or opened flag is
     * filled from the incoming model along with its time. Example: stored opened true, viewed
     * false; incoming viewed true at time T gives a row with both flags set, the opened time kept
     * and the viewed time T.
     */
    public void insertNotificationItem(final NotificationTrackerModel notificationTrackerModel) {
        DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                .execute(new Runnable() {
                    @Override
                    public void run() {


                        synchronized (DB_LOCK) {
                            NotificationTrackerModel trackerModel =
                                    addActivityDAO.getNotificationTrackerModel(notificationTrackerModel.getNotificationId());

                            if (trackerModel != null) {

                                // A stored row with neither flag set matches no branch below and
                                // is left unchanged.
                                if (trackerModel.isOpened() && trackerModel.isViewed()) {
                                    // already opened and viewed, nothing left to record
                                } else if (trackerModel.isOpened() && !trackerModel.isViewed()) {
                                    if (notificationTrackerModel.isViewed()) {

                                        trackerModel.setViewed(notificationTrackerModel.isViewed());
                                        trackerModel.setViewedDateTime(notificationTrackerModel.getViewedDateTime());

                                        addActivityDAO.updateNotificationItem(trackerModel);
                                    }
                                } else if (!trackerModel.isOpened() && trackerModel.isViewed()) {
                                    if (notificationTrackerModel.isOpened()) {

                                        trackerModel.setOpened(notificationTrackerModel.isOpened());
                                        trackerModel.setOpenedDateTime(notificationTrackerModel.getOpenedDateTime());

                                        addActivityDAO.updateNotificationItem(trackerModel);
                                    }
                                }

                            } else {
                                // No pending row was found; the unique index on notificationId
                                // plus IGNORE means this insert is dropped when a row for that id
                                // already exists at status 1 or 2.
                                addActivityDAO.insertNotificationItem(notificationTrackerModel);
                            }
                        }

                    }
                });

    }

    /**
     * Same flow as getAllActivitiesModelForUploading: every pending notification row moves from
     * status 0 to 1, then the rows read go to the callback.
     */
    public void getAllNotificationsModelForUploading(final GetNotificationTrackerList notificationListCallback) {
        try {
            DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            List<NotificationTrackerModel> notificationTrackerModels;
                            synchronized (DB_LOCK) {
                                // Reads only uploadStatus 0 rows, so rows already handed out at 1
                                // are not returned twice.
                                notificationTrackerModels = addActivityDAO.getAllNotificationTrackers();

                                // As with activities, rows stay at 0 when the callback is null.
                                if (notificationListCallback != null && notificationTrackerModels != null && !notificationTrackerModels.isEmpty()) {
                                    try {
                                        addActivityDAO.updateNotificationTrackersToUploading();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A failed status update leads to a single callback, with
                                        // an empty list.
                                        notificationTrackerModels = null;
                                    }
                                }
                            }

                            if (notificationTrackerModels != null && !notificationTrackerModels.isEmpty()) {


                                if (notificationListCallback != null) {
                                    notificationListCallback.getAllNotificationList(notificationTrackerModels);


                                }


                            } else if (notificationListCallback != null) {
                                // Called with an empty list when nothing is pending or marking
                                // failed, so a non-null callback hears back once per run.
                                notificationListCallback.getAllNotificationList(new ArrayList<NotificationTrackerModel>());
                            }


                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads pending notifications (uploadStatus 0) without marking them; no callback is made for
     * an empty result.
     */
    public void getAllNotificationsModel(final GetNotificationTrackerList notificationListCallback) {
        try {
            DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            List<NotificationTrackerModel> notificationTrackerModels =
                                    addActivityDAO.getAllNotificationTrackers();

                            if (notificationTrackerModels != null && !notificationTrackerModels.isEmpty() &&
                                    notificationListCallback != null) {
                                notificationListCallback.getAllNotificationList(notificationTrackerModels);
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rows are deleted by _id, regardless of uploadStatus.
     */
    public void deleteUploadedNotificationsModel(final List<NotificationTrackerModel> notifications) {
        try {
            DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            addActivityDAO.deleteAllNotificationTrackers(notifications);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Matches rows by _id; writing uploadStatus 0 back puts rows among the pending ones read by
     * the next upload pass.
     */
    public void updateNotificationsModels(final List<NotificationTrackerModel> notifications) {
        try {
            DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            addActivityDAO.updateNotificationItemList(notifications);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
