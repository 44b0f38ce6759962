/*
 * Holds an app referral: title, user id, referral code, URL and text. Gson fills it from the JSON
 * keys named on each field, and it moves between Android components as a Parcelable. The presenter
 * receives it as an intent extra and reads its fields to build the screen and the share text.
 */
package com.cybenex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppReferral implements Parcelable {
    @Expose
    @SerializedName("referralText")
    private String referralText;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("userId")
    private int userId;

    @Expose
    @SerializedName("referralUrl")
    private String referralUrl;

    @Expose
    @SerializedName("referralCode")
    private String referralCode;

    /**
     * Left empty, so any field absent from the JSON stays null, and userId stays 0.
     */
    public AppReferral() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: URL, code, title, user id,
     * text. Changing one side without the other shifts every later value into the wrong field.
     */
    protected AppReferral(Parcel in) {
        referralUrl = in.readString();
        referralCode = in.readString();
        title = in.readString();
        userId = in.readInt();
        referralText = in.readString();
    }

    public static final Creator<AppReferral> CREATOR = new Creator<AppReferral>() {
        @Override
        public AppReferral createFromParcel(Parcel in) {
            return new AppReferral(in);
        }

        @Override
        public AppReferral[] newArray(int size) {
            return new AppReferral[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(referralUrl);
        dest.writeString(referralCode);
        dest.writeString(title);
        dest.writeInt(userId);
        dest.writeString(referralText);
    }

    public String getReferralUrl() {
        return referralUrl;
    }

    public void setReferralUrl(String referralUrl) {
        this.referralUrl = referralUrl;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getReferralText() {
        return referralText;
    }

    public void setReferralText(String referralText) {
        this.referralText = referralText;
    }
}
