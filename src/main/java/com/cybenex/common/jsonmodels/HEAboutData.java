/*
 * Holds the about-screen fields that Gson fills from JSON using the keys in the SerializedName
 * annotations, and lets them pass between Android components as a Parcelable.
 */
package com.cybenex.common.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/***
 * purpose : Holds the about section data from the server json
 */
public class HEAboutData implements Parcelable {

    @SerializedName("logoImage")
    private String logoImage;
    @SerializedName("hubName")
    private String hubName;
    @SerializedName("about")
    private String about;
    /**
     * The JSON key must match termsOfservice with exactly this casing, or Gson leaves the field
     * null.
     */
    @SerializedName("termsOfservice")
    private String termsOfservice;

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other swaps values between fields.
     */
    protected HEAboutData(Parcel in) {
        logoImage = in.readString();
        hubName = in.readString();
        about = in.readString();
        termsOfservice = in.readString();
    }

    /**
     * Lets Gson or callers build an empty instance and fill it through the setters.
     */
    public HEAboutData() {
    }

    /**
     * Android's Parcelable machinery uses this static CREATOR field to rebuild single instances
     * and arrays.
     */
    public static final Creator<HEAboutData> CREATOR = new Creator<HEAboutData>() {
        @Override
        public HEAboutData createFromParcel(Parcel in) {
            return new HEAboutData(in);
        }

        @Override
        public HEAboutData[] newArray(int size) {
            return new HEAboutData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because only strings are written and no file descriptors.
        return 0;
    }


    public String getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    public String getHubName() {
        return hubName;
    }

    public void setHubName(String hubName) {
        this.hubName = hubName;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getTermsOfservice() {
        return termsOfservice;
    }

    public void setTermsOfservice(String termsOfservice) {
        this.termsOfservice = termsOfservice;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(logoImage);
        dest.writeString(hubName);
        dest.writeString(about);
        dest.writeString(termsOfservice);
    }


}
