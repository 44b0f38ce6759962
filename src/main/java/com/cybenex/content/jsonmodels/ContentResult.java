package com.cybenex.content.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of the content list and search requests: a page of items under "data".
 */
public class ContentResult extends BaseResult {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}
