package com.cybenex.users.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;
import com.jallerel.network.jsonmodels.HEUserData;
import java.util.ArrayList;

/**
 * Reply of the leaders and user search requests: the users under "data".
 */
public class LeadersResult extends BaseResult {

    @SerializedName("data")
    private ArrayList<HEUserData> leadersData;

    public ArrayList<HEUserData> getLeadersData() {
        return leadersData;
    }
}
