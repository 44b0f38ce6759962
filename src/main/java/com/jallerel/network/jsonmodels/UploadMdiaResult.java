package com.jallerel.network.jsonmodels;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a single media upload: under "data" the URL of the uploaded file. Status and message
 * come from BaseResult.
 */
public class UploadMdiaResult extends BaseResult {
    @SerializedName("data")
    private String data;

    public UploadMdiaResult() {
    }

    public String getData() {
        return data;
    }
}
