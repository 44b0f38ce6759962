package com.cybenex.app.model;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of the hub lookup: the hub's keys and features under "data".
 */
public class KeyResult extends BaseResult {

    @SerializedName("data")
    private HubKey data;

    public HubKey getData() {
        return data;
    }
}
