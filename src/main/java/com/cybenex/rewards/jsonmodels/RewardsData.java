/*
 * Holds one reward inside a claim, as Gson reads it from the "reward" key of ClaimRewards. It
 * resembles InterActionRewards, but it uses the "expiryDate" key, has a partner id string and no
 * hub id, and writes its fields to a Parcel in a different order, so neither type can read the
 * other's parcels. writeToParcel and the Parcel constructor must keep the same field order, and
 * CREATOR links them for the Android framework.
 */
package com.cybenex.rewards.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RewardsData implements Parcelable {
    @SerializedName("id")
    private int id;

    @SerializedName("pointValue")
    private int pointValue;

    @SerializedName("description")
    private String description;

    @SerializedName("image")
    private String image;

    /**
     * The partner id is a string in JSON, unlike the int ids used elsewhere in these models.
     */
    @SerializedName("partnerID")
    private String partnerID;

    @SerializedName("active")
    private boolean active;

    @SerializedName("eligible")
    private boolean eligible;

    @SerializedName("canExpire")
    private boolean canExpire;

    /**
     * The expiry is kept as raw text, under the key "expiryDate", not the "expiresDate" that
     * InterActionRewards reads.
     */
    @SerializedName("expiryDate")
    private String expiryDate;

    @SerializedName("promoCode")
    private String promoCode;

    @SerializedName("url")
    private String url;

    @SerializedName("redemptionOption")
    private String redemptionOption;

    @SerializedName("redemptionValue")
    private String redemptionValue;

    @SerializedName("title")
    private String title;

    @SerializedName("claimMessage")
    private String claimMessage;

    @SerializedName("isCoupon")
    private boolean isCoupon;

    public RewardsData() {
    }

    /**
     * Reads fields in exactly writeToParcel's order: two ints, three strings, three flag bytes,
     * seven strings, then the coupon flag. A Parcel stores no names, so one mismatched step shifts
     * every later value.
     */
    protected RewardsData(Parcel in) {
        id = in.readInt();
        pointValue = in.readInt();
        description = in.readString();
        image = in.readString();
        partnerID = in.readString();
        // Flags are single bytes: 0 reads as false and anything else as true, matching the 1 or 0
        // that is written.
        active = in.readByte() != 0;
        eligible = in.readByte() != 0;
        canExpire = in.readByte() != 0;
        expiryDate = in.readString();
        promoCode = in.readString();
        url = in.readString();
        redemptionOption = in.readString();
        redemptionValue = in.readString();
        title = in.readString();
        claimMessage = in.readString();
        isCoupon = in.readByte() != 0;
    }

    /**
     * The framework uses createFromParcel to rebuild one instance and newArray to allocate a typed
     * array of the requested size.
     */
    public static final Creator<RewardsData> CREATOR = new Creator<RewardsData>() {
        @Override
        public RewardsData createFromParcel(Parcel in) {
            return new RewardsData(in);
        }

        @Override
        public RewardsData[] newArray(int size) {
            return new RewardsData[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPointValue() {
        return this.pointValue;
    }

    public void setPointValue(int pointValue) {
        this.pointValue = pointValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPartnerID() {
        return partnerID;
    }

    public void setPartnerID(String partnerID) {
        this.partnerID = partnerID;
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

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClaimMessage() {
        return claimMessage;
    }

    public void setClaimMessage(String claimMessage) {
        this.claimMessage = claimMessage;
    }

    public boolean isCoupon() {
        return isCoupon;
    }

    /**
     * Gson maps the isCoupon field by its key, so the setter's name does not change the JSON
     * mapping.
     */
    public void setCoupon(boolean coupon) {
        isCoupon = coupon;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor; for example, the final 1 byte
        // for isCoupon reads back as true only because the constructor also reads it last.
        dest.writeInt(id);
        dest.writeInt(pointValue);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(partnerID);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (eligible ? 1 : 0));
        dest.writeByte((byte) (canExpire ? 1 : 0));
        dest.writeString(expiryDate);
        dest.writeString(promoCode);
        dest.writeString(url);
        dest.writeString(redemptionOption);
        dest.writeString(redemptionValue);
        dest.writeString(title);
        dest.writeString(claimMessage);
        dest.writeByte((byte) (isCoupon ? 1 : 0));
    }
}
