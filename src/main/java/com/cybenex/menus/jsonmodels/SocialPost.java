/*
 * Pairs a label with a show flag for the social post entry. Gson fills it from "label" and "show",
 * and it moves between components as a Parcelable.
 */
package com.cybenex.menus.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * The quick launch entry for a social post: its label and whether it is shown.
 */
public class SocialPost implements Parcelable {

    @SerializedName("label")
    private String label;
    @SerializedName("show")
    private boolean show;

    public SocialPost() {
    }

    /**
     * Reads the label first, then a single byte for the flag with nonzero meaning true, matching
     * the 1 or 0 that writeToParcel writes.
     */
    protected SocialPost(Parcel in) {
        label = in.readString();
        show = in.readByte() != 0;
    }

    public static final Creator<SocialPost> CREATOR = new Creator<SocialPost>() {
        @Override
        public SocialPost createFromParcel(Parcel in) {
            return new SocialPost(in);
        }

        @Override
        public SocialPost[] newArray(int size) {
            return new SocialPost[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeByte((byte) (show ? 1 : 0));
    }

    public String getLabel() {
        return label;
    }

    public boolean isShow() {
        return show;
    }
}
