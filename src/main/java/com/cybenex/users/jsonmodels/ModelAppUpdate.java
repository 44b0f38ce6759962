package com.cybenex.users.jsonmodels;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the app update check: whether it succeeded, and the latest app's details under "data".
 */
public class ModelAppUpdate {

    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private AppUpdateData data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public AppUpdateData getData() {
        return data;
    }
}
