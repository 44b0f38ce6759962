/*
 * Start, success and failure callbacks for a content search request; outcomes carry the Result.
 */
package com.cybenex.content.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface HEContentSearchListener {
    public void onStartLoadingContent();

    public void onFinishSuccessfulLoadingContent(Result result);

    public void onFinishInvalidLoadingContent(Result result);
}
