/*
 * Holds a post's like count, a liked flag and the users who liked it. Gson fills the count and
 * users from the likeCount and likedUsers JSON keys, and the object passes between Android
 * components as a Parcelable. The parcel constructor reads back exactly what writeToParcel writes,
 * in the same order: count, liked flag as one byte, then the user list. A change to either side
 * must be mirrored in the other.
 */
package com.cybenex.unifiedfeed.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cybenex.socialfeed.models.LikedUser;

import java.util.ArrayList;

public class SocialFeedLikeUserData implements Parcelable {

    @Expose
    @SerializedName("likeCount")

    private int likeCount;
    /**
     * Gson fills this from the likedUsers key and leaves it null when the key is absent;
     * parcelling keeps that null.
     */
    @SerializedName("likedUsers")
    private ArrayList<LikedUser> likedUserData;
    private boolean liked;

    public SocialFeedLikeUserData() {

    }

    protected SocialFeedLikeUserData(Parcel in) {
        likeCount = in.readInt();
        // Any nonzero byte reads as true; writeToParcel only writes 1 for true and 0 for false.
        liked = in.readByte() != 0;
        likedUserData = in.createTypedArrayList(LikedUser.CREATOR);
    }

    public static final Creator<SocialFeedLikeUserData> CREATOR = new Creator<SocialFeedLikeUserData>() {
        @Override
        public SocialFeedLikeUserData createFromParcel(Parcel in) {
            return new SocialFeedLikeUserData(in);
        }

        @Override
        public SocialFeedLikeUserData[] newArray(int size) {
            return new SocialFeedLikeUserData[size];
        }
    };

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public ArrayList<LikedUser> getLikedUserData() {
        return likedUserData;
    }

    public void setLikedUserData(ArrayList<LikedUser> likedUserData) {
        this.likedUserData = likedUserData;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(likeCount);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeTypedList(likedUserData);
    }
}
