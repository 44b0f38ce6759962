/*
 * Holds a page of users who liked something, read by Gson from either a feed-post key or a content
 * key, plus pagination. Calling setContentLikeUsers with a non-empty list also stores that list as
 * the feed-post likers, so callers can read one getter for both sources.
 */
package com.cybenex.socialfeed.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.Pagination;

import java.util.List;

public class LikeData {

    @SerializedName("socialFeedLikeUsers")
    @Expose
    private List<LikedUser> socialFeedLikeUsers = null;

    @SerializedName("contentLikeUsers")
    @Expose
    private List<LikedUser> contentLikeUsers = null;

    @SerializedName("pagination")
    @Expose
    private Pagination pagination;

    public List<LikedUser> getSocialFeedLikeUsers() {
        return socialFeedLikeUsers;
    }

    public void setSocialFeedLikeUsers(List<LikedUser> socialFeedLikeUsers) {
        this.socialFeedLikeUsers = socialFeedLikeUsers;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public List<LikedUser> getContentLikeUsers() {
        return contentLikeUsers;
    }

    public void setContentLikeUsers(List<LikedUser> contentLikeUsers) {
        // Gson sets fields directly, so this copy happens only when the setter is called. A null
        // or empty list leaves socialFeedLikeUsers as it was; otherwise both fields refer to the
        // same list object.
        if(contentLikeUsers!=null && contentLikeUsers.size()> 0){
            this.setSocialFeedLikeUsers(contentLikeUsers);
        }
        this.contentLikeUsers = contentLikeUsers;
    }
}
