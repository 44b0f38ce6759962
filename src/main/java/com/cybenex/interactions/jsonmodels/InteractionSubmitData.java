/*
 * Holds one question-and-answer record for an interaction. The question text, section, question
 * and answer ids, a value and a correctAnswer flag carry JSON keys for Gson. The int type, the two
 * answer lists, the file fields and the isCorrect and isAnswered flags have no serialized name.
 * Every field, annotated or not, goes through the parcel, so the object keeps all of them when
 * passed between components. The Parcel constructor must read in exactly the order writeToParcel
 * writes.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InteractionSubmitData implements Parcelable{

    @SerializedName("question")
    private String question;
    @SerializedName("sectionID")
    private int sectionID;
    @SerializedName("questionID")
    private int questionID;
    @SerializedName("answerID")
    private int answerID;
    @SerializedName("value")
    private String value;
    private int type;
    /**
     * correctAnswer is the JSON-mapped flag. isCorrect further down is a separate field with its
     * own accessors, so setting one never changes the other.
     */
    @SerializedName("correctAnswer")
    private boolean correctAnswer;

    /**
     * Two answer lists sit side by side, plain strings here and full answer objects in
     * arlstAnswers. Nothing in this class keeps them in step.
     */
    private ArrayList<String> answers;

    private ArrayList<InteractionsAnswersDTO> arlstAnswers;

    private boolean isFilePresent;

    private int fileType;

    private boolean isCorrect;

    private boolean isAnswered;

    public static final Creator<InteractionSubmitData> CREATOR = new Creator<InteractionSubmitData>() {
        @Override
        public InteractionSubmitData createFromParcel(Parcel in) {
            return new InteractionSubmitData(in);
        }

        @Override
        public InteractionSubmitData[] newArray(int size) {
            return new InteractionSubmitData[size];
        }
    };

    public InteractionSubmitData() {
    }

    protected InteractionSubmitData(Parcel in) {
        question = in.readString();
        sectionID = in.readInt();
        questionID = in.readInt();
        answerID = in.readInt();
        value = in.readString();
        type = in.readInt();
        correctAnswer = in.readByte() != 0;
        // A null string list written by writeStringList comes back as null, not as an empty list.
        answers = in.createStringArrayList();
        // Nested answers are rebuilt through InteractionsAnswersDTO.CREATOR, which reads each
        // element in that class's own field order.
        arlstAnswers = in.createTypedArrayList(InteractionsAnswersDTO.CREATOR);
        isFilePresent = in.readByte() != 0;
        // fileType is read as an int between two byte flags, which mirrors its position in
        // writeToParcel.
        fileType = in.readInt();
        isCorrect = in.readByte() != 0;
        isAnswered = in.readByte() != 0;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getSectionID() {
        return sectionID;
    }

    public void setSectionID(int sectionID) {
        this.sectionID = sectionID;
    }

    public int getQuestionID() {
        return questionID;
    }

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }

    public int getAnswerID() {
        return answerID;
    }

    public void setAnswerID(int answerID) {
        this.answerID = answerID;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(boolean correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public ArrayList<String> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<String> answers) {
        this.answers = answers;
    }

    public ArrayList<InteractionsAnswersDTO> getArlstAnswers() {
        return arlstAnswers;
    }

    public void setArlstAnswers(ArrayList<InteractionsAnswersDTO> arlstAnswers) {
        this.arlstAnswers = arlstAnswers;
    }

    public boolean isFilePresent() {
        return isFilePresent;
    }

    public void setFilePresent(boolean filePresent) {
        isFilePresent = filePresent;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(question);
        dest.writeInt(sectionID);
        dest.writeInt(questionID);
        dest.writeInt(answerID);
        dest.writeString(value);
        dest.writeInt(type);
        dest.writeByte((byte) (correctAnswer ? 1 : 0));
        // The string list is written before the typed list. Swapping these two writes would put
        // every read after them out of step.
        dest.writeStringList(answers);
        dest.writeTypedList(arlstAnswers);
        dest.writeByte((byte) (isFilePresent ? 1 : 0));
        dest.writeInt(fileType);
        dest.writeByte((byte) (isCorrect ? 1 : 0));
        dest.writeByte((byte) (isAnswered ? 1 : 0));
    }
}
