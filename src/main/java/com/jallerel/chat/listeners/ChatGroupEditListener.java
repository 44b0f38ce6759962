/*
 * Callbacks for a chat group edit: one when editing starts, one carrying the edited
 * ChatGroupEditData on success, and one carrying the error Result.
 */
package com.jallerel.chat.listeners;

import com.jallerel.chat.model.ChatGroupEditData;
import com.jallerel.network.jsonmodels.Result;

public interface ChatGroupEditListener {
    void onStartEditingGroup();

    void onSuccessfullEditingGroup(ChatGroupEditData chatGroupEditData);

    void onErrorEditingGroup(Result result);
}
