/*
 * Holds the title and address of a campaign's web link step, which Gson fills from JSON, so they
 * can move between screens as a Parcelable.
 */
package com.cybenex.campaigns.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * The web link step of a campaign: its title and the address it opens.
 */
public class Weblink implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("link")
    private String link;

    public Weblink() {
    }

    /**
     * Reads title and then link, the same order writeToParcel uses. Swapping one side only would
     * exchange the two strings.
     */
    protected Weblink(Parcel in) {
        title = in.readString();
        link = in.readString();
    }

    public static final Creator<Weblink> CREATOR = new Creator<Weblink>() {
        @Override
        public Weblink createFromParcel(Parcel in) {
            return new Weblink(in);
        }

        @Override
        public Weblink[] newArray(int size) {
            return new Weblink[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(link);
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
