/*
 * Carries the result of claiming a reward: the claim code and id, the reward, the user, any badges
 * and whether a badge was unlocked. Gson fills it from JSON through the @SerializedName keys. As
 * an Android Parcelable it is flattened by writeToParcel and rebuilt by CREATOR through the Parcel
 * constructor, which must read the fields in the same order they were written.
 */
package com.cybenex.rewards.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.HEUserData;
import com.cybenex.badges.jsonmodels.ClaimBadges;

import java.util.ArrayList;

public class ClaimedRewardData implements Parcelable {

    @SerializedName("badges")
    private ArrayList<ClaimBadges> badges;
    @SerializedName("claimCode")
    private String claimCode;

    @SerializedName("badgeUnlocked")
    private boolean badgeUnlocked;

    @SerializedName("reward")
    private InterActionRewards reward;
    @SerializedName("user")
    private HEUserData user;
    @SerializedName("claimID")
    private int claimID;

    public ClaimedRewardData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: badges, code, unlock flag, reward, user,
     * id. A Parcel stores no field names, so reordering either side makes every later read pick up
     * the wrong bytes.
     */
    protected ClaimedRewardData(Parcel in) {
        // A null badge list written by writeTypedList comes back as null here, not as an empty
        // list.
        badges = in.createTypedArrayList(ClaimBadges.CREATOR);
        claimCode = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        badgeUnlocked = in.readByte() != 0;
        // Nested Parcelables are read with their own class's loader so the framework can resolve
        // the class named in the parcel and use its CREATOR.
        reward = in.readParcelable(InterActionRewards.class.getClassLoader());
        user = in.readParcelable(HEUserData.class.getClassLoader());
        claimID = in.readInt();
    }

    public static final Creator<ClaimedRewardData> CREATOR = new Creator<ClaimedRewardData>() {
        @Override
        public ClaimedRewardData createFromParcel(Parcel in) {
            return new ClaimedRewardData(in);
        }

        @Override
        public ClaimedRewardData[] newArray(int size) {
            return new ClaimedRewardData[size];
        }
    };

    public ArrayList<ClaimBadges> getBadges() {
        return badges;
    }

    public void setBadges(ArrayList<ClaimBadges> badges) {
        this.badges = badges;
    }

    public String getClaimCode() {
        return claimCode;
    }

    public void setClaimCode(String claimCode) {
        this.claimCode = claimCode;
    }

    public boolean isBadgeUnlocked() {
        return badgeUnlocked;
    }

    public void setBadgeUnlocked(boolean badgeUnlocked) {
        this.badgeUnlocked = badgeUnlocked;
    }

    public InterActionRewards getReward() {
        return reward;
    }

    public void setReward(InterActionRewards reward) {
        this.reward = reward;
    }

    public HEUserData getUser() {
        return user;
    }

    public void setUser(HEUserData user) {
        this.user = user;
    }

    public int getClaimID() {
        return claimID;
    }

    public void setClaimID(int claimID) {
        this.claimID = claimID;
    }

    @Override
    public int describeContents() {
        // Zero declares that the written contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(badges);
        dest.writeString(claimCode);
        dest.writeByte((byte) (badgeUnlocked ? 1 : 0));
        dest.writeParcelable(reward, flags);
        dest.writeParcelable(user, flags);
        dest.writeInt(claimID);
    }
}
