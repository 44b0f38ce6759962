package com.cybenex.notifications.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of the unread chat message count request: the count under "data".
 */
public class UnreadMessageCountResult extends BaseResult {

    @SerializedName("data")
    private int data;

    public int getData() {
        return data;
    }
}
