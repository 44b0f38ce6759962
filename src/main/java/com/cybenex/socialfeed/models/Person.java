/*
 * Represents a user who can be mentioned, holding first and last name, numeric id and profile
 * image URL, and answers Mentionable's queries from those fields. Names are joined with a single
 * space to form the full name used for display and suggestions. It is written to and read from a
 * Parcel in a fixed order: first name, last name, id, image.
 */
package com.cybenex.socialfeed.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cybenex.socialfeed.mentions.Mentionable;

public class Person implements Mentionable {

    private String mFirstName;
    private String mLastName;
    private int mUserId;
    private String mProfileImage;

    /**
     * Null or empty names become "", so getFullName never shows "null" for these; the image URL is
     * kept as given and may be null.
     */
    public Person(final String firstName, final String lastName, final int id, final String profileImageURL) {
        mFirstName = TextUtils.isEmpty(firstName) ? "" : firstName;
        mLastName = TextUtils.isEmpty(lastName) ? "" : lastName;
        mUserId = id;
        mProfileImage = profileImageURL;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }


    public int getUserId() {
        return mUserId;
    }

    /**
     * For example, first "Ann" and last "" gives "Ann " with a trailing space.
     */
    public String getFullName() {
        return getFirstName() + " " + getLastName();
    }

    public String getPictureURL() {
        return mProfileImage;
    }

    @Override
    public String getTextForDisplayMode(MentionDisplayMode mode) {
        switch (mode) {
            case FULL:
                return getFullName();
            case PARTIAL:
                // getFullName always contains a space, so a split with limit -1 keeps trailing
                // empty parts and always yields at least two; the result is the text before the
                // first space. "Mary Jane" plus "Doe" gives "Mary"; an empty first name gives "".
                final String[] splitString = getFullName().split(" ", -1);
                return splitString.length > 1 ? splitString[0] : "";
            // Any other display mode produces an empty string.
            default:
                return "";
        }
    }

    @Override
    public Mentionable.MentionDeleteStyle getDeleteStyle() {
        return MentionDeleteStyle.FULL_DELETE;
    }

    /**
     * The display mode does not affect the id returned.
     */
    @Override
    public int getUserId(MentionDisplayMode displayMode){
        return getUserId();
    }

    @Override
    public String getFirstName(MentionDisplayMode displayMode) {
        return mFirstName;
    }

    @Override
    public String getLastName(MentionDisplayMode displayMode) {
        return mLastName;
    }

    @Override
    public String getProfileImage() {
        return mProfileImage;
    }

    @Override
    public String getPrimaryText() {
        return getFullName();
    }

    /**
     * Derived from the full name's hash, not from mUserId, so two people with the same full name
     * get the same value.
     */
    public int getSuggestibleId() {
        return getFullName().hashCode();
    }

    public String profileImageUrlFromID(){

        return mProfileImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
        public Person createFromParcel(Parcel in) {
            return new Person(in);
        }

        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

    /**
     * Write order must match the reads in the Parcel constructor below.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeInt(mUserId);
        dest.writeString(mProfileImage);
    }

    /**
     * Restores fields exactly as written, without the empty-name normalization of the other
     * constructor.
     */
    public Person(Parcel in) {
        mFirstName = in.readString();
        mLastName = in.readString();
        mUserId = in.readInt();
        mProfileImage = in.readString();
    }

}
