/*
 * Holds the server paths for an uploaded chat file and its thumbnail, read from the "file" and
 * "thumbnail" keys. It defines value equality over both strings so two results with the same paths
 * compare equal and hash alike. As a Parcelable it writes file and then thumbnail, and the
 * constructor reads them in that order.
 */
package com.jallerel.network.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UploadedChatResult implements Parcelable{
    @SerializedName("file")
    private String file;
    @SerializedName("thumbnail")
    private String thumbnail;

    public UploadedChatResult() {
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Two results are equal when both strings match, with null equal only to null; a subclass
     * instance also passes the instanceof check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UploadedChatResult)) return false;

        UploadedChatResult that = (UploadedChatResult) o;

        // Compares file null-safely: if this file is null, the other must be null too, otherwise
        // String.equals decides.
        if (file != null ? !file.equals(that.file) : that.file != null) return false;
        return thumbnail != null ? thumbnail.equals(that.thumbnail) : that.thumbnail == null;

    }

    /**
     * Combines the same two fields that equals uses, so equal objects always hash alike; a null
     * field counts as 0, so with file null and thumbnail hashing to h the result is 31 * 0 + h =
     * h.
     */
    @Override
    public int hashCode() {
        int result = file != null ? file.hashCode() : 0;
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both strings may be null; writeString and readString carry null through unchanged.
        dest.writeString(this.file);
        dest.writeString(this.thumbnail);
    }

    protected UploadedChatResult(Parcel in) {
        this.file = in.readString();
        this.thumbnail = in.readString();
    }

    public static final Parcelable.Creator<UploadedChatResult> CREATOR = new Parcelable.Creator<UploadedChatResult>() {
        @Override
        public UploadedChatResult createFromParcel(Parcel source) {
            return new UploadedChatResult(source);
        }

        @Override
        public UploadedChatResult[] newArray(int size) {
            return new UploadedChatResult[size];
        }
    };
}
