package com.jallerel.chat.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of chatlist: the caller's own room id and one entry per conversation.
 */
public class ChatListResult {
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private ChatListData chatListData;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ChatListData getChatListData() {
        return chatListData;
    }

    /** The caller's own room id, and the conversations newest first. */
    public static class ChatListData {
        @SerializedName("roomId")
        private String roomId;
        @SerializedName("messages")
        private ArrayList<ChatListMessages> arlstMessages;

        public String getRoomId() {
            return roomId;
        }

        public ArrayList<ChatListMessages> getArlstMessages() {
            return arlstMessages;
        }
    }
}
