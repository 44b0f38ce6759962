/*
 * Gson fills the three fields from the regions reply, and writeToParcel and the Parcel constructor
 * copy them across a parcel in one fixed order: the status as a byte, then the message, then the
 * nested data object.
 */
package com.jallerel.network.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the regions request: the status and message envelope, and under "data" the beacon and
 * geo regions to watch. Parcelable so that it can be handed to the beacon service.
 */
public class GetRegionResult implements Parcelable {
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private GetRegionData getRegionData;

    public GetRegionResult() {
    }

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public GetRegionData getGetRegionData() {
        return getRegionData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as one byte, 1 for true and 0 for false, and the constructor reads
        // any nonzero byte back as true.
        dest.writeByte((byte) (this.status ? 1 : 0));
        dest.writeString(this.message);
        dest.writeParcelable(this.getRegionData, flags);
    }

    /**
     * Reads in exactly the order writeToParcel writes; if the order differs, later fields get the
     * wrong bytes. A null getRegionData comes back as null.
     */
    protected GetRegionResult(Parcel in) {
        this.status = in.readByte() != 0;
        this.message = in.readString();
        this.getRegionData = in.readParcelable(GetRegionData.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetRegionResult> CREATOR = new Parcelable.Creator<GetRegionResult>() {
        @Override
        public GetRegionResult createFromParcel(Parcel source) {
            return new GetRegionResult(source);
        }

        @Override
        public GetRegionResult[] newArray(int size) {
            return new GetRegionResult[size];
        }
    };
}
