/*
 * Carries one promotion's id, title and image address, filled by Gson from the JSON keys named on
 * each field and passed between components as a Parcel.
 */
package com.cybenex.rewards.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * A promotion offered with a list of rewards.
 */
public class PromotionData implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;

    public PromotionData() {
    }

    protected PromotionData(Parcel in) {
        // Fields come back in the order writeToParcel stored them: the id as an int, then title
        // and image. A field added to one method must be added at the same place in the other.
        id = in.readInt();
        title = in.readString();
        image = in.readString();
    }

    public static final Creator<PromotionData> CREATOR = new Creator<PromotionData>() {
        @Override
        public PromotionData createFromParcel(Parcel in) {
            return new PromotionData(in);
        }

        @Override
        public PromotionData[] newArray(int size) {
            return new PromotionData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(image);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
