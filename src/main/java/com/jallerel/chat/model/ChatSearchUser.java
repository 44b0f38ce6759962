/*
 * Holds one chat search entry, either a person or a group. Gson fills it from JSON by field name.
 * Room stores its ChatGroupUser embedded with a from_ prefix. It moves between Android components
 * as a Parcelable. The Parcel constructor and writeToParcel must keep the same field order, and
 * CREATOR links them. Both search and display build a name from firstName and lastName.
 * getUserName caches that name into userName, which equals and hashCode also read.
 */
package com.jallerel.chat.model;

import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Ignore;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ChatSearchUser implements Parcelable {

    @SerializedName("userName")
    private String userName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("userId")
    private int userID;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("image")
    private String profileImage;
    /**
     * Has no SerializedName and starts at 1, so an object built with the empty constructor keeps 1
     * unless setMentionType changes it. Gson matches it by the field name mentionType.
     */
    private int mentionType = 1;
    @SerializedName("roomId")
    private String roomId;
    @SerializedName("hubId")
    private int hubId;
    @SerializedName("isGroup")
    private boolean isGroup;
    @SerializedName("name")
    private String name;
    /**
     * Embedded maps the ChatGroupUser's columns with a from_ prefix on each column name, so they
     * sit flat beside this object's own columns.
     */
    @SerializedName("user")
    @Embedded(prefix = "from_")
    private ChatGroupUser user;
    /**
     * Unlike the three flags below, isChecked has no Ignore, so Room maps it as a column like the
     * data fields.
     */
    private boolean isChecked;
    /**
     * Ignore keeps Room from mapping this flag and the next two. They still travel through Parcel
     * and still take part in equals and hashCode.
     */
    @Ignore
    private boolean isHeader;
    @Ignore
    private boolean isSelected;
    @Ignore
    private boolean isSearch;
    @SerializedName("type")
    private int type;

    public ChatSearchUser() {
        //Empty constructor
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field in
     * one place without the other shifts every later read. Each boolean comes back from one byte,
     * and any non-zero byte reads as true.
     */
    protected ChatSearchUser(Parcel in) {
        userName = in.readString();
        lastName = in.readString();
        userID = in.readInt();
        firstName = in.readString();
        profileImage = in.readString();
        mentionType = in.readInt();
        roomId = in.readString();
        hubId = in.readInt();
        isGroup = in.readByte() != 0;
        name = in.readString();
        // Uses ChatGroupUser's class loader so the nested Parcelable can be rebuilt. A null
        // written by writeParcelable comes back as null.
        user = in.readParcelable(ChatGroupUser.class.getClassLoader());
        isChecked = in.readByte() != 0;
        isHeader = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        isSearch = in.readByte() != 0;
        type = in.readInt();
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public int getMentionType() {
        return mentionType;
    }

    public void setMentionType(int mentionType) {
        this.mentionType = mentionType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getHubId() {
        return hubId;
    }

    public void setHubId(int hubId) {
        this.hubId = hubId;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ChatGroupUser getUser() {
        return user;
    }

    public void setUser(ChatGroupUser user) {
        this.user = user;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSearch() {
        return isSearch;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /*
      Checks if the lowercased name of the user contains the given text
     */
    public boolean isSearchMatch(String compareString) {

        // There are three cases. If both names are present, the query is matched against "first
        // last", with each part trimmed. If only one name is present, the query is matched against
        // that name alone. If both are empty, the result is false. The name side is lowercased,
        // but compareString is used as passed. Example: firstName " Ann ", lastName "Lee" and
        // compareString "n l" give "ann lee", which contains "n l", so the result is true.
        boolean isMatch = false;
        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName) && (firstName.trim() + " " + lastName.trim()).toLowerCase().contains(compareString.toString()))
            isMatch = true;
        else if (!TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName) && firstName.trim().toLowerCase().contains(compareString.toString())
                || TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName) && lastName.trim().toLowerCase().contains(compareString.toString()))
            isMatch = true;
        return isMatch;
    }

    /**
     * Returns the stored profileImage unchanged, and builds nothing from userID.
     */
    public String profileImageUrlFromID() {
        return profileImage;
    }

    public String getUserName() {
        // When userName is empty, builds it from firstName and lastName and stores it back, so
        // later calls, equals and hashCode see the derived value. Example: firstName "Ann" and
        // lastName null store "Ann". Both empty store "", which is rebuilt again on the next call.
        if (TextUtils.isEmpty(userName)) {
            if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName))
                userName = firstName + " " + lastName;
            else if (!TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName))
                userName = firstName;
            else if (TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName))
                userName = lastName;
            else
                userName = "";
        }
        // Trims only the returned value, while the stored userName keeps any leading or trailing
        // spaces from the names it was built from.
        return userName.trim();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatSearchUser)) return false;

        ChatSearchUser that = (ChatSearchUser) o;

        // Every field must match, including the UI flags isChecked, isHeader, isSelected and
        // isSearch, so toggling selection makes an object unequal to its earlier copy.
        if (userID != that.userID) return false;
        if (mentionType != that.mentionType) return false;
        if (hubId != that.hubId) return false;
        if (isGroup != that.isGroup) return false;
        if (isChecked != that.isChecked) return false;
        if (isHeader != that.isHeader) return false;
        if (isSelected != that.isSelected) return false;
        if (isSearch != that.isSearch) return false;
        if (type != that.type) return false;
        if (userName != null ? !userName.equals(that.userName) : that.userName != null)
            return false;
        if (lastName != null ? !lastName.equals(that.lastName) : that.lastName != null)
            return false;
        if (firstName != null ? !firstName.equals(that.firstName) : that.firstName != null)
            return false;
        if (profileImage != null ? !profileImage.equals(that.profileImage) : that.profileImage
                != null)
            return false;
        if (roomId != null ? !roomId.equals(that.roomId) : that.roomId != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return user != null ? user.equals(that.user) : that.user == null;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, so equal objects give equal hashes. Changing
        // any of them, such as a selection flag, while the object is stored in a HashSet or as a
        // HashMap key leaves it filed under its old hash.
        int result = userName != null ? userName.hashCode() : 0;
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + userID;
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (profileImage != null ? profileImage.hashCode() : 0);
        result = 31 * result + mentionType;
        result = 31 * result + (roomId != null ? roomId.hashCode() : 0);
        result = 31 * result + hubId;
        result = 31 * result + (isGroup ? 1 : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        result = 31 * result + (isChecked ? 1 : 0);
        result = 31 * result + (isHeader ? 1 : 0);
        result = 31 * result + (isSelected ? 1 : 0);
        result = 31 * result + (isSearch ? 1 : 0);
        result = 31 * result + type;
        return result;
    }

    public String getLastName() {
        return lastName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor reads back, so keep the two
        // lists in step.
        dest.writeString(userName);
        dest.writeString(lastName);
        dest.writeInt(userID);
        dest.writeString(firstName);
        dest.writeString(profileImage);
        dest.writeInt(mentionType);
        dest.writeString(roomId);
        dest.writeInt(hubId);
        dest.writeByte((byte) (isGroup ? 1 : 0));
        dest.writeString(name);
        dest.writeParcelable(user, flags);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (isHeader ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isSearch ? 1 : 0));
        dest.writeInt(type);
    }

    /**
     * Android rebuilds single objects and arrays through CREATOR, and createFromParcel delegates
     * to the protected constructor.
     */
    public static final Creator<ChatSearchUser> CREATOR = new Creator<ChatSearchUser>() {
        @Override
        public ChatSearchUser createFromParcel(Parcel in) {
            return new ChatSearchUser(in);
        }

        @Override
        public ChatSearchUser[] newArray(int size) {
            return new ChatSearchUser[size];
        }
    };

    public void setFirstName(String firstName) {
        // Turns null or empty input into "", so after this setter firstName is never null. Gson
        // sets the field directly and can still leave it null.
        this.firstName = TextUtils.isEmpty(firstName) ? "" : firstName;
    }
}
