/*
 * Carries the name, email and phone an interaction asks for. Gson fills it from the SerializedName
 * keys, and it moves between components as a Parcelable whose constructor and writeToParcel share
 * one field order.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * Contact details asked for by an interaction.
 */
public class InteractionsContactDetailsInfo implements Parcelable {

    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;

    public InteractionsContactDetailsInfo() {
    }

    /**
     * Reads name, email and phone in the writeToParcel order; all are strings, so a mismatch would
     * not fail but would put one value in another's field. Null strings survive the round trip.
     */
    protected InteractionsContactDetailsInfo(Parcel in) {
        name = in.readString();
        email = in.readString();
        phone = in.readString();
    }

    public static final Creator<InteractionsContactDetailsInfo> CREATOR = new Creator<InteractionsContactDetailsInfo>() {
        @Override
        public InteractionsContactDetailsInfo createFromParcel(Parcel in) {
            return new InteractionsContactDetailsInfo(in);
        }

        @Override
        public InteractionsContactDetailsInfo[] newArray(int size) {
            return new InteractionsContactDetailsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(phone);
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
