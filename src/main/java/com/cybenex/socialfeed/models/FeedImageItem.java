/*
 * Carries an image's aspect ratio, read by Gson from the JSON key "aspectRatio", and passes it
 * between Android components as a Parcelable.
 */
package com.cybenex.socialfeed.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * The image of a post's media item: its width to height ratio (absent when unknown).
 */
public class FeedImageItem implements Parcelable {

    /**
     * Width divided by height. For example, 1.5 means a width of 300 for a height of 200.
     */
    @SerializedName("aspectRatio")
    private Double aspectRatio;

    protected FeedImageItem(Parcel in) {
        // readValue and writeValue keep a null ratio null across the parcel, which readDouble and
        // writeDouble could not.
        aspectRatio = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Creator<FeedImageItem> CREATOR = new Creator<FeedImageItem>() {
        @Override
        public FeedImageItem createFromParcel(Parcel in) {
            return new FeedImageItem(in);
        }

        @Override
        public FeedImageItem[] newArray(int size) {
            return new FeedImageItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(aspectRatio);
    }

    public Double getAspectRatio() {
        return aspectRatio;
    }
}
