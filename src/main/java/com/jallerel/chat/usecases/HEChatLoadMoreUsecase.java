/*
 * Loads an older page of messages for a room between two time bounds, using AbstractBaseUseCase's
 * start, process and finish hooks. The constructor captures the room id and bounds and builds the
 * JSON body once. start launches an HEAsyncTask; processUseCase posts the body to the load-more
 * URL and parses the reply. onFinishUseCase then hands the message list, or the failed Result, to
 * the ChatLoadmoreListener. The parsed reply is shared through the chatLoadmoreResult field, so
 * the finish hook depends on processing having run first.
 */
package com.jallerel.chat.usecases;

import com.google.gson.Gson;
import com.jallerel.chat.ChatPreferences.ChatApiUrl;
import com.jallerel.chat.listeners.ChatLoadmoreListener;
import com.jallerel.chat.model.ChatLoadmoreResult;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractBaseUseCase;
import com.jallerel.network.utils.Utilities;

import org.json.JSONObject;

public class HEChatLoadMoreUsecase extends AbstractBaseUseCase {

    private ChatLoadmoreListener chatLoadmoreListener;
    /**
     * Set by deserializeJson. onFinishUseCase reads its message list only when the Result is true.
     */
    private ChatLoadmoreResult chatLoadmoreResult;
    private String toRoomId, startTime, endTime;
    private String jsonString;

    public HEChatLoadMoreUsecase(ChatLoadmoreListener chatLoadmoreListener, String roomId, String mStartTime, String mEndTime) {
        this.chatLoadmoreListener = chatLoadmoreListener;
        toRoomId = roomId;
        startTime = mStartTime;
        endTime = mEndTime;
        // Must run after the three fields above are assigned, because createJson reads them. The
        // body is fixed here for the object's lifetime.
        jsonString = createJson();
    }

    private String createJson() {
        JSONObject jsonObject = new JSONObject();
        // Errors from put are swallowed, and the body then holds only the keys added before the
        // failure.
        try {
            jsonObject.put("to", toRoomId);
            jsonObject.put("start_time", startTime);
            jsonObject.put("end_time", endTime);
        } catch (Exception e) {

        }
        Utilities.v("JSON OBJ", jsonObject.toString());
        return jsonObject.toString();
    }

    @Override
    public void start() {
        new HEAsyncTask().execute();
    }

    @Override
    public void onStartUseCase() {
        chatLoadmoreListener.onStartLoadmoreMessages();
    }

    @Override
    public void onFinishUseCase(com.jallerel.network.jsonmodels.Result result) {
        // True only when the transport, the parsing and the server's status flag all succeeded,
        // which is also when chatLoadmoreResult is non-null.
        if (result.isTrue()) {
            chatLoadmoreListener.onFinishSuccessfullLoadmoreMessages(chatLoadmoreResult.arlstMessages);
        } else {
            chatLoadmoreListener.onFinishInvalidLoadmoreMessages(result);
        }
    }

    @Override
    public com.jallerel.network.jsonmodels.Result processUseCase() {
        com.jallerel.network.jsonmodels.Result result = new com.jallerel.network.jsonmodels.Result();
        Utilities.i("load more URL: ", ChatApiUrl.buildURLForChat(ChatApiUrl.loadMoreChatUrl));
        // Posts the body built in the constructor. A failed transport Result is returned
        // unchanged.
        result = HttpURLConnectionManager.executePost(ChatApiUrl.buildURLForChat(ChatApiUrl.loadMoreChatUrl), jsonString);
        if (result.isTrue()) {
            result = deserializeJson(result);
            if (result.isTrue()) {
                // deserializeJson replaced the raw string under "NewResult" with the parsed
                // object, so the same key now yields a ChatLoadmoreResult.
                chatLoadmoreResult = (ChatLoadmoreResult) result.getExtras("NewResult");
            } else {
                // Example: a reply with status false and message X makes deserializeJson set
                // status false and message X. This branch then replaces X with the generic retry
                // text.
                result.setStatus(false);
                result.setMessage("Error loading data. Please try again!");
            }
        }
        return result;
    }

    private com.jallerel.network.jsonmodels.Result deserializeJson(com.jallerel.network.jsonmodels.Result result) {
        try {
            Gson gson = new Gson();
            // Cleared first so a reply from an earlier run does not survive a parse that throws.
            chatLoadmoreResult = null;
            String reqJson = (String) result.getExtras("NewResult");
            chatLoadmoreResult = gson.fromJson(reqJson, ChatLoadmoreResult.class);
            Utilities.v("LOAD MORE RESULT", reqJson);
            // Gson returns null for an empty body, and that case gets the generic failure text.
            if (chatLoadmoreResult != null) {
                if (chatLoadmoreResult.isStatus()) {
                    result.setStatus(chatLoadmoreResult.isStatus());
                    result.setMessage(chatLoadmoreResult.getMessage());
                    result.putExtras("NewResult", chatLoadmoreResult);
                } else {
                    result.setStatus(chatLoadmoreResult.isStatus());
                    result.setMessage(chatLoadmoreResult.getMessage());
                }
            } else {
                result.setStatus(false);
                result.setMessage("Unable to load data. Please try again!");
            }
        } catch (Exception e) {
            // Any exception, including malformed JSON, becomes a false Result with the generic
            // message.
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage("Unable to load data. Please try again!");
        }
        return result;
    }

}
