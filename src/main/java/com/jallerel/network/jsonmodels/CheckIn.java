/*
 * Wraps a response whose "data" key is read as an AddActivityResult, on top of whatever BaseResult
 * declares.
 */
package com.jallerel.network.jsonmodels;

import com.google.gson.annotations.SerializedName;

public class CheckIn extends BaseResult {

    @SerializedName("data")
    private AddActivityResult checkInData;

    public AddActivityResult getCheckInData() {
        return checkInData;
    }

    public void setCheckInData(AddActivityResult checkInData) {
        this.checkInData = checkInData;
    }
}
