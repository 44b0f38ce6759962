/*
 * Joins or leaves a chat room by posting the given body to the given URL, parsing the reply into a
 * JoinLeaveRoomResult and reporting through the registered OnJoinLeaveRoomListener.
 * joinLeaveRoomStart logs the URL, signals the start, posts, parses via
 * deserializeSearchChatUserJson, then calls the successful or invalid finish callback. Whether the
 * call joins or leaves is set by the caller's body and URL; nothing in this class chooses it.
 */
package com.jallerel.chat.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.chat.listeners.OnJoinLeaveRoomListener;
import com.jallerel.chat.model.JoinLeaveRoomResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;

public class JoinLeaveRoomUsecase extends AbstractUseCase<OnJoinLeaveRoomListener> {

    /**
     * Last parsed reply, consulted for the server's status flag.
     */
    private JoinLeaveRoomResult joinLeaveRoomResult;

    public JoinLeaveRoomUsecase() {
    }

    public void joinLeaveRoomStart(String url, String strPost) {
        Utilities.v("JOIN LEAVE ROOM URL", url);
        // Exists before the try so the catch block can still report a failure.
        Result result = new Result();
        getListener().onStartJoinLeaveRoom();
        try {
            result = HttpURLConnectionManager.executePost(url, strPost);
            if (result.isTrue()) {
                result = deserializeSearchChatUserJson(result);
                if (result.isTrue()) {
                    joinLeaveRoomResult = (JoinLeaveRoomResult) result.getExtras("ExtraParamsResult");
                    // Both callbacks receive the Result. On success the parsed reply sits under
                    // "ExtraParamsResult".
                    if (joinLeaveRoomResult.isStatus()) {
                        getListener().onFinishSuccessfullJoinLeaveRoom(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(joinLeaveRoomResult.getMessage());
                        getListener().onFinishInvalidJoinLeaveRoom(result);
                    }
                } else {
                    // Parsing failed, so the status stays false with the parser's message.
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                    getListener().onFinishInvalidJoinLeaveRoom(result);
                }
            } else {
                result.setStatus(false);
                result.setMessage(result.getMessage());
                getListener().onFinishInvalidJoinLeaveRoom(result);
            }
        } catch (Exception e) {
            // Any exception in the steps above, including from a callback, yields an
            // invalid-finish callback with the exception's message.
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidJoinLeaveRoom(result);
        }
    }

    public Result deserializeSearchChatUserJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");
        Utilities.v("JOIN LEAVE ROOM  LIST", data);
        try {
            JoinLeaveRoomResult dto = gson.fromJson(data, JoinLeaveRoomResult.class);
            // A successful parse sets the status true. Only JsonSyntaxException is turned into a
            // false Result here.
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", dto);
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }


}
