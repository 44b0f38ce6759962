/*
 * Callbacks for loading group info: one at start, one carrying the GroupInfoResult on success, and
 * one with the error Result.
 */
package com.jallerel.chat.listeners;

import com.jallerel.chat.model.GroupInfoResult;
import com.jallerel.network.jsonmodels.Result;

public interface GroupInfoListener {
    void onStartLoadingInfo();

    void onFinishSuccessfullLoadingInfo(GroupInfoResult result);

    void onErrorLoadingInfo(Result result);
}
