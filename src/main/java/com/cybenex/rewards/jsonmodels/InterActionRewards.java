/*
 * Holds one reward as the server describes it in JSON, with its point value, text and link fields,
 * state flags and ids. Gson maps each field through its @SerializedName key, and ClaimedRewardData
 * and HEList carry it. As a Parcelable it is flattened by writeToParcel and rebuilt by CREATOR
 * through the Parcel constructor, which must read every field in the order it was written.
 */
package com.cybenex.rewards.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InterActionRewards implements Parcelable {

    @SerializedName("pointValue")
    private int pointValue;
    @SerializedName("promoCode")
    private String promoCode;
    /**
     * The expiry is kept as the raw JSON string; nothing here parses or checks it.
     */
    @SerializedName("expiresDate")
    private String expiresDate;
    @SerializedName("url")
    private String url;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;
    @SerializedName("hubID")
    private int hubID;

    @SerializedName("active")
    private boolean active;

    @SerializedName("eligible")
    private boolean eligible;
    @SerializedName("canExpire")
    private boolean canExpire;
    /**
     * Gson fills this field by its key, so the accessor names isCoupon() and setCoupon() have no
     * effect on the JSON mapping.
     */
    @SerializedName("isCoupon")
    private boolean isCoupon;

    @SerializedName("description")
    private String description;
    @SerializedName("redemptionOption")
    private String redemptionOption;
    @SerializedName("redemptionValue")
    private String redemptionValue;
    @SerializedName("claimMessage")
    private String claimMessage;
    @SerializedName("id")
    private int id;

    public InterActionRewards() {
    }

    /**
     * Rebuilds the reward from a Parcel in the order writeToParcel uses: point value, four
     * strings, hub id, four flag bytes, four more strings, then id. For example, reading hubID
     * ahead of the strings would consume bytes meant for promoCode and misalign every field after
     * it.
     */
    protected InterActionRewards(Parcel in) {
        pointValue = in.readInt();
        promoCode = in.readString();
        expiresDate = in.readString();
        url = in.readString();
        title = in.readString();
        image = in.readString();
        hubID = in.readInt();
        // Each flag is one byte, where 0 reads as false and any other value as true.
        active = in.readByte() != 0;
        eligible = in.readByte() != 0;
        canExpire = in.readByte() != 0;
        isCoupon = in.readByte() != 0;
        description = in.readString();
        redemptionOption = in.readString();
        redemptionValue = in.readString();
        claimMessage = in.readString();
        id = in.readInt();
    }

    /**
     * The framework calls createFromParcel to rebuild a single reward and newArray to size an
     * empty array when it reads typed arrays.
     */
    public static final Creator<InterActionRewards> CREATOR = new Creator<InterActionRewards>() {
        @Override
        public InterActionRewards createFromParcel(Parcel in) {
            return new InterActionRewards(in);
        }

        @Override
        public InterActionRewards[] newArray(int size) {
            return new InterActionRewards[size];
        }
    };

    public int getPointValue() {
        return pointValue;
    }

    public void setPointValue(int pointValue) {
        this.pointValue = pointValue;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getExpiresDate() {
        return expiresDate;
    }

    public void setExpiresDate(String expiresDate) {
        this.expiresDate = expiresDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getHubID() {
        return hubID;
    }

    public void setHubID(int hubID) {
        this.hubID = hubID;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isEligible() {
        return eligible;
    }

    public void setEligible(boolean eligible) {
        this.eligible = eligible;
    }

    public boolean isCanExpire() {
        return canExpire;
    }

    public void setCanExpire(boolean canExpire) {
        this.canExpire = canExpire;
    }

    public boolean isCoupon() {
        return isCoupon;
    }

    public void setCoupon(boolean coupon) {
        isCoupon = coupon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRedemptionOption() {
        return redemptionOption;
    }

    public void setRedemptionOption(String redemptionOption) {
        this.redemptionOption = redemptionOption;
    }

    public String getRedemptionValue() {
        return redemptionValue;
    }

    public void setRedemptionValue(String redemptionValue) {
        this.redemptionValue = redemptionValue;
    }

    public String getClaimMessage() {
        return claimMessage;
    }

    public void setClaimMessage(String claimMessage) {
        this.claimMessage = claimMessage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor, so a new field must go at the
        // same position in both; null strings round-trip as null.
        dest.writeInt(pointValue);
        dest.writeString(promoCode);
        dest.writeString(expiresDate);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeInt(hubID);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (eligible ? 1 : 0));
        dest.writeByte((byte) (canExpire ? 1 : 0));
        dest.writeByte((byte) (isCoupon ? 1 : 0));
        dest.writeString(description);
        dest.writeString(redemptionOption);
        dest.writeString(redemptionValue);
        dest.writeString(claimMessage);
        dest.writeInt(id);
    }
}
