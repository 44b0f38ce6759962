package com.jallerel.network.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of the app (content, post, interaction, user, ...) shared into a chat: its id, its type
 * (the deep-link key, or "text") and its title, which becomes the attachment caption.
 */
public class InternalShare implements Parcelable {
    private int id;
    private String type;
    private String title;

    public InternalShare(int id, String type, String title) {
        this.id = id;
        this.type = type;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.type);
        dest.writeString(this.title);
    }

    protected InternalShare(Parcel in) {
        this.id = in.readInt();
        this.type = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<InternalShare> CREATOR = new Parcelable.Creator<InternalShare>() {
        @Override
        public InternalShare createFromParcel(Parcel source) {
            return new InternalShare(source);
        }

        @Override
        public InternalShare[] newArray(int size) {
            return new InternalShare[size];
        }
    };
}
