/*
 * Carries a video's two addresses and its aspect ratio, read from JSON and written to a Parcel so
 * a media item can move between screens.
 */
package com.cybenex.socialfeed.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * The video of a post's media item: its address, the address of its Android rendition, and its
 * width to height ratio (absent when unknown).
 */
public class VideoItem implements Parcelable {

    @SerializedName("url")
    private String url;
    @SerializedName("androidUrl")
    private String androidUrl;
    @SerializedName("aspectRatio")
    private Double aspectRatio;

    protected VideoItem(Parcel in) {
        url = in.readString();
        androidUrl = in.readString();
        // Read after both strings, in the order writeToParcel uses. readValue keeps an absent
        // ratio as null rather than 0.
        aspectRatio = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * MediaData's readParcelable rebuilds a VideoItem through this CREATOR.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(androidUrl);
        dest.writeValue(aspectRatio);
    }

    public String getUrl() {
        return url;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public Double getAspectRatio() {
        return aspectRatio;
    }
}
