package com.jallerel.chat.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.recyclerview.extensions.DiffCallback;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.preferences.PreferenceHelper;

import java.util.UUID;

/**
 * Each unique index rejects a second row with the same non-null msgId or localDBId; SQLite still
 * lets several rows hold NULL in a unique column.
 */
@Entity(indices = {@Index(unique = true, value = {"msgId"}), @Index(unique = true, value = {"localDBId"})})
public class ChatMessageArch implements Parcelable, Comparable<ChatMessageArch> {

    // Room assigns this key on insert while it is 0; it is parceled and also takes part in equals,
    // hashCode and DIFF_CALLBACK's identity check.
    @PrimaryKey(autoGenerate = true)
    private int _id;

    @SerializedName("roomType")
    private String roomType;

    /**
     * Type of the media if it is Image, Audio etc
     */
    @SerializedName("type")
    private String type;

    /**
     * The conversation message
     */
    @SerializedName("message")
    @ColumnInfo(name = "message")
    private String message;

    /**
     * The status of the message
     */
    @SerializedName("status")
    private int status;

    /**
     * Sent date string format
     */
    @SerializedName("sentDate")
    @ColumnInfo(name = "message_sent_date")
    private String sentDate;

    /**
     * The receiver of the message
     */
    @SerializedName("to")
    @Embedded(prefix = "to_")
    private ChatSearchUser to;

    /**
     * The sender of the message
     */
    @SerializedName("from")
    @Embedded(prefix = "from_")
    private ChatSearchUser from;

    /**
     * The unique id of the message for both receiver and sender
     */
    @ColumnInfo(name = "msgId")
    @SerializedName("id")
    private String id;

    /**
     * The id unique to local database
     */
    @SerializedName("localDBId")
    private String localDBId;

    /**
     * The attachment if any
     */
    @Embedded
    @SerializedName("attachment")
    private MessageAttachment attachment;

    /**
     * Whether the message is a notification
     */
    @SerializedName("notification")
    private boolean notification;

    /**
     * The flag that denotes if the message is deleted or not
     */
    @SerializedName("messageIsDeleted")
    private boolean messageIsDeleted;

    /**
     * Whether sending messages is disabled
     */
    @Ignore
    @SerializedName("disableSendMessage")
    private boolean disableSendMessage;

    /**
     * The selection flag of the message
     */
    @Ignore
    private boolean isSelected;

    // Leaves localDBId null; calling setLocalDBId, even with null, produces a generated id.
    public ChatMessageArch() {

    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getLocalDBId() {
        return localDBId;
    }

    /**
     * if local db id is empty then create new one
     */
    public void setLocalDBId(String localDBId) {
        // Any non-empty value is kept as given; null or "" triggers a new id.
        if (!TextUtils.isEmpty(localDBId)) {
            this.localDBId = localDBId;
        } else {
            // Built from whole seconds and a random UUID: 1500000000123 ms gives
            // "android_1500000000_" followed by the UUID, so ids made within the same second still
            // differ.
            this.localDBId = "android_" + System.currentTimeMillis() / 1000 + "_" + UUID.randomUUID();
        }
    }

    /**
     * 2 for a notification, 0 for a message sent by the current user, 1 for a received one
     */
    public int getSenderMessageType() {
        // Same order of checks as in ChatMessage: notification first, then the sender's own id,
        // then its nested user's id; from must be set unless notification is true.
        if (notification) {
            return 2;
        } else if (PreferenceHelper
                .getUserPreferences().getUserId() == from.getUserID()) {
            return 0;
        } else if (from.getUser() != null && PreferenceHelper
                .getUserPreferences().getUserId() == from.getUser().getUserID()) {
            return 0;
        } else {
            return 1;
        }
    }

    // Returns to when the current user sent the message and from otherwise; null if either side is
    // missing.
    public ChatSearchUser getToUser() {
        if (from != null && to != null) {
            if (from.getUserID() == PreferenceHelper.getUserPreferences().getUserId()) {
                return to;
            } else {
                return from;
            }
        }
        return null;
    }

    public ChatSearchUser getFromUser() {
        // Also returns null when no user preferences are available; when all three are present,
        // from is returned in both branches.
        if (from != null && to != null && PreferenceHelper.getUserPreferences() != null) {
            if (from.getUserID() == PreferenceHelper.getUserPreferences().getUserId()) {
                return from;
            } else {
                return from;
            }
        }
        return null;
    }

    // Checks only the sender's own id, while getSenderMessageType also accepts a match on the
    // nested user; a null from gives false.
    public boolean isMsgFromMe() {
        return from != null && from.getUserID() == PreferenceHelper.getUserPreferences().getUserId();
    }

    public boolean isGroup() {
        if (!TextUtils.isEmpty(roomType)) {
            return roomType.equalsIgnoreCase("group");
        } else if (TextUtils.isEmpty(roomType)) {
            if (to != null) {
                return to.isGroup();
            }
        }
        return false;
    }

    // Uses the broader isGroup above, so a message without roomType whose receiver is a group also
    // takes the group branch.
    public ChatSearchUser getUser() {
        if (isGroup()) {
            // This is the same object as from when from is present, so the copies below change
            // this message's sender in place, including its user id; with no sender, an empty
            // ChatSearchUser comes back. The selection flag is not copied here.
            ChatSearchUser user = from != null ? from : new ChatSearchUser();
            if (from != null && from.getUser() != null) {
                user.setFirstName(from.getUser().getFirstName());
                user.setLastName(from.getUser().getLastName());

                // The room id falls back from the sender's nested user to the receiver's nested
                // user; if neither is set, the existing value stays.
                if (!TextUtils.isEmpty(from.getUser().getRoomId())) {
                    user.setRoomId(from.getUser().getRoomId());
                } else if (to != null && to.getUser() != null
                        && !TextUtils.isEmpty(to.getUser().getRoomId())) {
                    user.setRoomId(to.getUser().getRoomId());
                }
                user.setUserID(from.getUser().getUserID());
                user.setGroup(isGroup());
                user.setProfileImage(from.getProfileImage());
            }
            return user;
        } else {
            return getToUser();
        }
    }

    // Includes the row id and isSelected, so toggling selection makes DIFF_CALLBACK see changed
    // contents; disableSendMessage is left out.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatMessageArch)) return false;
        ChatMessageArch that = (ChatMessageArch) o;
        return _id == that._id &&
                status == that.status &&
                notification == that.notification &&
                messageIsDeleted == that.messageIsDeleted &&
                isSelected == that.isSelected &&
                (roomType != null ? roomType.equals(that.roomType) : that.roomType == null) &&
                (type != null ? type.equals(that.type) : that.type == null) &&
                (message != null ? message.equals(that.message) : that.message == null) &&
                (sentDate != null ? sentDate.equals(that.sentDate) : that.sentDate == null) &&
                (to != null ? to.equals(that.to) : that.to == null) &&
                (from != null ? from.equals(that.from) : that.from == null) &&
                (id != null ? id.equals(that.id) : that.id == null) &&
                (localDBId != null ? localDBId.equals(that.localDBId) : that.localDBId == null) &&
                (attachment != null ? attachment.equals(that.attachment) : that.attachment == null);
    }

    // Hashes the same fields as equals, starting from the row id, so equal messages get equal
    // hashes.
    @Override
    public int hashCode() {
        int result = _id;
        result = 31 * result + (roomType != null ? roomType.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + status;
        result = 31 * result + (sentDate != null ? sentDate.hashCode() : 0);
        result = 31 * result + (to != null ? to.hashCode() : 0);
        result = 31 * result + (from != null ? from.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (localDBId != null ? localDBId.hashCode() : 0);
        result = 31 * result + (notification ? 1 : 0);
        result = 31 * result + (messageIsDeleted ? 1 : 0);
        result = 31 * result + (attachment != null ? attachment.hashCode() : 0);
        result = 31 * result + (isSelected ? 1 : 0);
        return result;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSentDate() {
        return sentDate;
    }

    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }

    public ChatSearchUser getTo() {
        return to;
    }

    public void setTo(ChatSearchUser to) {
        this.to = to;
    }

    public ChatSearchUser getFrom() {
        return from;
    }

    public void setFrom(ChatSearchUser from) {
        this.from = from;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public boolean isMessageIsDeleted() {
        return messageIsDeleted;
    }

    public void setMessageIsDeleted(boolean messageIsDeleted) {
        this.messageIsDeleted = messageIsDeleted;
    }

    // Reading the attachment marks it as video whenever type equals "Video" ignoring case; the
    // flag is not cleared here, and a null attachment is returned as null.
    public MessageAttachment getAttachment() {
        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("Video")) {
            if (attachment != null) {
                attachment.setVideo(true);
            }
        }
        return attachment;
    }

    public void setAttachment(MessageAttachment attachment) {
        this.attachment = attachment;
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

    // The Parcel constructor reads these values back in the same order. Here disableSendMessage
    // comes before the attachment, the reverse of ChatMessage, so the two parcel layouts are not
    // interchangeable.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._id);
        dest.writeString(this.roomType);
        dest.writeString(this.type);
        dest.writeString(this.message);
        dest.writeInt(this.status);
        dest.writeString(this.sentDate);
        dest.writeParcelable(this.to, flags);
        dest.writeParcelable(this.from, flags);
        dest.writeString(this.id);
        dest.writeString(this.localDBId);
        dest.writeByte((byte) (this.notification ? 1 : 0));
        dest.writeByte((byte) (this.messageIsDeleted ? 1 : 0));
        dest.writeByte((byte) (this.disableSendMessage ? 1 : 0));
        dest.writeParcelable(this.attachment, flags);
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
    }

    // Mirrors writeToParcel field by field; changing one order without the other shifts every
    // later value.
    protected ChatMessageArch(Parcel in) {
        this._id = in.readInt();
        this.roomType = in.readString();
        this.type = in.readString();
        this.message = in.readString();
        this.status = in.readInt();
        this.sentDate = in.readString();
        this.to = in.readParcelable(ChatSearchUser.class.getClassLoader());
        this.from = in.readParcelable(ChatSearchUser.class.getClassLoader());
        this.id = in.readString();
        this.localDBId = in.readString();
        this.notification = in.readByte() != 0;
        this.messageIsDeleted = in.readByte() != 0;
        this.disableSendMessage = in.readByte() != 0;
        this.attachment = in.readParcelable(MessageAttachment.class.getClassLoader());
        this.isSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ChatMessageArch> CREATOR = new Parcelable.Creator<ChatMessageArch>() {
        @Override
        public ChatMessageArch createFromParcel(Parcel source) {
            return new ChatMessageArch(source);
        }

        @Override
        public ChatMessageArch[] newArray(int size) {
            return new ChatMessageArch[size];
        }
    };

    // Lets a list adapter diff message lists: the row id decides whether two entries are the same
    // item, and equals decides whether its contents changed. Instances whose row id is still 0 all
    // count as the same item.
    public static DiffCallback<ChatMessageArch> DIFF_CALLBACK = new DiffCallback<ChatMessageArch>() {
        @Override
        public boolean areItemsTheSame(@NonNull ChatMessageArch oldItem,
                                       @NonNull ChatMessageArch newItem) {
            return oldItem._id == newItem._id;
        }

        @Override
        public boolean areContentsTheSame(@NonNull ChatMessageArch oldItem,
                                          @NonNull ChatMessageArch newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public Object getChangePayload(@NonNull ChatMessageArch oldItem,
                                       @NonNull ChatMessageArch newItem) {
            // Defers to the base implementation and adds no payload of its own.
            return super.getChangePayload(oldItem, newItem);
        }
    };

    // Orders by plain string comparison of sentDate, so it matches time order only when the date
    // strings sort that way, as a fixed-width year-first format does; both sentDate values must be
    // non-null, and a null argument gives 0.
    @Override
    public int compareTo(@NonNull ChatMessageArch chatMessageArch) {
        return (chatMessageArch != null) ?
                getSentDate().compareTo(chatMessageArch.getSentDate()) : 0;
    }
}
