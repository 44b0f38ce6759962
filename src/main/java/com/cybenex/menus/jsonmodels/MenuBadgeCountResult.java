/*
 * Response model that extends BaseResult and binds the JSON data object to a BadgeCount, which
 * Gson fills when the response is parsed.
 */
package com.cybenex.menus.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

public class MenuBadgeCountResult extends BaseResult {

    @SerializedName("data")
    private BadgeCount badgeCount;

    public BadgeCount getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(BadgeCount badgeCount) {
        this.badgeCount = badgeCount;
    }
}
