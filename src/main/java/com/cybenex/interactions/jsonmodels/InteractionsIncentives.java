/*
 * Describes the incentive attached to an interaction: a nested reward object, a point count and a
 * type string, mapped by Gson and passed between components as a Parcelable. The parcel order is
 * reward, points, type, and the Parcel constructor reads the values back in that order.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cybenex.rewards.jsonmodels.InterActionRewards;

public class InteractionsIncentives implements Parcelable {

    @SerializedName("reward")
    private InterActionRewards rewards;
    /**
     * An int that stays 0 when the JSON has no points key.
     */
    @SerializedName("points")
    private int points;
    @SerializedName("type")
    private String type;

    public static final Creator<InteractionsIncentives> CREATOR = new Creator<InteractionsIncentives>() {
        @Override
        public InteractionsIncentives createFromParcel(Parcel in) {
            return new InteractionsIncentives(in);
        }

        @Override
        public InteractionsIncentives[] newArray(int size) {
            return new InteractionsIncentives[size];
        }
    };

    public InteractionsIncentives() {
    }

    protected InteractionsIncentives(Parcel in) {
        // The reward is looked up with its own class loader. A null reward written by
        // writeParcelable is read back as null.
        rewards = in.readParcelable(InterActionRewards.class.getClassLoader());
        points = in.readInt();
        type = in.readString();
    }

    public InterActionRewards getRewards() {
        return rewards;
    }

    public void setRewards(InterActionRewards rewards) {
        this.rewards = rewards;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(rewards, flags);
        dest.writeInt(points);
        dest.writeString(type);
    }
}
