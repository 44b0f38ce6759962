/*
 * Holds a video campaign's title and three URL strings parsed by Gson, and passes them through a
 * Parcel. The four strings are written and read in the same order, title, videoUrl,
 * androidVideoUrl, iosVideoUrl, so the constructor and writeToParcel must change together.
 */
package com.cybenex.campaigns.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoCampaign implements Parcelable{
	
	@SerializedName("title")
	private String title;
	
	@SerializedName("videoUrl")
	private String videoUrl;
	
	@SerializedName("androidVideoUrl")
	private String androidVideoUrl;
	
	@SerializedName("iosVideoUrl")
	private String iosVideoUrl;

	public VideoCampaign() {}

	/**
	 * Any string that was written as null reads back as null, so an absent URL survives the round
	 * trip.
	 */
	protected VideoCampaign(Parcel in) {
		title = in.readString();
		videoUrl = in.readString();
		androidVideoUrl = in.readString();
		iosVideoUrl = in.readString();
	}

	/**
	 * Reached when NewCampaignData reads its video through readParcelable with this class's
	 * loader.
	 */
	public static final Creator<VideoCampaign> CREATOR = new Creator<VideoCampaign>() {
		@Override
		public VideoCampaign createFromParcel(Parcel in) {
			return new VideoCampaign(in);
		}

		@Override
		public VideoCampaign[] newArray(int size) {
			return new VideoCampaign[size];
		}
	};

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getAndroidVideoUrl() {
		return androidVideoUrl;
	}
	public void setAndroidVideoUrl(String androidVideoUrl) {
		this.androidVideoUrl = androidVideoUrl;
	}
	public String getIosVideoUrl() {
		return iosVideoUrl;
	}
	public void setIosVideoUrl(String iosVideoUrl) {
		this.iosVideoUrl = iosVideoUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Must keep the order that the Parcel constructor reads in.
		parcel.writeString(title);
		parcel.writeString(videoUrl);
		parcel.writeString(androidVideoUrl);
		parcel.writeString(iosVideoUrl);
	}
}
