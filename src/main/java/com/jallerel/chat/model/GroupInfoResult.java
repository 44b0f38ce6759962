/*
 * Gson maps the reply's "data" object into the nested Data class, and the public getters read
 * through it, so callers never touch Data. When data is absent, getName gives null, getAdmin 0 and
 * getParticipants an empty list.
 */
package com.jallerel.chat.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of groupInfo: the group with its admin's user id and its participants.
 */
public class GroupInfoResult {
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Data data;

    static class Data {
        @SerializedName("name")
        String name;
        @SerializedName("admin")
        int admin;
        @SerializedName("participants")
        ArrayList<ChatSearchUser> participants;
    }

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return data == null ? null : data.name;
    }

    public int getAdmin() {
        return data == null ? 0 : data.admin;
    }

    public ArrayList<ChatSearchUser> getParticipants() {
        // When participants are missing, each call returns a new empty list, so adding to it never
        // changes what later calls return.
        return data == null || data.participants == null ? new ArrayList<ChatSearchUser>() : data.participants;
    }
}
