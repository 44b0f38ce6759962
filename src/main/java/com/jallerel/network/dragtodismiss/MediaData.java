/*
 * A Parcelable description of one media item, so a list of them can be handed to the viewer
 * screen. The four fields are written and read back in one fixed order, with the video flag stored
 * as a single byte.
 */
package com.jallerel.network.dragtodismiss;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of the full-screen media viewer: the feed item's id, its image (or a video's preview)
 * and, for a video, the video's URL.
 */
public class MediaData implements Parcelable {

    private int id;
    private String imageUrl;
    private String videoUrl;
    private boolean video;

    public MediaData() {
    }

    /**
     * Reads in writeToParcel's order: id, image URL, video URL, flag. A mismatch shifts every
     * later field.
     */
    protected MediaData(Parcel in) {
        id = in.readInt();
        imageUrl = in.readString();
        videoUrl = in.readString();
        // writeToParcel writes 1 or 0; any non-zero byte reads back as true.
        video = in.readByte() != 0;
    }

    /**
     * The framework finds this static field by name to rebuild single items and arrays from a
     * Parcel.
     */
    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(imageUrl);
        dest.writeString(videoUrl);
        dest.writeByte((byte) (video ? 1 : 0));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
