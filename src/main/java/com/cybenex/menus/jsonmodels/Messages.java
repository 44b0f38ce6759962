/*
 * Pairs a label with a show flag for the messages entry. Gson fills it from "label" and "show",
 * and it moves between components as a Parcelable.
 */
package com.cybenex.menus.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * The quick launch entry for messages: its label and whether it is shown.
 */
public class Messages implements Parcelable {

    @SerializedName("label")
    private String label;
    @SerializedName("show")
    private boolean show;

    public Messages() {
    }

    /**
     * Reads the label string, then the flag as one byte with any nonzero value meaning true,
     * mirroring the 1 or 0 that writeToParcel writes.
     */
    protected Messages(Parcel in) {
        label = in.readString();
        show = in.readByte() != 0;
    }

    public static final Creator<Messages> CREATOR = new Creator<Messages>() {
        @Override
        public Messages createFromParcel(Parcel in) {
            return new Messages(in);
        }

        @Override
        public Messages[] newArray(int size) {
            return new Messages[size];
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
