package com.jallerel.network.jsonmodels;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a chat media upload: under "data" the uploaded file's URL and its thumbnail. Status and
 * message come from BaseResult.
 */
public class UploadedChatMedia extends BaseResult {
    @SerializedName("data")
    private UploadedChatResult data;

    public UploadedChatMedia() {
    }

    public UploadedChatResult getData() {
        return data;
    }
}
