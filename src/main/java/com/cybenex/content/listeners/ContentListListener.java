/*
 * Start, success and failure callbacks for fetching the content list; outcomes carry the Result.
 */
package com.cybenex.content.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface ContentListListener {

    public void onStartGetContentList();

    public void onFinishSuccessfullContentList(Result result);

    public void onFailContentList(Result result);
}
