package com.cybenex.content.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * A file attached to a content item: its label and the path to download it from.
 */
public class ContentAttachment implements Parcelable {

    @SerializedName("path")
    private String path;
    @SerializedName("label")
    private String label;

    public ContentAttachment() {
    }

    protected ContentAttachment(Parcel in) {
        path = in.readString();
        label = in.readString();
    }

    public static final Creator<ContentAttachment> CREATOR = new Creator<ContentAttachment>() {
        @Override
        public ContentAttachment createFromParcel(Parcel in) {
            return new ContentAttachment(in);
        }

        @Override
        public ContentAttachment[] newArray(int size) {
            return new ContentAttachment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(label);
    }

    public String getPath() {
        return path;
    }

    public String getLabel() {
        return label;
    }
}
