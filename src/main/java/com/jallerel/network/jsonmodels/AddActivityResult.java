/*
 * Holds the reply to an add-activity request, filled by Gson from the JSON keys named in each
 * @SerializedName and passed between Android components as a Parcelable. A Parcel carries no field
 * names, so writeToParcel and the Parcel constructor must handle the six fields in the same order
 * and with the same encodings. CREATOR is what the platform calls to rebuild an instance from a
 * Parcel.
 */
package com.jallerel.network.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AddActivityResult implements Parcelable {
    @SerializedName("campaignTriggered")
    private boolean campaignTriggered;
    @SerializedName("pointsTransacted")
    private String pointsTransacted;
    @SerializedName("eligibleReward")
    private boolean eligibleReward;
    @SerializedName("userExists")
    private boolean userExists;
    @SerializedName("user")
    private HEUserData heUserData;
    @SerializedName("campaign")
    private CampaignTrackingInfo campaign;

    /**
     * Public no-argument constructor for Gson; any key missing from the JSON leaves its field at
     * the Java default (false for the flags, null for the text and nested objects).
     */
    public AddActivityResult() {
    }

    public boolean isCampaignTriggered() {
        return campaignTriggered;
    }

    public void setCampaignTriggered(boolean campaignTriggered) {
        this.campaignTriggered = campaignTriggered;
    }

    public String getPointsTransacted() {
        return pointsTransacted;
    }

    public void setPointsTransacted(String pointsTransacted) {
        this.pointsTransacted = pointsTransacted;
    }

    public boolean isEligibleReward() {
        return eligibleReward;
    }

    public void setEligibleReward(boolean eligibleReward) {
        this.eligibleReward = eligibleReward;
    }

    public boolean isUserExists() {
        return userExists;
    }

    public void setUserExists(boolean userExists) {
        this.userExists = userExists;
    }

    public HEUserData getHeUserData() {
        return heUserData;
    }

    public void setHeUserData(HEUserData heUserData) {
        this.heUserData = heUserData;
    }

    public CampaignTrackingInfo getCampaign() {
        return campaign;
    }

    public void setCampaign(CampaignTrackingInfo campaign) {
        this.campaign = campaign;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte((byte) (this.campaignTriggered ? 1 : 0));
        dest.writeString(this.pointsTransacted);
        dest.writeByte((byte) (this.eligibleReward ? 1 : 0));
        dest.writeByte((byte) (this.userExists ? 1 : 0));
        // Nested objects are written with their class name, so a null reference reads back as null
        // rather than failing.
        dest.writeParcelable(this.heUserData, flags);
        dest.writeParcelable(this.campaign, flags);
    }

    protected AddActivityResult(Parcel in) {
        this.campaignTriggered = in.readByte() != 0;
        this.pointsTransacted = in.readString();
        this.eligibleReward = in.readByte() != 0;
        this.userExists = in.readByte() != 0;
        // Each nested read passes that type's class loader so the platform can locate its CREATOR;
        // the read order mirrors the write order field for field.
        this.heUserData = in.readParcelable(HEUserData.class.getClassLoader());
        this.campaign = in.readParcelable(CampaignTrackingInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<AddActivityResult> CREATOR = new Parcelable.Creator<AddActivityResult>() {
        @Override
        public AddActivityResult createFromParcel(Parcel source) {
            return new AddActivityResult(source);
        }

        @Override
        public AddActivityResult[] newArray(int size) {
            return new AddActivityResult[size];
        }
    };
}
