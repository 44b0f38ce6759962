/*
 * Holds one feed entry: the type string from the server and one of three payloads, a content item,
 * an interaction or a social post. UnifiedFeedUsecase sets the type together with the single
 * matching payload, so the other two stay null and the type tells which getter returns data. As a
 * Parcelable it writes type, content item, social post data and interaction in that order. The
 * parcel constructor must read them back in that same order.
 */
package com.cybenex.unifiedfeed.models;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.interactions.jsonmodels.Interaction;
import com.cybenex.socialfeed.models.SocialFeedPostData;

public class UnifiedFeed implements Parcelable {
    private SocialFeedPostData socialFeedPostData;
    private Interaction interaction;
    private ContentItem contentItem;
    private String type;

    public UnifiedFeed() {
    }

    protected UnifiedFeed(Parcel in) {
        type = in.readString();
        // Each payload is read with its own class's loader, and a payload written as null comes
        // back as null.
        contentItem = in.readParcelable(ContentItem.class.getClassLoader());
        socialFeedPostData = in.readParcelable(SocialFeedPostData.class.getClassLoader());
        interaction = in.readParcelable(Interaction.class.getClassLoader());
    }

    public static final Creator<UnifiedFeed> CREATOR = new Creator<UnifiedFeed>() {
        @Override
        public UnifiedFeed createFromParcel(Parcel in) {
            return new UnifiedFeed(in);
        }

        @Override
        public UnifiedFeed[] newArray(int size) {
            return new UnifiedFeed[size];
        }
    };

    public ContentItem getContentItem() {
        return contentItem;
    }

    public void setContentItem(ContentItem contentItem) {
        this.contentItem = contentItem;
    }

    public SocialFeedPostData getSocialFeedPostData() {
        return socialFeedPostData;
    }

    /**
     * The activity goes straight to createRichText on the new data, so socialFeedPostData must not
     * be null; the rich text is built here, at the moment the value is set.
     */
    public void setSocialFeedPostData(Activity activity, SocialFeedPostData socialFeedPostData) {
        this.socialFeedPostData = socialFeedPostData;
        this.socialFeedPostData.createRichText(activity);
    }


    public Interaction getInteraction() {
        return interaction;
    }

    public void setInteraction(Interaction interaction) {
        this.interaction = interaction;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeParcelable(contentItem, flags);
        dest.writeParcelable(socialFeedPostData, flags);
        dest.writeParcelable(interaction, flags);
    }
}
