/*
 * Holds seven on/off display switches, a quick-launch object and a home-screen object. Gson fills
 * them from JSON, and they are passed between Android components as a Parcelable. Gson fills the
 * fields by their named keys. The Parcel constructor and writeToParcel copy the same nine fields
 * in one fixed order: seven flags, then quick launch, then home screen. Any change to one of these
 * two methods must be copied into the other, or later fields are read from the wrong bytes.
 */
package com.cybenex.menus.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cybenex.auth.model.HomeScreen;

public class AppOptions implements Parcelable {

    @Expose
    @SerializedName("displayMessageOnProfile")
    private boolean displayMessageOnProfile;
    @Expose
    @SerializedName("displayContentComments")
    private boolean displayContentComments;
    @Expose
    @SerializedName("displayContentFlag")
    private boolean displayContentFlag;
    @Expose
    @SerializedName("displayPoints")
    private boolean displayPoints;
    @Expose
    @SerializedName("displayClaimedRewards")
    private boolean displayClaimedRewards;
    @Expose
    @SerializedName("displayUnlockedBadges")
    private boolean displayUnlockedBadges;
    @Expose
    @SerializedName("socialFeedAsSegmented")
    private boolean socialFeedAsSegmented;
    @Expose
    @SerializedName("quickLaunch")
    private QuickLaunch quickLaunch;
    @SerializedName("homeScreen")
    private HomeScreen homeScreen;

    /**
     * Rebuilds an instance from a Parcel. Each flag is one byte and any non-zero value reads as
     * true, so a written 1 gives true and 0 gives false. Nested objects are read with their own
     * class loaders and come back null if null was written.
     */
    protected AppOptions(Parcel in) {
        displayMessageOnProfile = in.readByte() != 0;
        displayContentComments = in.readByte() != 0;
        displayContentFlag = in.readByte() != 0;
        displayPoints = in.readByte() != 0;
        displayClaimedRewards = in.readByte() != 0;
        displayUnlockedBadges = in.readByte() != 0;
        socialFeedAsSegmented = in.readByte() != 0;
        quickLaunch = in.readParcelable(QuickLaunch.class.getClassLoader());
        homeScreen = in.readParcelable(HomeScreen.class.getClassLoader());
    }

    /**
     * No-argument constructor for direct building and for Gson; all flags start false and both
     * objects start null.
     */
    public AppOptions() {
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

    public boolean isSocialFeedAsSegmented() {
        return socialFeedAsSegmented;
    }

    public void setSocialFeedAsSegmented(boolean socialFeedAsSegmented) {
        this.socialFeedAsSegmented = socialFeedAsSegmented;
    }

    public QuickLaunch getQuickLaunch() {
        return quickLaunch;
    }

    public void setQuickLaunch(QuickLaunch quickLaunch) {
        this.quickLaunch = quickLaunch;
    }

    public HomeScreen getHomeScreen() {
        return homeScreen;
    }

    public void setHomeScreen(HomeScreen homeScreen) {
        this.homeScreen = homeScreen;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is packed as one byte, 1 for true and 0 for false, to match the != 0 test
        // in the Parcel constructor.
        dest.writeByte((byte) (displayMessageOnProfile ? 1 : 0));
        dest.writeByte((byte) (displayContentComments ? 1 : 0));
        dest.writeByte((byte) (displayContentFlag ? 1 : 0));
        dest.writeByte((byte) (displayPoints ? 1 : 0));
        dest.writeByte((byte) (displayClaimedRewards ? 1 : 0));
        dest.writeByte((byte) (displayUnlockedBadges ? 1 : 0));
        dest.writeByte((byte) (socialFeedAsSegmented ? 1 : 0));
        // Nested objects go after the seven flag bytes and in this order. The flags argument is
        // passed through, so the nested types see the same write options.
        dest.writeParcelable(quickLaunch, flags);
        dest.writeParcelable(homeScreen, flags);
    }

    /**
     * Required by the Parcelable contract. createFromParcel delegates to the Parcel constructor,
     * and newArray returns an array of the requested size.
     */
    public static final Creator<AppOptions> CREATOR = new Creator<AppOptions>() {
        @Override
        public AppOptions createFromParcel(Parcel in) {
            return new AppOptions(in);
        }

        @Override
        public AppOptions[] newArray(int size) {
            return new AppOptions[size];
        }
    };
}
