/*
 * Models one answer choice with an id, answer text, a correct flag, an image URL and a list of
 * target strings, filled by Gson and passable as a Parcelable. Equality and hashing use only the
 * id, so two answers with the same id but different text count as the same entry. clone yields a
 * copy whose target list and non-empty strings are separate objects from the original's.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InteractionsAnswersDTO implements Parcelable, Cloneable {

    @SerializedName("id")
    private int id;
    @SerializedName("answer")
    private String answer;
    @SerializedName("correct")
    private boolean correct;
    @SerializedName("imageUrl")
    private String imageUrl;

    /**
     * May be null. Both the parcel round trip and clone keep a null as null rather than turning it
     * into an empty list.
     */
    @SerializedName("arTargets")
    private ArrayList<String> arTargets;

    public static final Creator<InteractionsAnswersDTO> CREATOR = new Creator<InteractionsAnswersDTO>() {
        @Override
        public InteractionsAnswersDTO createFromParcel(Parcel in) {
            return new InteractionsAnswersDTO(in);
        }

        @Override
        public InteractionsAnswersDTO[] newArray(int size) {
            return new InteractionsAnswersDTO[size];
        }
    };

    public InteractionsAnswersDTO() {
    }

    protected InteractionsAnswersDTO(Parcel in) {
        id = in.readInt();
        answer = in.readString();
        correct = in.readByte() != 0;
        imageUrl = in.readString();
        arTargets = in.createStringArrayList();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ArrayList<String> getArTargets() {
        return arTargets;
    }

    public void setArTargets(ArrayList<String> arTargets) {
        this.arTargets = arTargets;
    }

    /**
     * hashCode is derived from id, so equal instances hash alike. Hash-based collections
     * will therefore deduplicate by id.
     */
    @Override
    public boolean equals(Object that) {
        // For example, answers with id 3 and the texts Yes and No are equal. A null argument, or
        // one of another type, fails the instanceof test and gives false.
        return this == that || that instanceof InteractionsAnswersDTO && this.id == ((InteractionsAnswersDTO) that).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * clone copies arTargets into a new list, so changing the clone's list does not affect the
     * original. A null list stays null from the shallow super.clone.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        InteractionsAnswersDTO quizAnswer = (InteractionsAnswersDTO) super.clone();
        if (arTargets != null) {
            quizAnswer.arTargets = new ArrayList<>();
            // Each element is copied with new String, so the clone's list holds distinct String
            // objects equal to the original's.
            for (int i = 0; i < arTargets.size(); i++)
                quizAnswer.arTargets.add(new String(arTargets.get(i)));
        }
        // Text fields get new String instances only when they are non-empty. A null or empty value
        // keeps the same reference copied by super.clone.
        if (!TextUtils.isEmpty(answer)) {
            quizAnswer.answer = new String(answer);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            quizAnswer.imageUrl = new String(imageUrl);
        }
        return quizAnswer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, answer, correct, imageUrl, arTargets, and it must match the
        // Parcel constructor's read order.
        dest.writeInt(id);
        dest.writeString(answer);
        dest.writeByte((byte) (correct ? 1 : 0));
        dest.writeString(imageUrl);
        dest.writeStringList(arTargets);
    }
}
