/*
 * Holds the keys and features of one hub as Gson reads them from the lookup's JSON.
 */
package com.cybenex.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A hub's access keys and enabled features, as the hub lookup returns them.
 */
public class HubKey {

    /**
     * Each field is filled from the JSON key named in its annotation. If a key is missing, the
     * field and its getter stay null.
     */
    @SerializedName("appKey")
    private String appKey;
    @SerializedName("clientAccessKey")
    private String clientAccessKey;
    @SerializedName("clientSecretKey")
    private String clientSecretKey;
    @SerializedName("arAppKey")
    private String arAppKey;
    @SerializedName("features")
    private HubKeyFeatures features;

    public String getAppKey() {
        return appKey;
    }

    public String getClientAccessKey() {
        return clientAccessKey;
    }

    public String getClientSecretKey() {
        return clientSecretKey;
    }

    public String getArAppKey() {
        return arAppKey;
    }

    public HubKeyFeatures getFeatures() {
        return features;
    }
}
