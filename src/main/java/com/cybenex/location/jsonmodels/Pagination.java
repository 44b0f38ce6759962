/*
 * Holds paging data that Gson maps from the JSON keys currentPage and next; only next has
 * accessors.
 */
package com.cybenex.location.jsonmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pagination {

	@SerializedName("currentPage")
	@Expose
	private int currentPage;

	@SerializedName("next")
	@Expose
	private boolean next;

	public boolean isNext() {
		return next;
	}

	public void setNext(boolean next) {
		this.next = next;
	}

}
