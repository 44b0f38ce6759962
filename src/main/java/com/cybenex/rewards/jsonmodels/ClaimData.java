/*
 * Holds one claimed reward as Gson fills it from the JSON keys named on its fields, and flattens
 * it into a Parcel so it can be passed between Android components. The nested reward is written as
 * its own Parcelable, so reading it back needs that class's loader.
 */
package com.cybenex.rewards.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * A claimed reward: the reward, its claim code and when it was claimed.
 */
public class ClaimData implements Parcelable {

    @SerializedName("reward")
    private InterActionRewards reward;
    @SerializedName("claimCode")
    private String claimCode;
    @SerializedName("claimDate")
    private String claimDate;

    public ClaimData() {
    }

    protected ClaimData(Parcel in) {
        // Reads the fields in the same order writeToParcel writes them: reward, claim code, then
        // claim date. Changing one order without the other shifts every field.
        reward = in.readParcelable(InterActionRewards.class.getClassLoader());
        claimCode = in.readString();
        claimDate = in.readString();
    }

    public static final Creator<ClaimData> CREATOR = new Creator<ClaimData>() {
        @Override
        public ClaimData createFromParcel(Parcel in) {
            return new ClaimData(in);
        }

        @Override
        public ClaimData[] newArray(int size) {
            return new ClaimData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(reward, flags);
        dest.writeString(claimCode);
        dest.writeString(claimDate);
    }

    public InterActionRewards getReward() {
        return reward;
    }

    public String getClaimCode() {
        return claimCode;
    }

    public String getClaimDate() {
        return claimDate;
    }
}
