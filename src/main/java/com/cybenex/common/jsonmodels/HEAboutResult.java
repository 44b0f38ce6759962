package com.cybenex.common.jsonmodels;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of the about request: the about page under "data".
 */
public class HEAboutResult extends BaseResult {

    @SerializedName("data")
    private HEAboutData aboutData;

    public HEAboutData getAboutData() {
        return aboutData;
    }

    /** The request's error code (-1: the session is no longer valid), set by the use case; not part of the JSON. */
    private transient int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
