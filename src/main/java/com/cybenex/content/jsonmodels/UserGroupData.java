package com.cybenex.content.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.Pagination;
import java.util.ArrayList;

/**
 * One page of a user group's members with its pagination.
 */
public class UserGroupData {

    @SerializedName("items")
    private ArrayList<HEUserData> items;
    @SerializedName("pagination")
    private Pagination pagination;

    public ArrayList<HEUserData> getItems() {
        return items;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
