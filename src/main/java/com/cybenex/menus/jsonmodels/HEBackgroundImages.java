/*
 * Holds one image as five strings, one per density bucket from mdpi to xxxhdpi. Gson fills it from
 * keys of the same names, and it moves between components as a Parcelable.
 */
package com.cybenex.menus.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * One image in each screen density.
 */
public class HEBackgroundImages implements Parcelable {

    @SerializedName("mdpi")
    private String mdpi;
    @SerializedName("hdpi")
    private String hdpi;
    @SerializedName("xhdpi")
    private String xhdpi;
    @SerializedName("xxhdpi")
    private String xxhdpi;
    @SerializedName("xxxhdpi")
    private String xxxhdpi;

    public HEBackgroundImages() {
    }

    /**
     * Reads the five strings from lowest to highest density, the order writeToParcel writes them;
     * all are strings, so a mismatch would silently give a caller the wrong density.
     */
    protected HEBackgroundImages(Parcel in) {
        mdpi = in.readString();
        hdpi = in.readString();
        xhdpi = in.readString();
        xxhdpi = in.readString();
        xxxhdpi = in.readString();
    }

    public static final Creator<HEBackgroundImages> CREATOR = new Creator<HEBackgroundImages>() {
        @Override
        public HEBackgroundImages createFromParcel(Parcel in) {
            return new HEBackgroundImages(in);
        }

        @Override
        public HEBackgroundImages[] newArray(int size) {
            return new HEBackgroundImages[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nulls are written too, so a density missing from the JSON is still null after the round
        // trip.
        dest.writeString(mdpi);
        dest.writeString(hdpi);
        dest.writeString(xhdpi);
        dest.writeString(xxhdpi);
        dest.writeString(xxxhdpi);
    }

    public String getMdpi() {
        return mdpi;
    }

    public String getHdpi() {
        return hdpi;
    }

    public String getXhdpi() {
        return xhdpi;
    }

    public String getXxhdpi() {
        return xxhdpi;
    }

    public String getXxxhdpi() {
        return xxxhdpi;
    }
}
