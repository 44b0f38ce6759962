/*
 * Holds one HomeScreen value that can be filled by Gson from the "homeScreen" JSON key and passed
 * between Android components as a Parcelable. Parcel reading and writing both go through CREATOR
 * and the protected constructor.
 */
package com.cybenex.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HomeScreenData implements Parcelable {

    @SerializedName("homeScreen")
    private HomeScreen homeScreen;

    public HomeScreenData() {
    }

    /**
     * Must read the same fields in the same order that writeToParcel writes them. Today that is
     * one nullable HomeScreen.
     */
    protected HomeScreenData(Parcel in) {
        homeScreen = in.readParcelable(HomeScreen.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(homeScreen, flags);
    }

    /**
     * Android uses this to rebuild instances from a Parcel, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<HomeScreenData> CREATOR = new Creator<HomeScreenData>() {
        @Override
        public HomeScreenData createFromParcel(Parcel in) {
            return new HomeScreenData(in);
        }

        @Override
        public HomeScreenData[] newArray(int size) {
            return new HomeScreenData[size];
        }
    };

    public HomeScreen getHomeScreen() {
        return homeScreen;
    }

    public void setHomeScreen(HomeScreen homeScreen) {
        this.homeScreen = homeScreen;
    }
}
