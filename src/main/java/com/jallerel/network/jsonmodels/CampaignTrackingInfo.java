/*
 * Describes one tracked campaign: a message, a numeric track ID and a flag, read from JSON through
 * the @SerializedName keys. Both AddActivityResult and CampaignTrackingData embed it in their own
 * parcels. writeToParcel and the Parcel constructor share the fixed order string, int, byte.
 */
package com.jallerel.network.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CampaignTrackingInfo implements Parcelable {
    @SerializedName("message")
    private String message;
    @SerializedName("campaignTrackID")
    private int campaignTrackID;
    @SerializedName("actionExists")
    private boolean actionExists;

    public CampaignTrackingInfo() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCampaignTrackID() {
        return campaignTrackID;
    }

    public void setCampaignTrackID(int campaignTrackID) {
        this.campaignTrackID = campaignTrackID;
    }

    public boolean isActionExists() {
        return actionExists;
    }

    public void setActionExists(boolean actionExists) {
        this.actionExists = actionExists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeInt(this.campaignTrackID);
        // The flag is stored as one byte; on reading, any nonzero value counts as true.
        dest.writeByte((byte) (this.actionExists ? 1 : 0));
    }

    /**
     * The read order mirrors writeToParcel, so a change to one method must be copied into the
     * other.
     */
    protected CampaignTrackingInfo(Parcel in) {
        this.message = in.readString();
        this.campaignTrackID = in.readInt();
        this.actionExists = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CampaignTrackingInfo> CREATOR = new Parcelable.Creator<CampaignTrackingInfo>() {
        @Override
        public CampaignTrackingInfo createFromParcel(Parcel source) {
            return new CampaignTrackingInfo(source);
        }

        @Override
        public CampaignTrackingInfo[] newArray(int size) {
            return new CampaignTrackingInfo[size];
        }
    };
}
