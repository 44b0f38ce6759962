package com.cybenex.users.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;
import com.jallerel.network.jsonmodels.HEUserData;
import java.util.ArrayList;

/**
 * Reply of an interaction's leaderboard request: the ranked users under "data".
 */
public class LeaderBoardResult extends BaseResult {

    @SerializedName("data")
    private ArrayList<HEUserData> data;

    public ArrayList<HEUserData> getData() {
        return data;
    }
}
