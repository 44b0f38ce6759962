/*
 * Searches chat users with an HTTP GET to a caller-given URL, parses the reply into a
 * SearchChatUserResult and reports through the listener from getListener. getSearchChatUsers
 * signals the start, runs the GET, parses with deserializeSearchChatUserJson, then calls the
 * successful or invalid finish callback. The parsed reply is carried in the Result under
 * "ExtraParamsResult", and that Result is what both finish callbacks receive.
 */
package com.jallerel.chat.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.chat.listeners.SearchChatUserListener;
import com.jallerel.chat.model.SearchChatUserResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;

public class HESearchUserUsecase extends AbstractUseCase<SearchChatUserListener> {

    private SearchChatUserResult searchChatUserResult;
    private SearchChatUserListener searchChatUserListener;

    public HESearchUserUsecase() {
    }

    public void getSearchChatUsers(String url) {
        // Prepared up front so the catch block has an object to mark failed.
        Result result = new Result();
        getListener().onStartLoadingChatUsers();
        try {
            result = HttpURLConnectionManager.executeGet(url);
            if (result.isTrue()) {
                result = deserializeSearchChatUserJson(result);
                if (result.isTrue()) {
                    searchChatUserResult = (SearchChatUserResult) result.getExtras("ExtraParamsResult");
                    // A parsed reply with status false is an invalid load carrying the server's
                    // message. On success the whole Result is passed.
                    if (searchChatUserResult.isStatus()) {
                        getListener().onFinishSuccessfulLoadingChatUsers(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(searchChatUserResult.getMessage());
                        getListener().onFinishInvalidLoadingChatUsers(result);
                    }
                } else {
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                    getListener().onFinishInvalidLoadingChatUsers(result);
                }
            } else {
                // On a transport failure, the message from the GET's Result is forwarded.
                result.setStatus(false);
                result.setMessage(result.getMessage());
                getListener().onFinishInvalidLoadingChatUsers(result);
            }
        } catch (Exception e) {
            // Exceptions from any step, listener callbacks included, become an invalid-load
            // callback with the exception's message.
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidLoadingChatUsers(result);
        }
    }

    public Result deserializeSearchChatUserJson(Result result) {
        Gson gson = new Gson();
        // Raw reply text from the "NewResult" extra. The parsed object is stored beside it under
        // "ExtraParamsResult".
        String data = (String) result.getExtras("NewResult");
        try {
            SearchChatUserResult dto = gson.fromJson(data, SearchChatUserResult.class);
            // The status is set true only after a parse without a syntax error. Other exception
            // types reach getSearchChatUsers's catch.
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", dto);
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }


}
