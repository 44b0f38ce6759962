/*
 * Gson reply with a status, a message and the edited group's data. getChatGroupEdidata returns
 * null when the reply has no "data" object.
 */
package com.jallerel.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of updateGroup: the group's new name and image.
 */
public class EditGroupResult {
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private ChatGroupEditData chatGroupEdidata;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ChatGroupEditData getChatGroupEdidata() {
        return chatGroupEdidata;
    }
}
