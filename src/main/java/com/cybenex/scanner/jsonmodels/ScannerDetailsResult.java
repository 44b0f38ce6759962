package com.cybenex.scanner.jsonmodels;

import com.cybenex.content.jsonmodels.ContentItem;
import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

/**
 * Reply of the scanner lookup: the scanned item under "data".
 */
public class ScannerDetailsResult extends BaseResult {

    @SerializedName("data")
    private ContentItem data;

    public ContentItem getData() {
        return data;
    }
}
