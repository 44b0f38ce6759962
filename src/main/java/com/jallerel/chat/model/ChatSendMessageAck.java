package com.jallerel.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer for one sent message: whether it was stored, its server id and sent time,
 * and the local id the client gave it.
 */
public class ChatSendMessageAck {
    @SerializedName("status")
    private boolean status;
    @SerializedName("msg_id")
    private String msg_id;
    @SerializedName("client_msg_id")
    private String client_msg_id;
    @SerializedName("time")
    private String time;

    public boolean isStatus() {
        return status;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getClient_msg_id() {
        return client_msg_id;
    }

    public String getTime() {
        return time;
    }
}
