/*
 * Holds one scanned product's details, filled by Gson from the JSON keys named on the fields, and
 * flattens them into a Parcel so one screen can hand them to another. Only the Parcel constructor
 * is declared, so new instances come either from Gson or from a Parcel. Every getter is a plain
 * read, and no field is changed after creation.
 */
package com.cybenex.scanner.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A scanned product (an experience of the scanner lookup) as its details screen shows it, handed
 * in as the "ProductDetails" parcel: its texts and picture, its product page, its video (the
 * Android one where given) and the link to share, and whether the user has seen it.
 */
public class ScannerDetailsData implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("caption")
    private String caption;
    @SerializedName("description")
    private String description;
    @SerializedName("image")
    private String image;
    @SerializedName("videoUrl")
    private String videoUrl;
    @SerializedName("androidVideoUrl")
    private String androidVideoUrl;
    @SerializedName("productPageUrl")
    private String productPageUrl;
    @SerializedName("shareUrl")
    private String shareUrl;
    @SerializedName("viewed")
    private boolean viewed;

    /**
     * Reads the ten fields in the order writeToParcel writes them. A Parcel keeps no field names,
     * so the two orders must stay matched.
     */
    protected ScannerDetailsData(Parcel in) {
        id = in.readInt();
        title = in.readString();
        caption = in.readString();
        description = in.readString();
        image = in.readString();
        videoUrl = in.readString();
        androidVideoUrl = in.readString();
        productPageUrl = in.readString();
        shareUrl = in.readString();
        // A boolean travels as one byte, so any non-zero byte reads back as true.
        viewed = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(caption);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(videoUrl);
        dest.writeString(androidVideoUrl);
        dest.writeString(productPageUrl);
        dest.writeString(shareUrl);
        // Written as 1 when viewed and 0 otherwise, to match the byte test in the Parcel
        // constructor.
        dest.writeByte((byte) (viewed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScannerDetailsData> CREATOR = new Creator<ScannerDetailsData>() {
        @Override
        public ScannerDetailsData createFromParcel(Parcel in) {
            return new ScannerDetailsData(in);
        }

        @Override
        public ScannerDetailsData[] newArray(int size) {
            return new ScannerDetailsData[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCaption() {
        return caption;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getAndroidVideoUrl() {
        return androidVideoUrl;
    }

    public String getProductPageUrl() {
        return productPageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public boolean isViewed() {
        return viewed;
    }
}
