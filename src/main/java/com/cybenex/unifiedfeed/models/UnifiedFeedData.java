/*
 * Holds one page of the unified feed: the parsed entries and the Pagination that came with them.
 * UnifiedFeedUsecase builds one per response and puts it in the Result extras under
 * ExtraParamsResult. Parcelling writes the entry list first and the pagination second, and the
 * parcel constructor reads them in that order.
 */
package com.cybenex.unifiedfeed.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jallerel.network.jsonmodels.Pagination;

import java.util.ArrayList;

public class UnifiedFeedData implements Parcelable {
    /**
     * As built by UnifiedFeedUsecase, entries keep server order without the unrecognized types,
     * and the list may be empty while pagination is still set.
     */
    private ArrayList<UnifiedFeed> unifiedFeeds;
    private Pagination pagination;

    public UnifiedFeedData() {
    }

    public UnifiedFeedData(ArrayList<UnifiedFeed> unifiedFeeds, Pagination pagination) {
        this.unifiedFeeds = unifiedFeeds;
        this.pagination = pagination;
    }

    protected UnifiedFeedData(Parcel in) {
        unifiedFeeds = in.createTypedArrayList(UnifiedFeed.CREATOR);
        pagination = in.readParcelable(Pagination.class.getClassLoader());
    }

    public static final Creator<UnifiedFeedData> CREATOR = new Creator<UnifiedFeedData>() {
        @Override
        public UnifiedFeedData createFromParcel(Parcel in) {
            return new UnifiedFeedData(in);
        }

        @Override
        public UnifiedFeedData[] newArray(int size) {
            return new UnifiedFeedData[size];
        }
    };

    public ArrayList<UnifiedFeed> getUnifiedFeeds() {
        return unifiedFeeds;
    }

    public void setUnifiedFeeds(ArrayList<UnifiedFeed> unifiedFeeds) {
        this.unifiedFeeds = unifiedFeeds;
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
        dest.writeTypedList(unifiedFeeds);
        dest.writeParcelable(pagination, flags);
    }
}
