/*
 * Carries twelve colour settings as raw Strings, covering app chrome, content panes, the user
 * widget and the points display. Gson fills them from JSON, and they move across Android
 * components as a Parcelable. Nothing here parses or checks the values, so whatever text the JSON
 * holds reaches the caller unchanged, including null for a missing key. The Parcel constructor and
 * writeToParcel walk the same twelve fields in the same order, so adding, removing or reordering a
 * field means editing both together.
 */
package com.cybenex.menus.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HEAppStyle implements Parcelable {

    @SerializedName("appStatusBarColor")
    private String appStatusBarColor;
    @SerializedName("appNavigationBarColor")
    private String appNavigationBarColor;
    @SerializedName("appNavigationBarTitleColor")
    private String appNavigationBarTitleColor;
    @SerializedName("appNavigationBarButtonColor")
    private String appNavigationBarButtonColor;
    @SerializedName("appContentTitleBackgroundColor")
    private String appContentTitleBackgroundColor;
    /**
     * This JSON key spells ForeGround with a capital G, unlike the body, widget and points keys.
     * Gson matches keys exactly, so changing the case here would stop this field from being
     * filled.
     */
    @SerializedName("appContentTitleForeGroundColor")
    private String appContentTitleForeGroundColor;
    @SerializedName("appContentBodyBackgroundColor")
    private String appContentBodyBackgroundColor;
    @SerializedName("appContentBodyForegroundColor")
    private String appContentBodyForegroundColor;
    @SerializedName("appUserWidgetBackgroundColor")
    private String appUserWidgetBackgroundColor;
    @SerializedName("appUserWidgetForegroundColor")
    private String appUserWidgetForegroundColor;
    @SerializedName("appUserPointsBackgroundColor")
    private String appUserPointsBackgroundColor;
    @SerializedName("appUserPointsForegroundColor")
    private String appUserPointsForegroundColor;

    /**
     * Reads the twelve strings back in the order writeToParcel wrote them. Every field has the
     * same type, so a swapped pair would not fail. It would silently exchange two colours, for
     * example the title background and title foreground.
     */
    protected HEAppStyle(Parcel in) {
        appStatusBarColor = in.readString();
        appNavigationBarColor = in.readString();
        appNavigationBarTitleColor = in.readString();
        appNavigationBarButtonColor = in.readString();
        appContentTitleBackgroundColor = in.readString();
        appContentTitleForeGroundColor = in.readString();
        appContentBodyBackgroundColor = in.readString();
        appContentBodyForegroundColor = in.readString();
        appUserWidgetBackgroundColor = in.readString();
        appUserWidgetForegroundColor = in.readString();
        appUserPointsBackgroundColor = in.readString();
        appUserPointsForegroundColor = in.readString();
    }

    /**
     * Empty constructor for direct building and for Gson; every colour is null until set.
     */
    public HEAppStyle() {
    }

    /**
     * The getters and setters pass values through untouched. A null here means the key was absent
     * or null in the JSON, or the value was never set.
     */
    public String getAppStatusBarColor() {
        return appStatusBarColor;
    }

    public void setAppStatusBarColor(String appStatusBarColor) {
        this.appStatusBarColor = appStatusBarColor;
    }

    public String getAppNavigationBarColor() {
        return appNavigationBarColor;
    }

    public void setAppNavigationBarColor(String appNavigationBarColor) {
        this.appNavigationBarColor = appNavigationBarColor;
    }

    public String getAppNavigationBarTitleColor() {
        return appNavigationBarTitleColor;
    }

    public void setAppNavigationBarTitleColor(String appNavigationBarTitleColor) {
        this.appNavigationBarTitleColor = appNavigationBarTitleColor;
    }

    public String getAppNavigationBarButtonColor() {
        return appNavigationBarButtonColor;
    }

    public void setAppNavigationBarButtonColor(String appNavigationBarButtonColor) {
        this.appNavigationBarButtonColor = appNavigationBarButtonColor;
    }

    public String getAppContentTitleBackgroundColor() {
        return appContentTitleBackgroundColor;
    }

    public void setAppContentTitleBackgroundColor(String appContentTitleBackgroundColor) {
        this.appContentTitleBackgroundColor = appContentTitleBackgroundColor;
    }

    public String getAppContentTitleForeGroundColor() {
        return appContentTitleForeGroundColor;
    }

    public void setAppContentTitleForeGroundColor(String appContentTitleForeGroundColor) {
        this.appContentTitleForeGroundColor = appContentTitleForeGroundColor;
    }

    public String getAppContentBodyBackgroundColor() {
        return appContentBodyBackgroundColor;
    }

    public void setAppContentBodyBackgroundColor(String appContentBodyBackgroundColor) {
        this.appContentBodyBackgroundColor = appContentBodyBackgroundColor;
    }

    public String getAppContentBodyForegroundColor() {
        return appContentBodyForegroundColor;
    }

    public void setAppContentBodyForegroundColor(String appContentBodyForegroundColor) {
        this.appContentBodyForegroundColor = appContentBodyForegroundColor;
    }

    public String getAppUserWidgetBackgroundColor() {
        return appUserWidgetBackgroundColor;
    }

    public void setAppUserWidgetBackgroundColor(String appUserWidgetBackgroundColor) {
        this.appUserWidgetBackgroundColor = appUserWidgetBackgroundColor;
    }

    public String getAppUserWidgetForegroundColor() {
        return appUserWidgetForegroundColor;
    }

    public void setAppUserWidgetForegroundColor(String appUserWidgetForegroundColor) {
        this.appUserWidgetForegroundColor = appUserWidgetForegroundColor;
    }

    public String getAppUserPointsBackgroundColor() {
        return appUserPointsBackgroundColor;
    }

    public void setAppUserPointsBackgroundColor(String appUserPointsBackgroundColor) {
        this.appUserPointsBackgroundColor = appUserPointsBackgroundColor;
    }

    public String getAppUserPointsForegroundColor() {
        return appUserPointsForegroundColor;
    }

    public void setAppUserPointsForegroundColor(String appUserPointsForegroundColor) {
        this.appUserPointsForegroundColor = appUserPointsForegroundColor;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are held.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null. A missing colour therefore
        // survives the round trip as null, not as an empty string.
        dest.writeString(appStatusBarColor);
        dest.writeString(appNavigationBarColor);
        dest.writeString(appNavigationBarTitleColor);
        dest.writeString(appNavigationBarButtonColor);
        dest.writeString(appContentTitleBackgroundColor);
        dest.writeString(appContentTitleForeGroundColor);
        dest.writeString(appContentBodyBackgroundColor);
        dest.writeString(appContentBodyForegroundColor);
        dest.writeString(appUserWidgetBackgroundColor);
        dest.writeString(appUserWidgetForegroundColor);
        dest.writeString(appUserPointsBackgroundColor);
        dest.writeString(appUserPointsForegroundColor);
    }

    /**
     * Parcelable factory. createFromParcel delegates to the Parcel constructor, and newArray makes
     * an array of the given size with every slot null.
     */
    public static final Creator<HEAppStyle> CREATOR = new Creator<HEAppStyle>() {
        @Override
        public HEAppStyle createFromParcel(Parcel in) {
            return new HEAppStyle(in);
        }

        @Override
        public HEAppStyle[] newArray(int size) {
            return new HEAppStyle[size];
        }
    };
}
