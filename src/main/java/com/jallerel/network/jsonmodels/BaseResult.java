package com.jallerel.network.jsonmodels;

import com.google.gson.annotations.SerializedName;

/**
 * Common envelope of the server's JSON replies: the "status" flag and the "message" text. Response
 * models that carry a payload extend this class and add their own "data" field.
 */
public class BaseResult {
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;

    public BaseResult() {
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
