/*
 * Holds a full survey as Gson parses it from JSON. It includes contact details, welcome and
 * thank-you messages, incentive and rules objects, logo and banner strings, title, id, a type
 * object and eight boolean flags. Through sections it owns the tree of sections, each with its
 * questions and their answers. As a Parcelable it writes nineteen fields in one fixed order, and
 * the Parcel constructor must read them back in exactly that order. Nested objects go through
 * writeParcelable, the section list through writeTypedList and the flags as single bytes.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InteractionsSurveyData implements Parcelable {

    @SerializedName("contactDetails")
    private InteractionsContactDetails contactDetails;
    /**
     * Each section holds its own question list, so this list is the root of the survey's question
     * tree; the getter returns this same list, not a copy.
     */
    @SerializedName("sections")
    private ArrayList<InteractionsSectionsDTO> sections;
    @SerializedName("welcomeMessage")
    private InteractionsWelcomeMessage welcomeMessage;
    @SerializedName("thankyouMessage")
    private InteractionsThankyouMessage thankyouMessage;
    @SerializedName("logo")
    private String logo;
    @SerializedName("banner")
    private String banner;
    /**
     * The JSON key is "incentive" while the field is plural.
     */
    @SerializedName("incentive")
    private InteractionsIncentives incentives;
    @SerializedName("title")
    private String title;
    @SerializedName("rules")
    private InteractionRules rules;
    @SerializedName("id")
    private int id;
    /**
     * Unlike the int type on a question, this is a nested Parcelable object read from the "type"
     * key.
     */
    @SerializedName("type")
    private InteractionsSurveyDataType type;
    /**
     * The key is spelled "showPromt" in JSON, and the field and accessors keep that spelling.
     */
    @SerializedName("showPromt")
    private boolean showPromt;
    @SerializedName("consolidatedSubmissions")
    private boolean consolidatedSubmissions;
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

    public InteractionsContactDetails getContactDetails() {
        return contactDetails;
    }

    public void setContactDetails(InteractionsContactDetails contactDetails) {
        this.contactDetails = contactDetails;
    }

    public ArrayList<InteractionsSectionsDTO> getSections() {
        return sections;
    }

    public void setSections(ArrayList<InteractionsSectionsDTO> sections) {
        this.sections = sections;
    }

    public InteractionsWelcomeMessage getWelcomeMessage() {
        return welcomeMessage;
    }

    public void setWelcomeMessage(InteractionsWelcomeMessage welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    public InteractionsThankyouMessage getThankyouMessage() {
        return thankyouMessage;
    }

    public void setThankyouMessage(InteractionsThankyouMessage thankyouMessage) {
        this.thankyouMessage = thankyouMessage;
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

    public InteractionRules getRules() {
        return rules;
    }

    public void setRules(InteractionRules rules) {
        this.rules = rules;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    @Override
    public int describeContents() {
        return 0;
    }

    public InteractionsSurveyData() {
    }

    /**
     * Reads the nineteen fields in the order writeToParcel wrote them: the nested objects and
     * strings first, then id and type, then the eight flag bytes. A single read out of step would
     * shift every value after it.
     */
    protected InteractionsSurveyData(Parcel in) {
        // Each nested Parcelable is read with its own class's loader; a null written by
        // writeParcelable is read back as null.
        contactDetails = in.readParcelable(InteractionsContactDetails.class.getClassLoader());
        // Sections are rebuilt through InteractionsSectionsDTO.CREATOR, which in turn rebuilds
        // their questions and answers.
        sections = in.createTypedArrayList(InteractionsSectionsDTO.CREATOR);
        welcomeMessage = in.readParcelable(InteractionsWelcomeMessage.class.getClassLoader());
        thankyouMessage = in.readParcelable(InteractionsThankyouMessage.class.getClassLoader());
        logo = in.readString();
        banner = in.readString();
        incentives = in.readParcelable(InteractionsIncentives.class.getClassLoader());
        title = in.readString();
        rules = in.readParcelable(InteractionRules.class.getClassLoader());
        id = in.readInt();
        type = in.readParcelable(InteractionsSurveyDataType.class.getClassLoader());
        // Each flag is one byte, and any nonzero byte reads as true; the eight flags must stay in
        // this sequence, from showPromt to anonymousSubmission.
        showPromt = in.readByte() != 0;
        consolidatedSubmissions = in.readByte() != 0;
        showQuestionInList = in.readByte() != 0;
        individualSubmissions = in.readByte() != 0;
        leaderBoard = in.readByte() != 0;
        showOnlyOnce = in.readByte() != 0;
        submitted = in.readByte() != 0;
        anonymousSubmission = in.readByte() != 0;
    }

    public static final Creator<InteractionsSurveyData> CREATOR = new Creator<InteractionsSurveyData>() {
        @Override
        public InteractionsSurveyData createFromParcel(Parcel in) {
            return new InteractionsSurveyData(in);
        }

        @Override
        public InteractionsSurveyData[] newArray(int size) {
            return new InteractionsSurveyData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(contactDetails, flags);
        // A null sections list is written as a null marker and read back as null, not as an empty
        // list.
        dest.writeTypedList(sections);
        dest.writeParcelable(welcomeMessage, flags);
        dest.writeParcelable(thankyouMessage, flags);
        dest.writeString(logo);
        dest.writeString(banner);
        dest.writeParcelable(incentives, flags);
        dest.writeString(title);
        dest.writeParcelable(rules, flags);
        dest.writeInt(id);
        dest.writeParcelable(type, flags);
        // Flags are written as 1 for true and 0 for false, in the same order the constructor reads
        // them.
        dest.writeByte((byte) (showPromt ? 1 : 0));
        dest.writeByte((byte) (consolidatedSubmissions ? 1 : 0));
        dest.writeByte((byte) (showQuestionInList ? 1 : 0));
        dest.writeByte((byte) (individualSubmissions ? 1 : 0));
        dest.writeByte((byte) (leaderBoard ? 1 : 0));
        dest.writeByte((byte) (showOnlyOnce ? 1 : 0));
        dest.writeByte((byte) (submitted ? 1 : 0));
        dest.writeByte((byte) (anonymousSubmission ? 1 : 0));
    }
}
