/*
 * Holds the parts of an incoming intent as a Parcelable so they can be passed between components
 * until they are used. Setters fill it and getters read it back. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.jallerel.network;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What the launching intent brought in, kept until the user is logged in: the action (VIEW, SEND
 * or SEND_MULTIPLE), the MIME type, the shared stream URIs for a share and the link for a deep
 * link.
 */
public class ShareIntentData implements Parcelable {
    private String action;
    private String type;
    private ArrayList<Uri> imageUris;
    private Uri deepLinkUri;

    public ShareIntentData() {
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<Uri> getImageUris() {
        return imageUris;
    }

    public void setImageUris(ArrayList<Uri> imageUris) {
        this.imageUris = imageUris;
    }

    public Uri getDeepLinkUri() {
        return deepLinkUri;
    }

    public void setDeepLinkUri(Uri deepLinkUri) {
        this.deepLinkUri = deepLinkUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.action);
        dest.writeString(this.type);
        // writeTypedList writes a null list as a length marker, and createTypedArrayList turns
        // that marker back into null, so a missing URI list round-trips as null.
        dest.writeTypedList(this.imageUris);
        dest.writeParcelable(this.deepLinkUri, flags);
    }

    /**
     * Reads the fields in the order writeToParcel writes them: action, type, URI list, deep link.
     * Reordering only one side corrupts every later field.
     */
    protected ShareIntentData(Parcel in) {
        this.action = in.readString();
        this.type = in.readString();
        this.imageUris = in.createTypedArrayList(Uri.CREATOR);
        // Uri's class loader lets readParcelable find Uri's creator; a null link written by
        // writeParcelable comes back as null.
        this.deepLinkUri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * The framework looks up this static field by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<ShareIntentData> CREATOR = new Parcelable.Creator<ShareIntentData>() {
        @Override
        public ShareIntentData createFromParcel(Parcel source) {
            return new ShareIntentData(source);
        }

        @Override
        public ShareIntentData[] newArray(int size) {
            return new ShareIntentData[size];
        }
    };
}
