/*
 * Posts a request body to a URL and parses the JSON reply into a SendMessageResult, then passes
 * the result to a SendMessagesListener when the reply is good. start() launches the base class's
 * HEAsyncTask. processUseCase() performs the POST. deserializeJson() stores the parsed object
 * under the "ExtraParamsResult" extra and sets the status that processUseCase checks. The listener
 * is called only when both the POST and the parse report true.
 */
package com.jallerel.chat.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.chat.listeners.SendMessagesListener;
import com.jallerel.chat.model.SendMessageResult;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractBaseUseCase;
import com.jallerel.network.utils.Utilities;

public class SendMessagesUsecase extends AbstractBaseUseCase {

    private SendMessagesListener sendMessagesListener;
    String url;
    String strToPost;

    SendMessageResult sendMessageResult;

    public SendMessagesUsecase(String url,String strPost,SendMessagesListener sendMessagesListener) {
        super();
        this.sendMessagesListener = sendMessagesListener;
        this.url = url;
        this.strToPost  = strPost;
    }

    public com.jallerel.network.jsonmodels.Result deserializeJson(com.jallerel.network.jsonmodels.Result result) {
        Gson gson = new Gson();
        // The raw reply body is read from the "NewResult" extra of the Result returned by the
        // POST.
        String data = (String) result.getExtras("NewResult"); //result data
        Utilities.v("SEND MESSAGES DATA", data);
        result.setStatus(true);
        try {
            SendMessageResult dto = gson.fromJson(data,SendMessageResult.class);
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", dto);
        } catch (JsonSyntaxException ex) {
            // A malformed body turns the status false and copies Gson's error text into the
            // message, so processUseCase does not call the listener.
            result.setStatus(false);
            result.setMessage(ex.getMessage());
        }
        return result;
    }

    @Override
    public void start() {
        new AbstractBaseUseCase.HEAsyncTask().execute();
    }

    @Override
    public void onStartUseCase() {

    }

    @Override
    public void onFinishUseCase(com.jallerel.network.jsonmodels.Result result) {

    }

    @Override
    public com.jallerel.network.jsonmodels.Result processUseCase() {
        com.jallerel.network.jsonmodels.Result result = new com.jallerel.network.jsonmodels.Result();
        Utilities.i("dynamic menu URL: ",url);
        result = HttpURLConnectionManager.executePost(url, strToPost);
        if (result.isTrue()) {
            result = deserializeJson(result);
            if (result.isTrue()) {
                // The parsed object is kept in a field as well as reaching the listener inside the
                // Result.
                sendMessageResult = (SendMessageResult) result.getExtras("ExtraParamsResult");
                sendMessagesListener.onFinishSuccessfullSendingMessages(result);
            } else {
                result.setStatus(false);
            }
        }
        return result;
    }
}
