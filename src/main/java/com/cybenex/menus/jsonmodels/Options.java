/*
 * Describes one menu: a type and sort string, a list of content categories and four flags. Gson
 * fills it from the SerializedName keys, and it moves between components as a Parcelable whose
 * constructor and writeToParcel share one field order. segmented and includeSocialChannels can
 * also be changed after parsing through their setters.
 */
package com.cybenex.menus.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.cybenex.content.jsonmodels.Category;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * A menu's options: what it lists, how it sorts, its categories and what the user may do in it.
 */
public class Options implements Parcelable {

    @SerializedName("type")
    private String type;
    @SerializedName("sort")
    private String sort;
    @SerializedName("categories")
    private ArrayList<Category> categories;
    @SerializedName("canSubmitStory")
    private boolean canSubmitStory;
    @SerializedName("allowUserToSelectCategory")
    private boolean allowUserToSelectCategory;
    @SerializedName("segmented")
    private boolean segmented;
    @SerializedName("includeSocialChannels")
    private boolean includeSocialChannels;

    public Options() {
    }

    protected Options(Parcel in) {
        type = in.readString();
        sort = in.readString();
        // Rebuilds the categories through Category.CREATOR; a null list written by writeTypedList
        // reads back as null, not as an empty list.
        categories = in.createTypedArrayList(Category.CREATOR);
        // The four flags follow as one byte each, in the order written: canSubmitStory,
        // allowUserToSelectCategory, segmented, includeSocialChannels. Adding a field means
        // changing both methods together.
        canSubmitStory = in.readByte() != 0;
        allowUserToSelectCategory = in.readByte() != 0;
        segmented = in.readByte() != 0;
        includeSocialChannels = in.readByte() != 0;
    }

    public static final Creator<Options> CREATOR = new Creator<Options>() {
        @Override
        public Options createFromParcel(Parcel in) {
            return new Options(in);
        }

        @Override
        public Options[] newArray(int size) {
            return new Options[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(sort);
        dest.writeTypedList(categories);
        dest.writeByte((byte) (canSubmitStory ? 1 : 0));
        dest.writeByte((byte) (allowUserToSelectCategory ? 1 : 0));
        dest.writeByte((byte) (segmented ? 1 : 0));
        dest.writeByte((byte) (includeSocialChannels ? 1 : 0));
    }

    public String getType() {
        return type;
    }

    public String getSort() {
        return sort;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public boolean isCanSubmitStory() {
        return canSubmitStory;
    }

    public boolean isAllowUserToSelectCategory() {
        return allowUserToSelectCategory;
    }

    public boolean isSegmented() {
        return segmented;
    }

    public void setSegmented(boolean segmented) {
        // Changes only this instance; a copy already written to a Parcel keeps the old value.
        this.segmented = segmented;
    }

    public boolean isIncludeSocialChannels() {
        return includeSocialChannels;
    }

    public void setIncludeSocialChannels(boolean includeSocialChannels) {
        this.includeSocialChannels = includeSocialChannels;
    }
}
