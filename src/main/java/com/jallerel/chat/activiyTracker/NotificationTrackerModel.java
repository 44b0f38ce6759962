/*
 * Room entity for one notification's opened and viewed events, each flag with its own time string,
 * plus an upload status. The unique index on notificationId keeps a single row per notification
 * whatever its status, which DatabaseRepository.insertNotificationItem relies on when it merges
 * new events into the pending row. The nested enum pairs each status name with the number stored
 * in uploadStatus.
 */
package com.jallerel.chat.activiyTracker;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Entity(indices = @Index(value = {"notificationId"}, unique = true))
public class NotificationTrackerModel {

    // Unique across the table through the index, and the key used to find a row to merge into.
    @Expose
    @SerializedName("notificationId")
    private int notificationId;
    @Expose
    @SerializedName("opened")
    private boolean opened;
    @Expose
    @SerializedName("openedDateTime")
    private String openedDateTime;

    @Expose
    @SerializedName("viewed")
    private boolean viewed;
    @Expose
    @SerializedName("viewedDateTime")
    private String viewedDateTime;

    private String sessionId;

    // 0 pending, 1 uploading, 2 uploaded; the same numbers the UploadingStatus constants carry and
    // the DAO queries select on.
    private int uploadStatus;
    @PrimaryKey(autoGenerate = true)
    private int _id;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public String getOpenedDateTime() {
        return openedDateTime;
    }

    public void setOpenedDateTime(String openedDateTime) {
        this.openedDateTime = openedDateTime;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public String getViewedDateTime() {
        return viewedDateTime;
    }

    public void setViewedDateTime(String viewedDateTime) {
        this.viewedDateTime = viewedDateTime;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    // Each constant pairs a name, returned by toString, with the number used in the uploadStatus
    // column and the DAO queries.
    public enum UploadingStatus {
        NOT_UPLOADED("NOT_UPLOADED",0),
        UPLOADING("UPLOADING",1),
        UPLOADED("UPLOADED",2),;

        private String stringValue;
        private int intValue;
        private UploadingStatus(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }
    }
}
