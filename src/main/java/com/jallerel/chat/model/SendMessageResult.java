/*
 * Gson reply with a status, a message and a "data" array of per-message acknowledgements. getData
 * returns null when the array is missing, and otherwise holds whatever entries the server sent.
 */
package com.jallerel.chat.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Answer of sendMessages: one acknowledgement per message of the batch.
 */
public class SendMessageResult {
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private ArrayList<ChatSendMessageAck> data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<ChatSendMessageAck> getData() {
        return data;
    }
}
