/*
 * Wraps a submission response as Gson parses it: a "data" object of type InteractionsSubmitData, a
 * boolean "status" and a "message" string. Parceling stores the nested data first, then status as
 * a byte, then the message, and the constructor reads them back in that order.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InteractionsSubmitResult implements Parcelable {
    @SerializedName("data")
    private InteractionsSubmitData submitData;
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;

    public InteractionsSubmitData getSubmitData() {
        return submitData;
    }

    public void setSubmitData(InteractionsSubmitData submitData) {
        this.submitData = submitData;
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

    @Override
    public int describeContents() {
        return 0;
    }

    public InteractionsSubmitResult() {
    }

    protected InteractionsSubmitResult(Parcel in) {
        // The nested data is rebuilt through InteractionsSubmitData's class loader and comes back
        // null if it was null when written.
        submitData = in.readParcelable(InteractionsSubmitData.class.getClassLoader());
        status = in.readByte() != 0;
        message = in.readString();
    }

    public static final Creator<InteractionsSubmitResult> CREATOR = new Creator<InteractionsSubmitResult>() {
        @Override
        public InteractionsSubmitResult createFromParcel(Parcel in) {
            return new InteractionsSubmitResult(in);
        }

        @Override
        public InteractionsSubmitResult[] newArray(int size) {
            return new InteractionsSubmitResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nested data with its own field order inside this parcel, ahead of status and
        // message.
        dest.writeParcelable(submitData, flags);
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeString(message);
    }
}
