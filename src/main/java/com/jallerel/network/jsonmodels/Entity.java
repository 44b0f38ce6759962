/*
 * Gson fills the fields by their SerializedName keys from a location object. The type has getters
 * but no setters, so only Gson and the Parcel constructor set its state. writeToParcel and the
 * Parcel constructor pass all fourteen fields in one fixed order, thirteen strings then the
 * distance as a double, so a record can be handed to the details screen.
 */
package com.jallerel.network.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A location record (a place with its address, contacts, map position and distance from the
 * user), as listed under "locations" and shown on the location details screen. Latitude and
 * longitude arrive as text and may be "NA" when unknown.
 */
public class Entity implements Parcelable {
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("image")
    private String image;
    @SerializedName("banner")
    private String banner;
    @SerializedName("address1")
    private String address1;
    @SerializedName("address2")
    private String address2;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("postalCode")
    private String postalCode;
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @SerializedName("webSite")
    private String webSite;
    /**
     * Kept as text so that a non-numeric value parses without a Gson error; any code that uses it
     * as a coordinate must convert it and handle text such as "NA".
     */
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    /**
     * A double: when the key is absent it stays 0.0, which cannot be told apart from a real
     * distance of zero.
     */
    @SerializedName("distance")
    private double distance;

    /**
     * Gson builds instances through this constructor, so keys missing from the JSON leave strings
     * null and distance 0.0.
     */
    public Entity() {
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getBanner() {
        return banner;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getWebSite() {
        return webSite;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public double getDistance() {
        return distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields go out in declaration order. Any new field must be added at the same position here
     * and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.image);
        dest.writeString(this.banner);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.postalCode);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.webSite);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        // Written last as a double; reading it back with any other type would misread the bytes.
        dest.writeDouble(this.distance);
    }

    /**
     * Mirrors writeToParcel exactly: thirteen readString calls in field order, then readDouble for
     * the distance.
     */
    protected Entity(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
        this.image = in.readString();
        this.banner = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.postalCode = in.readString();
        this.phoneNumber = in.readString();
        this.webSite = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.distance = in.readDouble();
    }

    /**
     * The framework finds this static field by name to rebuild records and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Entity> CREATOR = new Parcelable.Creator<Entity>() {
        @Override
        public Entity createFromParcel(Parcel source) {
            return new Entity(source);
        }

        @Override
        public Entity[] newArray(int size) {
            return new Entity[size];
        }
    };
}
