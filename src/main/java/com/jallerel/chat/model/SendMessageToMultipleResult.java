package com.jallerel.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of sendToUsers: the message, whether it reached every user.
 */
public class SendMessageToMultipleResult {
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
