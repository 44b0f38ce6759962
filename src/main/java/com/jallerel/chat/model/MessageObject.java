/*
 * Holds five strings with getters and setters, and can be passed between Android components as a
 * Parcelable. writeToParcel and the parcel constructor handle the fields in the same order:
 * message, messageType, user, userName, localDbId. A change to one side must be mirrored in the
 * other, or the values land in the wrong fields.
 */
package com.jallerel.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The body of a legacy chat message (HEChatMessage): its text, type, sender (a ChatGroupUser as
 * JSON), sender name and the local id that ties it to its stored row.
 */
public class MessageObject implements Parcelable {
    private String message;
    private String messageType;
    private String user;
    private String userName;
    private String localDbId;

    public MessageObject() {
    }

    /**
     * Any of the strings may be null, since Parcel's writeString and readString carry null through
     * unchanged.
     */
    protected MessageObject(Parcel in) {
        message = in.readString();
        messageType = in.readString();
        user = in.readString();
        userName = in.readString();
        localDbId = in.readString();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLocalDbId() {
        return localDbId;
    }

    public void setLocalDbId(String localDbId) {
        this.localDbId = localDbId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(messageType);
        dest.writeString(user);
        dest.writeString(userName);
        dest.writeString(localDbId);
    }

    /**
     * Parcelable needs this CREATOR to rebuild objects, and newArray to make typed arrays of them.
     */
    public static final Creator<MessageObject> CREATOR = new Creator<MessageObject>() {
        @Override
        public MessageObject createFromParcel(Parcel in) {
            return new MessageObject(in);
        }

        @Override
        public MessageObject[] newArray(int size) {
            return new MessageObject[size];
        }
    };
}
