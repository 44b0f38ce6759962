/*
 * Gson model for the reply to posting a comment. It holds the new comment and a count, and is
 * Parcelable so it can travel in a Bundle or Intent. The Parcel constructor reads the comment and
 * then the count, the same order writeToParcel writes them. Any field added later must be written
 * and read at the same position in both.
 */
package com.cybenex.content.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AddCommentData implements Parcelable {

    @SerializedName("comment")

    private ContentCommentItems comment;
    @SerializedName("count")

    private int count;

    protected AddCommentData(Parcel in) {
        comment = in.readParcelable(ContentCommentItems.class.getClassLoader());
        count = in.readInt();
    }

    public static final Creator<AddCommentData> CREATOR = new Creator<AddCommentData>() {
        @Override
        public AddCommentData createFromParcel(Parcel in) {
            return new AddCommentData(in);
        }

        @Override
        public AddCommentData[] newArray(int size) {
            return new AddCommentData[size];
        }
    };

    /**
     * No-argument constructor for building an instance in code or during JSON deserialization.
     */
    public AddCommentData() {

    }

    public ContentCommentItems getComment() {
        return comment;
    }

    public void setComment(ContentCommentItems comment) {
        this.comment = comment;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror the Parcel constructor's reads.
        dest.writeParcelable(comment, flags);
        dest.writeInt(count);
    }
}
