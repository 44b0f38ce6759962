/*
 * Fetches the chat user list with an HTTP GET to a caller-given URL, parses it into a
 * ChatListResult and reports through the registered ChatUserListListener. getChatUsers sends the
 * start callback, performs the GET, parses via deserializeSearchChatUserJson, then calls one
 * finishing callback. The parsed data travels in the Result's "ExtraParamsResult" extra. On
 * success the listener gets the whole Result and reads the list from that extra.
 */
package com.jallerel.chat.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.chat.listeners.ChatUserListListener;
import com.jallerel.chat.model.ChatListResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;

public class HEChatUserListUsecase extends AbstractUseCase<ChatUserListListener> {

    /**
     * Last parsed list reply, used for the server status check.
     */
    private ChatListResult chatUserListResult;

    public HEChatUserListUsecase() {
    }

    public void getChatUsers(String url) {
        Utilities.v("CHAT LIST URL", url);
        // Created up front so the catch block can report even when executeGet throws.
        Result result = new Result();
        getListener().onStartLoadingChatUserList();
        try {
            result = HttpURLConnectionManager.executeGet(url);
            if (result.isTrue()) {
                result = deserializeSearchChatUserJson(result);
                if (result.isTrue()) {
                    chatUserListResult = (ChatListResult) result.getExtras("ExtraParamsResult");
                    // If the reply parsed but its status is false, its message replaces the
                    // Result's and the load is reported invalid.
                    if (chatUserListResult.isStatus()) {
                        getListener().onFinishSuccessfullLoadingChatUserList(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(chatUserListResult.getMessage());
                        getListener().onFinishInvalidLoadingChatUserList(result);
                    }
                } else {
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                    getListener().onFinishInvalidLoadingChatUserList(result);
                }
            } else {
                // On a transport failure, the Result from executeGet is passed through with its
                // own message.
                result.setStatus(false);
                result.setMessage(result.getMessage());
                getListener().onFinishInvalidLoadingChatUserList(result);
            }
        } catch (Exception e) {
            // Exceptions from any step, listener callbacks included, become an invalid-load
            // callback carrying the exception message.
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidLoadingChatUserList(result);
        }
    }

    public Result deserializeSearchChatUserJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");
        Utilities.v("CHAT LIST", data);
        try {
            ChatListResult dto = gson.fromJson(data, ChatListResult.class);
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", dto);
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        } catch (Exception e) {
            // Any other parsing exception also becomes a false Result instead of reaching
            // getChatUsers.
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }


}
