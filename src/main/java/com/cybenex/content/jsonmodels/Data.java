/*
 * Holds one page of content items and the pagination that Gson reads beside them under the items
 * and pagination keys; unlike its items, it is not Parcelable.
 */
package com.cybenex.content.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.Pagination;
import java.util.ArrayList;

/**
 * One page of content items with its pagination.
 */
public class Data {

    @SerializedName("items")
    private ArrayList<ContentItem> items;
    @SerializedName("pagination")
    private Pagination pagination;

    public ArrayList<ContentItem> getItems() {
        return items;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
