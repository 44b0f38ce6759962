/*
 * Holds a content item's video as three strings that Gson fills from the url, videoUrl and title
 * keys, and writes them to and from an Android Parcel in that same order. With no setters, the
 * values stay as parsed or as unparceled.
 */
package com.cybenex.content.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * The video of a content item.
 */
public class ContentVideo implements Parcelable {

    @SerializedName("url")
    private String url;
    @SerializedName("videoUrl")
    private String videoUrl;
    @SerializedName("title")
    private String title;

    public ContentVideo() {
    }

    /**
     * Reads url, videoUrl, title in writeToParcel's order; swapping two reads here would silently
     * exchange the two links, since both are strings.
     */
    protected ContentVideo(Parcel in) {
        url = in.readString();
        videoUrl = in.readString();
        title = in.readString();
    }

    public static final Creator<ContentVideo> CREATOR = new Creator<ContentVideo>() {
        @Override
        public ContentVideo createFromParcel(Parcel in) {
            return new ContentVideo(in);
        }

        @Override
        public ContentVideo[] newArray(int size) {
            return new ContentVideo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(videoUrl);
        dest.writeString(title);
    }

    public String getUrl() {
        return url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getTitle() {
        return title;
    }
}
