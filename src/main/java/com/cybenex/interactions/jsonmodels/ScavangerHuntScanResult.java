/*
 * Holds a scanned code string and an int position, with no Gson keys, so it exists only to be
 * passed around as a Parcelable. writeToParcel stores scanCode and then position, and the Parcel
 * constructor reads them back in that order.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

public class ScavangerHuntScanResult implements Parcelable {
    private String scanCode;
    private int position;

    public String getScanCode() {
        return scanCode;
    }

    public void setScanCode(String scanCode) {
        this.scanCode = scanCode;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, scanCode then position, must match the order in the Parcel constructor.
        dest.writeString(this.scanCode);
        dest.writeInt(this.position);
    }

    public ScavangerHuntScanResult() {
    }

    protected ScavangerHuntScanResult(Parcel in) {
        // A null scanCode that was written comes back as null.
        this.scanCode = in.readString();
        this.position = in.readInt();
    }

    public static final Parcelable.Creator<ScavangerHuntScanResult> CREATOR = new Parcelable.Creator<ScavangerHuntScanResult>() {
        @Override
        public ScavangerHuntScanResult createFromParcel(Parcel source) {
            return new ScavangerHuntScanResult(source);
        }

        @Override
        public ScavangerHuntScanResult[] newArray(int size) {
            return new ScavangerHuntScanResult[size];
        }
    };
}
