/*
 * Fetches a chat group's details by posting a caller-built body to a caller-given URL, parsing the
 * JSON reply into a GroupInfoResult and reporting the outcome to the registered GroupInfoListener.
 * getChatGroupInfo runs the steps in order: start callback, HTTP POST, parse, then one finishing
 * callback. deserializeSearchChatUserJson hands the parsed object back through the Result's
 * "ExtraParamsResult" extra. A listener must be registered before the call, because the start
 * callback is the first step.
 */
package com.jallerel.chat.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.chat.listeners.GroupInfoListener;
import com.jallerel.chat.model.GroupInfoResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;

public class GetChatGroupInfoUsecase extends AbstractUseCase<GroupInfoListener> {

    /**
     * Last parsed reply. It is overwritten on each successful parse and read only inside
     * getChatGroupInfo.
     */
    private GroupInfoResult groupInfoResult;

    public GetChatGroupInfoUsecase() {
    }

    public void getChatGroupInfo(String url, String strPost) {
        // Built up front so the catch block has an object to fill even if executePost throws
        // before assigning one.
        Result result = new Result();
        getListener().onStartLoadingInfo();
        try {
            result = HttpURLConnectionManager.executePost(url, strPost);
            if (result.isTrue()) {
                result = deserializeSearchChatUserJson(result);
                if (result.isTrue()) {
                    groupInfoResult = (GroupInfoResult) result.getExtras("ExtraParamsResult");
                    // Success needs the transport, the parsing and the server's own status flag. A
                    // reply that parses but has status false goes to the error callback with the
                    // server's message.
                    if (groupInfoResult.isStatus()) {
                        getListener().onFinishSuccessfullLoadingInfo(groupInfoResult);
                    } else {
                        result.setStatus(false);
                        result.setMessage(groupInfoResult.getMessage());
                        getListener().onErrorLoadingInfo(result);
                    }
                } else {
                    result.setStatus(false);
                    // Keeps the message the failed parse step set, such as the JSON syntax error
                    // text.
                    result.setMessage(result.getMessage());
                    getListener().onErrorLoadingInfo(result);
                }
            } else {
                result.setStatus(false);
                result.setMessage(result.getMessage());
                getListener().onErrorLoadingInfo(result);
            }
        } catch (Exception e) {
            // Any exception in the try, including one from a listener callback or from a null
            // parsed object, ends in onErrorLoadingInfo with the exception's message.
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onErrorLoadingInfo(result);
        }
    }

    public Result deserializeSearchChatUserJson(Result result) {
        Gson gson = new Gson();
        // Raw reply text from the "NewResult" extra. The parsed object goes under the separate key
        // "ExtraParamsResult", so the raw text stays in place.
        String data = (String) result.getExtras("NewResult");
        Utilities.v("GROUP INFO", data);
        try {
            GroupInfoResult dto = gson.fromJson(data, GroupInfoResult.class);
            // Only JsonSyntaxException is caught here. Other exceptions propagate to
            // getChatGroupInfo's catch block.
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", dto);
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }



}
