/*
 * Holds one page of individual submission results. Gson fills the items list and the pagination
 * block from the JSON keys in the annotations, and the Parcelable methods let the page pass
 * between Android components. writeToParcel and the Parcel constructor must keep the same order,
 * items first and then pagination, because the parcel carries values without field names.
 */
package com.cybenex.interactions.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.Pagination;

import java.util.ArrayList;

public class IndividualSubmissionData implements Parcelable {

	@SerializedName("items")
	private ArrayList<IndividualSubmissionItems> individualSubmissionItems;

	@SerializedName("pagination")
	private Pagination pagination;

	/**
	 * Parcel unmarshalling looks up this public static CREATOR field by name. It also rebuilds
	 * each page read back as a nested parcelable.
	 */
	public static final Creator<IndividualSubmissionData> CREATOR = new Creator<IndividualSubmissionData>() {
		@Override
		public IndividualSubmissionData createFromParcel(Parcel in) {
			return new IndividualSubmissionData(in);
		}

		@Override
		public IndividualSubmissionData[] newArray(int size) {
			return new IndividualSubmissionData[size];
		}
	};

	public IndividualSubmissionData() {
	}

	protected IndividualSubmissionData(Parcel in) {
		// Reads back the list written by writeTypedList. A null list written there comes back as
		// null, not as an empty list.
		individualSubmissionItems = in.createTypedArrayList(IndividualSubmissionItems.CREATOR);
		pagination = in.readParcelable(Pagination.class.getClassLoader());
	}

	public ArrayList<IndividualSubmissionItems> getIndividualSubmissionItems() {
		return individualSubmissionItems;
	}

	public void setIndividualSubmissionItems(ArrayList<IndividualSubmissionItems> individualSubmissionItems) {
		this.individualSubmissionItems = individualSubmissionItems;
	}

	public Pagination getPagination() {
		return pagination;
	}

	public void setPagination(Pagination pagination) {
		this.pagination = pagination;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(individualSubmissionItems);
		dest.writeParcelable(pagination, flags);
	}
}
