/*
 * Holds the JSON response describing an app update: the app type, a store URL per platform, and a
 * nested AppDetails. It is Parcelable, so it can be passed between Android components, and the
 * nested details travel inside the same parcel.
 */
package com.cybenex.users.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppUpdateData implements Parcelable {

    @Expose
    @SerializedName("appType")
    private String appType;

    @Expose
    @SerializedName("iosAppUrl")
    private String iosAppUrl;

    @Expose
    @SerializedName("androidAppUrl")
    private String androidAppUrl;

    private AppDetails appDetails;

    protected AppUpdateData(Parcel in) {
        appType = in.readString();
        iosAppUrl = in.readString();
        androidAppUrl = in.readString();
        // AppDetails' own class loader is used so its CREATOR can be resolved, and a null details
        // object written by writeParcelable comes back as null.
        appDetails = in.readParcelable(AppDetails.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the parcel constructor: three strings, then the nested details.
        dest.writeString(appType);
        dest.writeString(iosAppUrl);
        dest.writeString(androidAppUrl);
        dest.writeParcelable(appDetails, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppUpdateData> CREATOR = new Creator<AppUpdateData>() {
        @Override
        public AppUpdateData createFromParcel(Parcel in) {
            return new AppUpdateData(in);
        }

        @Override
        public AppUpdateData[] newArray(int size) {
            return new AppUpdateData[size];
        }
    };

    /**
     * 
     * @return
     *     The appType
     */
    public String getAppType() {
        return appType;
    }

    /**
     * 
     * @param appType
     *     The appType
     */
    public void setAppType(String appType) {
        this.appType = appType;
    }

    /**
     * 
     * @return
     *     The iosAppUrl
     */
    public String getIosAppUrl() {
        return iosAppUrl;
    }

    /**
     * 
     * @param iosAppUrl
     *     The iosAppUrl
     */
    public void setIosAppUrl(String iosAppUrl) {
        this.iosAppUrl = iosAppUrl;
    }

    /**
     * 
     * @return
     *     The androidAppUrl
     */
    public String getAndroidAppUrl() {
        return androidAppUrl;
    }

    /**
     * 
     * @param androidAppUrl
     *     The androidAppUrl
     */
    public void setAndroidAppUrl(String androidAppUrl) {
        this.androidAppUrl = androidAppUrl;
    }

    /**
     * 
     * @return
     *     The appDetails
     */
    public AppDetails getAppDetails() {
        return appDetails;
    }

    /**
     * 
     * @param appDetails
     *     The appDetails
     */
    public void setAppDetails(AppDetails appDetails) {
        this.appDetails = appDetails;
    }
}
