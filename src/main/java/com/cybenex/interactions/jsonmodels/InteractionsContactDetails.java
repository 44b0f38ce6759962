/*
 * Wraps contact information for an interaction: a showContactInfo switch and a nested details
 * object, both bound by Gson and carried through a parcel. The parcel holds one byte for the
 * switch, followed by the nested parcelable. The Parcel constructor reads them in that same order.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InteractionsContactDetails implements Parcelable {

    @SerializedName("showContactInfo")
    private boolean showContactInfo;

    @SerializedName("details")
    private InteractionsContactDetailsInfo details;

    public static final Creator<InteractionsContactDetails> CREATOR = new Creator<InteractionsContactDetails>() {
        @Override
        public InteractionsContactDetails createFromParcel(Parcel in) {
            return new InteractionsContactDetails(in);
        }

        @Override
        public InteractionsContactDetails[] newArray(int size) {
            return new InteractionsContactDetails[size];
        }
    };

    public InteractionsContactDetails() {
    }

    protected InteractionsContactDetails(Parcel in) {
        showContactInfo = in.readByte() != 0;
        // details may be null: writeParcelable records the null and readParcelable returns it.
        // This does not depend on the showContactInfo byte read before it.
        details = in.readParcelable(InteractionsContactDetailsInfo.class.getClassLoader());
    }

    public boolean isShowContactInfo() {
        return showContactInfo;
    }

    public void setShowContactInfo(boolean showContactInfo) {
        this.showContactInfo = showContactInfo;
    }

    public InteractionsContactDetailsInfo getDetails() {
        return details;
    }

    public void setDetails(InteractionsContactDetailsInfo details) {
        this.details = details;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // true is written as 1 and false as 0. The reader treats any nonzero byte as true.
        dest.writeByte((byte) (showContactInfo ? 1 : 0));
        dest.writeParcelable(details, flags);
    }
}
