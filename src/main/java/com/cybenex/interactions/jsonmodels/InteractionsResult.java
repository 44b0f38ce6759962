package com.cybenex.interactions.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of the interaction list request: a page of interactions under "data".
 */
public class InteractionsResult extends BaseResult {

    @SerializedName("data")
    private InteractionsData data;

    public InteractionsData getData() {
        return data;
    }
}
