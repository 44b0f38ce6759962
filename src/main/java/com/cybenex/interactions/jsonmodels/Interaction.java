/*
 * Describes one interaction as received as JSON: display strings, an incentive, a type object, an
 * id, a submission count and nine boolean switches, each bound by Gson to the key in its
 * annotation. The same object can pass between Android components as a Parcelable. writeToParcel
 * emits three strings, two nested parcelables, two ints and nine bytes in a fixed sequence, and
 * the Parcel constructor consumes them in that identical sequence. Adding or moving a field means
 * changing both methods at the same position; otherwise every later value is read into the wrong
 * field.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Interaction implements Parcelable {

    @SerializedName("logo")
    private String logo;
    @SerializedName("banner")
    private String banner;
    @SerializedName("incentive")
    private InteractionsIncentives incentives;
    @SerializedName("title")
    private String title;
    /**
     * Primitive fields stay 0 or false when the JSON lacks their key. Gson leaves fields untouched
     * when it finds no value for them.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("submissionCount")
    private int submissionCount;
    @SerializedName("type")
    private InteractionsSurveyDataType type;
    /**
     * The JSON key is showPromt exactly as written here. A different spelling in the annotation
     * would stop Gson from filling this field.
     */
    @SerializedName("showPromt")
    private boolean showPromt;
    @SerializedName("consolidatedSubmissions")
    private boolean consolidatedSubmissions;
    @SerializedName("showQuestionsForEachSubmission")
    private boolean showQuestionsForEachSubmission;
    @SerializedName("showQuestionInList")
    private boolean showQuestionInList;
    @SerializedName("individualSubmissions")
    private boolean individualSubmissions;
    @SerializedName("leaderBoard")
    private boolean leaderBoard;
    @SerializedName("showOnlyOnce")
    private boolean showOnlyOnce;
    @SerializedName("submitted")
    private boolean submitted;
    @SerializedName("anonymousSubmission")
    private boolean anonymousSubmission;

    /**
     * Parcel unmarshalling looks up this public static CREATOR field by name. newArray only
     * allocates, so every slot starts null.
     */
    public static final Creator<Interaction> CREATOR = new Creator<Interaction>() {
        @Override
        public Interaction createFromParcel(Parcel in) {
            return new Interaction(in);
        }

        @Override
        public Interaction[] newArray(int size) {
            return new Interaction[size];
        }
    };

    public Interaction() {
    }

    protected Interaction(Parcel in) {
        logo = in.readString();
        banner = in.readString();
        // Nested objects are read with their own class loader so Parcel can locate the concrete
        // class. A null written by writeParcelable comes back as null.
        incentives = in.readParcelable(InteractionsIncentives.class.getClassLoader());
        title = in.readString();
        id = in.readInt();
        submissionCount = in.readInt();
        type = in.readParcelable(InteractionsSurveyDataType.class.getClassLoader());
        // Each boolean takes one byte, and any nonzero byte is true. The nine reads from here
        // follow the write order from showPromt to anonymousSubmission.
        showPromt = in.readByte() != 0;
        consolidatedSubmissions = in.readByte() != 0;
        showQuestionsForEachSubmission = in.readByte() != 0;
        showQuestionInList = in.readByte() != 0;
        individualSubmissions = in.readByte() != 0;
        leaderBoard = in.readByte() != 0;
        showOnlyOnce = in.readByte() != 0;
        submitted = in.readByte() != 0;
        anonymousSubmission = in.readByte() != 0;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public InteractionsIncentives getIncentives() {
        return incentives;
    }

    public void setIncentives(InteractionsIncentives incentives) {
        this.incentives = incentives;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSubmissionCount() {
        return submissionCount;
    }

    public void setSubmissionCount(int submissionCount) {
        this.submissionCount = submissionCount;
    }

    public InteractionsSurveyDataType getType() {
        return type;
    }

    public void setType(InteractionsSurveyDataType type) {
        this.type = type;
    }

    public boolean isShowPromt() {
        return showPromt;
    }

    public void setShowPromt(boolean showPromt) {
        this.showPromt = showPromt;
    }

    public boolean isConsolidatedSubmissions() {
        return consolidatedSubmissions;
    }

    public void setConsolidatedSubmissions(boolean consolidatedSubmissions) {
        this.consolidatedSubmissions = consolidatedSubmissions;
    }

    public boolean isShowQuestionsForEachSubmission() {
        return showQuestionsForEachSubmission;
    }

    public void setShowQuestionsForEachSubmission(boolean showQuestionsForEachSubmission) {
        this.showQuestionsForEachSubmission = showQuestionsForEachSubmission;
    }

    public boolean isShowQuestionInList() {
        return showQuestionInList;
    }

    public void setShowQuestionInList(boolean showQuestionInList) {
        this.showQuestionInList = showQuestionInList;
    }

    public boolean isIndividualSubmissions() {
        return individualSubmissions;
    }

    public void setIndividualSubmissions(boolean individualSubmissions) {
        this.individualSubmissions = individualSubmissions;
    }

    public boolean isLeaderBoard() {
        return leaderBoard;
    }

    public void setLeaderBoard(boolean leaderBoard) {
        this.leaderBoard = leaderBoard;
    }

    public boolean isShowOnlyOnce() {
        return showOnlyOnce;
    }

    public void setShowOnlyOnce(boolean showOnlyOnce) {
        this.showOnlyOnce = showOnlyOnce;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public boolean isAnonymousSubmission() {
        return anonymousSubmission;
    }

    public void setAnonymousSubmission(boolean anonymousSubmission) {
        this.anonymousSubmission = anonymousSubmission;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null: writeString records the null and readString returns null.
        dest.writeString(logo);
        dest.writeString(banner);
        // The flags are passed on to the nested parcelable so it is written under the same
        // conditions as this object.
        dest.writeParcelable(incentives, flags);
        dest.writeString(title);
        dest.writeInt(id);
        dest.writeInt(submissionCount);
        dest.writeParcelable(type, flags);
        // Booleans are written as 1 or 0. For example, submitted true and anonymousSubmission
        // false end the parcel with the bytes 1, 0.
        dest.writeByte((byte) (showPromt ? 1 : 0));
        dest.writeByte((byte) (consolidatedSubmissions ? 1 : 0));
        dest.writeByte((byte) (showQuestionsForEachSubmission ? 1 : 0));
        dest.writeByte((byte) (showQuestionInList ? 1 : 0));
        dest.writeByte((byte) (individualSubmissions ? 1 : 0));
        dest.writeByte((byte) (leaderBoard ? 1 : 0));
        dest.writeByte((byte) (showOnlyOnce ? 1 : 0));
        dest.writeByte((byte) (submitted ? 1 : 0));
        dest.writeByte((byte) (anonymousSubmission ? 1 : 0));
    }

}
