/*
 * Leaves a chat group by posting the body to the given URL and reporting to the registered
 * LeaveChatGroupListener. The reply is parsed with the same CreateNewGroupResult type used for
 * group creation. startLeavingGroup runs the start callback, the POST and the parse, then one
 * finishing callback. deserializeSearchChatUserJson returns the parsed reply via the
 * "ExtraParamsResult" extra.
 */
package com.jallerel.chat.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.chat.listeners.LeaveChatGroupListener;
import com.jallerel.chat.model.CreateNewGroupResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;

public class HELeaveChatGroupUsecase extends AbstractUseCase<LeaveChatGroupListener> {

    /**
     * Last parsed leave reply, typed as the creation result.
     */
    private CreateNewGroupResult leaveGroupResult;

    public HELeaveChatGroupUsecase() {
    }


    public void startLeavingGroup(String url, String strPost) {
        Result result = new Result();
        getListener().onStartLeavingGroup();
        try {
            result = HttpURLConnectionManager.executePost(url, strPost);
            if (result.isTrue()) {
                result = deserializeSearchChatUserJson(result);
                if (result.isTrue()) {
                    leaveGroupResult = (CreateNewGroupResult) result.getExtras("ExtraParamsResult");
                    if (leaveGroupResult.isStatus()) {
                        // On success the server's message is also copied in, so the listener can
                        // show it.
                        result.setMessage(leaveGroupResult.getMessage());
                        getListener().onSuccessfullLeavingGroup(result);
                    } else {
                        // The server reported failure, and its message is what the error callback
                        // receives.
                        result.setStatus(false);
                        result.setMessage(leaveGroupResult.getMessage());
                        getListener().onErrorLeavingGroup(result);
                    }
                } else {
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                    getListener().onErrorLeavingGroup(result);
                }

            } else {
                // A transport failure keeps the Result from executePost and its message.
                result.setStatus(false);
                result.setMessage(result.getMessage());
                getListener().onErrorLeavingGroup(result);
            }

        } catch (Exception e) {
            // Any exception in the try, a listener callback included, is reported through
            // onErrorLeavingGroup with its message.
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onErrorLeavingGroup(result);
        }
    }

    public Result deserializeSearchChatUserJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");
        Utilities.v("Leave GROUP", data);
        try {
            CreateNewGroupResult dto = gson.fromJson(data, CreateNewGroupResult.class);
            // A successful parse marks the Result true. A JSON syntax error marks it false with
            // the parser's message; other exceptions propagate.
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", dto);
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }


}
