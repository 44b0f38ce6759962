/*
 * Aggregates one campaign response parsed by Gson: scalar ids and a flag, several optional nested
 * objects, several typed item lists, and a nullable profile id. It is Parcelable so the whole
 * aggregate can pass between Android components. writeToParcel and the Parcel constructor walk the
 * fields in one fixed order, and each nested type supplies its own CREATOR or class loader. Nested
 * objects and lists may be null both before and after a round trip.
 */
package com.cybenex.campaigns.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.HEUserData;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.interactions.jsonmodels.Interaction;
import com.cybenex.menus.jsonmodels.SocialChannels;
import com.cybenex.rewards.jsonmodels.InterActionRewards;
import com.cybenex.socialfeed.models.SocialFeedPostData;

import java.util.ArrayList;

public class NewCampaignData implements Parcelable{
	
	@SerializedName("navigationID")
	private int navigationID;
	
	@SerializedName("menuID")
	private int menuID;
	
	@SerializedName("isAppReferral")
	private boolean isAppReferral;
	
	@SerializedName("video")
	private VideoCampaign video;
	
	@SerializedName("badges")
	private ArrayList<BadgesResult> arlstBadges;
	
	@SerializedName("arscan")
	private ARScan arScan;
	
	@SerializedName("weblink")
	private Weblink weblink;
	
	@SerializedName("coupons")
	private ArrayList<InterActionRewards> arlstCoupons;
	
	@SerializedName("interactions")
	private ArrayList<Interaction> arlstInteractions;
	
	@SerializedName("contents")
	private ArrayList<ContentItem> arlstContents;
	
	@SerializedName("user")
	private HEUserData userData;
	
	@SerializedName("socialFeed")
	private ArrayList<SocialFeedPostData> socialFeedPostData;
	
	@SerializedName("socialChannel")
	private ArrayList<SocialChannels> socialChannels;

	/**
	 * Boxed so a value absent from the JSON stays null. The field is public, so it can be set
	 * directly as well as through the int-only setter, which cannot store null.
	 */
	@SerializedName("userProfileId")
	public Integer userProfileId;


	public NewCampaignData() {}

	protected NewCampaignData(Parcel in) {
		navigationID = in.readInt();
		menuID = in.readInt();
		// The boolean travels as one byte, 1 for true and 0 for false, as writeToParcel writes it.
		isAppReferral = in.readByte() != 0;
		// Each nested parcelable is read with its own class's loader; a null written by
		// writeParcelable comes back as null.
		video = in.readParcelable(VideoCampaign.class.getClassLoader());
		// Each list is rebuilt with its element type's CREATOR; a null list written by
		// writeTypedList reads back as null rather than as an empty list.
		arlstBadges = in.createTypedArrayList(BadgesResult.CREATOR);
		arScan = in.readParcelable(ARScan.class.getClassLoader());
		weblink = in.readParcelable(Weblink.class.getClassLoader());
		arlstCoupons = in.createTypedArrayList(InterActionRewards.CREATOR);
		arlstInteractions = in.createTypedArrayList(com.cybenex.interactions.jsonmodels.Interaction.CREATOR);
		arlstContents = in.createTypedArrayList(com.cybenex.content.jsonmodels.ContentItem.CREATOR);
		userData = in.readParcelable(HEUserData.class.getClassLoader());
		socialFeedPostData = in.createTypedArrayList(SocialFeedPostData.CREATOR);
		socialChannels = in.createTypedArrayList(SocialChannels.CREATOR);
		// A leading byte says whether an id follows: 0 means the id was null and no int was
		// written, and any other value means an int comes next.
		if (in.readByte() == 0) {
			userProfileId = null;
		} else {
			userProfileId = in.readInt();
		}
	}

	public static final Creator<NewCampaignData> CREATOR = new Creator<NewCampaignData>() {
		@Override
		public NewCampaignData createFromParcel(Parcel in) {
			return new NewCampaignData(in);
		}

		@Override
		public NewCampaignData[] newArray(int size) {
			return new NewCampaignData[size];
		}
	};

	public Integer getUserProfileId() {
		return userProfileId;
	}

	/**
	 * Autoboxes the int, so this setter can never leave the id null.
	 */
	public void setUserProfileId(int userProfileId) {
		this.userProfileId = userProfileId;
	}


	public int getNavigationID() {
		return navigationID;
	}
	public void setNavigationID(int navigationID) {
		this.navigationID = navigationID;
	}
	public int getMenuID() {
		return menuID;
	}
	public void setMenuID(int menuID) {
		this.menuID = menuID;
	}
	public boolean isAppReferral() {
		return isAppReferral;
	}
	public void setAppReferral(boolean isAppReferral) {
		this.isAppReferral = isAppReferral;
	}
	public VideoCampaign getVideo() {
		return video;
	}
	public void setVideo(VideoCampaign video) {
		this.video = video;
	}
	public ArrayList<BadgesResult> getArlstBadges() {
		return arlstBadges;
	}
	public void setArlstBadges(ArrayList<BadgesResult> arlstBadges) {
		this.arlstBadges = arlstBadges;
	}
	public ARScan getArScan() {
		return arScan;
	}
	public void setArScan(ARScan arScan) {
		this.arScan = arScan;
	}
	public Weblink getWeblink() {
		return weblink;
	}
	public void setWeblink(Weblink weblink) {
		this.weblink = weblink;
	}
	public ArrayList<InterActionRewards> getArlstCoupons() {
		return arlstCoupons;
	}
	public void setArlstCoupons(ArrayList<InterActionRewards> arlstCoupons) {
		this.arlstCoupons = arlstCoupons;
	}
	public ArrayList<Interaction> getArlstInteractions() {
		return arlstInteractions;
	}
	public void setArlstInteractions(ArrayList<Interaction> arlstInteractions) {
		this.arlstInteractions = arlstInteractions;
	}
	

	public ArrayList<ContentItem> getArlstContents() {
		return arlstContents;
	}
	public void setArlstContents(ArrayList<ContentItem> arlstContents) {
		this.arlstContents = arlstContents;
	}
	public HEUserData getUserData() {
		return userData;
	}
	public void setUserData(HEUserData userData) {
		this.userData = userData;
	}
	public ArrayList<SocialFeedPostData> getSocialFeedPostData() {
		return socialFeedPostData;
	}
	public void setSocialFeedPostData(ArrayList<SocialFeedPostData> socialFeedPostData) {
		this.socialFeedPostData = socialFeedPostData;
	}
	public ArrayList<SocialChannels> getSocialChannels() {
		return socialChannels;
	}
	public void setSocialChannels(ArrayList<SocialChannels> socialChannels) {
		this.socialChannels = socialChannels;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int i) {
		// This field order is the contract with the Parcel constructor; reordering only one side
		// would make every later read take the wrong bytes.
		dest.writeInt(navigationID);
		dest.writeInt(menuID);
		dest.writeByte((byte) (isAppReferral ? 1 : 0));
		dest.writeParcelable(video, i);
		dest.writeTypedList(arlstBadges);
		dest.writeParcelable(arScan, i);
		dest.writeParcelable(weblink, i);
		dest.writeTypedList(arlstCoupons);
		dest.writeTypedList(arlstInteractions);
		dest.writeTypedList(arlstContents);
		dest.writeParcelable(userData, i);
		dest.writeTypedList(socialFeedPostData);
		dest.writeTypedList(socialChannels);
		// Writes a presence byte before the boxed id. For example, null writes just 0, while 42
		// writes 1 and then 42, and the reader uses that byte to decide whether to read the int.
		if (userProfileId == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeInt(userProfileId);
		}

	}
}
