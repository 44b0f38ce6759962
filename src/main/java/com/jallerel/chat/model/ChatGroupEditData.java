package com.jallerel.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * A group as updateGroup left it: its room, name and image.
 */
public class ChatGroupEditData {
    @SerializedName("roomId")
    private String roomId;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;

    public String getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
