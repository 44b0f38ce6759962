package com.cybenex.users.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the app update check: whether it succeeded, and the latest app's details under "data".
 */
public class ModelAppUpdate implements Parcelable {

    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private AppUpdateData data;

    public boolean isStatus() {
        return status;
    }

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public AppUpdateData getData() {
        return data;
    }

    /** Handed to the update service in an intent: parcelled as the JSON it was read from. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModelAppUpdate> CREATOR = new Creator<ModelAppUpdate>() {
        public ModelAppUpdate createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), ModelAppUpdate.class);
        }

        public ModelAppUpdate[] newArray(int size) {
            return new ModelAppUpdate[size];
        }
    };
}
