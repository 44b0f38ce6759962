/*
 * Gson fills the fields by their JSON keys, and the same user is moved between components through
 * a parcel. writeToParcel and the Parcel constructor copy all sixteen fields in one shared order,
 * so the two lists must change together. The getters return the stored objects as they are, so a
 * caller that edits the map from getOtherInfo edits this user's map.
 */
package com.jallerel.network.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

/**
 * A user as the server sends it: the logged-in user that PreferenceHelper stores, and the users
 * nested in comments, posts, leader boards and rewards. Some replies identify the user by "id",
 * others by "userId", so both are kept.
 */
public class HEUserData implements Parcelable {
    /**
     * A reply that carries only "userId" leaves this at 0, and one that carries only "id" leaves
     * userId at 0.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("userId")
    private int userId;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("userName")
    private String userName;
    @SerializedName("email")
    private String email;
    @SerializedName("profileImage")
    private String profileImage;
    @SerializedName("title")
    private String title;
    @SerializedName("bio")
    private String bio;
    @SerializedName("phoneNo")
    private String phoneNo;
    /**
     * Boxed, so a reply without employeeId leaves it null instead of 0.
     */
    @SerializedName("employeeId")
    private Integer employeeId;
    @SerializedName("location")
    private Entity location;
    @SerializedName("department")
    private HEUserDepartment department;
    /**
     * Free-form profile entries, shown in the order the server sends them.
     */
    @SerializedName("otherInfo")
    private LinkedHashMap<String, Object> otherInfo;
    @SerializedName("preferredLanguage")
    private String preferredLanguage;
    /**
     * True for a user the server created on the fly who has not completed a profile yet.
     */
    @SerializedName("isShell")
    private boolean isShell;

    public HEUserData() {
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProfileImage() {
        return profileImage;
    }

    /**
     * Same value as getProfileImage.
     */
    public String getImage() {
        return profileImage;
    }

    /**
     * Returns profileImage as stored; no URL is built from the id here.
     */
    public String profileImageUrlFromID() {
        return profileImage;
    }

    public String getTitle() {
        return title;
    }

    public String getBio() {
        return bio;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public Integer getEmployeeId() {
        return employeeId;
    }

    public Entity getLocation() {
        return location;
    }

    public HEUserDepartment getDepartment() {
        return department;
    }

    public LinkedHashMap<String, Object> getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(LinkedHashMap<String, Object> otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getPreferredLanguage() {
        return preferredLanguage;
    }

    public boolean isShell() {
        return isShell;
    }

    public void setShell(boolean shell) {
        isShell = shell;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format. A field that is added, removed or moved must change at
        // the same place in the Parcel constructor.
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.userName);
        dest.writeString(this.email);
        dest.writeString(this.profileImage);
        dest.writeString(this.title);
        dest.writeString(this.bio);
        dest.writeString(this.phoneNo);
        // writeValue tags the value with its type, so a null employeeId comes back as null.
        dest.writeValue(this.employeeId);
        dest.writeParcelable(this.location, flags);
        dest.writeParcelable(this.department, flags);
        // writeMap writes each value with a type tag; a value of a type Parcel cannot write throws
        // here.
        dest.writeMap(this.otherInfo);
        dest.writeString(this.preferredLanguage);
        // Written as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte((byte) (this.isShell ? 1 : 0));
    }

    /**
     * Reads fields in the same order writeToParcel wrote them. A null otherInfo comes back as an
     * empty map.
     */
    protected HEUserData(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.userName = in.readString();
        this.email = in.readString();
        this.profileImage = in.readString();
        this.title = in.readString();
        this.bio = in.readString();
        this.phoneNo = in.readString();
        // The cast matches the writeValue call in writeToParcel.
        this.employeeId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.location = in.readParcelable(Entity.class.getClassLoader());
        this.department = in.readParcelable(HEUserDepartment.class.getClassLoader());
        // readMap fills a map it is given instead of returning one, so the map is created first; a
        // LinkedHashMap keeps the entries in the order they were written.
        this.otherInfo = new LinkedHashMap<String, Object>();
        in.readMap(this.otherInfo, HEUserData.class.getClassLoader());
        this.preferredLanguage = in.readString();
        this.isShell = in.readByte() != 0;
    }

    public static final Parcelable.Creator<HEUserData> CREATOR = new Parcelable.Creator<HEUserData>() {
        @Override
        public HEUserData createFromParcel(Parcel source) {
            return new HEUserData(source);
        }

        @Override
        public HEUserData[] newArray(int size) {
            return new HEUserData[size];
        }
    };
}
