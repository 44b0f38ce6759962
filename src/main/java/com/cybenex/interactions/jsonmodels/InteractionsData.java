/*
 * Gson fills the interaction list from the JSON key "items" and the paging details from
 * "pagination"; a key missing from the reply leaves its field null.
 */
package com.cybenex.interactions.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.Pagination;
import java.util.ArrayList;

/**
 * One page of interactions with its pagination.
 */
public class InteractionsData {

    @SerializedName("items")
    private ArrayList<Interaction> interactions;
    @SerializedName("pagination")
    private Pagination pagination;

    public ArrayList<Interaction> getInteractions() {
        return interactions;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
