/*
 * Holds one entry in the chat list: the other user, the latest message with its date and count,
 * and two integer flags. Gson maps the snake_case JSON keys, while isNotification and user are
 * matched by field name. The getters turn the integer flags into booleans. The Parcel constructor
 * reads the fields in the same order that writeToParcel writes them, starting with the user.
 */
package com.jallerel.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatListModel implements Parcelable {

    @SerializedName("is_group")
    private int is_group;

    @SerializedName("message_count")
    private int message_count;

    @SerializedName("message")
    private String message;

    @SerializedName("message_sent_date")
    private String message_sent_date;

    private int isNotification;

    private ChatSearchUser user;

    /**
     * Only the value 2 counts as a notification; 0, 1 or any other value gives false.
     */
    public boolean getIsNotification() {
        return isNotification == 2;
    }

    public void setIsNotification(int isNotification) {
        this.isNotification = isNotification;
    }

    /**
     * Any non-zero value, such as 1, marks a group chat.
     */
    public boolean getIs_group() {
        return is_group != 0;
    }

    public void setIs_group(int is_group) {
        this.is_group = is_group;
    }

    public int getMessage_count() {
        return message_count;
    }

    public void setMessage_count(int message_count) {
        this.message_count = message_count;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage_sent_date() {
        return message_sent_date;
    }

    public void setMessage_sent_date(String message_sent_date) {
        this.message_sent_date = message_sent_date;
    }

    public ChatSearchUser getUser() {
        return user;
    }

    public void setUser(ChatSearchUser user) {
        this.user = user;
    }

    /**
     * Takes the flags as raw integers, so callers pass 2 for a notification and a non-zero value
     * for a group.
     */
    public ChatListModel(int is_group, int message_count, String message, String message_sent_date, ChatSearchUser chatSearchUser, int isNotification) {
        this.is_group = is_group;
        this.message_count = message_count;
        this.message = message;
        this.message_sent_date = message_sent_date;
        this.user = chatSearchUser;
        this.isNotification = isNotification;
    }

    public ChatListModel(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The user is written first, and the Parcel constructor reads it first with the
        // ChatSearchUser class loader.
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.is_group);
        dest.writeInt(this.message_count);
        dest.writeString(this.message);
        dest.writeString(this.message_sent_date);
        dest.writeInt(this.isNotification);
    }

    protected ChatListModel(Parcel in) {
        this.user = in.readParcelable(ChatSearchUser.class.getClassLoader());
        this.is_group = in.readInt();
        this.message_count = in.readInt();
        this.message = in.readString();
        this.message_sent_date = in.readString();
        this.isNotification = in.readInt();
    }

    public static final Parcelable.Creator<ChatListModel> CREATOR = new Parcelable.Creator<ChatListModel>() {
        @Override
        public ChatListModel createFromParcel(Parcel source) {
            return new ChatListModel(source);
        }

        @Override
        public ChatListModel[] newArray(int size) {
            return new ChatListModel[size];
        }
    };
}
