/*
 * Holds one menu entry that Gson decodes from JSON and that Android passes between components as a
 * Parcelable. Entries nest, because submenus holds more HEMenus, so a whole menu tree is parceled
 * recursively through the same CREATOR. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and each boolean is packed as one byte of 1 or 0. Any field added,
 * removed or reordered on one side must change on the other side too, or every later field is read
 * from the wrong bytes.
 */
package com.cybenex.menus.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HEMenus implements Parcelable {

    @SerializedName("label")
    private String label;

    @SerializedName("menuId")
    private int menuId;

    @SerializedName("order")
    private int order;

    @SerializedName("show")
    private String show;

    /**
     * Gson builds the object through the public no-argument constructor, so this initialiser runs
     * and the label stays shown when the JSON omits showLabel; an explicit false in the JSON still
     * overrides it.
     */
    @SerializedName("showLabel")
    private boolean showLabel = true;

    @SerializedName("segmented")
    private boolean segmented;

    /**
     * Default-true in the same way as showLabel: a missing openInAppBrowser key leaves it true.
     */
    @SerializedName("openInAppBrowser")
    private boolean openInAppBrowser = true;

    @SerializedName("link")
    private String link;

    @SerializedName("hasSubMenu")
    private boolean hasSubMenu;

    /**
     * Child entries of the same type, so the tree can be any depth; hasSubMenu is stored
     * separately and nothing here keeps it in step with this list.
     */
    @SerializedName("submenus")
    private ArrayList<HEMenus> arlstSubMenus;

    @SerializedName("type")
    private ArrayList<String> arlstType;

    @SerializedName("tags")
    private ArrayList<String> arlstTags;

    @SerializedName("options")
    private Options options;

    @SerializedName("source")
    private String source;

    @SerializedName("icon")
    private String icon;

    @SerializedName("badgeNumber")
    private int badgeNumber;

    @SerializedName("showInQuickLaunch")
    private boolean showInQuickLaunch;

    /**
     * Has no SerializedName, so Gson matches it by its field name under the naming policy of the
     * Gson instance in use; it is still parceled, as the last value.
     */
    private SocialChannels socialChannels;

    public HEMenus() {

    }

    /**
     * Mirrors writeToParcel field for field; a Parcel holds raw values without field tags, so this
     * order is the only thing that pairs each read with its write.
     */
    protected HEMenus(Parcel in) {
        label = in.readString();
        menuId = in.readInt();
        order = in.readInt();
        show = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 written by writeToParcel.
        showLabel = in.readByte() != 0;
        segmented = in.readByte() != 0;
        openInAppBrowser = in.readByte() != 0;
        link = in.readString();
        hasSubMenu = in.readByte() != 0;
        // Recurses into this class's CREATOR for each child; a null list, written as a length of
        // -1, comes back as null rather than as an empty list.
        arlstSubMenus = in.createTypedArrayList(HEMenus.CREATOR);
        arlstType = in.createStringArrayList();
        arlstTags = in.createStringArrayList();
        // A nested Parcelable is written with its class name first, so a null options is read back
        // as null.
        options = in.readParcelable(Options.class.getClassLoader());
        source = in.readString();
        icon = in.readString();
        badgeNumber = in.readInt();
        showInQuickLaunch = in.readByte() != 0;
        socialChannels = in.readParcelable(SocialChannels.class.getClassLoader());
    }

    public static final Creator<HEMenus> CREATOR = new Creator<HEMenus>() {
        @Override
        public HEMenus createFromParcel(Parcel in) {
            return new HEMenus(in);
        }

        @Override
        public HEMenus[] newArray(int size) {
            return new HEMenus[size];
        }
    };

    public SocialChannels getSocialChannels() {
        return socialChannels;
    }

    public void setSocialChannels(SocialChannels socialChannels) {
        this.socialChannels = socialChannels;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public boolean isSegmented() {
        return segmented;
    }

    public void setSegmented(boolean segmented) {
        this.segmented = segmented;
    }

    public boolean isOpenInAppBrowser() {
        return openInAppBrowser;
    }

    public void setOpenInAppBrowser(boolean openInAppBrowser) {
        this.openInAppBrowser = openInAppBrowser;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isHasSubMenu() {
        return hasSubMenu;
    }

    public void setHasSubMenu(boolean hasSubMenu) {
        this.hasSubMenu = hasSubMenu;
    }

    public ArrayList<HEMenus> getArlstSubMenus() {
        return arlstSubMenus;
    }

    public void setArlstSubMenus(ArrayList<HEMenus> arlstSubMenus) {
        this.arlstSubMenus = arlstSubMenus;
    }

    public ArrayList<String> getArlstType() {
        return arlstType;
    }

    public void setArlstType(ArrayList<String> arlstType) {
        this.arlstType = arlstType;
    }

    public ArrayList<String> getArlstTags() {
        return arlstTags;
    }

    public void setArlstTags(ArrayList<String> arlstTags) {
        this.arlstTags = arlstTags;
    }

    public Options getOptions() {
        return options;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    public void setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
    }

    public boolean isShowInQuickLaunch() {
        return showInQuickLaunch;
    }

    public void setShowInQuickLaunch(boolean showInQuickLaunch) {
        this.showInQuickLaunch = showInQuickLaunch;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are in the parceled data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(menuId);
        dest.writeInt(order);
        dest.writeString(show);
        // Each flag takes one byte, e.g. showLabel true writes 1 and segmented false writes 0.
        dest.writeByte((byte) (showLabel ? 1 : 0));
        dest.writeByte((byte) (segmented ? 1 : 0));
        dest.writeByte((byte) (openInAppBrowser ? 1 : 0));
        dest.writeString(link);
        dest.writeByte((byte) (hasSubMenu ? 1 : 0));
        // Writes the child count and then each child through its own writeToParcel, so the nested
        // submenus reach createTypedArrayList in the Parcel constructor.
        dest.writeTypedList(arlstSubMenus);
        dest.writeStringList(arlstType);
        dest.writeStringList(arlstTags);
        // flags is passed unchanged to nested Parcelables so they are written with the same flags.
        dest.writeParcelable(options, flags);
        dest.writeString(source);
        dest.writeString(icon);
        dest.writeInt(badgeNumber);
        dest.writeByte((byte) (showInQuickLaunch ? 1 : 0));
        dest.writeParcelable(socialChannels, flags);
    }
}
