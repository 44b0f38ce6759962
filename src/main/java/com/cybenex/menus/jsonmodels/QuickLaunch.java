/*
 * Groups a Messages and a SocialPost object that Gson decodes from JSON and that Android passes
 * between components as one Parcelable.
 */
package com.cybenex.menus.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuickLaunch implements Parcelable {

    /**
     * Expose only matters when the Gson instance excludes fields that lack it; otherwise both
     * fields are bound by their SerializedName keys either way.
     */
    @Expose
    @SerializedName("messages")
    private Messages messages;

    @Expose
    @SerializedName("socialPost")
    private SocialPost socialPost;

    public QuickLaunch() {

    }

    /**
     * Reads socialPost before messages, the reverse of declaration order, to match writeToParcel;
     * either one comes back null if it was null when written.
     */
    protected QuickLaunch(Parcel in) {
        socialPost = in.readParcelable(SocialPost.class.getClassLoader());
        messages = in.readParcelable(Messages.class.getClassLoader());
    }

    public static final Creator<QuickLaunch> CREATOR = new Creator<QuickLaunch>() {
        @Override
        public QuickLaunch createFromParcel(Parcel in) {
            return new QuickLaunch(in);
        }

        @Override
        public QuickLaunch[] newArray(int size) {
            return new QuickLaunch[size];
        }
    };

    public SocialPost getSocialPost() {
        return socialPost;
    }

    public void setSocialPost(SocialPost socialPost) {
        this.socialPost = socialPost;
    }

    public Messages getMessages() {
        return messages;
    }

    public void setMessages(Messages messages) {
        this.messages = messages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(socialPost, flags);
        dest.writeParcelable(messages, flags);
    }

}
