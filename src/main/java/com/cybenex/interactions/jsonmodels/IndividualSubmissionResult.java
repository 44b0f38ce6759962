package com.cybenex.interactions.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of the individual submissions request: a page of submissions under "data".
 */
public class IndividualSubmissionResult extends BaseResult {

    @SerializedName("data")
    private IndividualSubmissionData data;

    public IndividualSubmissionData getData() {
        return data;
    }
}
