package com.cybenex.settings.models;

import com.google.gson.annotations.SerializedName;

/**
 * A language the app supports, by code and name.
 */
public class Language {

    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }
}
