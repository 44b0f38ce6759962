/*
 * Holds one badge, filled by Gson through the SerializedName keys and passed between Android
 * components as a Parcelable. The Parcel constructor reads the six fields in exactly the order
 * writeToParcel writes them, so any field that is added or moved must change in both places
 * together.
 */
package com.cybenex.campaigns.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BadgesResult implements Parcelable {
	
	@SerializedName("image")
	private String image;
	
	@SerializedName("title")
	private String title;
	
	@SerializedName("expiresDate")
	private String expiresDate;
	
	@SerializedName("unlockMessage")
	private String unlockMessage;
	
	@SerializedName("id")
	private int id;
	
	/**
	 * Typed as String, so it is stored, parceled and returned as text, not as a boolean.
	 */
	@SerializedName("canExpire")
	private String canExpire;

	public BadgesResult() {}

	/**
	 * Reads four strings, then the int id, then canExpire, which is the same order writeToParcel
	 * uses. A null string written by writeString reads back as null.
	 */
	protected BadgesResult(Parcel in) {
		image = in.readString();
		title = in.readString();
		expiresDate = in.readString();
		unlockMessage = in.readString();
		id = in.readInt();
		canExpire = in.readString();
	}

	/**
	 * Lets Android rebuild badges from a Parcel; NewCampaignData's createTypedArrayList uses it to
	 * read its badge list.
	 */
	public static final Creator<BadgesResult> CREATOR = new Creator<BadgesResult>() {
		@Override
		public BadgesResult createFromParcel(Parcel in) {
			return new BadgesResult(in);
		}

		@Override
		public BadgesResult[] newArray(int size) {
			return new BadgesResult[size];
		}
	};

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getExpiresDate() {
		return expiresDate;
	}
	public void setExpiresDate(String expiresDate) {
		this.expiresDate = expiresDate;
	}
	public String getUnlockMessage() {
		return unlockMessage;
	}
	public void setUnlockMessage(String unlockMessage) {
		this.unlockMessage = unlockMessage;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCanExpire() {
		return canExpire;
	}
	public void setCanExpire(String canExpire) {
		this.canExpire = canExpire;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int i) {

		dest.writeString(image);
		dest.writeString(title);
		dest.writeString(expiresDate);
		dest.writeString(unlockMessage);
		dest.writeInt(id);
		dest.writeString(canExpire);


	}
}
