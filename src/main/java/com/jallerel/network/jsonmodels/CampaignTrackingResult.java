/*
 * Gson maps the reply's "status", "message" and "data" keys onto the fields through
 * SerializedName. The Parcelable methods copy the same three fields, so a parsed reply can travel
 * inside intents. The nested CampaignTrackingData is parcelled as a Parcelable of its own.
 */
package com.jallerel.network.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a campaign trigger: the status and message envelope, and under "data" the tracking
 * details. Parcelable so that the notification actions can carry it.
 */
public class CampaignTrackingResult implements Parcelable {
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private CampaignTrackingData campaignTrackingData;

    public CampaignTrackingResult() {
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public CampaignTrackingData getCampaignTrackingData() {
        return campaignTrackingData;
    }

    public void setCampaignTrackingData(CampaignTrackingData campaignTrackingData) {
        this.campaignTrackingData = campaignTrackingData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (this.status ? 1 : 0));
        dest.writeString(this.message);
        // writeParcelable records the object's class name before its contents, so a null data
        // field is carried as null and read back as null.
        dest.writeParcelable(this.campaignTrackingData, flags);
    }

    /**
     * Reads in writeToParcel's order: status byte, message, then data.
     */
    protected CampaignTrackingResult(Parcel in) {
        this.status = in.readByte() != 0;
        this.message = in.readString();
        // CampaignTrackingData's class loader lets readParcelable locate that class's CREATOR.
        this.campaignTrackingData = in.readParcelable(CampaignTrackingData.class.getClassLoader());
    }

    /**
     * The framework looks up this static field by name to rebuild results and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<CampaignTrackingResult> CREATOR = new Parcelable.Creator<CampaignTrackingResult>() {
        @Override
        public CampaignTrackingResult createFromParcel(Parcel source) {
            return new CampaignTrackingResult(source);
        }

        @Override
        public CampaignTrackingResult[] newArray(int size) {
            return new CampaignTrackingResult[size];
        }
    };
}
