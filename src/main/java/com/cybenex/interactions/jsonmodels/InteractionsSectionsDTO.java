/*
 * Holds one section of a survey: its id, title and ordered list of questions, filled by Gson from
 * the "questions", "id" and "title" keys. As a Parcelable it writes the list first, then id, then
 * title, and the Parcel constructor must read them back in that same order. Each question in the
 * list is flattened with its own parcel format.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InteractionsSectionsDTO implements Parcelable {

    @SerializedName("questions")
    private ArrayList<InteractionsQuestionsDTO> arlstQuesitons;
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;

    public ArrayList<InteractionsQuestionsDTO> getArlstQuesitons() {
        return arlstQuesitons;
    }

    public void setArlstQuesitons(ArrayList<InteractionsQuestionsDTO> arlstQuesitons) {
        this.arlstQuesitons = arlstQuesitons;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public InteractionsSectionsDTO() {
    }

    protected InteractionsSectionsDTO(Parcel in) {
        // Rebuilds each question through InteractionsQuestionsDTO.CREATOR; a null list written
        // earlier is read back as null.
        arlstQuesitons = in.createTypedArrayList(InteractionsQuestionsDTO.CREATOR);
        id = in.readInt();
        title = in.readString();
    }

    public static final Creator<InteractionsSectionsDTO> CREATOR = new Creator<InteractionsSectionsDTO>() {
        @Override
        public InteractionsSectionsDTO createFromParcel(Parcel in) {
            return new InteractionsSectionsDTO(in);
        }

        @Override
        public InteractionsSectionsDTO[] newArray(int size) {
            return new InteractionsSectionsDTO[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(arlstQuesitons);
        dest.writeInt(id);
        dest.writeString(title);
    }
}
