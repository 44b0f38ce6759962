/*
 * Room entity for one recorded activity row, with a getter and setter for each column. Four fields
 * carry Gson @Expose and @SerializedName for JSON; sessionId, duration, isUploaded and _id carry
 * neither. DatabaseRepository stores these rows and reads those with isUploaded 0 for upload.
 */
package com.jallerel.chat.activiyTracker;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Entity
public class ActivityTrackerModel {

    @Expose
    @SerializedName("activityType")
    private String activityType;

    @Expose
    @SerializedName("relatedId")
    private String relatedId;

    private String sessionId;

    private long duration;

    @Expose
    @SerializedName("notes")
    private String notes;

    @Expose
    @SerializedName("activityTime")
    private String activityTime;

    /**
     * Upload state: 0 means pending and is what the pending query selects;
     * updateActivityTrackersToUploading sets every 0 to 1.
     */
    private int isUploaded;

    @PrimaryKey(autoGenerate = true)
    private int _id;

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }


    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
