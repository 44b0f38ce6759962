package com.cybenex.menus.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.CampaignTrackingInfo;
import java.util.ArrayList;

/**
 * Badge counts of the menus: each menu's count, the unread notifications and chat messages, and a campaign to show.
 */
public class BadgeCount {

    @SerializedName("menus")
    private ArrayList<HEMenus> menuBadgeCountData;
    @SerializedName("notificationCount")
    private int notificationCount;
    @SerializedName("chatMessageCount")
    private int chatMessageCount;
    @SerializedName("campaign")
    private CampaignTrackingInfo campaign;

    public ArrayList<HEMenus> getMenuBadgeCountData() {
        return menuBadgeCountData;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public int getChatMessageCount() {
        return chatMessageCount;
    }

    public CampaignTrackingInfo getCampaign() {
        return campaign;
    }
}
