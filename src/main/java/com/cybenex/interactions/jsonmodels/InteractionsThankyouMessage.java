/*
 * Holds whether to show a post-submission message, plus its title and text. Gson fills it from the
 * SerializedName keys, and it moves between components as a Parcelable.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * The message shown after an interaction is submitted, if it is to be shown.
 */
public class InteractionsThankyouMessage implements Parcelable {

    @SerializedName("showMessage")
    private boolean showMessage;
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;

    public InteractionsThankyouMessage() {
    }

    /**
     * The flag is read as one byte, with nonzero meaning true, before the two strings, matching
     * writeToParcel.
     */
    protected InteractionsThankyouMessage(Parcel in) {
        showMessage = in.readByte() != 0;
        title = in.readString();
        message = in.readString();
    }

    public static final Creator<InteractionsThankyouMessage> CREATOR = new Creator<InteractionsThankyouMessage>() {
        @Override
        public InteractionsThankyouMessage createFromParcel(Parcel in) {
            return new InteractionsThankyouMessage(in);
        }

        @Override
        public InteractionsThankyouMessage[] newArray(int size) {
            return new InteractionsThankyouMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as a byte, 1 for true and 0 for false, so the constructor's != 0
        // test restores it.
        dest.writeByte((byte) (showMessage ? 1 : 0));
        dest.writeString(title);
        dest.writeString(message);
    }

    public boolean isShowMessage() {
        return showMessage;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
