/*
 * Holds one document row, the icon for its kind, the checked state and a user label, and carries
 * them between screens as a Parcelable. As with audio rows, equality and hash use only the path.
 * The parcel layout is title, path, mime type, size, date, icon, checked byte, label, and the
 * constructor reads it back in that same order.
 */
package com.jallerel.album;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One document row of the MediaStore files table (title, size, date modified, path, mime type),
 * with the icon of its kind (0 when the picture itself is shown) and the checked state.
 */
public class DocFile implements Parcelable {

    private String mTitle;
    private String mPath;
    private String mMimeType;
    private long mSize;
    private long mDate;
    /**
     * Holds 0 when the document's own picture is shown instead of a kind icon.
     */
    private int mIcon;
    private boolean isChecked;
    /** The label the user gives an attached document (the SDK's attachment list shows it). */
    private String mLabel;

    public DocFile() {
    }

    public String getTitle() { return mTitle; }
    public void setTitle(String title) { mTitle = title; }
    public String getPath() { return mPath; }
    public void setPath(String path) { mPath = path; }
    public String getMimeType() { return mMimeType; }
    public void setMimeType(String mimeType) { mMimeType = mimeType; }
    public long getSize() { return mSize; }
    public void setSize(long size) { mSize = size; }
    public long getDate() { return mDate; }
    public void setDate(long date) { mDate = date; }
    public int getIcon() { return mIcon; }
    public void setIcon(int icon) { mIcon = icon; }
    public boolean isChecked() { return isChecked; }
    public void setChecked(boolean checked) { isChecked = checked; }
    public String getLabel() { return mLabel; }
    public void setLabel(String label) { mLabel = label; }

    @Override
    public boolean equals(Object obj) {
        // Two documents are the same when their paths match, whatever their label or checked
        // state. A document with a null path equals nothing.
        return obj instanceof DocFile && mPath != null && mPath.equals(((DocFile) obj).mPath);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null path, which keeps hashCode consistent with equals.
        return mPath == null ? 0 : mPath.hashCode();
    }

    /**
     * The order must match writeToParcel field for field. The label is read last, after the
     * checked byte, because it is written last.
     */
    protected DocFile(Parcel in) {
        mTitle = in.readString();
        mPath = in.readString();
        mMimeType = in.readString();
        mSize = in.readLong();
        mDate = in.readLong();
        mIcon = in.readInt();
        isChecked = in.readByte() != 0;
        mLabel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mPath);
        dest.writeString(mMimeType);
        dest.writeLong(mSize);
        dest.writeLong(mDate);
        dest.writeInt(mIcon);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        // The label goes last. Moving it would shift every field the constructor reads after it.
        dest.writeString(mLabel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DocFile> CREATOR = new Creator<DocFile>() {
        @Override
        public DocFile createFromParcel(Parcel in) {
            return new DocFile(in);
        }

        @Override
        public DocFile[] newArray(int size) {
            return new DocFile[size];
        }
    };
}
