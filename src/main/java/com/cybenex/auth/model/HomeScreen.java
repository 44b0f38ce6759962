/*
 * Carries the home screen's layout settings, which Gson parses from JSON, and lets them travel
 * between components as a Parcelable.
 */
package com.cybenex.auth.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * How the home screen is laid out: its view type and whether it shows the global search button.
 */
public class HomeScreen implements Parcelable {

    /**
     * If the key is absent, viewType stays at 0 and the flag below stays false.
     */
    @SerializedName("viewType")
    private int viewType;
    @SerializedName("displayGlobalSearchButton")
    private boolean displayGlobalSearchButton;

    public HomeScreen() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, an int and then a byte. Changing
     * the order on one side only would misread both values.
     */
    protected HomeScreen(Parcel in) {
        viewType = in.readInt();
        displayGlobalSearchButton = in.readByte() != 0;
    }

    public static final Creator<HomeScreen> CREATOR = new Creator<HomeScreen>() {
        @Override
        public HomeScreen createFromParcel(Parcel in) {
            return new HomeScreen(in);
        }

        @Override
        public HomeScreen[] newArray(int size) {
            return new HomeScreen[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(viewType);
        // The boolean is written as a byte, 1 for true and 0 for false, and the parcel constructor
        // reads any nonzero byte back as true.
        dest.writeByte((byte) (displayGlobalSearchButton ? 1 : 0));
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isDisplayGlobalSearchButton() {
        return displayGlobalSearchButton;
    }
}
