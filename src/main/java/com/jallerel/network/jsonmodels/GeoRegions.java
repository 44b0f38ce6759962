/*
 * Describes one geographic region from the "geoRegions" JSON list: a longitude and latitude, a
 * location ID, a radius and a trigger string. GetRegionData holds a list of these and rebuilds
 * them through CREATOR. writeToParcel and the Parcel constructor use the same fixed order,
 * longitude first and then latitude, matching the field declaration order rather than the usual
 * lat/lng order.
 */
package com.jallerel.network.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GeoRegions implements Parcelable {
    /**
     * Stored as float, so the JSON number is narrowed to single precision when Gson parses it.
     */
    @SerializedName("lng")
    private float lng;

    @SerializedName("lat")
    private float lat;

    @SerializedName("locationID")
    private int locationID;

    /**
     * Whole number from the JSON; no unit is enforced here, and a missing key leaves it 0.
     */
    @SerializedName("radius")
    private int radius;

    /**
     * Kept as the raw string from the JSON; no allowed values are checked in this class.
     */
    @SerializedName("triggerOn")
    private String triggerOn;

    public GeoRegions() {
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public int getLocationID() {
        return locationID;
    }

    public void setLocationID(int locationID) {
        this.locationID = locationID;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getTriggerOn() {
        return triggerOn;
    }

    public void setTriggerOn(String triggerOn) {
        this.triggerOn = triggerOn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is lng, lat, locationID, radius, triggerOn, and the Parcel constructor must
        // read in exactly that order.
        dest.writeFloat(this.lng);
        dest.writeFloat(this.lat);
        dest.writeInt(this.locationID);
        dest.writeInt(this.radius);
        dest.writeString(this.triggerOn);
    }

    /**
     * Mirrors writeToParcel field for field; swapping lng and lat here would silently swap the
     * coordinates.
     */
    protected GeoRegions(Parcel in) {
        this.lng = in.readFloat();
        this.lat = in.readFloat();
        this.locationID = in.readInt();
        this.radius = in.readInt();
        this.triggerOn = in.readString();
    }

    public static final Parcelable.Creator<GeoRegions> CREATOR = new Parcelable.Creator<GeoRegions>() {
        @Override
        public GeoRegions createFromParcel(Parcel source) {
            return new GeoRegions(source);
        }

        @Override
        public GeoRegions[] newArray(int size) {
            return new GeoRegions[size];
        }
    };
}
