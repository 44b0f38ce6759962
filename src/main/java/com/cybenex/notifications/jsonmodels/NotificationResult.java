/*
 * Gson fills this from the notification list reply: the page's items under "data" and paging
 * details under "pagination", beside whatever BaseResult maps.
 */
package com.cybenex.notifications.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;
import com.jallerel.network.jsonmodels.Pagination;
import java.util.ArrayList;

/**
 * Reply of the notification list request: a page of notifications under "data".
 */
public class NotificationResult extends BaseResult {

    @SerializedName("data")
    private ArrayList<NotificationItems> data;
    @SerializedName("pagination")
    private Pagination pagination;

    public ArrayList<NotificationItems> getData() {
        // Null when the reply has no "data", so callers check it, as NotificationActivity does.
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
