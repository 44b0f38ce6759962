/*
 * Carries one sort option, either read from the JSON reply through Gson's field names or built in
 * code, and passes it between screens as a Parcelable.
 */
package com.cybenex.unifiedfeed.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * One sort option of the unified feed: its id, label and icon.
 */
public class Sort implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("label")
    private String label;
    @SerializedName("icon")
    private String icon;
    @SerializedName("drawable")
    private int drawable;

    public Sort() {
    }

    /**
     * Leaves icon null; a parcelled copy keeps that null.
     */
    public Sort(int id, String label, int drawable) {
        this.id = id;
        this.label = label;
        this.drawable = drawable;
    }

    /**
     * Reads id, label, icon and drawable in the same order writeToParcel writes them; the two must
     * change together or values land in the wrong fields.
     */
    protected Sort(Parcel in) {
        id = in.readInt();
        label = in.readString();
        icon = in.readString();
        drawable = in.readInt();
    }

    public static final Creator<Sort> CREATOR = new Creator<Sort>() {
        @Override
        public Sort createFromParcel(Parcel in) {
            return new Sort(in);
        }

        @Override
        public Sort[] newArray(int size) {
            return new Sort[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(label);
        dest.writeString(icon);
        dest.writeInt(drawable);
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getIcon() {
        return icon;
    }

    public int getDrawable() {
        return drawable;
    }
}
