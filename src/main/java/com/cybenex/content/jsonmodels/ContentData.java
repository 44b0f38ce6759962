/*
 * Carries a content item's event fields as four strings that Gson fills from the JSON keys in the
 * annotations, and lets them go into an Android Parcel. The dates stay as the server's text, since
 * nothing here parses them.
 */
package com.cybenex.content.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * Event details of a content item: its start, end, place and publishing date.
 */
public class ContentData implements Parcelable {

    @SerializedName("startDate")
    private String startDate;
    @SerializedName("endDate")
    private String endDate;
    @SerializedName("location")
    private String location;
    @SerializedName("publishedDate")
    private String publishedDate;

    public ContentData() {
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them; reordering only one side
     * swaps values, for example startDate would receive endDate.
     */
    protected ContentData(Parcel in) {
        startDate = in.readString();
        endDate = in.readString();
        location = in.readString();
        publishedDate = in.readString();
    }

    public static final Creator<ContentData> CREATOR = new Creator<ContentData>() {
        @Override
        public ContentData createFromParcel(Parcel in) {
            return new ContentData(in);
        }

        @Override
        public ContentData[] newArray(int size) {
            return new ContentData[size];
        }
    };

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(location);
        dest.writeString(publishedDate);
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getLocation() {
        return location;
    }

    public String getPublishedDate() {
        return publishedDate;
    }
}
