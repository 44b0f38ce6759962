package com.cybenex.location.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;
import com.jallerel.network.jsonmodels.GeoRegions;
import java.util.ArrayList;

/**
 * Reply of the location search: the locations found under "data".
 */
public class LocationOutputModel extends BaseResult {

    @SerializedName("data")
    private ArrayList<GeoRegions> data;

    public ArrayList<GeoRegions> getData() {
        return data;
    }
}
