package com.jallerel.network.jsonmodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply to an attachments upload: under "data" one entry per uploaded file, in upload order.
 * Status and message come from BaseResult.
 */
public class UploadMdiaResultNew extends BaseResult {
    @SerializedName("data")
    private ArrayList<UploadMediaData> data;

    public UploadMdiaResultNew() {
    }

    public ArrayList<UploadMediaData> getData() {
        return data;
    }
}
