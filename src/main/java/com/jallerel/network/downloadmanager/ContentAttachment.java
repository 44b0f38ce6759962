/*
 * A Parcelable holder for one attachment, so rows can be passed between screens or to a service.
 * writeToParcel and the Parcel constructor exchange path, label and progress in the same order.
 */
package com.jallerel.network.downloadmanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One attachment row of the download list: its address (path), its label and how far its
 * download has got (0-100).
 */
public class ContentAttachment implements Parcelable {

    private String path;
    private String label;
    /**
     * Meant to be a 0-100 percentage; setProgress stores whatever int it is given, so callers keep
     * it in range.
     */
    private int progress;

    public ContentAttachment() {
    }

    /**
     * Must read in writeToParcel's order (string, string, int), or label and progress swap with
     * neighbouring data.
     */
    protected ContentAttachment(Parcel in) {
        path = in.readString();
        label = in.readString();
        progress = in.readInt();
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
        dest.writeInt(progress);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLabel() {
        return label;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
