/*
 * Holds the title of a campaign's AR scan step, which Gson fills from "title", so it can move
 * between screens as a Parcelable.
 */
package com.cybenex.campaigns.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * The AR scan step of a campaign, shown by its title.
 */
public class ARScan implements Parcelable {

    @SerializedName("title")
    private String title;

    public ARScan() {
    }

    /**
     * Reads the single string that writeToParcel writes. If fields are added, both methods have to
     * read and write them in the same order.
     */
    protected ARScan(Parcel in) {
        title = in.readString();
    }

    public static final Creator<ARScan> CREATOR = new Creator<ARScan>() {
        @Override
        public ARScan createFromParcel(Parcel in) {
            return new ARScan(in);
        }

        @Override
        public ARScan[] newArray(int size) {
            return new ARScan[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
    }

    public String getTitle() {
        return title;
    }
}
