package com.cybenex.content.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;
import java.util.ArrayList;

/**
 * Reply of the content categories request: the categories under "data".
 */
public class CategoryResult extends BaseResult {

    @SerializedName("data")
    private ArrayList<Category> data;

    public ArrayList<Category> getData() {
        return data;
    }
}
