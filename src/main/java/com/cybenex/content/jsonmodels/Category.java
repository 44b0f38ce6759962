/*
 * Holds one category as Gson reads it from JSON (id and name) plus two local selection flags, and
 * moves all four fields through an Android Parcel so the object can travel between screens. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them: id, name,
 * check, added.
 */
package com.cybenex.content.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * A content category that content can be filtered by.
 */
public class Category implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("categoryName")
    private String categoryName;
    /** Ticked in the category picker, and kept as chosen (added) once the pick is confirmed. */
    private boolean check;
    private boolean added;

    public Category() {
    }

    protected Category(Parcel in) {
        id = in.readInt();
        categoryName = in.readString();
        // Booleans travel as one byte each: true is written as 1, and any nonzero byte reads back
        // as true.
        check = in.readByte() != 0;
        added = in.readByte() != 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(categoryName);
        dest.writeByte((byte) (check ? 1 : 0));
        dest.writeByte((byte) (added ? 1 : 0));
    }

    public int getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }
}
