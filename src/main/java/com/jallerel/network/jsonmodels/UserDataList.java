/*
 * Holds a user-lookup reply from JSON: the user object under "data", a status flag, a message and
 * a flag stored under "existsInHub". Gson fills it through the @SerializedName keys. It is also a
 * Parcelable, and writeToParcel and the Parcel constructor must both use the order user, status,
 * message, existsInHub.
 */
package com.jallerel.network.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserDataList implements Parcelable {
    @SerializedName("data")
    private HEUserData userData;
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    /**
     * Read from the "existsInHub" key; a missing key leaves it false, the same as an explicit
     * false.
     */
    @SerializedName("existsInHub")
    private boolean existsInHub;

    public UserDataList() {
    }

    public HEUserData getUserData() {
        return userData;
    }

    public void setUserData(HEUserData userData) {
        this.userData = userData;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isExistsInHub() {
        return existsInHub;
    }

    public void setExistsInHub(boolean existsInHub) {
        this.existsInHub = existsInHub;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The user object goes first, with its class name, so a null user reads back as null.
        dest.writeParcelable(this.userData, flags);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.status ? 1 : 0));
        dest.writeString(this.message);
        dest.writeByte((byte) (this.existsInHub ? 1 : 0));
    }

    /**
     * Reads mirror the write order; the HEUserData class loader lets the platform find that type's
     * CREATOR for the nested object.
     */
    protected UserDataList(Parcel in) {
        this.userData = in.readParcelable(HEUserData.class.getClassLoader());
        // Any nonzero byte reads as true.
        this.status = in.readByte() != 0;
        this.message = in.readString();
        this.existsInHub = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UserDataList> CREATOR = new Parcelable.Creator<UserDataList>() {
        @Override
        public UserDataList createFromParcel(Parcel source) {
            return new UserDataList(source);
        }

        @Override
        public UserDataList[] newArray(int size) {
            return new UserDataList[size];
        }
    };
}
