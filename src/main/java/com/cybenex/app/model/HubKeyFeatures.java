/*
 * Carries a set of on/off feature flags for a hub key. Each flag is nullable, so "not given" stays
 * distinct from false; Gson reads them from JSON and they travel as a Parcelable. On the parcel
 * each flag is packed into one byte: 0 for null, 1 for true and 2 for false. The parcel
 * constructor reads the bytes back in the same fixed order writeToParcel writes them. Chat differs
 * from the other flags: it starts as true, and its getter never returns null.
 */
package com.cybenex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HubKeyFeatures implements Parcelable {

    @SerializedName("content")
    @Expose
    private Boolean content;

    @SerializedName("interactions")
    @Expose
    private Boolean interactions;

    @SerializedName("ar")
    @Expose
    private Boolean ar;

    @SerializedName("geo")
    @Expose
    private Boolean geo;

    @SerializedName("beacon")
    @Expose
    private Boolean beacon;

    @SerializedName("actions")
    @Expose
    private Boolean actions;

    @SerializedName("push")
    @Expose
    private Boolean push;

    @SerializedName("rewards")
    @Expose
    private Boolean rewards;

    @SerializedName("badges")
    @Expose
    private Boolean badges;

    @SerializedName("socialFeed")
    @Expose
    private Boolean socialFeed;

    @SerializedName("socialChannel")
    @Expose
    private Boolean socialChannel;

    /**
     * Starts as true, so an instance built with the no-argument constructor reports chat as
     * enabled. This includes one built by Gson from JSON with no "chat" key.
     */
    @SerializedName("chat")
    @Expose
    private Boolean chat = Boolean.valueOf(true);

    public HubKeyFeatures() {
    }

    /**
     * Each byte is decoded with 0 as null, and anything else as true only when it equals 1, so a
     * written false (2) reads back as false. The twelve reads must stay in the same order as the
     * twelve writes in writeToParcel, or flags land in the wrong fields.
     */
    protected HubKeyFeatures(Parcel in) {
        byte tmpContent = in.readByte();
        content = tmpContent == 0 ? null : tmpContent == 1;
        byte tmpInteractions = in.readByte();
        interactions = tmpInteractions == 0 ? null : tmpInteractions == 1;
        byte tmpAr = in.readByte();
        ar = tmpAr == 0 ? null : tmpAr == 1;
        byte tmpGeo = in.readByte();
        geo = tmpGeo == 0 ? null : tmpGeo == 1;
        byte tmpBeacon = in.readByte();
        beacon = tmpBeacon == 0 ? null : tmpBeacon == 1;
        byte tmpActions = in.readByte();
        actions = tmpActions == 0 ? null : tmpActions == 1;
        byte tmpPush = in.readByte();
        push = tmpPush == 0 ? null : tmpPush == 1;
        byte tmpRewards = in.readByte();
        rewards = tmpRewards == 0 ? null : tmpRewards == 1;
        byte tmpBadges = in.readByte();
        badges = tmpBadges == 0 ? null : tmpBadges == 1;
        byte tmpSocialFeed = in.readByte();
        socialFeed = tmpSocialFeed == 0 ? null : tmpSocialFeed == 1;
        byte tmpSocialChannel = in.readByte();
        socialChannel = tmpSocialChannel == 0 ? null : tmpSocialChannel == 1;
        byte tmpChat = in.readByte();
        // This overwrites the field's initial true, so a chat that was null when written comes
        // back as null, not true.
        chat = tmpChat == 0 ? null : tmpChat == 1;
    }

    public Boolean getContent() {
        return content;
    }

    public void setContent(Boolean content) {
        this.content = content;
    }

    public Boolean getInteractions() {
        return interactions;
    }

    public void setInteractions(Boolean interactions) {
        this.interactions = interactions;
    }

    public Boolean getAr() {
        return ar;
    }

    public void setAr(Boolean ar) {
        this.ar = ar;
    }

    public Boolean getGeo() {
        return geo;
    }

    public void setGeo(Boolean geo) {
        this.geo = geo;
    }

    public Boolean getBeacon() {
        return beacon;
    }

    public void setBeacon(Boolean beacon) {
        this.beacon = beacon;
    }

    public Boolean getActions() {
        return actions;
    }

    public void setActions(Boolean actions) {
        this.actions = actions;
    }

    public Boolean getPush() {
        return push;
    }

    public void setPush(Boolean push) {
        this.push = push;
    }

    public Boolean getRewards() {
        return rewards;
    }

    public void setRewards(Boolean rewards) {
        this.rewards = rewards;
    }

    public Boolean getBadges() {
        return badges;
    }

    public void setBadges(Boolean badges) {
        this.badges = badges;
    }

    public Boolean getSocialFeed() {
        return socialFeed;
    }

    public void setSocialFeed(Boolean socialFeed) {
        this.socialFeed = socialFeed;
    }

    public Boolean getSocialChannel() {
        return socialChannel;
    }

    public void setSocialChannel(Boolean socialChannel) {
        this.socialChannel = socialChannel;
    }

    /**
     * Maps null to false. For example, chat set to null is parcelled as 0, read back as null, and
     * still gives false here. Every other getter returns its field as stored, null included.
     */
    public Boolean getChat() {
        if( chat != null && chat.booleanValue() == true) {
            return Boolean.valueOf(true);
        }

        return Boolean.valueOf(false);
    }

    public void setChat( Boolean chat ) {
        this.chat = chat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One byte per flag: null writes 0, true writes 1, false writes 2. For example, geo =
        // false writes 2, which the parcel constructor turns back into false because 2 is neither
        // 0 nor 1.
        dest.writeByte((byte) (content == null ? 0 : content ? 1 : 2));
        dest.writeByte((byte) (interactions == null ? 0 : interactions ? 1 : 2));
        dest.writeByte((byte) (ar == null ? 0 : ar ? 1 : 2));
        dest.writeByte((byte) (geo == null ? 0 : geo ? 1 : 2));
        dest.writeByte((byte) (beacon == null ? 0 : beacon ? 1 : 2));
        dest.writeByte((byte) (actions == null ? 0 : actions ? 1 : 2));
        dest.writeByte((byte) (push == null ? 0 : push ? 1 : 2));
        dest.writeByte((byte) (rewards == null ? 0 : rewards ? 1 : 2));
        dest.writeByte((byte) (badges == null ? 0 : badges ? 1 : 2));
        dest.writeByte((byte) (socialFeed == null ? 0 : socialFeed ? 1 : 2));
        dest.writeByte((byte) (socialChannel == null ? 0 : socialChannel ? 1 : 2));
        dest.writeByte((byte) (chat == null ? 0 : chat ? 1 : 2));
    }

    public static final Creator<HubKeyFeatures> CREATOR = new Creator<HubKeyFeatures>() {
        @Override
        public HubKeyFeatures createFromParcel(Parcel in) {
            return new HubKeyFeatures(in);
        }

        @Override
        public HubKeyFeatures[] newArray(int size) {
            return new HubKeyFeatures[size];
        }
    };
}
