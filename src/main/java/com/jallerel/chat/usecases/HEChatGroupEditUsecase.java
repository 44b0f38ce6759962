/*
 * Sends a group-edit request by HTTP POST to a caller-given URL, parses the reply into an
 * EditGroupResult and reports to the registered ChatGroupEditListener. startEditingGroup signals
 * the start, posts, parses through deserializeSearchChatUserJson, then picks the success or error
 * callback. The parsed object passes between the two methods under the "ExtraParamsResult" extra.
 * On success the listener gets only the edited group data from the reply, not the whole Result.
 */
package com.jallerel.chat.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.chat.listeners.ChatGroupEditListener;
import com.jallerel.chat.model.EditGroupResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;

public class HEChatGroupEditUsecase extends AbstractUseCase<ChatGroupEditListener> {
    /**
     * Last parsed reply, replaced on each successful parse.
     */
    private EditGroupResult editGroupResult;

    public HEChatGroupEditUsecase() {
    }


    public void startEditingGroup(String url, String strPost) {
        // Created before the try so the catch block has a Result to mark failed if the POST itself
        // throws.
        Result result = new Result();
        getListener().onStartEditingGroup();
        try {
            result = HttpURLConnectionManager.executePost(url, strPost);
            if (result.isTrue()) {
                result = deserializeSearchChatUserJson(result);
                if (result.isTrue()) {
                    editGroupResult = (EditGroupResult) result.getExtras("ExtraParamsResult");
                    // A reply that parses but carries status false counts as an error. Its server
                    // message is copied into the Result for the listener.
                    if (editGroupResult.isStatus()) {
                        getListener().onSuccessfullEditingGroup(editGroupResult.getChatGroupEdidata());
                    } else {
                        result.setStatus(false);
                        result.setMessage(editGroupResult.getMessage());
                        getListener().onErrorEditingGroup(result);
                    }
                } else {
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                    getListener().onErrorEditingGroup(result);
                }

            } else {
                // On a transport failure the status stays false and the message from executePost's
                // Result is passed on.
                result.setStatus(false);
                result.setMessage(result.getMessage());
                getListener().onErrorEditingGroup(result);
            }

        } catch (Exception e) {
            // Anything thrown in the try, including from a listener callback, ends in
            // onErrorEditingGroup with the exception's message.
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onErrorEditingGroup(result);
        }
    }

    public Result deserializeSearchChatUserJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");
        Utilities.v("CREATE GROUP", data);
        try {
            EditGroupResult dto = gson.fromJson(data, EditGroupResult.class);
            // A JSON syntax error sets the status false with the parser's message. Other exception
            // types go on to the caller.
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", dto);
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }


}
