package com.cybenex.content.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;
import com.jallerel.network.jsonmodels.HEUserData;
import java.util.ArrayList;

/**
 * Reply of the user group request: a page of members under "data" and the group's leaders.
 */
public class UserGroupResults extends BaseResult {

    @SerializedName("data")
    private UserGroupData data;
    @SerializedName("leaders")
    private ArrayList<HEUserData> leadersData;

    public UserGroupData getData() {
        return data;
    }

    public ArrayList<HEUserData> getLeadersData() {
        return leadersData;
    }
}
