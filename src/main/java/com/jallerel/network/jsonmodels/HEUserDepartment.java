/*
 * Describes one department as sent by the server: name, description, IDs, a beacon minor value, an
 * active flag, images and a creation date in both numeric and preformatted form. Gson fills it
 * through the @SerializedName keys, with "createddate" in all lower case. It travels as a
 * Parcelable, and writeToParcel and the Parcel constructor share one fixed order over all ten
 * fields.
 */
package com.jallerel.network.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HEUserDepartment implements Parcelable {
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * Read as an int; a missing key leaves 0.
     */
    @SerializedName("departmentId")
    private int departmentId;
    @SerializedName("bannerImg")
    private String bannerImg;
    /**
     * Read as an int; no range check is applied here, and a missing key leaves 0.
     */
    @SerializedName("beaconMinor")
    private int beaconMinor;
    @SerializedName("active")
    private boolean active;
    /**
     * The JSON key is "createddate" in lower case, so a response using "createdDate" would leave
     * this field at 0.0; the value is held as a double exactly as parsed.
     */
    @SerializedName("createddate")
    private double createdDate;
    /**
     * Holds the server's own text for the date; nothing here derives it from createdDate or keeps
     * the two consistent.
     */
    @SerializedName("formattedFullDateCreated")
    private String formattedFullDateCreated;
    @SerializedName("beaconId")
    private int beaconId;
    @SerializedName("imageThumbnail")
    private String imageThumbnail;

    /**
     * No-argument constructor used by Gson; text fields missing from the JSON stay null, numbers 0
     * and the flag false.
     */
    public HEUserDepartment() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public int getBeaconMinor() {
        return beaconMinor;
    }

    public void setBeaconMinor(int beaconMinor) {
        this.beaconMinor = beaconMinor;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public double getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(double createdDate) {
        this.createdDate = createdDate;
    }

    public String getFormattedFullDateCreated() {
        return formattedFullDateCreated;
    }

    public void setFormattedFullDateCreated(String formattedFullDateCreated) {
        this.formattedFullDateCreated = formattedFullDateCreated;
    }

    public int getBeaconId() {
        return beaconId;
    }

    public void setBeaconId(int beaconId) {
        this.beaconId = beaconId;
    }

    public String getImageThumbnail() {
        return imageThumbnail;
    }

    public void setImageThumbnail(String imageThumbnail) {
        this.imageThumbnail = imageThumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is name, description, departmentId, bannerImg, beaconMinor, active,
        // createdDate, formattedFullDateCreated, beaconId, imageThumbnail, and the Parcel
        // constructor must read in exactly that sequence.
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeInt(this.departmentId);
        dest.writeString(this.bannerImg);
        dest.writeInt(this.beaconMinor);
        // The boolean is stored as one byte, 1 or 0.
        dest.writeByte((byte) (this.active ? 1 : 0));
        // The date goes through as a full double, so no precision is lost in the round trip.
        dest.writeDouble(this.createdDate);
        dest.writeString(this.formattedFullDateCreated);
        dest.writeInt(this.beaconId);
        dest.writeString(this.imageThumbnail);
    }

    /**
     * Reads mirror writeToParcel one for one; inserting a field in only one of the two methods
     * misaligns every field after it.
     */
    protected HEUserDepartment(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
        this.departmentId = in.readInt();
        this.bannerImg = in.readString();
        this.beaconMinor = in.readInt();
        this.active = in.readByte() != 0;
        this.createdDate = in.readDouble();
        this.formattedFullDateCreated = in.readString();
        this.beaconId = in.readInt();
        this.imageThumbnail = in.readString();
    }

    public static final Parcelable.Creator<HEUserDepartment> CREATOR = new Parcelable.Creator<HEUserDepartment>() {
        @Override
        public HEUserDepartment createFromParcel(Parcel source) {
            return new HEUserDepartment(source);
        }

        @Override
        public HEUserDepartment[] newArray(int size) {
            return new HEUserDepartment[size];
        }
    };
}
