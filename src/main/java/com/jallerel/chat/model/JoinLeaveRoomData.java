/*
 * Holds a room's id and type, plus lists of unread and deleted messages. Gson fills it from JSON,
 * and it is passed on as a Parcelable. The Parcel constructor reads the three lists back in the
 * order writeToParcel writes them.
 */
package com.jallerel.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JoinLeaveRoomData implements Parcelable {

    /**
     * JSON key "id" fills toRoomId, and "message" below fills unreadMessages, so the field names
     * differ from the wire keys.
     */
    @SerializedName("id")
    private String toRoomId;
    @SerializedName("type")
    private String type;
    /**
     * Has no SerializedName, so Gson matches the key arlstUnreadMessages by field name. It holds
     * ChatMessage items, while the other two lists hold ChatMessageArch.
     */
    private ArrayList<ChatMessage> arlstUnreadMessages;
    @SerializedName("message")
    private ArrayList<ChatMessageArch> unreadMessages;
    @SerializedName("deletedMessages")
    private ArrayList<ChatMessageArch> deletedMessages;

    public JoinLeaveRoomData() {
        //Empty Constructor
    }

    protected JoinLeaveRoomData(Parcel in) {
        toRoomId = in.readString();
        type = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so each list may
        // still be null after unparceling.
        arlstUnreadMessages = in.createTypedArrayList(ChatMessage.CREATOR);
        unreadMessages = in.createTypedArrayList(ChatMessageArch.CREATOR);
        deletedMessages = in.createTypedArrayList(ChatMessageArch.CREATOR);
    }

    public String getToRoomId() {
        return toRoomId;
    }

    public void setToRoomId(String toRoomId) {
        this.toRoomId = toRoomId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<ChatMessage> getArlstUnreadMessages() {
        return arlstUnreadMessages;
    }

    public void setArlstUnreadMessages(ArrayList<ChatMessage> arlstUnreadMessages) {
        this.arlstUnreadMessages = arlstUnreadMessages;
    }

    public ArrayList<ChatMessageArch> getUnreadMessages() {
        return unreadMessages;
    }

    public void setUnreadMessages(ArrayList<ChatMessageArch> unreadMessages) {
        this.unreadMessages = unreadMessages;
    }

    public ArrayList<ChatMessageArch> getDeletedMessages() {
        return deletedMessages;
    }

    public void setDeletedMessages(ArrayList<ChatMessageArch> deletedMessages) {
        this.deletedMessages = deletedMessages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toRoomId);
        dest.writeString(type);
        // Each list is written with its length first. A null list is written as a marker that
        // reads back as null.
        dest.writeTypedList(arlstUnreadMessages);
        dest.writeTypedList(unreadMessages);
        dest.writeTypedList(deletedMessages);
    }

    public static final Creator<JoinLeaveRoomData> CREATOR = new Creator<JoinLeaveRoomData>() {
        @Override
        public JoinLeaveRoomData createFromParcel(Parcel in) {
            return new JoinLeaveRoomData(in);
        }

        @Override
        public JoinLeaveRoomData[] newArray(int size) {
            return new JoinLeaveRoomData[size];
        }
    };
}
