/*
 * Room DAO behind DatabaseRepository for the activity and notification tables. Queries key on a
 * status column: isUploaded 0 or 1 for activities, uploadStatus 0, 1 or 2 for notifications, with
 * the ToUploading updates moving every 0 to 1 in one statement.
 */
package com.jallerel.chat.activiyTracker;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface NotificationAddActivityDAO {

    /**
     * Returns the new row id, or -1 when IGNORE drops the row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insertAddActivityItem(ActivityTrackerModel activityTrackerModel);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAddActivityItemList(List<ActivityTrackerModel> activityTrackerModels);

    /**
     * The unique notificationId index makes a second row for the same notification be ignored,
     * returning -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insertNotificationItem(NotificationTrackerModel notificationTrackerModel);

    /**
     * REPLACE removes any stored row that clashes on _id or notificationId before inserting.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNotificationItemList(List<NotificationTrackerModel> notificationTrackerModels);

    /**
     * Matches by _id and returns how many rows changed, 0 when none matched.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateAddActivityItem(ActivityTrackerModel addActivityModel);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateAddActivityList(List<ActivityTrackerModel> addActivityModels);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateNotificationItem(NotificationTrackerModel notificationTrackerModel);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateNotificationItemList(List<NotificationTrackerModel> notificationTrackerModel);

    /**
     * Deletes by the _id of each model.
     */
    @Delete
    void deleteAllNotificationTrackers(List<NotificationTrackerModel> activityTrackerModels);

    @Delete
    void deleteAllActivityTrackers(List<ActivityTrackerModel> activityTrackerModels);


    /**
     * Pending rows only; rows at 1 or 2 are left out.
     */
    @Query("SELECT * FROM NotificationTrackerModel where uploadStatus=0")
    List<NotificationTrackerModel> getAllNotificationTrackers();

    @Query("DELETE FROM NotificationTrackerModel")
    void deleteNotificationTrackers();

    /**
     * At most one row can match, since notificationId is unique across all statuses.
     */
    @Query("SELECT * FROM NotificationTrackerModel where notificationId=:notificationId AND uploadStatus=0")
    NotificationTrackerModel getNotificationTrackerModel(int notificationId);



    /**
     * These three differ only in the uploadStatus they select: 0, 1 and 2.
     */
    @Query("SELECT * FROM NotificationTrackerModel where notificationId=:notificationId AND uploadStatus=0")
    List<NotificationTrackerModel> getUnSentNotificationTrackerModels(int notificationId);

    @Query("SELECT * FROM NotificationTrackerModel where notificationId=:notificationId AND uploadStatus=1")
    List<NotificationTrackerModel> getSendingNotificationTrackerModels(int notificationId);

    @Query("SELECT * FROM NotificationTrackerModel where notificationId=:notificationId AND uploadStatus=2")
    List<NotificationTrackerModel> getSentNotificationTrackerModels(int notificationId);

    @Query("UPDATE NotificationTrackerModel SET uploadStatus=1 where uploadStatus=0")
    void updateNotificationTrackersToUploading();


    /**
     * If more than one row matches, Room returns the first one; null when none.
     */
    @Query("SELECT * FROM ActivityTrackerModel where activityType=:activityType AND relatedId=:relatedId AND isUploaded=:isUploaded")
    ActivityTrackerModel checkAddActivityPresent(String activityType, String relatedId,int isUploaded);

    @Query("SELECT * FROM ActivityTrackerModel where isUploaded=0")
    List<ActivityTrackerModel> getAllActivityTrackers();

    @Query("DELETE FROM ActivityTrackerModel")
    void deleteActivityTrackers();

    /**
     * Marks every pending row, including any stored after the last read unless callers hold
     * DB_LOCK across both.
     */
    @Query("UPDATE ActivityTrackerModel SET isUploaded=1 where isUploaded=0")
    void updateActivityTrackersToUploading();

    @Query("DELETE FROM ActivityTrackerModel WHERE activityType=:activityType AND relatedId=:relatedId AND activityTime=:activityTime")
    void deleteActivityTrackersModel(String activityType, String relatedId,String activityTime);


}
