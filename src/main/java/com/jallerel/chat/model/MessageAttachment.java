/*
 * Holds one chat message's media attachment: the file location, preview image and caption mapped
 * from JSON, plus local upload-state flags and a percentage. It implements Parcelable so it can
 * travel in Intents and Bundles. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. equals and hashCode cover all eight fields, including upload state,
 * so two copies of the same file are unequal while only one of them is uploading.
 */
package com.jallerel.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MessageAttachment implements Parcelable {

    /**
     * The three SerializedName fields keep their JSON keys fixed even if the Java field is
     * renamed; the state fields below carry no annotation.
     */
    @SerializedName("previewImage")
    public String previewImage;

    @SerializedName("url")
    public String url;

    @SerializedName("caption")
    public String caption;

    private boolean isVideo = false;
    /**
     * Upload state as the upload service sets it: isUploading while the upload is in flight, then
     * either isUploadComplete with 100 percent or isErrorOccured with 0 percent.
     */
    private boolean isUploading;
    private boolean isUploadComplete;
    private boolean isErrorOccured;
    private int uploadedPercentage;


    public MessageAttachment() {
    }

    /**
     * Reads four flag bytes, one int, then three strings. Any change here must be mirrored in
     * writeToParcel, or every later field is read from the wrong position.
     */
    protected MessageAttachment(Parcel in) {
        isVideo = in.readByte() != 0;
        isUploading = in.readByte() != 0;
        isUploadComplete = in.readByte() != 0;
        isErrorOccured = in.readByte() != 0;
        uploadedPercentage = in.readInt();
        previewImage = in.readString();
        url = in.readString();
        caption = in.readString();
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }

    public boolean isUploadComplete() {
        return isUploadComplete;
    }

    public void setUploadComplete(boolean uploadComplete) {
        isUploadComplete = uploadComplete;
    }

    public boolean isErrorOccured() {
        return isErrorOccured;
    }

    public void setErrorOccured(boolean errorOccured) {
        isErrorOccured = errorOccured;
    }

    public int getUploadedPercentage() {
        return uploadedPercentage;
    }

    public void setUploadedPercentage(int uploadedPercentage) {
        this.uploadedPercentage = uploadedPercentage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessageAttachment)) return false;

        MessageAttachment that = (MessageAttachment) o;

        if (isVideo != that.isVideo) return false;
        if (isUploading != that.isUploading) return false;
        if (isUploadComplete != that.isUploadComplete) return false;
        if (isErrorOccured != that.isErrorOccured) return false;
        if (uploadedPercentage != that.uploadedPercentage) return false;
        // Null-safe comparison: two nulls count as equal, while a null and a non-null do not.
        if (previewImage != null ? !previewImage.equals(that.previewImage) : that.previewImage != null)
            return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return caption != null ? caption.equals(that.caption) : that.caption == null;

    }

    @Override
    public int hashCode() {
        // Folds the same fields that equals compares, using the usual multiplier 31, so equal
        // objects hash alike. Booleans count as 1 or 0, and null strings count as 0.
        int result = (isVideo ? 1 : 0);
        result = 31 * result + (isUploading ? 1 : 0);
        result = 31 * result + (isUploadComplete ? 1 : 0);
        result = 31 * result + (isErrorOccured ? 1 : 0);
        result = 31 * result + uploadedPercentage;
        result = 31 * result + (previewImage != null ? previewImage.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (caption != null ? caption.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 for true and 0 for false; the constructor treats
        // any non-zero byte as true.
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeByte((byte) (isUploading ? 1 : 0));
        dest.writeByte((byte) (isUploadComplete ? 1 : 0));
        dest.writeByte((byte) (isErrorOccured ? 1 : 0));
        dest.writeInt(uploadedPercentage);
        dest.writeString(previewImage);
        dest.writeString(url);
        dest.writeString(caption);
    }

    /**
     * The Android framework uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<MessageAttachment> CREATOR = new Creator<MessageAttachment>() {
        @Override
        public MessageAttachment createFromParcel(Parcel in) {
            return new MessageAttachment(in);
        }

        @Override
        public MessageAttachment[] newArray(int size) {
            return new MessageAttachment[size];
        }
    };
}
