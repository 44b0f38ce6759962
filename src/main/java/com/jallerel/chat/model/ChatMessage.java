/*
 * Models one chat message as read from JSON by Gson and passed between Android components as a
 * Parcelable. Room column annotations name its stored columns and embed the sender and receiver
 * under to_ and from_ prefixes. Besides plain accessors, it derives view-facing answers from the
 * sender, receiver and room type, together with the current user id read from PreferenceHelper:
 * whether the message is a notification, sent or received, which user is the other party, and
 * whether it belongs to a group. equals and hashCode cover the serialized content but leave out
 * the two UI flags, which still travel through the parcel.
 */
package com.jallerel.chat.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Ignore;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.preferences.PreferenceHelper;

public class ChatMessage implements Parcelable {

    /**
     * Compared case-insensitively against "group" by isGroup; null or empty means not a group.
     */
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
    @SerializedName("id")
    @ColumnInfo(name = "msgId")
    private String id;

    /**
     * The id unique to local database
     */
    @SerializedName("localDBId")
    private String localDBId;

    /**
     * The attachment if any
     */
    @SerializedName("attachment")
    @Embedded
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

    @Ignore
    @SerializedName("disableSendMessage")
    private boolean disableSendMessage;

    /**
     * The selection flag of the message
     */
    @Ignore
    private boolean isSelected;

    /**
     * Leaves every field at its default: null references, status 0 and all flags false.
     */
    public ChatMessage() {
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

    public boolean isMessageIsDeleted() {
        return messageIsDeleted;
    }

    public void setMessageIsDeleted(boolean messageIsDeleted) {
        this.messageIsDeleted = messageIsDeleted;
    }

    public MessageAttachment getAttachment() {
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

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * 2 for a notification, 0 for a message sent by the current user, 1 for a received one
     */
    public int getSenderMessageType() {
        // A notification is reported before any sender check, so from may be null only in that
        // case; every other path reads from directly.
        if (notification) {
            return 2;
        } else if (PreferenceHelper
                .getUserPreferences().getUserId() == from.getUserID()) {
            return 0;
        } else if (from.getUser() != null && PreferenceHelper
                .getUserPreferences().getUserId() == from.getUser().getUserID()) {
            return 0;
        } else {
            // Reached when neither id matches, for example current user 7 and sender 12 gives 1.
            return 1;
        }
    }

    /**
     * Returns the other participant: with from = 7, to = 12 and current user 7 this returns to
     * (12); with current user 12 it returns from (7). Returns null when either side is missing.
     */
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

    /**
     * Returns from whenever both from and to are set, whichever branch is taken, and null when
     * either is null.
     */
    public ChatSearchUser getFromUser() {
        if (from != null && to != null) {
            if (from.getUserID() == PreferenceHelper.getUserPreferences().getUserId()) {
                return from;
            } else {
                return from;
            }
        }
        return null;
    }

    /**
     * Depends only on roomType: "Group" or "GROUP" count as a group, null or empty do not.
     */
    public boolean isGroup() {
        if (!TextUtils.isEmpty(roomType)) {
            return roomType.equalsIgnoreCase("group");
        }
        return false;
    }

    /**
     * For group messages the sender is shown rather than the other party; for one-to-one messages
     * this delegates to getToUser and may return null.
     */
    public ChatSearchUser getUser() {
        if (isGroup()) {
            // When from exists, user is that same object, so the setters below change this
            // message's own sender; when from is null, a fresh empty ChatSearchUser is returned
            // with nothing copied.
            ChatSearchUser user = from != null ? from : new ChatSearchUser();
            if (from != null && from.getUser() != null) {
                user.setFirstName(from.getUser().getFirstName());
                user.setLastName(from.getUser().getLastName());

                // The room id comes from the sender's nested user first and falls back to the
                // receiver's nested user; if neither has one, the existing value is kept.
                if (!TextUtils.isEmpty(from.getUser().getRoomId())) {
                    user.setRoomId(from.getUser().getRoomId());
                } else if (to != null && to.getUser() != null
                        && !TextUtils.isEmpty(to.getUser().getRoomId())) {
                    user.setRoomId(to.getUser().getRoomId());
                }

                // Overwrites the sender's own user id with the nested user's id, which later
                // checks such as getSenderMessageType will then see.
                user.setUserID(from.getUser().getUserID());
                user.setGroup(isGroup());
                user.setProfileImage(from.getProfileImage());
                user.setSelected(from.isSelected());
            }
            return user;
        } else {
            return getToUser();
        }
    }

    /**
     * Compares every persisted and serialized field except disableSendMessage and isSelected, so
     * two messages that differ only in selection are equal; the null checks let an absent string,
     * user or attachment match only another absent value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatMessage)) return false;
        ChatMessage that = (ChatMessage) o;
        return status == that.status &&
                notification == that.notification &&
                messageIsDeleted == that.messageIsDeleted &&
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

    /**
     * Combines the same fields as equals with the multiply-by-31 scheme, so equal messages hash
     * alike; null fields contribute 0 and booleans 1 or 0.
     */
    @Override
    public int hashCode() {
        int result = roomType != null ? roomType.hashCode() : 0;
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
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor field for field, so a
     * new field goes at the same position in both. Booleans are written as single bytes, 1 for
     * true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeParcelable(this.attachment, flags);
        dest.writeByte((byte) (this.disableSendMessage ? 1 : 0));
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; the nested users and the
     * attachment are rebuilt with their own class loaders.
     */
    protected ChatMessage(Parcel in) {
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
        this.attachment = in.readParcelable(MessageAttachment.class.getClassLoader());
        this.disableSendMessage = in.readByte() != 0;
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Required by the Parcelable contract to rebuild single instances and arrays when unparceling.
     */
    public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel source) {
            return new ChatMessage(source);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };
}
