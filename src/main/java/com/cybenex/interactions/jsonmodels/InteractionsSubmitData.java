/*
 * Holds the data part of a submission response: question text, interaction id, submitted id,
 * token, a nested InteractionWhatAmI object and whether the answer was correct. Gson fills it by
 * the listed keys. Parceling writes and reads the six fields in one fixed order, with whatAmI as a
 * nested Parcelable.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InteractionsSubmitData implements Parcelable {
    @SerializedName("question")
    private String question;
    @SerializedName("interactionID")
    private int interactionID;
    @SerializedName("submittedID")
    private int submittedID;
    @SerializedName("token")
    private String token;
    /**
     * A nested object read from the "whatAmI" key; it may be null when the key is missing.
     */
    @SerializedName("whatAmI")
    private InteractionWhatAmI whatAmI;
    @SerializedName("correctAnswer")
    private boolean correctAnswer;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getInteractionID() {
        return interactionID;
    }

    public void setInteractionID(int interactionID) {
        this.interactionID = interactionID;
    }

    public int getSubmittedID() {
        return submittedID;
    }

    public void setSubmittedID(int submittedID) {
        this.submittedID = submittedID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public InteractionWhatAmI getWhatAmI() {
        return whatAmI;
    }

    public void setWhatAmI(InteractionWhatAmI whatAmI) {
        this.whatAmI = whatAmI;
    }

    public boolean isCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(boolean correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public InteractionsSubmitData() {
    }

    /**
     * The read order must match writeToParcel exactly: question, interactionID, submittedID,
     * token, whatAmI, correctAnswer.
     */
    protected InteractionsSubmitData(Parcel in) {
        question = in.readString();
        interactionID = in.readInt();
        submittedID = in.readInt();
        token = in.readString();
        // Uses InteractionWhatAmI's class loader so the nested object's class can be found when
        // the parcel is read; a null written by writeParcelable comes back as null.
        whatAmI = in.readParcelable(InteractionWhatAmI.class.getClassLoader());
        correctAnswer = in.readByte() != 0;
    }

    public static final Creator<InteractionsSubmitData> CREATOR = new Creator<InteractionsSubmitData>() {
        @Override
        public InteractionsSubmitData createFromParcel(Parcel in) {
            return new InteractionsSubmitData(in);
        }

        @Override
        public InteractionsSubmitData[] newArray(int size) {
            return new InteractionsSubmitData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(question);
        dest.writeInt(interactionID);
        dest.writeInt(submittedID);
        dest.writeString(token);
        // The flags received here are passed on to the nested object's own writeToParcel.
        dest.writeParcelable(whatAmI, flags);
        // Stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (correctAnswer ? 1 : 0));
    }
}
