/*
 * Carries one chat message between server JSON, read through Gson field names, and Android
 * components, as a Parcelable. Sender and recipient are nested ChatSearchUser objects that parcel
 * themselves through their own CREATOR. The Parcel constructor and writeToParcel must list fields
 * in the same order.
 */
package com.jallerel.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatUserMessage implements Parcelable {

    /**
     * These nested objects map from the JSON "to" and "from" keys. Either can be null, and a null
     * survives a Parcel round trip as null.
     */
    @SerializedName("to")
    private ChatSearchUser chatMessageTo;
    @SerializedName("from")
    private ChatSearchUser chatMessageFrom;
    @SerializedName("sentDate")
    private String sentDate;
    @SerializedName("message")
    private String message;
    @SerializedName("type")
    private String type;
    /**
     * JSON key "read" maps to isRead, and "id" below maps to messageId. Renaming these fields
     * keeps the wire format, but changing the annotation values does not.
     */
    @SerializedName("read")
    private boolean isRead;
    @SerializedName("id")
    private String messageId;
    @SerializedName("status")
    private int status;
    @SerializedName("localDBId")
    private String localDBId;
    @SerializedName("notification")
    private boolean notification;
    /**
     * Has no SerializedName, so Gson matches it by the field name notificationAlert itself.
     */
    private String notificationAlert;
    @SerializedName("disableSendMessage")
    private boolean disableSendMessage;

    public ChatUserMessage() {
        //Empty Constructor
    }

    /**
     * Reads in the exact order writeToParcel writes. Each boolean comes from one byte, and any
     * non-zero value reads as true.
     */
    protected ChatUserMessage(Parcel in) {
        // ChatSearchUser's class loader lets Parcel find its CREATOR for the nested sender and
        // recipient.
        chatMessageTo = in.readParcelable(ChatSearchUser.class.getClassLoader());
        chatMessageFrom = in.readParcelable(ChatSearchUser.class.getClassLoader());
        sentDate = in.readString();
        message = in.readString();
        type = in.readString();
        isRead = in.readByte() != 0;
        messageId = in.readString();
        status = in.readInt();
        localDBId = in.readString();
        notification = in.readByte() != 0;
        notificationAlert = in.readString();
        disableSendMessage = in.readByte() != 0;
    }

    public ChatSearchUser getChatMessageTo() {
        return chatMessageTo;
    }

    public void setChatMessageTo(ChatSearchUser chatMessageTo) {
        this.chatMessageTo = chatMessageTo;
    }

    public ChatSearchUser getChatMessageFrom() {
        return chatMessageFrom;
    }

    public void setChatMessageFrom(ChatSearchUser chatMessageFrom) {
        this.chatMessageFrom = chatMessageFrom;
    }

    public String getSentDate() {
        return sentDate;
    }

    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLocalDBId() {
        return localDBId;
    }

    public void setLocalDBId(String localDBId) {
        this.localDBId = localDBId;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public String getNotificationAlert() {
        return notificationAlert;
    }

    public void setNotificationAlert(String notificationAlert) {
        this.notificationAlert = notificationAlert;
    }

    public boolean isDisableSendMessage() {
        return disableSendMessage;
    }

    public void setDisableSendMessage(boolean disableSendMessage) {
        this.disableSendMessage = disableSendMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags pass through unchanged to the nested ChatSearchUser writes.
        dest.writeParcelable(chatMessageTo, flags);
        dest.writeParcelable(chatMessageFrom, flags);
        dest.writeString(sentDate);
        dest.writeString(message);
        dest.writeString(type);
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeString(messageId);
        dest.writeInt(status);
        dest.writeString(localDBId);
        dest.writeByte((byte) (notification ? 1 : 0));
        dest.writeString(notificationAlert);
        dest.writeByte((byte) (disableSendMessage ? 1 : 0));
    }

    /**
     * Android rebuilds single objects and arrays through CREATOR, and createFromParcel delegates
     * to the protected constructor.
     */
    public static final Creator<ChatUserMessage> CREATOR = new Creator<ChatUserMessage>() {
        @Override
        public ChatUserMessage createFromParcel(Parcel in) {
            return new ChatUserMessage(in);
        }

        @Override
        public ChatUserMessage[] newArray(int size) {
            return new ChatUserMessage[size];
        }
    };
}
