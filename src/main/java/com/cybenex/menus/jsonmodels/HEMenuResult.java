/*
 * Wraps a JSON response whose menu payload sits under the key data, on top of whatever BaseResult
 * carries; it is not Parcelable.
 */
package com.cybenex.menus.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

public class HEMenuResult extends BaseResult {

    @SerializedName("data")
    private HEMenuData heMenuData;

    public HEMenuData getHeMenuData() {
        return heMenuData;
    }

    public void setHeMenuData(HEMenuData heMenuData) {
        this.heMenuData = heMenuData;
    }
}
