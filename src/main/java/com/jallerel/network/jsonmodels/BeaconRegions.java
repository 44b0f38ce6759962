package com.jallerel.network.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A beacon region to watch, from the "beaconRegions" JSON array: the beacon UUID with its major
 * and minor numbers. The regions are passed on to the beacon service, which is started by class
 * name.
 */
public class BeaconRegions implements Parcelable {
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("major")
    private int major;
    @SerializedName("minor")
    private int minor;

    public BeaconRegions() {
    }

    public String getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeInt(this.major);
        dest.writeInt(this.minor);
    }

    protected BeaconRegions(Parcel in) {
        this.uuid = in.readString();
        this.major = in.readInt();
        this.minor = in.readInt();
    }

    public static final Parcelable.Creator<BeaconRegions> CREATOR = new Parcelable.Creator<BeaconRegions>() {
        @Override
        public BeaconRegions createFromParcel(Parcel source) {
            return new BeaconRegions(source);
        }

        @Override
        public BeaconRegions[] newArray(int size) {
            return new BeaconRegions[size];
        }
    };
}
