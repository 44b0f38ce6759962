/*
 * Holds one chat message as plain fields with no JSON annotations, wrapping a MessageObject, and
 * passes it between Android components as a Parcelable. Group and notification states are ints
 * rather than booleans, written and read with writeInt and readInt. The Parcel constructor and
 * writeToParcel must keep the same order of eleven fields.
 */
package com.jallerel.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HEChatMessage implements Parcelable {

    private int messageStatus;

    private int defaultChat;

    /**
     * Stored as an int, not a boolean, and isNotification below is the same. Both are parceled
     * with writeInt, so any int value round-trips unchanged.
     */
    private int isGroup;

    private int isNotification;

    private String fromRoomId;

    private String toRoomId;

    private String messageDate;

    private String messageRelatedId;

    private String uniqueMessageID;

    private String localDBId;

    /**
     * A nested Parcelable, written last and read last. A null value round-trips as null.
     */
    private MessageObject messageObject;

    /**
     * Leaves all ints at 0 and all references null until setters run.
     */
    public HEChatMessage() {
    }

    /**
     * Mirrors writeToParcel field by field, so moving one read shifts every later value into the
     * wrong field.
     */
    protected HEChatMessage(Parcel in) {
        messageStatus = in.readInt();
        defaultChat = in.readInt();
        isGroup = in.readInt();
        isNotification = in.readInt();
        fromRoomId = in.readString();
        toRoomId = in.readString();
        messageDate = in.readString();
        messageRelatedId = in.readString();
        uniqueMessageID = in.readString();
        localDBId = in.readString();
        // MessageObject's class loader lets the Parcel find its CREATOR.
        messageObject = in.readParcelable(MessageObject.class.getClassLoader());
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public int getDefaultChat() {
        return defaultChat;
    }

    public void setDefaultChat(int defaultChat) {
        this.defaultChat = defaultChat;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public int getIsNotification() {
        return isNotification;
    }

    public void setIsNotification(int isNotification) {
        this.isNotification = isNotification;
    }

    public String getFromRoomId() {
        return fromRoomId;
    }

    public void setFromRoomId(String fromRoomId) {
        this.fromRoomId = fromRoomId;
    }

    public String getToRoomId() {
        return toRoomId;
    }

    public void setToRoomId(String toRoomId) {
        this.toRoomId = toRoomId;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public String getMessageRelatedId() {
        return messageRelatedId;
    }

    public void setMessageRelatedId(String messageRelatedId) {
        this.messageRelatedId = messageRelatedId;
    }

    public String getUniqueMessageID() {
        return uniqueMessageID;
    }

    public void setUniqueMessageID(String uniqueMessageID) {
        this.uniqueMessageID = uniqueMessageID;
    }

    public String getLocalDBId() {
        return localDBId;
    }

    public void setLocalDBId(String localDBId) {
        this.localDBId = localDBId;
    }

    public MessageObject getMessageObject() {
        return messageObject;
    }

    public void setMessageObject(MessageObject messageObject) {
        this.messageObject = messageObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageStatus);
        dest.writeInt(defaultChat);
        dest.writeInt(isGroup);
        dest.writeInt(isNotification);
        dest.writeString(fromRoomId);
        dest.writeString(toRoomId);
        dest.writeString(messageDate);
        dest.writeString(messageRelatedId);
        dest.writeString(uniqueMessageID);
        dest.writeString(localDBId);
        dest.writeParcelable(messageObject, flags);
    }

    /**
     * Android rebuilds single objects and arrays through CREATOR, and createFromParcel calls the
     * protected constructor.
     */
    public static final Creator<HEChatMessage> CREATOR = new Creator<HEChatMessage>() {
        @Override
        public HEChatMessage createFromParcel(Parcel in) {
            return new HEChatMessage(in);
        }

        @Override
        public HEChatMessage[] newArray(int size) {
            return new HEChatMessage[size];
        }
    };
}
