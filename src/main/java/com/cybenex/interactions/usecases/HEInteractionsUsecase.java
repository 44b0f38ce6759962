/*
 * Fetches the list of interactions with an HTTP GET and reports the outcome to a
 * GetInteractionsListener. getInteractions signals the start, runs the request, and passes a
 * successful Result to deserializeSurveyJson. That method parses the "NewResult" body into an
 * InteractionsResult and stores it under "ExtraParamsResult". The parsed payload's status flag
 * then picks the success or invalid callback. Failed requests with the no-internet error code are
 * given a shared connection message before being reported, so the listener sees the same text for
 * every offline failure.
 */
package com.cybenex.interactions.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.ErrorCode;
import com.cybenex.interactions.jsonmodels.InteractionsResult;
import com.cybenex.interactions.listeners.GetInteractionsListener;

public class HEInteractionsUsecase extends AbstractUseCase<GetInteractionsListener> {

    /**
     * Keeps the last parsed payload; each successful parse replaces it.
     */
    private InteractionsResult interactionsResult;

    public HEInteractionsUsecase() {
    }

    public void getInteractions(String url) {

        Result result = new Result();
        getListener().onStartLoadingInteractions();
        // try JSON
        try {
            result = HttpURLConnectionManager.executeGet(url);
            if (result.isTrue()) {
                result = deserializeSurveyJson(result);
                if (result.isTrue()) {
                    interactionsResult = (InteractionsResult) result
                            .getExtras("ExtraParamsResult");
                    // Transport and parsing have succeeded at this point, so only the server's own
                    // status flag decides which callback runs.
                    if (interactionsResult.isStatus()) {
                        getListener().onFinishSuccessfulLoadingInteractions(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(interactionsResult.getMessage());
                        getListener().onFinishInvalidLoadingInteractions(result);
                    }
                } else {
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                    getListener().onFinishInvalidLoadingInteractions(result);
                }
            } else {
                // Only this error code has its message replaced; other transport failures keep the
                // message set by the HTTP layer.
                if (result.getErrorCode() == ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {
                    result.setStatus(false);
                    result.setMessage(ErrorCode.HE_CONNECTION_ERROR_MESSAGE);
                } else {
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                }
                getListener().onFinishInvalidLoadingInteractions(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidLoadingInteractions(result);
        }

    }

    /**
     * Status is set to true whenever parsing succeeds, whatever the payload's own status says;
     * getInteractions checks that flag separately.
     */
    public Result deserializeSurveyJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");
        try {
            InteractionsResult dto = gson.fromJson(data,
                    InteractionsResult.class);
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", dto);
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }

}
