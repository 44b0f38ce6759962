/*
 * Carries one answered question of a submission, filled from JSON by Gson through the
 * SerializedName keys and passed between screens as a Parcelable. The parcel holds the question,
 * then its type, then the answer list, and must be read back in that order.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * One answered question of a submission: the question, its type and the answers given.
 */
public class IndividualSubmissions implements Parcelable {

    @SerializedName("question")
    private String question;
    @SerializedName("questionType")
    private int questionType;
    @SerializedName("answers")
    private ArrayList<String> arlstAnswers;

    public IndividualSubmissions() {
    }

    /**
     * Reads back in the same order writeToParcel writes; reordering either side without the other
     * would mix up the fields.
     */
    protected IndividualSubmissions(Parcel in) {
        question = in.readString();
        questionType = in.readInt();
        // Pairs with writeStringList; a list written as null comes back as null.
        arlstAnswers = in.createStringArrayList();
    }

    /**
     * Android finds this static field to rebuild objects and arrays from a parcel.
     */
    public static final Creator<IndividualSubmissions> CREATOR = new Creator<IndividualSubmissions>() {
        @Override
        public IndividualSubmissions createFromParcel(Parcel in) {
            return new IndividualSubmissions(in);
        }

        @Override
        public IndividualSubmissions[] newArray(int size) {
            return new IndividualSubmissions[size];
        }
    };

    @Override
    public int describeContents() {
        // 0, since the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(question);
        dest.writeInt(questionType);
        dest.writeStringList(arlstAnswers);
    }

    public String getQuestion() {
        return question;
    }

    public int getQuestionType() {
        return questionType;
    }

    public ArrayList<String> getArlstAnswers() {
        return arlstAnswers;
    }
}
