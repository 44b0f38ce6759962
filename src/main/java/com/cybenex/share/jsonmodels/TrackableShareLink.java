/*
 * A parcelable holder for one share link and its numeric id, mapped from the JSON keys "shareLink"
 * and "shareLinkID". The Parcel constructor reads the fields in the same order that writeToParcel
 * writes them, string first and then int, so changing one side means changing the other.
 */
package com.cybenex.share.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TrackableShareLink implements Parcelable {


    @SerializedName(value="shareLink")
    private String shareLink;

    @SerializedName(value="shareLinkID")
    private int shareLinkID;

    public TrackableShareLink() {
    }

    protected TrackableShareLink(Parcel in) {

        // The read order must mirror writeToParcel, or the values land in the wrong fields.
        shareLink = in.readString();
        shareLinkID = in.readInt();
    }


    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public int getShareLinkID() {
        return shareLinkID;
    }

    public void setShareLinkID(int shareLinkID) {
        this.shareLinkID = shareLinkID;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareLink);
        dest.writeInt(shareLinkID);
    }

    /**
     * Android rebuilds instances from a Parcel through this field.
     */
    public static final Creator<TrackableShareLink> CREATOR = new Creator<TrackableShareLink>() {
        @Override
        public TrackableShareLink createFromParcel(Parcel in) {
            return new TrackableShareLink(in);
        }

        @Override
        public TrackableShareLink[] newArray(int size) {
            return new TrackableShareLink[size];
        }
    };
}
