/*
 * Maps one feed API response (posts, comments, pagination and social channels) from JSON through
 * Gson's field names, and lets it travel between Android components as a Parcelable. The Parcel
 * constructor must read the four fields in the same order that writeToParcel writes them: feed
 * list, pagination, comment list, channels. Reordering either side without the other would misread
 * the parcel.
 */
package com.cybenex.socialfeed.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.Pagination;
import com.cybenex.menus.jsonmodels.SocialChannels;

import java.util.ArrayList;

/**
 *  Feed Data is the main data return by Feed api
 *  which has list of feed , comments and pagination
 */

public class FeedData implements Parcelable {

    @SerializedName("socialFeedPost")
    private java.util.ArrayList<SocialFeedPostData> feedList;
    @SerializedName("pagination")
    private Pagination pagination;
    /**
     * Comments use the same SocialFeedPostData type as posts, so both lists share one element
     * CREATOR when parcelled.
     */
    @SerializedName("socialFeedPostComment")
    private ArrayList<SocialFeedPostData> commentList;
    @SerializedName("socialChannel")
    private SocialChannels socialChannels;

    public ArrayList<SocialFeedPostData> getFeedList() {
        return feedList;
    }

    public void setFeedList(ArrayList<SocialFeedPostData> feedList) {
        this.feedList = feedList;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public ArrayList<SocialFeedPostData> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<SocialFeedPostData> commentList) {
        this.commentList = commentList;
    }

    public SocialChannels getSocialChannels() {
        return socialChannels;
    }

    public void setSocialChannels(SocialChannels socialChannels) {
        this.socialChannels = socialChannels;
    }

    /**
     * No-arg constructor leaves every field null until the setters or a deserializer fill them.
     */
    public FeedData() {

    }

    protected FeedData(Parcel in) {
        // writeTypedList records a null list as a marker, so createTypedArrayList restores a null
        // list as null rather than as an empty one.
        feedList = in.createTypedArrayList(SocialFeedPostData.CREATOR);
        // Uses Pagination's own class loader so the nested parcelable class can be found when
        // unparcelling.
        pagination = in.readParcelable(Pagination.class.getClassLoader());
        commentList = in.createTypedArrayList(SocialFeedPostData.CREATOR);
        socialChannels = in.readParcelable(SocialChannels.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the reads in the Parcel constructor.
        dest.writeTypedList(feedList);
        dest.writeParcelable(pagination, flags);
        dest.writeTypedList(commentList);
        dest.writeParcelable(socialChannels, flags);
    }

    /**
     * Required by Parcelable; each parcel is rebuilt through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<FeedData> CREATOR = new Parcelable.Creator<FeedData>() {
        @Override
        public FeedData createFromParcel(Parcel in) {
            return new FeedData(in);
        }

        @Override
        public FeedData[] newArray(int size) {
            return new FeedData[size];
        }
    };
}
