/*
 * Holds one notification read from JSON through Gson field names, and it can also be passed
 * through a Parcel. Equality and hash depend only on campaignTrackID, so list lookups such as
 * contains treat two records with the same ID as the same notification. userInteracted is kept as
 * the raw string and turned into 0, 1 or 2 when read. The Parcel constructor must read fields in
 * the same order writeToParcel writes them.
 */
package com.cybenex.notifications.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class NotificationItems implements Parcelable {

    @SerializedName("actionExists")
    private boolean actionExists;

    @SerializedName("campaignTrackID")
    private int campaignTrackID;

    @SerializedName("triggeredTime")
    private String triggeredTime;

    @SerializedName("message")
    private String message;

    /**
     * The setter accepts any string; values other than "0", "1" and "2" read back as 0.
     */
    @SerializedName("userInteracted")
    private String userInteracted;

    public NotificationItems() {
    }

    protected NotificationItems(Parcel in) {
        // The boolean is stored as one byte, and any non-zero byte reads back as true.
        actionExists = in.readByte() != 0;
        campaignTrackID = in.readInt();
        triggeredTime = in.readString();
        message = in.readString();
        userInteracted = in.readString();
    }

    public static final Creator<NotificationItems> CREATOR = new Creator<NotificationItems>() {
        @Override
        public NotificationItems createFromParcel(Parcel in) {
            return new NotificationItems(in);
        }

        @Override
        public NotificationItems[] newArray(int size) {
            return new NotificationItems[size];
        }
    };

    public boolean isActionExists() {
        return actionExists;
    }

    public void setActionExists(boolean actionExists) {
        this.actionExists = actionExists;
    }

    public int getCampaignTrackID() {
        return campaignTrackID;
    }

    public void setCampaignTrackID(int campaignTrackID) {
        this.campaignTrackID = campaignTrackID;
    }

    public String getTriggeredTime() {
        return triggeredTime;
    }

    public void setTriggeredTime(String triggeredTime) {
        this.triggeredTime = triggeredTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Trims the stored string before matching. For example, null or "" gives 0, " 1 " gives 1, and
     * "3" or "yes" gives 0.
     */
    public int getUserInteracted() {
        int i;
        if (TextUtils.isEmpty(userInteracted))
            i = 0;
        else if (userInteracted.trim().equalsIgnoreCase("0")) {
            i = 0;
        } else if (userInteracted.trim().equalsIgnoreCase("1")) {
            i = 1;
        } else if (userInteracted.trim().equalsIgnoreCase("2")) {
            i = 2;
        } else
            i = 0;
        return i;
    }

    public void setUserInteracted(String userInteracted) {
        this.userInteracted = userInteracted;
    }

    @Override
    public int hashCode() {
        // Uses only campaignTrackID, to match equals: 31 * 1 + ID, so ID 5 hashes to 36.
        final int prime = 31;
        int result = 1;
        result = prime * result + campaignTrackID;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means an instance of a subclass never equals this class.
        if (getClass() != obj.getClass())
            return false;
        NotificationItems other = (NotificationItems) obj;
        if (campaignTrackID != other.campaignTrackID)
            return false;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor.
        dest.writeByte((byte) (actionExists ? 1 : 0));
        dest.writeInt(campaignTrackID);
        dest.writeString(triggeredTime);
        dest.writeString(message);
        dest.writeString(userInteracted);
    }
}
