/*
 * Pairs a numeric id with a type name for an interaction's kind. Gson fills it from the "id" and
 * "type" keys, and it moves between components as a Parcelable.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * The kind of an interaction (survey, quiz, scavenger hunt, ...), by id and name.
 */
public class InteractionsSurveyDataType implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("type")
    private String type;

    public InteractionsSurveyDataType() {
    }

    /**
     * Reads the int id before the type string, the order writeToParcel uses; if a field is added,
     * both sides must change together.
     */
    protected InteractionsSurveyDataType(Parcel in) {
        id = in.readInt();
        type = in.readString();
    }

    public static final Creator<InteractionsSurveyDataType> CREATOR = new Creator<InteractionsSurveyDataType>() {
        @Override
        public InteractionsSurveyDataType createFromParcel(Parcel in) {
            return new InteractionsSurveyDataType(in);
        }

        @Override
        public InteractionsSurveyDataType[] newArray(int size) {
            return new InteractionsSurveyDataType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(type);
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
