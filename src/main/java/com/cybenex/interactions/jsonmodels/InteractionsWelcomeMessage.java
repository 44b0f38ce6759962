/*
 * Holds whether to show a message before an interaction begins, along with its title and text.
 * Gson fills it from the SerializedName keys, and it moves between components as a Parcelable.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * The message shown before an interaction starts, if it is to be shown.
 */
public class InteractionsWelcomeMessage implements Parcelable {

    @SerializedName("showMessage")
    private boolean showMessage;
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;

    public InteractionsWelcomeMessage() {
    }

    /**
     * Reads the flag byte first, treating any nonzero value as true, then the title and message,
     * in the order writeToParcel uses.
     */
    protected InteractionsWelcomeMessage(Parcel in) {
        showMessage = in.readByte() != 0;
        title = in.readString();
        message = in.readString();
    }

    public static final Creator<InteractionsWelcomeMessage> CREATOR = new Creator<InteractionsWelcomeMessage>() {
        @Override
        public InteractionsWelcomeMessage createFromParcel(Parcel in) {
            return new InteractionsWelcomeMessage(in);
        }

        @Override
        public InteractionsWelcomeMessage[] newArray(int size) {
            return new InteractionsWelcomeMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as a single byte, 1 or 0, since the constructor decodes it with
        // readByte.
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
