/*
 * Holds one question parsed from JSON by Gson, using the @SerializedName keys, together with its
 * answer list and three local flags: file present, answered and correct. The class also crosses
 * Android component boundaries as a Parcelable, where writeToParcel and the Parcel constructor
 * must handle the same thirteen fields in the same order. clone() produces a copy whose answer
 * list is separate from the original's, so a caller can change the copy's answers without touching
 * the source question.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InteractionsQuestionsDTO implements Parcelable,Cloneable {

    @SerializedName("audioUrl")
    private String audioUrl;
    @SerializedName("mandatory")
    private boolean mandatory;
    @SerializedName("hint")
    private String hint;
    @SerializedName("videoUrl")
    private String videoUrl;
    @SerializedName("id")
    private int id;
    @SerializedName("question")
    private String question;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("answers")
    private ArrayList<InteractionsAnswersDTO> arlstAnswers;
    @SerializedName("hidden")
    private boolean hidden;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ArrayList<InteractionsAnswersDTO> getArlstAnswers() {
        return arlstAnswers;
    }

    public void setArlstAnswers(ArrayList<InteractionsAnswersDTO> arlstAnswers) {
        this.arlstAnswers = arlstAnswers;
    }

    /**
     * Numeric question type taken from JSON as is; this class never interprets the value itself.
     */
    @SerializedName("type")
    private int type;
    private boolean isFilePresent;
    private boolean isAnswered;
    private boolean isCorrect;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFilePresent() {
        return isFilePresent;
    }

    public void setFilePresent(boolean filePresent) {
        isFilePresent = filePresent;
    }

    public InteractionsQuestionsDTO() {
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Reads back what writeToParcel wrote, strictly in the same order: isFilePresent comes before
     * type here, unlike the field declarations. A read out of step shifts every later value, so
     * any field added or moved must change both methods at the same point.
     */
    protected InteractionsQuestionsDTO(Parcel in) {
        audioUrl = in.readString();
        mandatory = in.readByte() != 0;
        hint = in.readString();
        videoUrl = in.readString();
        id = in.readInt();
        question = in.readString();
        imageUrl = in.readString();
        // Uses the answers' own CREATOR for each element; a null list written by writeTypedList
        // comes back as null, not as an empty list.
        arlstAnswers = in.createTypedArrayList(InteractionsAnswersDTO.CREATOR);
        isFilePresent = in.readByte() != 0;
        type = in.readInt();
        hidden = in.readByte() != 0;
        isAnswered = in.readByte() != 0;
        isCorrect = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild questions from a Parcel, including inside the section's typed
     * list.
     */
    public static final Creator<InteractionsQuestionsDTO> CREATOR = new Creator<InteractionsQuestionsDTO>() {
        @Override
        public InteractionsQuestionsDTO createFromParcel(Parcel in) {
            return new InteractionsQuestionsDTO(in);
        }

        @Override
        public InteractionsQuestionsDTO[] newArray(int size) {
            return new InteractionsQuestionsDTO[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(audioUrl);
        // Booleans are stored as one byte, 1 for true and 0 for false; the constructor treats any
        // nonzero byte as true.
        dest.writeByte((byte) (mandatory ? 1 : 0));
        dest.writeString(hint);
        dest.writeString(videoUrl);
        dest.writeInt(id);
        dest.writeString(question);
        dest.writeString(imageUrl);
        // Each answer is flattened by its own writeToParcel, so the answer format is nested inside
        // this one.
        dest.writeTypedList(arlstAnswers);
        dest.writeByte((byte) (isFilePresent ? 1 : 0));
        dest.writeInt(type);
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeByte((byte) (isAnswered ? 1 : 0));
        dest.writeByte((byte) (isCorrect ? 1 : 0));
    }

    /**
     * Builds a copy that shares no answer list with the original; int and boolean fields are
     * already copied by value in super.clone().
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone() copies every field by reference first; the lines below replace only the
        // references that must not be shared.
        InteractionsQuestionsDTO interactionsQuestionsDTO=(InteractionsQuestionsDTO)super.clone();

        // A null answers list stays null from super.clone(); any other list is rebuilt.
        if(arlstAnswers!=null){
            interactionsQuestionsDTO.arlstAnswers=new ArrayList<>();
            // Each answer is cloned in turn, so a copy with three answers gets a new list holding
            // three new answer objects in the same order.
            for(int i=0;i<arlstAnswers.size();i++){
                interactionsQuestionsDTO.arlstAnswers.add((InteractionsAnswersDTO) arlstAnswers.get(i).clone());
            }
        }
        // Only non-empty strings get a new String instance; null or "" keep the reference that
        // super.clone() copied.
        if(!TextUtils.isEmpty(audioUrl))
            interactionsQuestionsDTO.audioUrl=new String(audioUrl);
        if(!TextUtils.isEmpty(hint))
            interactionsQuestionsDTO.hint=new String(hint);
        if(!TextUtils.isEmpty(videoUrl))
            interactionsQuestionsDTO.videoUrl=new String(videoUrl);

        if(!TextUtils.isEmpty(question))
            interactionsQuestionsDTO.question=new String(question);
        if(!TextUtils.isEmpty(imageUrl))
            interactionsQuestionsDTO.imageUrl=new String(imageUrl);

        return interactionsQuestionsDTO;
    }
}
