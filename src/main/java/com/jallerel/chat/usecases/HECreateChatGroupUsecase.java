/*
 * Creates a chat group by posting a caller-built body to a given URL, parsing the reply into a
 * CreateNewGroupResult and reporting to the registered CreateChatGroupListener. startCreatingGroup
 * runs the sequence: start callback, POST, parse through deserializeSearchChatUserJson, then the
 * success or error callback. The success callback receives the whole Result, with the parsed reply
 * under "ExtraParamsResult".
 */
package com.jallerel.chat.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.chat.listeners.CreateChatGroupListener;
import com.jallerel.chat.model.CreateNewGroupResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;

public class HECreateChatGroupUsecase extends AbstractUseCase<CreateChatGroupListener> {


    /**
     * Last parsed reply, used for the server status check.
     */
    private CreateNewGroupResult createNewGroupResult;

    public HECreateChatGroupUsecase() {
    }


    public void startCreatingGroup(String url, String strPost) {
        // Created before the try so the catch block has an object to mark failed.
        Result result = new Result();
        getListener().onStartCreatingGroup();
        try {
            result = HttpURLConnectionManager.executePost(url, strPost);
            if (result.isTrue()) {
                result = deserializeSearchChatUserJson(result);
                if (result.isTrue()) {
                    createNewGroupResult = (CreateNewGroupResult) result.getExtras("ExtraParamsResult");
                    // Only a reply whose own status is true counts as created. Otherwise its
                    // message goes to onErrorCreatingGroup.
                    if (createNewGroupResult.isStatus()) {
                        getListener().onSuccessfullCreatingGroup(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(createNewGroupResult.getMessage());
                        getListener().onErrorCreatingGroup(result);
                    }
                } else {
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                    getListener().onErrorCreatingGroup(result);
                }

            } else {
                // The POST failed, so the transport Result's message is forwarded.
                result.setStatus(false);
                result.setMessage(result.getMessage());
                getListener().onErrorCreatingGroup(result);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions from any step, including a null parsed reply, land here and are reported
            // with the exception message.
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onErrorCreatingGroup(result);
        }
    }

    public Result deserializeSearchChatUserJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");
        Utilities.v("CREATE GROUP", data);
        try {
            CreateNewGroupResult dto = gson.fromJson(data, CreateNewGroupResult.class);
            // A successful parse forces the status true, overriding the transport value. It
            // becomes false only on a JSON syntax error.
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", dto);
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }


}
