/*
 * Pairs one chat message with a count. Gson fills it from JSON, Room stores it as an embedded
 * object with the count in the message_count column, and it can be passed between components in a
 * Parcel. Equality and hashing both use the message and the count, and the Parcel constructor
 * reads the fields in the same order that writeToParcel writes them.
 */
package com.jallerel.chat.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Embedded;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatDataValue implements Parcelable {

    @SerializedName("message")
    @Embedded
    private ChatMessage message;
    @SerializedName("count")
    @ColumnInfo(name = "message_count")
    private int count;

    public ChatMessage getMessage() {
        return message;
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatDataValue)) return false;

        ChatDataValue that = (ChatDataValue) o;

        if (count != that.count) return false;
        // Two values whose messages are both null are equal when their counts match.
        return message != null ? message.equals(that.message) : that.message == null;
    }

    @Override
    public int hashCode() {
        int result = message != null ? message.hashCode() : 0;
        result = 31 * result + count;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.message, flags);
        dest.writeInt(this.count);
    }

    public ChatDataValue() {
    }

    protected ChatDataValue(Parcel in) {
        // The ChatMessage class loader is passed so the nested Parcelable can be rebuilt from the
        // parcel.
        this.message = in.readParcelable(ChatMessage.class.getClassLoader());
        this.count = in.readInt();
    }

    public static final Parcelable.Creator<ChatDataValue> CREATOR = new Parcelable.Creator<ChatDataValue>() {
        @Override
        public ChatDataValue createFromParcel(Parcel source) {
            return new ChatDataValue(source);
        }

        @Override
        public ChatDataValue[] newArray(int size) {
            return new ChatDataValue[size];
        }
    };
}
