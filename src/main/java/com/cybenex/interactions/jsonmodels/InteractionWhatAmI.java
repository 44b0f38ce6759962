/*
 * Carries the title, description and image string of a revealed answer. Gson fills it from the
 * SerializedName keys, and it moves between Android components as a Parcelable whose constructor
 * and writeToParcel share one field order.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * The answer revealed after a "What am I" interaction.
 */
public class InteractionWhatAmI implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("image")
    private String image;

    public InteractionWhatAmI() {
    }

    /**
     * Reads title, description and image in the order writeToParcel writes them; all three are
     * strings, so a reordering would not throw but would silently swap the values.
     */
    protected InteractionWhatAmI(Parcel in) {
        title = in.readString();
        description = in.readString();
        image = in.readString();
    }

    public static final Creator<InteractionWhatAmI> CREATOR = new Creator<InteractionWhatAmI>() {
        @Override
        public InteractionWhatAmI createFromParcel(Parcel in) {
            return new InteractionWhatAmI(in);
        }

        @Override
        public InteractionWhatAmI[] newArray(int size) {
            return new InteractionWhatAmI[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
