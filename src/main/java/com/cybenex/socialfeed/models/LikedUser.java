/*
 * Holds one liking user's id, names, email and image. Gson fills it from JSON keys, some of which
 * differ from the field names, and it is flattened into a Parcel so it can move between screens.
 */
package com.cybenex.socialfeed.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * A user who liked a post or content.
 */
public class LikedUser implements Parcelable {

    /**
     * An int, so a reply without "userId" leaves the id at 0.
     */
    @SerializedName("userId")
    private int userID;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("email")
    private String userEmail;
    /**
     * The JSON key "image", not the field name, has to match the server's reply. A field can be
     * renamed freely while its key stays the same.
     */
    @SerializedName("image")
    private String userImg;

    /**
     * Lets a caller start from an empty user and fill it through the setters.
     */
    public LikedUser() {
    }

    /**
     * Reads in the exact order writeToParcel writes: the int id, then first name, last name, email
     * and image. A change to one method has to be made in the other.
     */
    protected LikedUser(Parcel in) {
        userID = in.readInt();
        firstName = in.readString();
        lastName = in.readString();
        userEmail = in.readString();
        userImg = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild a LikedUser from a Parcel.
     */
    public static final Creator<LikedUser> CREATOR = new Creator<LikedUser>() {
        @Override
        public LikedUser createFromParcel(Parcel in) {
            return new LikedUser(in);
        }

        @Override
        public LikedUser[] newArray(int size) {
            return new LikedUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userID);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(userEmail);
        dest.writeString(userImg);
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

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }
}
