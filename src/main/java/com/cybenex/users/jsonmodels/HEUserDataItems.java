/*
 * Holds one page of user results from JSON: the "items" array of user records and a "pagination"
 * object. It is Parcelable so a page can be handed between Android components, and the list is
 * written before the pagination in both directions.
 */
package com.cybenex.users.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.Pagination;

import java.util.ArrayList;

public class HEUserDataItems implements Parcelable {

    @SerializedName("items")
    private ArrayList<HEUserData> arlstUserData;
    @SerializedName("pagination")
    private Pagination pagination;

    public static final Parcelable.Creator<HEUserDataItems> CREATOR = new Parcelable.Creator<HEUserDataItems>() {
        @Override
        public HEUserDataItems createFromParcel(Parcel in) {
            return new HEUserDataItems(in);
        }

        @Override
        public HEUserDataItems[] newArray(int size) {
            return new HEUserDataItems[size];
        }
    };


    /**
     * A no-argument constructor for Gson and for callers that fill the fields through the setters.
     */
    public HEUserDataItems() {

    }

    protected HEUserDataItems(Parcel in) {
        // Counterpart of writeTypedList: each element is rebuilt through HEUserData.CREATOR, and a
        // list written as null is read back as null.
        arlstUserData = in.createTypedArrayList(HEUserData.CREATOR);
        pagination = in.readParcelable(Pagination.class.getClassLoader());
    }

    /**
     * @return Array list of user data objects.
     */
    public ArrayList<HEUserData> getArlstUserData() {
        return arlstUserData;
    }

    /**
     * @param arlstUserData Set values for array list of user data.
     */
    public void setArlstUserData(ArrayList<HEUserData> arlstUserData) {
        this.arlstUserData = arlstUserData;
    }

    /**
     * @return Return pagination object.
     */
    public Pagination getPagination() {
        return pagination;
    }

    /**
     * @param pagination Set pagination object value passed as param.
     */
    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the parcel constructor reads: the list first, then the
        // pagination.
        dest.writeTypedList(arlstUserData);
        dest.writeParcelable(pagination, flags);
    }
}
