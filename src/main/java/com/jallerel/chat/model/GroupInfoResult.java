package com.jallerel.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of groupInfo.
 */
public class GroupInfoResult {
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
