/*
 * Holds a featured item's id, title and image reference as Gson reads them, and writes them to and
 * from an Android Parcel in the fixed order id, title, image.
 */
package com.cybenex.content.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * A featured content item shown in the image slider.
 */
public class ContentFeatured implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;

    public ContentFeatured() {
    }

    /**
     * Must read an int first and then two strings, mirroring writeToParcel; a null title or image
     * is written and read back as null.
     */
    protected ContentFeatured(Parcel in) {
        id = in.readInt();
        title = in.readString();
        image = in.readString();
    }

    public static final Creator<ContentFeatured> CREATOR = new Creator<ContentFeatured>() {
        @Override
        public ContentFeatured createFromParcel(Parcel in) {
            return new ContentFeatured(in);
        }

        @Override
        public ContentFeatured[] newArray(int size) {
            return new ContentFeatured[size];
        }
    };

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(image);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
