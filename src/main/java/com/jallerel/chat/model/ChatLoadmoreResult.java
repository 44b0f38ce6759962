/*
 * Wraps a paged message answer from the server: a status flag, a message, a code and the messages
 * themselves. It has two message lists. Gson fills arlstChatMessages from the "data" key, while
 * only arlstMessages is parcelled. The @Ignore marks tell Room to skip those fields.
 */
package com.jallerel.chat.model;

import android.arch.persistence.room.Ignore;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChatLoadmoreResult implements Parcelable {

    @SerializedName("status")
    @Ignore
    private boolean status;

    @SerializedName("message")
    @Ignore
    private String message;

    @SerializedName("code")
    @Ignore
    private int code;

    /**
     * This list is not written to the parcel, so a copy rebuilt by the Parcel constructor has it
     * null.
     */
    @SerializedName("data")
    private ArrayList<ChatMessageArch> arlstChatMessages;

    /**
     * This is the list that is parcelled; ChatActivityNew sets it from the answer's "data".
     */
    @Ignore
    public ArrayList<ChatMessage> arlstMessages;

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

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<ChatMessage> getArlstMessages() {
        return arlstMessages;
    }

    public void setArlstMessages(ArrayList<ChatMessage> arlstMessages) {
        this.arlstMessages = arlstMessages;
    }

    public ArrayList<ChatMessageArch> getArlstChatMessages() {
        return arlstChatMessages;
    }

    public void setArlstChatMessages(ArrayList<ChatMessageArch> arlstChatMessages) {
        this.arlstChatMessages = arlstChatMessages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as one byte, 1 for true and 0 for false; on reading, any non-zero
        // byte means true.
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        dest.writeInt(this.code);
        // writeTypedList records a null list as null, and createTypedArrayList returns null for
        // it, so a null arlstMessages stays null after a round trip.
        dest.writeTypedList(this.arlstMessages);
    }

    public ChatLoadmoreResult() {
    }

    protected ChatLoadmoreResult(Parcel in) {
        this.status = in.readByte() != 0;
        this.message = in.readString();
        this.code = in.readInt();
        this.arlstMessages = in.createTypedArrayList(ChatMessage.CREATOR);
    }

    public static final Parcelable.Creator<ChatLoadmoreResult> CREATOR = new Parcelable.Creator<ChatLoadmoreResult>() {
        @Override
        public ChatLoadmoreResult createFromParcel(Parcel source) {
            return new ChatLoadmoreResult(source);
        }

        @Override
        public ChatLoadmoreResult[] newArray(int size) {
            return new ChatLoadmoreResult[size];
        }
    };
}
