/*
 * Gson model for one page of comments: the comment items under "items" and the paging details
 * under "pagination". It is Parcelable, and the Parcel constructor reads the typed list and then
 * the pagination in the order writeToParcel writes them. A null list survives the round trip as
 * null, because writeTypedList marks it and createTypedArrayList returns null for that mark.
 */
package com.cybenex.content.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.Pagination;

import java.util.ArrayList;

public class ContentCommentData implements Parcelable {

    @SerializedName("items")

    private ArrayList<ContentCommentItems> arlstCommentItems;
    @SerializedName("pagination")
    private Pagination pagination;

    protected ContentCommentData(Parcel in) {
        // Uses the item class's CREATOR, so every element is rebuilt as a ContentCommentItems.
        arlstCommentItems = in.createTypedArrayList(ContentCommentItems.CREATOR);
        pagination = in.readParcelable(Pagination.class.getClassLoader());
    }

    public static final Creator<ContentCommentData> CREATOR = new Creator<ContentCommentData>() {
        @Override
        public ContentCommentData createFromParcel(Parcel in) {
            return new ContentCommentData(in);
        }

        @Override
        public ContentCommentData[] newArray(int size) {
            return new ContentCommentData[size];
        }
    };

    public ContentCommentData() {

    }

    public ArrayList<ContentCommentItems> getArlstCommentItems() {
        return arlstCommentItems;
    }

    public void setArlstCommentItems(ArrayList<ContentCommentItems> arlstCommentItems) {
        this.arlstCommentItems = arlstCommentItems;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first and the pagination second, matching the constructor.
        dest.writeTypedList(arlstCommentItems);
        dest.writeParcelable(pagination, flags);
    }
}
