/*
 * Stores one chat list row: a server id, a locally generated Room key and the embedded message
 * value. Gson fills id and the value from the "_id" and "value" keys, and chat_id is left for Room
 * to assign. DIFF_CALLBACK lets a list adapter match rows by server id and redraw a row when
 * equals reports any change. equals and hashCode cover all three fields, including chat_id.
 */
package com.jallerel.chat.model;

import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.recyclerview.extensions.DiffCallback;

import com.google.gson.annotations.SerializedName;

@Entity
public class ChatListMessages implements Parcelable {

    @SerializedName("_id")
    private String id;

    /**
     * Declared as Integer rather than int so it can stay null until an insert; with autoGenerate,
     * Room treats a null key as unset and generates one.
     */
    @PrimaryKey(autoGenerate = true)
    private Integer chat_id;

    @SerializedName("value")
    @Embedded
    private ChatDataValue chatDataValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public Integer getChat_id() {
        return chat_id;
    }

    public void setChat_id(Integer chat_id) {
        this.chat_id = chat_id;
    }

    public ChatDataValue getChatDataValue() {
        return chatDataValue;
    }

    public void setChatDataValue(ChatDataValue chatDataValue) {
        this.chatDataValue = chatDataValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatListMessages)) return false;

        ChatListMessages that = (ChatListMessages) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if(chat_id != null ? !chat_id.equals(that.chat_id) : that.chat_id != null) return false;
        return chatDataValue != null ? chatDataValue.equals(that.chatDataValue) : that.chatDataValue == null;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (chat_id != null ? chat_id.hashCode() : 0);
        result = 31 * result + (chatDataValue != null ? chatDataValue.hashCode() : 0);

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // A presence byte comes before the key because writeInt cannot carry null: 0 means null,
        // and 1 means an int follows.
        if (this.chat_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.chat_id);
        }
        dest.writeParcelable(this.chatDataValue, flags);
    }

    public ChatListMessages() {
    }

    protected ChatListMessages(Parcel in) {
        this.id = in.readString();
        // Reads the presence byte written by writeToParcel; the read order must match the write
        // order exactly, or every later field shifts.
        if (in.readByte() == 0) {
            this.chat_id = null;
        } else {
            this.chat_id = in.readInt();
        }
        this.chatDataValue = in.readParcelable(ChatDataValue.class.getClassLoader());
    }

    public static final Creator<ChatListMessages> CREATOR = new Creator<ChatListMessages>() {
        @Override
        public ChatListMessages createFromParcel(Parcel source) {
            return new ChatListMessages(source);
        }

        @Override
        public ChatListMessages[] newArray(int size) {
            return new ChatListMessages[size];
        }
    };

    public static DiffCallback<ChatListMessages> DIFF_CALLBACK = new DiffCallback<ChatListMessages>() {
        @Override
        public boolean areItemsTheSame(@NonNull ChatListMessages oldItem, @NonNull ChatListMessages newItem) {
            // Items count as the same when their server ids match.
            return oldItem.id != null ? oldItem.id.equals(newItem.id) : newItem.id == null;
        }

        @Override
        public boolean areContentsTheSame(@NonNull ChatListMessages oldItem, @NonNull ChatListMessages newItem) {
            // Contents are compared on all fields, so a row whose chat_id differs counts as
            // changed even when its message is equal.
            return oldItem.equals(newItem);
        }

        @Override
        public Object getChangePayload(@NonNull ChatListMessages oldItem, @NonNull ChatListMessages newItem) {
            // Returns the default payload, so the adapter gets no partial-change data.
            return super.getChangePayload(oldItem, newItem);
        }
    };
}
