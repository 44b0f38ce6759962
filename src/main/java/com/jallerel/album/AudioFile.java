/*
 * Holds one audio row's fields and its checked state, and carries them between screens as a
 * Parcelable. Equality and hash come from the file path alone, so two instances with the same path
 * match in lists and sets whatever their title, duration or checked state. The parcel constructor
 * reads the fields in exactly the order writeToParcel writes them.
 */
package com.jallerel.album;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio row of the MediaStore (title, album, artist, duration, file path) with the picker's
 * checked state.
 */
public class AudioFile implements Parcelable {

    private String mTitle;
    private String mAlbum;
    private String mArtist;
    private String mData;
    private long mDuration;
    private boolean isChecked;

    public AudioFile() {
    }

    public String getmTitle() { return mTitle; }
    public void setmTitle(String title) { mTitle = title; }
    public String getmAlbum() { return mAlbum; }
    public void setmAlbum(String album) { mAlbum = album; }
    public String getmArtist() { return mArtist; }
    public void setmArtist(String artist) { mArtist = artist; }
    public String getmData() { return mData; }
    public void setmData(String data) { mData = data; }
    public long getmDuration() { return mDuration; }
    public void setmDuration(long duration) { mDuration = duration; }
    public boolean isChecked() { return isChecked; }
    public void setChecked(boolean checked) { isChecked = checked; }

    @Override
    public boolean equals(Object obj) {
        // Only the path is compared. When mData is null this returns false for every argument,
        // including the same instance, so such an entry is never found by indexOf or contains.
        return obj instanceof AudioFile && mData != null && mData.equals(((AudioFile) obj).mData);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0. That agrees with equals, since an object with a null path
        // equals nothing.
        return mData == null ? 0 : mData.hashCode();
    }

    /**
     * Reads title, album, artist, path, duration and then the checked byte. This must stay in step
     * with writeToParcel, or every later field is read from the wrong slot.
     */
    protected AudioFile(Parcel in) {
        mTitle = in.readString();
        mAlbum = in.readString();
        mArtist = in.readString();
        mData = in.readString();
        mDuration = in.readLong();
        // The flag travels as a byte: any non-zero value reads back as checked, and writeToParcel
        // only writes 1 or 0.
        isChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mAlbum);
        dest.writeString(mArtist);
        dest.writeString(mData);
        dest.writeLong(mDuration);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AudioFile> CREATOR = new Creator<AudioFile>() {
        @Override
        public AudioFile createFromParcel(Parcel in) {
            return new AudioFile(in);
        }

        @Override
        public AudioFile[] newArray(int size) {
            return new AudioFile[size];
        }
    };
}
