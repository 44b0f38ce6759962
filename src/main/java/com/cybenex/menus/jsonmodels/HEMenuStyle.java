/*
 * Holds eight colour strings for the menu, its labels, submenus, submenu headers and the home
 * background. Gson fills them from JSON, and they pass between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel handle the eight strings in one shared order and pass
 * nulls through unchanged.
 */
package com.cybenex.menus.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HEMenuStyle implements Parcelable {

    @SerializedName("menuBgColor")
    private String menuBgColor;
    @SerializedName("menuLabelBgColor")
    private String menuLabelBgColor;
    @SerializedName("menuLabelFgColor")
    private String menuLabelFgColor;
    @SerializedName("submenuBgColor")
    private String submenuBgColor;
    @SerializedName("submenuFgColor")
    private String submenuFgColor;
    @SerializedName("homeBgColor")
    private String homeBgColor;
    @SerializedName("submenuHeaderBgColor")
    private String submenuHeaderBgColor;
    @SerializedName("submenuHeaderFgColor")
    private String submenuHeaderFgColor;

    /**
     * Reads the strings in the order they were written. All eight are Strings, so a mismatch would
     * not throw but would shift colours, for example reading submenuFgColor into submenuBgColor.
     */
    protected HEMenuStyle(Parcel in) {
        menuBgColor = in.readString();
        menuLabelBgColor = in.readString();
        menuLabelFgColor = in.readString();
        submenuBgColor = in.readString();
        submenuFgColor = in.readString();
        homeBgColor = in.readString();
        submenuHeaderBgColor = in.readString();
        submenuHeaderFgColor = in.readString();
    }

    /**
     * Empty constructor for Gson and direct use; all colours start null.
     */
    public HEMenuStyle() {
    }

    public String getMenuBgColor() {
        return menuBgColor;
    }

    public void setMenuBgColor(String menuBgColor) {
        this.menuBgColor = menuBgColor;
    }

    public String getMenuLabelBgColor() {
        return menuLabelBgColor;
    }

    public void setMenuLabelBgColor(String menuLabelBgColor) {
        this.menuLabelBgColor = menuLabelBgColor;
    }

    public String getMenuLabelFgColor() {
        return menuLabelFgColor;
    }

    public void setMenuLabelFgColor(String menuLabelFgColor) {
        this.menuLabelFgColor = menuLabelFgColor;
    }

    public String getSubmenuBgColor() {
        return submenuBgColor;
    }

    public void setSubmenuBgColor(String submenuBgColor) {
        this.submenuBgColor = submenuBgColor;
    }

    public String getSubmenuFgColor() {
        return submenuFgColor;
    }

    public void setSubmenuFgColor(String submenuFgColor) {
        this.submenuFgColor = submenuFgColor;
    }

    public String getHomeBgColor() {
        return homeBgColor;
    }

    public void setHomeBgColor(String homeBgColor) {
        this.homeBgColor = homeBgColor;
    }

    public String getSubmenuHeaderBgColor() {
        return submenuHeaderBgColor;
    }

    public void setSubmenuHeaderBgColor(String submenuHeaderBgColor) {
        this.submenuHeaderBgColor = submenuHeaderBgColor;
    }

    public String getSubmenuHeaderFgColor() {
        return submenuHeaderFgColor;
    }

    public void setSubmenuHeaderFgColor(String submenuHeaderFgColor) {
        this.submenuHeaderFgColor = submenuHeaderFgColor;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are held.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order equal to the Parcel constructor's order. A null colour is written as
        // null and read back as null.
        dest.writeString(menuBgColor);
        dest.writeString(menuLabelBgColor);
        dest.writeString(menuLabelFgColor);
        dest.writeString(submenuBgColor);
        dest.writeString(submenuFgColor);
        dest.writeString(homeBgColor);
        dest.writeString(submenuHeaderBgColor);
        dest.writeString(submenuHeaderFgColor);
    }

    /**
     * Parcelable factory that delegates to the Parcel constructor; newArray returns an array of
     * the given size filled with nulls.
     */
    public static final Creator<HEMenuStyle> CREATOR = new Creator<HEMenuStyle>() {
        @Override
        public HEMenuStyle createFromParcel(Parcel in) {
            return new HEMenuStyle(in);
        }

        @Override
        public HEMenuStyle[] newArray(int size) {
            return new HEMenuStyle[size];
        }
    };
}
