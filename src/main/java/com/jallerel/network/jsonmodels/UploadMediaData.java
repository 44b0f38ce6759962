/*
 * Describes the server's verdict on an uploaded media file: whether it exceeded the size limit,
 * its type string, whether it is valid and its URL. Gson fills it through the @SerializedName
 * keys, and isImage is the only method that derives anything from the raw fields. It travels as a
 * Parcelable, written and read in the order sizeExceed, type, fileValid, url.
 */
package com.jallerel.network.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UploadMediaData implements Parcelable {
    @SerializedName("sizeExceed")
    private boolean sizeExceed;
    @SerializedName("type")
    private String type;
    @SerializedName("fileValid")
    private boolean fileValid;
    @SerializedName("url")
    private String url;

    public UploadMediaData() {
    }

    /**
     * True only when type is exactly "image": the TextUtils.isEmpty check turns a null type into
     * false instead of a NullPointerException, and the match is case-sensitive, so "Image" or
     * "image/png" also give false.
     */
    public boolean isImage() {
        return !TextUtils.isEmpty(type) && type.equals("image");
    }

    public boolean isSizeExceed() {
        return sizeExceed;
    }

    public void setSizeExceed(boolean sizeExceed) {
        this.sizeExceed = sizeExceed;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isFileValid() {
        return fileValid;
    }

    public void setFileValid(boolean fileValid) {
        this.fileValid = fileValid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans take one byte each, 1 or 0, placed around the strings in the declaration order.
        dest.writeByte((byte) (this.sizeExceed ? 1 : 0));
        dest.writeString(this.type);
        dest.writeByte((byte) (this.fileValid ? 1 : 0));
        dest.writeString(this.url);
    }

    /**
     * Reads follow the write order exactly; a null type or url written as null reads back as null.
     */
    protected UploadMediaData(Parcel in) {
        this.sizeExceed = in.readByte() != 0;
        this.type = in.readString();
        this.fileValid = in.readByte() != 0;
        this.url = in.readString();
    }

    public static final Parcelable.Creator<UploadMediaData> CREATOR = new Parcelable.Creator<UploadMediaData>() {
        @Override
        public UploadMediaData createFromParcel(Parcel source) {
            return new UploadMediaData(source);
        }

        @Override
        public UploadMediaData[] newArray(int size) {
            return new UploadMediaData[size];
        }
    };
}
