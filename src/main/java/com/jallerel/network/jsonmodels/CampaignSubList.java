package com.jallerel.network.jsonmodels;

/**
 * One row of a campaign's sub list (a coupon, interaction, badge or content item): its title,
 * image and description.
 */
public class CampaignSubList {
    private String title;
    private String imgUrl;
    private String desc;

    public CampaignSubList() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
