/*
 * Gathers one menu payload: menu and social-channel lists, widget, options, style and image
 * objects, image URLs, two integer IDs, a title, feed-sort options and a segment string. Gson
 * fills it from JSON using the key named on each field. It travels between Android components as a
 * Parcelable, and the Parcel constructor reads back exactly what writeToParcel wrote, in the same
 * fifteen-step order. Nested objects rely on their own Parcelable code, so each of them must also
 * keep its read and write order matched.
 */
package com.cybenex.menus.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

import java.util.ArrayList;

/**
 * The class extends BaseResult, but writeToParcel never calls into BaseResult. Only the fields
 * declared in this class are written to the parcel, and nothing held by BaseResult crosses it.
 */
public class HEMenuData extends BaseResult implements Parcelable {

    @SerializedName("menus")
    private ArrayList<HEMenus> arlsHEMenus;
    @SerializedName("socialChannels")
    private ArrayList<SocialChannels> arlsSocialChannels;
    @SerializedName("userWidget")
    private HEUserWidget userWidget;
    @SerializedName("appOptions")
    private AppOptions appOptions;
    @SerializedName("logoImageUrl")
    private String logoImageUrl;
    @SerializedName("backgroundImageUrl")
    private String backgroundImageUrl;
    @SerializedName("menuStyle")
    private HEMenuStyle menuStyle;
    @SerializedName("backgroundImages")
    private HEBackgroundImages backgroundImages;
    @SerializedName("logoImages")
    private HEBackgroundImages logoImages;
    @SerializedName("appStyle")
    private HEAppStyle appStyle;
    /**
     * Both IDs are primitives, so a key missing from the JSON leaves them at 0 rather than null. A
     * caller cannot tell an absent ID from a real 0.
     */
    @SerializedName("navigationID")
    private int navigationID;
    @SerializedName("deletedMenuId")
    private int deletedMenuId;
    @SerializedName("navigationMenuTitle")
    private String navigationMenuTitle;
    /**
     * These two fields are public. unifiedFeedSortOptions has no accessor and is read and written
     * directly, while segmentIds also has a getter and setter.
     */
    @SerializedName(value = "unifiedFeedSortOptions")
    public UnifiedFeedSort unifiedFeedSortOptions;
    @SerializedName(value = "segmentIds")
    public String segmentIds;


    protected HEMenuData(Parcel in) {
        // Lists are rebuilt with each element type's CREATOR. A null list written by
        // writeTypedList comes back as null, not as an empty list.
        arlsHEMenus = in.createTypedArrayList(HEMenus.CREATOR);
        arlsSocialChannels = in.createTypedArrayList(SocialChannels.CREATOR);
        userWidget = in.readParcelable(HEUserWidget.class.getClassLoader());
        appOptions = in.readParcelable(AppOptions.class.getClassLoader());
        logoImageUrl = in.readString();
        backgroundImageUrl = in.readString();
        menuStyle = in.readParcelable(HEMenuStyle.class.getClassLoader());
        // backgroundImages and logoImages share the HEBackgroundImages type, so only the order of
        // these two reads keeps them apart. Swapping them still compiles and runs, but it
        // exchanges the background and logo images.
        backgroundImages = in.readParcelable(HEBackgroundImages.class.getClassLoader());
        logoImages = in.readParcelable(HEBackgroundImages.class.getClassLoader());
        appStyle = in.readParcelable(HEAppStyle.class.getClassLoader());
        navigationID = in.readInt();
        deletedMenuId = in.readInt();
        navigationMenuTitle = in.readString();
        unifiedFeedSortOptions = in.readParcelable(UnifiedFeedSort.class.getClassLoader());
        segmentIds = in.readString();
    }

    /**
     * Empty constructor for Gson and direct use; lists and objects start null and both IDs start
     * at 0.
     */
    public HEMenuData() {
    }

    public ArrayList<HEMenus> getArlsHEMenus() {
        return arlsHEMenus;
    }

    public void setArlsHEMenus(ArrayList<HEMenus> arlsHEMenus) {
        this.arlsHEMenus = arlsHEMenus;
    }

    public ArrayList<SocialChannels> getArlsSocialChannels() {
        return arlsSocialChannels;
    }

    public void setArlsSocialChannels(ArrayList<SocialChannels> arlsSocialChannels) {
        this.arlsSocialChannels = arlsSocialChannels;
    }

    public HEUserWidget getUserWidget() {
        return userWidget;
    }

    public void setUserWidget(HEUserWidget userWidget) {
        this.userWidget = userWidget;
    }

    public AppOptions getAppOptions() {
        return appOptions;
    }

    public void setAppOptions(AppOptions appOptions) {
        this.appOptions = appOptions;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public HEMenuStyle getMenuStyle() {
        return menuStyle;
    }

    public void setMenuStyle(HEMenuStyle menuStyle) {
        this.menuStyle = menuStyle;
    }

    public HEBackgroundImages getBackgroundImages() {
        return backgroundImages;
    }

    public void setBackgroundImages(HEBackgroundImages backgroundImages) {
        this.backgroundImages = backgroundImages;
    }

    public HEBackgroundImages getLogoImages() {
        return logoImages;
    }

    public void setLogoImages(HEBackgroundImages logoImages) {
        this.logoImages = logoImages;
    }

    public HEAppStyle getAppStyle() {
        return appStyle;
    }

    public void setAppStyle(HEAppStyle appStyle) {
        this.appStyle = appStyle;
    }

    public int getNavigationID() {
        return navigationID;
    }

    public void setNavigationID(int navigationID) {
        this.navigationID = navigationID;
    }

    public int getDeletedMenuId() {
        return deletedMenuId;
    }

    public void setDeletedMenuId(int deletedMenuId) {
        this.deletedMenuId = deletedMenuId;
    }

    public String getNavigationMenuTitle() {
        return navigationMenuTitle;
    }

    public void setNavigationMenuTitle(String navigationMenuTitle) {
        this.navigationMenuTitle = navigationMenuTitle;
    }

    public String getSegmentIds() {
        return segmentIds;
    }

    public void setSegmentIds(String segmentIds) {
        this.segmentIds = segmentIds;
    }



    @Override
    public int describeContents() {
        // Zero means no file descriptors are in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fifteen fields in the order the Parcel constructor reads them. A new field
        // must be added at the same position in both places.
        dest.writeTypedList(arlsHEMenus);
        dest.writeTypedList(arlsSocialChannels);
        dest.writeParcelable(userWidget, flags);
        dest.writeParcelable(appOptions, flags);
        dest.writeString(logoImageUrl);
        dest.writeString(backgroundImageUrl);
        dest.writeParcelable(menuStyle, flags);
        dest.writeParcelable(backgroundImages, flags);
        dest.writeParcelable(logoImages, flags);
        dest.writeParcelable(appStyle, flags);
        dest.writeInt(navigationID);
        dest.writeInt(deletedMenuId);
        dest.writeString(navigationMenuTitle);
        dest.writeParcelable(unifiedFeedSortOptions, flags);
        dest.writeString(segmentIds);

    }

    /**
     * Parcelable factory; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<HEMenuData> CREATOR = new Creator<HEMenuData>() {
        @Override
        public HEMenuData createFromParcel(Parcel in) {
            return new HEMenuData(in);
        }

        @Override
        public HEMenuData[] newArray(int size) {
            return new HEMenuData[size];
        }
    };
}
