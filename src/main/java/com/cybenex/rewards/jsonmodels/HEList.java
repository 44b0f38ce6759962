/*
 * Groups the lists that one listing response carries: locations, promotions, rewards and users,
 * each under its own JSON key. Gson fills the fields directly, so a key missing from the JSON
 * leaves its list null rather than empty, and callers must check before iterating. The getters
 * return the stored lists themselves, so changes made through them show in this object.
 */
package com.cybenex.rewards.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;
import com.jallerel.network.jsonmodels.Entity;
import com.jallerel.network.jsonmodels.HEUserData;

import java.util.ArrayList;

public class HEList extends BaseResult {
    @SerializedName("locations")
    private ArrayList<Entity> locationData;
    @SerializedName("promotions")
    private ArrayList<PromotionData> promotionData;
    @SerializedName("rewards")
    private ArrayList<InterActionRewards> rewards;
    /**
     * The JSON "users" array is stored as the leaders list.
     */
    @SerializedName("users")
    private ArrayList<HEUserData> leadersDatas;

    public ArrayList<Entity> getLocationData() {
        return locationData;
    }

    public void setLocationData(ArrayList<Entity> locationData) {
        this.locationData = locationData;
    }

    public ArrayList<PromotionData> getPromotionData() {
        return promotionData;
    }

    public void setPromotionData(ArrayList<PromotionData> promotionData) {
        this.promotionData = promotionData;
    }

    public ArrayList<InterActionRewards> getRewards() {
        return rewards;
    }

    public void setRewards(ArrayList<InterActionRewards> rewards) {
        this.rewards = rewards;
    }

    public ArrayList<HEUserData> getLeadersDatas() {
        return leadersDatas;
    }

    public void setLeadersDatas(ArrayList<HEUserData> leadersDatas) {
        this.leadersDatas = leadersDatas;
    }
}
