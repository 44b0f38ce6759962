package com.cybenex.location.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;
import com.jallerel.network.jsonmodels.Entity;
import java.util.ArrayList;

/**
 * Reply of the location search: the locations found under "data".
 */
public class LocationOutputModel extends BaseResult {

    @SerializedName("data")
    private ArrayList<Entity> data;

    public ArrayList<Entity> getData() {
        return data;
    }
}
