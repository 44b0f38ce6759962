/*
 * Wraps a survey response as Gson parses it: a "data" object of type InteractionsSurveyData, a
 * boolean "status" and a "message" string. Parceling stores the nested survey first, then status
 * as a byte, then the message, and the constructor reads them back in that same order.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InteractionsSurevyResult implements Parcelable {
    @SerializedName("data")
    private InteractionsSurveyData surveyData;
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;

    public InteractionsSurveyData getSurveyData() {
        return surveyData;
    }

    public void setSurveyData(InteractionsSurveyData surveyData) {
        this.surveyData = surveyData;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public InteractionsSurevyResult() {
    }

    protected InteractionsSurevyResult(Parcel in) {
        // The whole survey, including sections and questions, is rebuilt here through
        // InteractionsSurveyData's class loader; null stays null.
        surveyData = in.readParcelable(InteractionsSurveyData.class.getClassLoader());
        status = in.readByte() != 0;
        message = in.readString();
    }

    public static final Creator<InteractionsSurevyResult> CREATOR = new Creator<InteractionsSurevyResult>() {
        @Override
        public InteractionsSurevyResult createFromParcel(Parcel in) {
            return new InteractionsSurevyResult(in);
        }

        @Override
        public InteractionsSurevyResult[] newArray(int size) {
            return new InteractionsSurevyResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nested survey with all of its own fields ahead of status and message, so the
        // order must match the constructor.
        dest.writeParcelable(surveyData, flags);
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeString(message);
    }
}
