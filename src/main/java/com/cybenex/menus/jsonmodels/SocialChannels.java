/*
 * Describes one social channel that Gson decodes from JSON, plus two flags, isSelected and
 * isGlobal, that have no SerializedName but are parceled with the other fields. Instances travel
 * between Android components as Parcelables. The Parcel constructor reads the ten fields in the
 * same order writeToParcel writes them: the strings and the int as themselves, and each boolean as
 * one byte.
 */
package com.cybenex.menus.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SocialChannels implements Parcelable {

    @SerializedName("image")
    private String image;

    @SerializedName("isPublic")
    private boolean isPublic;

    @SerializedName("socialChannelId")
    private int socialChannelId;

    @SerializedName("isAlreadyRequested")
    private boolean isAlreadyRequested;

    /**
     * Bound to the JSON key shouldUsersRequestJoin, whose name differs from the field and from its
     * accessors.
     */
    @SerializedName("shouldUsersRequestJoin")
    private boolean shouldUserJoinRequest;

    /**
     * The JSON key is subscribed, not isSubscribed; the accessors follow the key while the field
     * keeps the is prefix.
     */
    @SerializedName("subscribed")
    private boolean isSubscribed;

    @SerializedName("description")
    private String description;

    @SerializedName("name")
    private String name;

    /**
     * Without SerializedName these two are matched by field name under the naming policy of the
     * Gson instance in use; both are still parceled, so their values survive when an instance is
     * passed to another component.
     */
    private boolean isSelected;
    private boolean isGlobal;

    public SocialChannels() {
    }

    /**
     * The order must match writeToParcel exactly, since the Parcel holds only raw values and no
     * field names.
     */
    protected SocialChannels(Parcel in) {
        image = in.readString();
        isPublic = in.readByte() != 0;
        socialChannelId = in.readInt();
        isAlreadyRequested = in.readByte() != 0;
        shouldUserJoinRequest = in.readByte() != 0;
        isSubscribed = in.readByte() != 0;
        description = in.readString();
        name = in.readString();
        isSelected = in.readByte() != 0;
        isGlobal = in.readByte() != 0;
    }

    public static final Creator<SocialChannels> CREATOR = new Creator<SocialChannels>() {
        @Override
        public SocialChannels createFromParcel(Parcel in) {
            return new SocialChannels(in);
        }

        @Override
        public SocialChannels[] newArray(int size) {
            return new SocialChannels[size];
        }
    };

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public int getSocialChannelId() {
        return socialChannelId;
    }

    public void setSocialChannelId(int socialChannelId) {
        this.socialChannelId = socialChannelId;
    }

    public boolean isAlreadyRequested() {
        return isAlreadyRequested;
    }

    public void setAlreadyRequested(boolean alreadyRequested) {
        isAlreadyRequested = alreadyRequested;
    }

    public boolean isShouldUserJoinRequest() {
        return shouldUserJoinRequest;
    }

    public void setShouldUserJoinRequest(boolean shouldUserJoinRequest) {
        this.shouldUserJoinRequest = shouldUserJoinRequest;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isGlobal() {
        return isGlobal;
    }

    public void setGlobal(boolean global) {
        isGlobal = global;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are in the parceled data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeByte((byte) (isPublic ? 1 : 0));
        dest.writeInt(socialChannelId);
        dest.writeByte((byte) (isAlreadyRequested ? 1 : 0));
        dest.writeByte((byte) (shouldUserJoinRequest ? 1 : 0));
        dest.writeByte((byte) (isSubscribed ? 1 : 0));
        dest.writeString(description);
        dest.writeString(name);
        // The two flags without JSON keys are written last; a new field must be placed at the same
        // position in both writeToParcel and the Parcel constructor.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isGlobal ? 1 : 0));
    }
}
