/*
 * Carries one room's message-deletion data between JSON and Android components: a room id, a text
 * message, a user id and three lists of message ids read from the keys deletedMessageIds,
 * messageIds and cannotDeleteMessageIds. Only the first list has convenience readers: one that
 * never returns null and one that formats the list as parenthesised text.
 */
package com.jallerel.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChatMessageDeleteData implements Parcelable {

    @SerializedName("roomId")
    private String roomId;

    @SerializedName("message")
    private String message;

    @SerializedName("deletedMessageIds")
    private ArrayList<String> deletedMessageIds;

    /**
     * Filled from the JSON key messageIds, not from a key matching the field name.
     */
    @SerializedName("messageIds")
    private ArrayList<String> deletedMessageIdsACK;

    /**
     * Filled from the JSON key cannotDeleteMessageIds.
     */
    @SerializedName("cannotDeleteMessageIds")
    private ArrayList<String> notDeletedMessageIds;

    @SerializedName("userId")
    private int userId;

    public ChatMessageDeleteData() {
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<String> getDeletedMessageIds() {
        // Null and empty both yield a new empty list, so callers need no null check, but items
        // added to that returned list are not stored back in this object.
        if(deletedMessageIds != null && deletedMessageIds.size() > 0) {
            return deletedMessageIds;
        }
        return new ArrayList<>();
    }

    public void setDeletedMessageIds(ArrayList<String> deletedMessageIds) {
        this.deletedMessageIds = deletedMessageIds;
    }

    /**
     * Turns the list's toString brackets into parentheses, so [a1, b2] becomes "(a1, b2)"; ids are
     * not quoted, and a null or empty list gives "". Every bracket is replaced, including any
     * inside an id.
     */
    public String getMessageIDs() {
        String arrayString = "";
        if (deletedMessageIds != null && deletedMessageIds.size() > 0) {
            try {
                arrayString = deletedMessageIds.toString().replace("[", "(").replace("]", ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return arrayString;
    }

    public ArrayList<String> getDeletedMessageIdsACK() {
        return deletedMessageIdsACK;
    }

    public void setDeletedMessageIdsACK(ArrayList<String> deletedMessageIdsACK) {
        this.deletedMessageIdsACK = deletedMessageIdsACK;
    }

    public ArrayList<String> getNotDeletedMessageIds() {
        return notDeletedMessageIds;
    }

    public void setNotDeletedMessageIds(ArrayList<String> notDeletedMessageIds) {
        this.notDeletedMessageIds = notDeletedMessageIds;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The lists are written in a fixed order that the Parcel constructor reads back; a null list
     * is written as a null marker and comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomId);
        dest.writeString(this.message);
        dest.writeStringList(this.deletedMessageIds);
        dest.writeStringList(this.deletedMessageIdsACK);
        dest.writeStringList(this.notDeletedMessageIds);
        dest.writeInt(this.userId);
    }

    protected ChatMessageDeleteData(Parcel in) {
        this.roomId = in.readString();
        this.message = in.readString();
        this.deletedMessageIds = in.createStringArrayList();
        this.deletedMessageIdsACK = in.createStringArrayList();
        this.notDeletedMessageIds = in.createStringArrayList();
        this.userId = in.readInt();
    }

    public static final Parcelable.Creator<ChatMessageDeleteData> CREATOR = new Parcelable.Creator<ChatMessageDeleteData>() {
        @Override
        public ChatMessageDeleteData createFromParcel(Parcel source) {
            return new ChatMessageDeleteData(source);
        }

        @Override
        public ChatMessageDeleteData[] newArray(int size) {
            return new ChatMessageDeleteData[size];
        }
    };
}
