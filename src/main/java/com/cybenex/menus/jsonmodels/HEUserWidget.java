/*
 * Carries a set of display switches and a sign-up type that Gson decodes from JSON and that
 * Android passes between components as a Parcelable. Every field except signUpType is a boolean
 * stored in the Parcel as one byte. The parcel layout does not follow declaration order:
 * displayUserPost is written and read last, after signUpType. The Parcel constructor and
 * writeToParcel must therefore keep the same sequence whenever a field is added or moved.
 */
package com.cybenex.menus.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HEUserWidget implements Parcelable {

    @SerializedName("show")
    private boolean show;

    @SerializedName("showUnifiedFeed")
    private boolean showUnifiedFeed;

    @SerializedName("openUnifiedFeedOnLaunch")
    private boolean openUnifiedFeedOnLaunch;

    @SerializedName("displayPoints")
    private boolean displayPoints;

    @SerializedName("displayClaimedRewards")
    private boolean displayClaimedRewards;

    @SerializedName("displayUnlockedBadges")
    private boolean displayUnlockedBadges;

    @SerializedName("displayMessageOnProfile")
    private boolean displayMessageOnProfile;

    /**
     * The JSON key displayIndividualSocialFeedPosts is bound to a field with a different name, so
     * the field and its accessors can be renamed without changing the JSON they read.
     */
    @SerializedName("displayIndividualSocialFeedPosts")
    private boolean displayUserPost;

    /**
     * Starts true and stays true when the JSON omits the key, because Gson builds the object
     * through the no-argument constructor and this initialiser runs; displayContentFlag behaves
     * the same way.
     */
    @SerializedName("displayContentComments")
    private boolean displayContentComments = true;

    @SerializedName("displayContentFlag")
    private boolean displayContentFlag = true;

    /**
     * Initialised to a non-null value so that a missing signupType key does not leave it null; a
     * Parcel round trip still restores null if null was written.
     */
    @SerializedName("signupType")
    private String signUpType = "";

    public HEUserWidget() {
    }

    /**
     * Reads the nine leading flags, then signUpType, then displayUserPost, matching writeToParcel
     * byte for byte; a mismatch would shift every later field.
     */
    protected HEUserWidget(Parcel in) {
        show = in.readByte() != 0;
        showUnifiedFeed = in.readByte() != 0;
        openUnifiedFeedOnLaunch = in.readByte() != 0;
        displayPoints = in.readByte() != 0;
        displayClaimedRewards = in.readByte() != 0;
        displayUnlockedBadges = in.readByte() != 0;
        displayMessageOnProfile = in.readByte() != 0;
        displayContentComments = in.readByte() != 0;
        displayContentFlag = in.readByte() != 0;
        signUpType = in.readString();
        displayUserPost = in.readByte() != 0;
    }

    public static final Creator<HEUserWidget> CREATOR = new Creator<HEUserWidget>() {
        @Override
        public HEUserWidget createFromParcel(Parcel in) {
            return new HEUserWidget(in);
        }

        @Override
        public HEUserWidget[] newArray(int size) {
            return new HEUserWidget[size];
        }
    };

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isShowUnifiedFeed() {
        return showUnifiedFeed;
    }

    public void setShowUnifiedFeed(boolean showUnifiedFeed) {
        this.showUnifiedFeed = showUnifiedFeed;
    }

    public boolean isOpenUnifiedFeedOnLaunch() {
        return openUnifiedFeedOnLaunch;
    }

    public void setOpenUnifiedFeedOnLaunch(boolean openUnifiedFeedOnLaunch) {
        this.openUnifiedFeedOnLaunch = openUnifiedFeedOnLaunch;
    }

    public boolean isDisplayPoints() {
        return displayPoints;
    }

    public void setDisplayPoints(boolean displayPoints) {
        this.displayPoints = displayPoints;
    }

    public boolean isDisplayClaimedRewards() {
        return displayClaimedRewards;
    }

    public void setDisplayClaimedRewards(boolean displayClaimedRewards) {
        this.displayClaimedRewards = displayClaimedRewards;
    }

    public boolean isDisplayUnlockedBadges() {
        return displayUnlockedBadges;
    }

    public void setDisplayUnlockedBadges(boolean displayUnlockedBadges) {
        this.displayUnlockedBadges = displayUnlockedBadges;
    }

    public boolean isDisplayMessageOnProfile() {
        return displayMessageOnProfile;
    }

    public void setDisplayMessageOnProfile(boolean displayMessageOnProfile) {
        this.displayMessageOnProfile = displayMessageOnProfile;
    }

    public boolean isDisplayContentComments() {
        return displayContentComments;
    }

    public void setDisplayContentComments(boolean displayContentComments) {
        this.displayContentComments = displayContentComments;
    }

    public boolean isDisplayContentFlag() {
        return displayContentFlag;
    }

    public void setDisplayContentFlag(boolean displayContentFlag) {
        this.displayContentFlag = displayContentFlag;
    }

    public String getSignUpType() {
        return signUpType;
    }

    public void setSignUpType(String signUpType) {
        this.signUpType = signUpType;
    }

    public boolean isDisplayUserPost() {
        return displayUserPost;
    }

    public void setDisplayUserPost(boolean displayUserPost) {
        this.displayUserPost = displayUserPost;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes 1 or 0 and is read back as true for any non-zero byte.
        dest.writeByte((byte) (show ? 1 : 0));
        dest.writeByte((byte) (showUnifiedFeed ? 1 : 0));
        dest.writeByte((byte) (openUnifiedFeedOnLaunch ? 1 : 0));
        dest.writeByte((byte) (displayPoints ? 1 : 0));
        dest.writeByte((byte) (displayClaimedRewards ? 1 : 0));
        dest.writeByte((byte) (displayUnlockedBadges ? 1 : 0));
        dest.writeByte((byte) (displayMessageOnProfile ? 1 : 0));
        dest.writeByte((byte) (displayContentComments ? 1 : 0));
        dest.writeByte((byte) (displayContentFlag ? 1 : 0));
        dest.writeString(signUpType);
        // Written after the string, so it must also stay the last value read in the Parcel
        // constructor.
        dest.writeByte((byte) (displayUserPost ? 1 : 0));
    }
}
