package com.jallerel.network.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The beacon that triggered a campaign: its major and minor numbers and the proximity code
 * (see HEConstants.BEACON_PROXIMITY_*), which are saved as the current beacon state.
 */
public class Beacon implements Parcelable {
    @SerializedName("major")
    private ArrayList<Integer> major;
    @SerializedName("minor")
    private ArrayList<Integer> minor;
    @SerializedName("proximity")
    private String proximity;

    public Beacon() {
    }

    public ArrayList<Integer> getMajor() {
        return major;
    }

    public ArrayList<Integer> getMinor() {
        return minor;
    }

    public String getProximity() {
        return proximity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.major);
        dest.writeList(this.minor);
        dest.writeString(this.proximity);
    }

    /**
     * A list written as null comes back as an empty list.
     */
    protected Beacon(Parcel in) {
        this.major = new ArrayList<Integer>();
        in.readList(this.major, Integer.class.getClassLoader());
        this.minor = new ArrayList<Integer>();
        in.readList(this.minor, Integer.class.getClassLoader());
        this.proximity = in.readString();
    }

    public static final Parcelable.Creator<Beacon> CREATOR = new Parcelable.Creator<Beacon>() {
        @Override
        public Beacon createFromParcel(Parcel source) {
            return new Beacon(source);
        }

        @Override
        public Beacon[] newArray(int size) {
            return new Beacon[size];
        }
    };
}
