package com.cybenex.socialfeed.models;

import android.os.Parcel;
import com.google.gson.annotations.SerializedName;

/**
 * An image or video of a post: the network library's media item (id, image and video links,
 * whether it is a video), so a post's media list opens the full-screen viewer as it is, with the
 * sizes of its image and video that the post's media grid lays out by.
 */
public class MediaData extends com.jallerel.network.dragtodismiss.MediaData {

    @SerializedName("feedImageItem")
    private FeedImageItem feedImageItem;
    @SerializedName("videoItem")
    private VideoItem videoItem;

    public MediaData() {
    }

    protected MediaData(Parcel in) {
        super(in);
        feedImageItem = in.readParcelable(FeedImageItem.class.getClassLoader());
        videoItem = in.readParcelable(VideoItem.class.getClassLoader());
    }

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
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(feedImageItem, flags);
        dest.writeParcelable(videoItem, flags);
    }

    public FeedImageItem getFeedImageItem() {
        return feedImageItem;
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }
}
