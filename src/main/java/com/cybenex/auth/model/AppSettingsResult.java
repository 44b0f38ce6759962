package com.cybenex.auth.model;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of the app settings request; "data" holds the home screen settings.
 */
public class AppSettingsResult extends BaseResult {

    @SerializedName("data")
    private HomeScreenData homeScreenData;

    public HomeScreenData getHomeScreenData() {
        return homeScreenData;
    }
}
