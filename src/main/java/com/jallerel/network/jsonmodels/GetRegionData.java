/*
 * Groups two region lists, beacon regions and geo regions, read from the "beaconRegions" and
 * "geoRegions" JSON keys. As a Parcelable, it writes each list as a typed list and rebuilds it
 * through the element type's CREATOR, beacon list first and then geo list.
 */
package com.jallerel.network.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetRegionData implements Parcelable {
    @SerializedName("beaconRegions")
    private ArrayList<BeaconRegions> arlstBeaconRegions;

    @SerializedName("geoRegions")
    private ArrayList<GeoRegions> arlstGeoRegions;

    public GetRegionData() {
    }

    public ArrayList<BeaconRegions> getArlstBeaconRegions() {
        return arlstBeaconRegions;
    }

    public void setArlstBeaconRegions(ArrayList<BeaconRegions> arlstBeaconRegions) {
        this.arlstBeaconRegions = arlstBeaconRegions;
    }

    public ArrayList<GeoRegions> getArlstGeoRegions() {
        return arlstGeoRegions;
    }

    public void setArlstGeoRegions(ArrayList<GeoRegions> arlstGeoRegions) {
        this.arlstGeoRegions = arlstGeoRegions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a length and then each element without its class name, and a null
        // list is written as a null marker.
        dest.writeTypedList(this.arlstBeaconRegions);
        dest.writeTypedList(this.arlstGeoRegions);
    }

    protected GetRegionData(Parcel in) {
        // createTypedArrayList returns null for a list written as null, so a null field stays null
        // after the round trip; each element is rebuilt by the given CREATOR.
        this.arlstBeaconRegions = in.createTypedArrayList(BeaconRegions.CREATOR);
        this.arlstGeoRegions = in.createTypedArrayList(GeoRegions.CREATOR);
    }

    public static final Parcelable.Creator<GetRegionData> CREATOR = new Parcelable.Creator<GetRegionData>() {
        @Override
        public GetRegionData createFromParcel(Parcel source) {
            return new GetRegionData(source);
        }

        @Override
        public GetRegionData[] newArray(int size) {
            return new GetRegionData[size];
        }
    };
}
