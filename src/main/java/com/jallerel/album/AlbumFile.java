/*
 * Holds one media row's fields behind getters and setters. When no original path or duration has
 * been stored, it falls back to the current path and duration, and it sorts newest first by add
 * date. Identity rests on the original path alone, so equals, hashCode and list contains match a
 * copy that came back through a Parcel. The Parcel constructor and writeToParcel must list the
 * same fields in the same order.
 */
package com.jallerel.album;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image, video or GIF as the picker reads it from the MediaStore, with the picker's own state
 * (checked, its pick number, caption) and the result of editing (cropped or trimmed copy).
 */
public class AlbumFile implements Parcelable, Comparable<AlbumFile> {

    /**
     * Values for mMediaType; nothing here checks that a set type is one of them.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_GIF = 3;

    private String mPath;
    /**
     * Null until set, and then getOriginalPath answers with mPath, which is also the identity that
     * equals uses.
     */
    private String mOriginalPath;
    private String mEditedPath;
    private String mThumbPath;
    private String mBucketName;
    private String mMimeType;
    private String mExtension;
    private String mCaption;
    private long mAddDate;
    private long mSize;
    private long mDuration;
    /**
     * Zero or less means none is stored, and getOriginalDuration then gives mDuration.
     */
    private long mOriginalDuration;
    private long mEditedDuration;
    private int mMediaType;
    private int mNum;
    private boolean isChecked;
    private boolean isDisable;
    private boolean isSelected;
    private boolean isEdited;
    /** Upload state shown by the upload lists (not parcelled): percent sent, and false once a send failed. */
    private int mProgrss;
    /**
     * Starts true for every new or unparcelled file, since these two fields are not in the Parcel.
     */
    private boolean isuploaded = true;

    public AlbumFile() {
    }

    public String getPath() { return mPath; }
    public void setPath(String path) { mPath = path; }
    /**
     * Falls back to mPath, so a file that was read but never edited still has an identity.
     */
    public String getOriginalPath() { return mOriginalPath != null ? mOriginalPath : mPath; }
    public void setOriginalPath(String originalPath) { mOriginalPath = originalPath; }
    public String getEditedPath() { return mEditedPath; }
    public void setEditedPath(String editedPath) { mEditedPath = editedPath; }
    public String getThumbPath() { return mThumbPath; }
    public void setThumbPath(String thumbPath) { mThumbPath = thumbPath; }
    public String getBucketName() { return mBucketName; }
    public void setBucketName(String bucketName) { mBucketName = bucketName; }
    public String getMimeType() { return mMimeType; }
    public void setMimeType(String mimeType) { mMimeType = mimeType; }
    public String getExtension() { return mExtension; }
    public void setExtension(String extension) { mExtension = extension; }
    public String getCaption() { return mCaption; }
    public void setCaption(String caption) { mCaption = caption; }
    public long getAddDate() { return mAddDate; }
    public void setAddDate(long addDate) { mAddDate = addDate; }
    public long getSize() { return mSize; }
    public void setSize(long size) { mSize = size; }
    public long getDuration() { return mDuration; }
    public void setDuration(long duration) { mDuration = duration; }
    public long getOriginalDuration() { return mOriginalDuration > 0 ? mOriginalDuration : mDuration; }
    public void setOriginalDuration(long originalDuration) { mOriginalDuration = originalDuration; }
    public long getEditedDuration() { return mEditedDuration; }
    public void setEditedDuration(long editedDuration) { mEditedDuration = editedDuration; }
    public int getMediaType() { return mMediaType; }
    public void setMediaType(int mediaType) { mMediaType = mediaType; }
    public int getNum() { return mNum; }
    public void setNum(int num) { mNum = num; }
    public boolean isChecked() { return isChecked; }
    public void setChecked(boolean checked) { isChecked = checked; }
    public boolean isDisable() { return isDisable; }
    public void setDisable(boolean disable) { isDisable = disable; }
    public boolean isSelected() { return isSelected; }
    public void setSelected(boolean selected) { isSelected = selected; }
    public boolean isEdited() { return isEdited; }
    public void setEdited(boolean edited) { isEdited = edited; }
    public int getProgrss() { return mProgrss; }
    public void setProgrss(int progrss) { mProgrss = progrss; }
    public boolean isIsuploaded() { return isuploaded; }
    public void setIsuploaded(boolean isuploaded) { this.isuploaded = isuploaded; }

    /**
     * Newest first.
     */
    @Override
    public int compareTo(AlbumFile o) {
        // The arguments are swapped to reverse the order: with add dates 200 and 100, the 200 file
        // compares below the 100 file and sorts first. Long.compare avoids the overflow a
        // subtraction could hit.
        return Long.compare(o.getAddDate(), getAddDate());
    }

    /**
     * Two rows are the same file when their original paths match, so a parcelled copy of a checked
     * file is found again in a fresh read.
     */
    @Override
    public boolean equals(Object obj) {
        // Null and objects of other types are never equal, since instanceof fails for them.
        if (!(obj instanceof AlbumFile)) return false;
        // Two files that have neither a path nor an original path count as equal; once an original
        // path is set, changing the path no longer changes identity.
        String a = getOriginalPath(), b = ((AlbumFile) obj).getOriginalPath();
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Hashes the same value that equals compares, so equal files share a hash; a null path
        // gives 0.
        String a = getOriginalPath();
        return a == null ? 0 : a.hashCode();
    }

    /**
     * Reads in the exact order writeToParcel writes, so a new field must go in at the same place
     * in both.
     */
    protected AlbumFile(Parcel in) {
        mPath = in.readString();
        mOriginalPath = in.readString();
        mEditedPath = in.readString();
        mThumbPath = in.readString();
        mBucketName = in.readString();
        mMimeType = in.readString();
        mExtension = in.readString();
        mCaption = in.readString();
        mAddDate = in.readLong();
        mSize = in.readLong();
        mDuration = in.readLong();
        mOriginalDuration = in.readLong();
        mEditedDuration = in.readLong();
        mMediaType = in.readInt();
        mNum = in.readInt();
        // Each flag travels as one byte, 1 for true and 0 for false.
        isChecked = in.readByte() != 0;
        isDisable = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        isEdited = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
        dest.writeString(mOriginalPath);
        dest.writeString(mEditedPath);
        dest.writeString(mThumbPath);
        dest.writeString(mBucketName);
        dest.writeString(mMimeType);
        dest.writeString(mExtension);
        dest.writeString(mCaption);
        dest.writeLong(mAddDate);
        dest.writeLong(mSize);
        dest.writeLong(mDuration);
        dest.writeLong(mOriginalDuration);
        dest.writeLong(mEditedDuration);
        dest.writeInt(mMediaType);
        dest.writeInt(mNum);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (isDisable ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isEdited ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Intents and Bundles rebuild single files and arrays of them from a Parcel.
     */
    public static final Creator<AlbumFile> CREATOR = new Creator<AlbumFile>() {
        @Override
        public AlbumFile createFromParcel(Parcel in) {
            return new AlbumFile(in);
        }

        @Override
        public AlbumFile[] newArray(int size) {
            return new AlbumFile[size];
        }
    };
}
