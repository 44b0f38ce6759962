/*
 * Pairs a numeric id with a type string read by Gson, and writes both to and from an Android
 * Parcel, id first and type second; ContentItem nests it through writeParcelable.
 */
package com.cybenex.content.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * The kind of a content item (for example "events", "products", "problems").
 */
public class ContentType implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("type")
    private String type;

    public ContentType() {
    }

    /**
     * The read order must match writeToParcel: int, then string.
     */
    protected ContentType(Parcel in) {
        id = in.readInt();
        type = in.readString();
    }

    public static final Creator<ContentType> CREATOR = new Creator<ContentType>() {
        @Override
        public ContentType createFromParcel(Parcel in) {
            return new ContentType(in);
        }

        @Override
        public ContentType[] newArray(int size) {
            return new ContentType[size];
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
        dest.writeInt(id);
        dest.writeString(type);
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
