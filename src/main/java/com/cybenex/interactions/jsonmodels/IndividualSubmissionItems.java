/*
 * Describes one user's entry in a submission page: the user, a submitted date string and that
 * user's list of submissions, each mapped by Gson, plus an isDisplayed flag. The flag has no
 * serialized name and starts false, yet it is still written to the parcel, so it keeps its value
 * when the entry is passed between components. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them: user, date, submissions, flag.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.HEUserData;

import java.util.ArrayList;

public class IndividualSubmissionItems implements Parcelable {

    public static final Creator<IndividualSubmissionItems> CREATOR = new Creator<IndividualSubmissionItems>() {
        @Override
        public IndividualSubmissionItems createFromParcel(Parcel in) {
            return new IndividualSubmissionItems(in);
        }

        @Override
        public IndividualSubmissionItems[] newArray(int size) {
            return new IndividualSubmissionItems[size];
        }
    };
    /**
     * Has no JSON annotation. It changes only through setDisplayed or when read back from a
     * parcel.
     */
    private boolean isDisplayed = false;
    @SerializedName("user")
    private HEUserData user;
    @SerializedName("submittedDate")
    private String submittedDate;
    @SerializedName("submissions")
    private ArrayList<IndividualSubmissions> arlstSubmissions;

    public IndividualSubmissionItems() {
    }

    protected IndividualSubmissionItems(Parcel in) {
        user = in.readParcelable(HEUserData.class.getClassLoader());
        submittedDate = in.readString();
        arlstSubmissions = in.createTypedArrayList(IndividualSubmissions.CREATOR);
        // A single byte carries the flag, 1 for true and 0 for false. Any nonzero byte reads as
        // true.
        isDisplayed = in.readByte() != 0;
    }

    public HEUserData getUser() {
        return user;
    }

    public void setUser(HEUserData user) {
        this.user = user;
    }

    public String getSubmittedDate() {
        return submittedDate;
    }

    public void setSubmittedDate(String submittedDate) {
        this.submittedDate = submittedDate;
    }

    public ArrayList<IndividualSubmissions> getArlstSubmissions() {
        return arlstSubmissions;
    }

    public void setArlstSubmissions(ArrayList<IndividualSubmissions> arlstSubmissions) {
        this.arlstSubmissions = arlstSubmissions;
    }

    public boolean isDisplayed() {
        return isDisplayed;
    }

    public void setDisplayed(boolean displayed) {
        isDisplayed = displayed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeString(submittedDate);
        dest.writeTypedList(arlstSubmissions);
        dest.writeByte((byte) (isDisplayed ? 1 : 0));
    }

}
