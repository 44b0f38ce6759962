package com.cybenex.globalSearch.model;

import com.google.gson.annotations.SerializedName;

/**
 * One hit of the global search: what kind of item it is and its id and title.
 */
public class ResultItem {

    @SerializedName("type")
    private String type;
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
