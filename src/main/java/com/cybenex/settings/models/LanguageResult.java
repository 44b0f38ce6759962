package com.cybenex.settings.models;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;
import java.util.ArrayList;

/**
 * Reply of the supported languages request: the languages under "data".
 */
public class LanguageResult extends BaseResult {

    @SerializedName("data")
    private ArrayList<Language> languageArrayList;

    public ArrayList<Language> getLanguageArrayList() {
        return languageArrayList;
    }
}
