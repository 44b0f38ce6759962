/*
 * Holds an interaction's submission limit and frequency string. Gson fills it from the keys named
 * in the SerializedName annotations, and it moves between Android components as a Parcelable whose
 * Parcel constructor reads fields back in the order writeToParcel wrote them.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * Limits of an interaction: how many submissions a user may make and how often.
 */
public class InteractionRules implements Parcelable {

    @SerializedName("maxSubmissions")
    private int maxSubmissions;
    @SerializedName("frequency")
    private String frequency;

    public InteractionRules() {
    }

    /**
     * Reads the int maxSubmissions before the frequency string, mirroring writeToParcel; changing
     * the order on one side only would misread every field after the change.
     */
    protected InteractionRules(Parcel in) {
        maxSubmissions = in.readInt();
        frequency = in.readString();
    }

    public static final Creator<InteractionRules> CREATOR = new Creator<InteractionRules>() {
        @Override
        public InteractionRules createFromParcel(Parcel in) {
            return new InteractionRules(in);
        }

        @Override
        public InteractionRules[] newArray(int size) {
            return new InteractionRules[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxSubmissions);
        dest.writeString(frequency);
    }

    public int getMaxSubmissions() {
        return maxSubmissions;
    }

    public String getFrequency() {
        return frequency;
    }
}
