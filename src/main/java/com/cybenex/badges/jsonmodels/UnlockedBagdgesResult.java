package com.cybenex.badges.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;
import java.util.ArrayList;

/**
 * Reply of the unlocked badges request: the badges under "data".
 */
public class UnlockedBagdgesResult extends BaseResult {

    @SerializedName("data")
    private ArrayList<UnlockedBadgesData> data;

    public ArrayList<UnlockedBadgesData> getData() {
        return data;
    }
}
