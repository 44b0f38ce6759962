/*
 * Sends one message to several recipients with an HTTP POST, using AbstractBaseUseCase's start and
 * process hooks. The constructor stores the URL, body and listener, and start launches an
 * HEAsyncTask. processUseCase makes every listener call itself, the start callback first, then
 * success or failure, while onStartUseCase and onFinishUseCase are empty. deserializeJson parses
 * the reply into a SendMessageToMultipleResult stored under "ExtraParamsResult" for processUseCase
 * to check.
 */
package com.jallerel.chat.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.chat.listeners.SendMessageToMultipleListener;
import com.jallerel.chat.model.SendMessageToMultipleResult;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractBaseUseCase;
import com.jallerel.network.utils.Utilities;

public class SendMessageToMultipleUsecase extends AbstractBaseUseCase {

    String url, strToPost;
    /**
     * Parsed reply from the latest run of processUseCase, read back from the Result's extras.
     */
    SendMessageToMultipleResult sendMessageResult;
    private SendMessageToMultipleListener sendMessagesListener;

    public SendMessageToMultipleUsecase(String url, String strPost, SendMessageToMultipleListener sendMessagesListener) {
        this.sendMessagesListener = sendMessagesListener;
        this.url = url;
        strToPost = strPost;
    }

    public com.jallerel.network.jsonmodels.Result deserializeJson(com.jallerel.network.jsonmodels.Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");
        Utilities.v("SEND MESSAGES DATA", data);
        // Set true before parsing, so a parse without errors leaves a true Result whatever the
        // transport status was. A syntax error sets it false.
        result.setStatus(true);
        try {
            SendMessageToMultipleResult dto = gson.fromJson(data, SendMessageToMultipleResult.class);
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", dto);
        } catch (JsonSyntaxException e) {
            // Only JSON syntax errors are caught. Other parsing exceptions go to processUseCase's
            // caller.
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }

    @Override
    public void start() {
        new HEAsyncTask().execute();
    }

    /**
     * Empty, because the start callback is made from processUseCase instead.
     */
    @Override
    public void onStartUseCase() {
    }

    /**
     * Empty, because success and failure are reported from processUseCase.
     */
    @Override
    public void onFinishUseCase(com.jallerel.network.jsonmodels.Result result) {
    }

    @Override
    public com.jallerel.network.jsonmodels.Result processUseCase() {
        com.jallerel.network.jsonmodels.Result result = new com.jallerel.network.jsonmodels.Result();
        Utilities.i("dynamic menu URL: ", url);

        // The listener's start callback runs inside processUseCase, on whatever thread runs it.
        sendMessagesListener.onStartSendMessageToMultiple();
        result = HttpURLConnectionManager.executePost(url, strToPost);
        if (result.isTrue()) {
            result = deserializeJson(result);
            // May be null when parsing failed, which the null check below covers.
            sendMessageResult = (SendMessageToMultipleResult) result.getExtras("ExtraParamsResult");
            // Success needs the transport, the parsing and the server's own status; a reply with
            // status false is a failed send.
            if (result.isTrue() && sendMessageResult != null && sendMessageResult.isStatus()) {
                sendMessagesListener.onFinishSuccessfullSendMessageToMultiple(result);
            } else {
                result.setStatus(false);
                // No message is set here; the listener reads the server's reply, or sees the parse
                // error text.
                sendMessagesListener.onFinishInvalidSendMessageToMultiple(result);
            }

        } else {
            // A transport failure goes straight to the invalid callback without parsing.
            result.setStatus(false);
            sendMessagesListener.onFinishInvalidSendMessageToMultiple(result);
        }
        return result;
    }

}
