package com.jallerel.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of joinRoom and leaveRoom: the room joined, with its unread and deleted messages.
 */
public class JoinLeaveRoomResult {
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private JoinLeaveRoomData joinLeaveRoomData;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public JoinLeaveRoomData getJoinLeaveRoomData() {
        return joinLeaveRoomData;
    }

    public void setJoinLeaveRoomData(JoinLeaveRoomData joinLeaveRoomData) {
        this.joinLeaveRoomData = joinLeaveRoomData;
    }
}
