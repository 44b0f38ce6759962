/*
 * Gson reply whose "data" array becomes arlstChatUser. getArlstChatUser returns null, not an empty
 * list, when the array is absent, so callers must check for null.
 */
package com.jallerel.chat.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Answer of user/search: the users (and groups) whose names match.
 */
public class SearchChatUserResult {
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private ArrayList<ChatSearchUser> arlstChatUser;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<ChatSearchUser> getArlstChatUser() {
        return arlstChatUser;
    }
}
