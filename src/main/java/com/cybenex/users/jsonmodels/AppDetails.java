/*
 * Holds an app's icon, title, description and per-platform version, build and minimum-version
 * values as read from JSON through Gson. It can be passed between Android components as a
 * Parcelable. The parcel constructor and writeToParcel must handle the fields in the same order,
 * and both nullable build numbers travel behind a one-byte presence flag.
 */
package com.cybenex.users.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppDetails implements Parcelable {

    @Expose
    @SerializedName("appIcon")
    private String appIcon;

    @Expose
    @SerializedName("appTitle")
    private String appTitle;

    @Expose
    @SerializedName("appDescription")
    private String appDescription;

    @Expose
    @SerializedName("androidAppVersion")
    private String androidAppVersion;

    @Expose
    @SerializedName("androidAppBuild")
    private Integer androidAppBuild;

    @Expose
    @SerializedName("androidMinVersion")
    private String androidMinVersion;

    @Expose
    @SerializedName("iOSAppVersion")
    private String iOSAppVersion;

    @Expose
    @SerializedName("iOSAppBuild")
    private Integer iOSAppBuild;

    @Expose
    @SerializedName("iOSMinVersion")
    private String iOSMinVersion;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side alone shifts every later read and corrupts the object.
     */
    protected AppDetails(Parcel in) {
        appIcon = in.readString();
        appTitle = in.readString();
        appDescription = in.readString();
        androidAppVersion = in.readString();
        // A zero flag means the build was null when written, and no int follows it.
        if (in.readByte() == 0) {
            androidAppBuild = null;
        } else {
            androidAppBuild = in.readInt();
        }
        androidMinVersion = in.readString();
        iOSAppVersion = in.readString();
        // The same flag scheme as the Android build, placed between the iOS version and the iOS
        // minimum version.
        if (in.readByte() == 0) {
            iOSAppBuild = null;
        } else {
            iOSAppBuild = in.readInt();
        }
        iOSMinVersion = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go through writeString, which keeps nulls.
        dest.writeString(appIcon);
        dest.writeString(appTitle);
        dest.writeString(appDescription);
        dest.writeString(androidAppVersion);
        // Integer cannot go through writeInt when null, so a flag byte comes first: a build of 42
        // writes 1 then 42, while null writes a single 0.
        if (androidAppBuild == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(androidAppBuild);
        }
        dest.writeString(androidMinVersion);
        dest.writeString(iOSAppVersion);
        if (iOSAppBuild == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(iOSAppBuild);
        }
        dest.writeString(iOSMinVersion);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Android finds this field by reflection to rebuild objects from a parcel, and it must stay
     * public static and be named CREATOR.
     */
    public static final Creator<AppDetails> CREATOR = new Creator<AppDetails>() {
        @Override
        public AppDetails createFromParcel(Parcel in) {
            return new AppDetails(in);
        }

        @Override
        public AppDetails[] newArray(int size) {
            return new AppDetails[size];
        }
    };

    /**
     *
     * @return
     * The appIcon
     */
    public String getAppIcon() {
        return appIcon;
    }

    /**
     *
     * @param appIcon
     * The appIcon
     */
    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    /**
     *
     * @return
     * The appTitle
     */
    public String getAppTitle() {
        return appTitle;
    }

    /**
     *
     * @param appTitle
     * The appTitle
     */
    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    /**
     *
     * @return
     * The appDescription
     */
    public String getAppDescription() {
        return appDescription;
    }

    /**
     *
     * @param appDescription
     * The appDescription
     */
    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    /**
     *
     * @return
     * The androidAppVersion
     */
    public String getAndroidAppVersion() {
        return androidAppVersion;
    }

    /**
     *
     * @param androidAppVersion
     * The androidAppVersion
     */
    public void setAndroidAppVersion(String androidAppVersion) {
        this.androidAppVersion = androidAppVersion;
    }

    /**
     *
     * @return
     * The androidAppBuild
     */
    public Integer getAndroidAppBuild() {
        return androidAppBuild;
    }

    /**
     *
     * @param androidAppBuild
     * The androidAppBuild
     */
    public void setAndroidAppBuild(Integer androidAppBuild) {
        this.androidAppBuild = androidAppBuild;
    }

    /**
     *
     * @return
     * The androidMinVersion
     */
    public String getAndroidMinVersion() {
        return androidMinVersion;
    }

    /**
     *
     * @param androidMinVersion
     * The androidMinVersion
     */
    public void setAndroidMinVersion(String androidMinVersion) {
        this.androidMinVersion = androidMinVersion;
    }

    /**
     *
     * @return
     * The iOSAppVersion
     */
    public String getiOSAppVersion() {
        return iOSAppVersion;
    }

    /**
     *
     * @param iOSAppVersion
     * The iOSAppVersion
     */
    public void setiOSAppVersion(String iOSAppVersion) {
        this.iOSAppVersion = iOSAppVersion;
    }

    /**
     *
     * @return
     * The iOSAppBuild
     */
    public Integer getiOSAppBuild() {
        return iOSAppBuild;
    }

    /**
     *
     * @param iOSAppBuild
     * The iOSAppBuild
     */
    public void setiOSAppBuild(Integer iOSAppBuild) {
        this.iOSAppBuild = iOSAppBuild;
    }

    /**
     *
     * @return
     * The iOSMinVersion
     */
    public String getiOSMinVersion() {
        return iOSMinVersion;
    }

    /**
     *
     * @param iOSMinVersion
     * The iOSMinVersion
     */
    public void setiOSMinVersion(String iOSMinVersion) {
        this.iOSMinVersion = iOSMinVersion;
    }

}
