/*
 * Carries one media item between screens through a parcel and holds the caption the user edits
 * while the item is shown. The Parcel constructor reads the six fields in exactly the order
 * writeToParcel writes them, so the two must change together. There is no setter for id, so an
 * item built with the public constructor keeps id 0, and an item read from a parcel keeps the id
 * it was written with.
 */
package com.jallerel.network.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked or received media item shown in the caption pager: its image (or a video's preview),
 * the video's URL, the message type ("image", "video", "audio", "document") and the caption the
 * user types.
 */
public class MediaDataForCaption implements Parcelable {

    private int id;
    private String imageUrl;
    private String videoUrl;
    private String caption;
    private String message_type;
    /**
     * Set separately from message_type, and nothing in this class ties the two together.
     */
    private boolean video;

    public MediaDataForCaption() {
    }

    protected MediaDataForCaption(Parcel in) {
        id = in.readInt();
        imageUrl = in.readString();
        videoUrl = in.readString();
        caption = in.readString();
        message_type = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes 1 or 0.
        video = in.readByte() != 0;
    }

    public static final Creator<MediaDataForCaption> CREATOR = new Creator<MediaDataForCaption>() {
        @Override
        public MediaDataForCaption createFromParcel(Parcel in) {
            return new MediaDataForCaption(in);
        }

        @Override
        public MediaDataForCaption[] newArray(int size) {
            return new MediaDataForCaption[size];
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
        dest.writeString(caption);
        dest.writeString(message_type);
        dest.writeByte((byte) (video ? 1 : 0));
    }

    public int getId() {
        return id;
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

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
