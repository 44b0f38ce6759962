/*
 * Holds a member's user id, room id and names, with getters and setters, and can be passed between
 * Android components as a Parcelable. The parcel constructor reads the six fields in exactly the
 * order writeToParcel writes them. A new field must go at the same position in both, or every
 * later field is read into the wrong slot.
 */
package com.jallerel.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The member behind a group entry (ChatSearchUser.user): who sent a group message, in which room.
 * Stored embedded with the "from_" prefix.
 */
public class ChatGroupUser implements Parcelable {
    /**
     * The JSON key "userId" fills userID. If the key is missing, the int keeps its default of 0.
     */
    @SerializedName("userId")
    private int userID;
    @SerializedName("roomId")
    private String roomId;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("hubId")
    private String hubId;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("name")
    private String name;

    public ChatGroupUser() {
    }

    /**
     * The read order must stay identical to writeToParcel: userID, roomId, firstName, hubId,
     * lastName, name.
     */
    protected ChatGroupUser(Parcel in) {
        userID = in.readInt();
        roomId = in.readString();
        firstName = in.readString();
        hubId = in.readString();
        lastName = in.readString();
        name = in.readString();
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getHubId() {
        return hubId;
    }

    public void setHubId(String hubId) {
        this.hubId = hubId;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userID);
        dest.writeString(roomId);
        dest.writeString(firstName);
        dest.writeString(hubId);
        dest.writeString(lastName);
        dest.writeString(name);
    }

    /**
     * Parcelable needs this CREATOR to rebuild objects, and newArray to make typed arrays of them.
     */
    public static final Creator<ChatGroupUser> CREATOR = new Creator<ChatGroupUser>() {
        @Override
        public ChatGroupUser createFromParcel(Parcel in) {
            return new ChatGroupUser(in);
        }

        @Override
        public ChatGroupUser[] newArray(int size) {
            return new ChatGroupUser[size];
        }
    };
}
