/*
 * Carries campaign-tracking data from the JSON keys in each @SerializedName: two flags plus user,
 * beacon and campaign objects. It is also a Parcelable, and writeToParcel and the Parcel
 * constructor must walk the five fields in one shared order. Here the order interleaves the flags
 * with the objects (flag, user, flag, beacon, campaign), unlike AddActivityResult, so the two
 * layouts cannot be swapped.
 */
package com.jallerel.network.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CampaignTrackingData implements Parcelable {
    @SerializedName("actionUnlocked")
    private boolean actionUnlocked;
    @SerializedName("user")
    private HEUserData heUserData;
    @SerializedName("campaignTriggered")
    private boolean campaignTriggered;
    @SerializedName("beacon")
    private Beacon beacon;
    @SerializedName("campaign")
    private CampaignTrackingInfo campaignTrackingInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are packed as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.actionUnlocked ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.heUserData, flags);
        dest.writeByte((byte) (this.campaignTriggered ? 1 : 0));
        // writeParcelable records the beacon's class name before its contents, and a null beacon
        // is written as a null marker.
        dest.writeParcelable(this.beacon, flags);
        dest.writeParcelable(this.campaignTrackingInfo, flags);
    }

    /**
     * Gson needs this no-argument constructor; fields absent from the JSON stay false or null.
     */
    public CampaignTrackingData() {
    }

    /**
     * Reads must follow the write sequence exactly; moving one line shifts every later field onto
     * the wrong bytes.
     */
    protected CampaignTrackingData(Parcel in) {
        this.actionUnlocked = in.readByte() != 0;
        this.heUserData = in.readParcelable(HEUserData.class.getClassLoader());
        this.campaignTriggered = in.readByte() != 0;
        // The Beacon class loader lets the platform find that type's CREATOR when rebuilding the
        // nested object.
        this.beacon = in.readParcelable(Beacon.class.getClassLoader());
        this.campaignTrackingInfo = in.readParcelable(CampaignTrackingInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<CampaignTrackingData> CREATOR = new Parcelable.Creator<CampaignTrackingData>() {
        @Override
        public CampaignTrackingData createFromParcel(Parcel source) {
            return new CampaignTrackingData(source);
        }

        @Override
        public CampaignTrackingData[] newArray(int size) {
            return new CampaignTrackingData[size];
        }
    };

    public boolean isActionUnlocked() {
        return actionUnlocked;
    }

    public void setActionUnlocked(boolean actionUnlocked) {
        this.actionUnlocked = actionUnlocked;
    }

    public HEUserData getHeUserData() {
        return heUserData;
    }

    public void setHeUserData(HEUserData heUserData) {
        this.heUserData = heUserData;
    }

    public boolean isCampaignTriggered() {
        return campaignTriggered;
    }

    public void setCampaignTriggered(boolean campaignTriggered) {
        this.campaignTriggered = campaignTriggered;
    }

    public Beacon getBeacon() {
        return beacon;
    }

    public void setBeacon(Beacon beacon) {
        this.beacon = beacon;
    }

    public CampaignTrackingInfo getCampaignTrackingInfo() {
        return campaignTrackingInfo;
    }

    public void setCampaignTrackingInfo(CampaignTrackingInfo campaignTrackingInfo) {
        this.campaignTrackingInfo = campaignTrackingInfo;
    }
}
