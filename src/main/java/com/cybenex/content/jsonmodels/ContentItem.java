/*
 * Models one content item as Gson reads it: scalar fields come straight from the JSON keys in the
 * annotations, and nested objects hold its type, event data, video, author and attachment list.
 * The whole item, nested parts included, can be written into an Android Parcel and rebuilt, so it
 * can be placed in a Bundle or Intent. Most fields are read-only, but the like flag, like count,
 * comment count and viewed flag have setters, so code holding the item can update it in place.
 */
package com.cybenex.content.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.HEUserData;
import java.util.ArrayList;

/**
 * One item of content (news, event, product, problem, idea) as the content lists return it.
 */
public class ContentItem implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("shortDescriptions")
    private String shortDescriptions;
    @SerializedName("caption")
    private String caption;
    @SerializedName("image")
    private String image;
    /**
     * Stays 0 when the JSON omits the key.
     */
    @SerializedName("aspectRatio")
    private float aspectRatio;
    @SerializedName("createdDate")
    private String createdDate;
    @SerializedName("shareUrl")
    private String shareUrl;
    @SerializedName("likeCount")
    private int likeCount;
    @SerializedName("commentCount")
    private int commentCount;
    @SerializedName("ideasCount")
    private int ideasCount;
    @SerializedName("liked")
    private boolean liked;
    @SerializedName("viewed")
    private boolean viewed;
    @SerializedName("featured")
    private boolean featured;
    @SerializedName("share")
    private boolean share;
    @SerializedName("implemented")
    private boolean implemented;
    @SerializedName("canDownloadAttachment")
    private boolean canDownloadAttachment;
    /**
     * Nested objects stay null when absent from the JSON; each implements Parcelable, which lets
     * writeToParcel store it inside this item's parcel.
     */
    @SerializedName("contentType")
    private ContentType contentType;
    @SerializedName("contentData")
    private ContentData contentData;
    @SerializedName("video")
    private ContentVideo video;
    @SerializedName("user")
    private HEUserData user;
    /**
     * Gson builds each attachment as this package's ContentAttachment, the subclass of the network
     * library's class.
     */
    @SerializedName("attachments")
    private ArrayList<ContentAttachment> attachments;

    public ContentItem() {
    }

    /**
     * Reads every field in exactly the order writeToParcel writes it: twelve leading number and
     * string fields, six booleans as bytes, four nested parcelables, then the attachment list.
     * Adding a byte before liked on the write side only would make liked read that byte and viewed
     * read liked's.
     */
    protected ContentItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        shortDescriptions = in.readString();
        caption = in.readString();
        image = in.readString();
        aspectRatio = in.readFloat();
        createdDate = in.readString();
        shareUrl = in.readString();
        likeCount = in.readInt();
        commentCount = in.readInt();
        ideasCount = in.readInt();
        liked = in.readByte() != 0;
        viewed = in.readByte() != 0;
        featured = in.readByte() != 0;
        share = in.readByte() != 0;
        implemented = in.readByte() != 0;
        canDownloadAttachment = in.readByte() != 0;
        // Each nested object is read with its own class's class loader, and a null written by
        // writeParcelable comes back as null.
        contentType = in.readParcelable(ContentType.class.getClassLoader());
        contentData = in.readParcelable(ContentData.class.getClassLoader());
        video = in.readParcelable(ContentVideo.class.getClassLoader());
        user = in.readParcelable(HEUserData.class.getClassLoader());
        // Uses this package's ContentAttachment creator, so the list is rebuilt as that subclass;
        // a null list written by writeTypedList comes back as null.
        attachments = in.createTypedArrayList(ContentAttachment.CREATOR);
    }

    public static final Creator<ContentItem> CREATOR = new Creator<ContentItem>() {
        @Override
        public ContentItem createFromParcel(Parcel in) {
            return new ContentItem(in);
        }

        @Override
        public ContentItem[] newArray(int size) {
            return new ContentItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(shortDescriptions);
        dest.writeString(caption);
        dest.writeString(image);
        dest.writeFloat(aspectRatio);
        dest.writeString(createdDate);
        dest.writeString(shareUrl);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        dest.writeInt(ideasCount);
        // Each boolean becomes one byte, 1 for true and 0 for false, matched by the != 0 reads in
        // the Parcel constructor.
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeByte((byte) (viewed ? 1 : 0));
        dest.writeByte((byte) (featured ? 1 : 0));
        dest.writeByte((byte) (share ? 1 : 0));
        dest.writeByte((byte) (implemented ? 1 : 0));
        dest.writeByte((byte) (canDownloadAttachment ? 1 : 0));
        // flags is passed on, so nested objects see the same write flags as this item.
        dest.writeParcelable(contentType, flags);
        dest.writeParcelable(contentData, flags);
        dest.writeParcelable(video, flags);
        dest.writeParcelable(user, flags);
        dest.writeTypedList(attachments);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getShortDescriptions() {
        return shortDescriptions;
    }

    public String getCaption() {
        return caption;
    }

    public String getImage() {
        return image;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getIdeasCount() {
        return ideasCount;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * setLiked and setLikeCount change only this object, and nothing here ties them together, so a
     * caller toggling a like must update both.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isShare() {
        return share;
    }

    public boolean isImplemented() {
        return implemented;
    }

    public boolean isCanDownloadAttachment() {
        return canDownloadAttachment;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public ContentData getContentData() {
        return contentData;
    }

    public ContentVideo getVideo() {
        return video;
    }

    public HEUserData getUser() {
        return user;
    }

    /**
     * Returns the list itself, so changes made through it change this item.
     */
    public ArrayList<ContentAttachment> getAttachments() {
        return attachments;
    }
}
