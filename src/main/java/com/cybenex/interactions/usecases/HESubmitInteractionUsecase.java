/*
 * Posts an interaction submission as JSON and reports the outcome to a SubmitInteractionListener.
 * submitInteraction signals the start and sends jsonToPost to the URL. A successful Result goes to
 * deserializeSurveyJson, which parses the "NewResult" body into an InteractionsSubmitResult and
 * stores it under "ExtraParamsResult". The payload's status flag then picks
 * onFinishSuccessfullSubmission or onFinishInvalidSubmission.
 */
package com.cybenex.interactions.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.cybenex.interactions.jsonmodels.InteractionsSubmitResult;
import com.cybenex.interactions.listeners.SubmitInteractionListener;

public class HESubmitInteractionUsecase extends AbstractUseCase<SubmitInteractionListener> {

    /**
     * Holds the last parsed submission response; each successful parse overwrites it.
     */
    private InteractionsSubmitResult interactionSubmitResult;

    public HESubmitInteractionUsecase() {
    }

    /**
     * jsonToPost is sent unchanged as the request body.
     */
    public void submitInteraction(String url, String jsonToPost) {

        Result result = new Result();
        getListener().onStartSubmittingInteraction();
        // try JSON
        try {
            result = HttpURLConnectionManager.executePost(url, jsonToPost);
            if (result.isTrue()) {
                result = deserializeSurveyJson(result);
                if (result.isTrue()) {
                    interactionSubmitResult = (InteractionsSubmitResult) result
                            .getExtras("ExtraParamsResult");
                    // A false status from the server turns a delivered, well-formed response into
                    // an invalid submission that carries the server's message.
                    if (interactionSubmitResult.isStatus()) {
                        getListener().onFinishSuccessfullSubmission(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(interactionSubmitResult
                                .getMessage());
                        getListener().onFinishInvalidSubmission(result);
                    }
                } else {
                    getListener().onFinishInvalidSubmission(result);
                }
            } else {
                getListener().onFinishInvalidSubmission(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidSubmission(result);
        }

    }

    /**
     * Parse success alone sets the status to true. Only JsonSyntaxException is caught, so other
     * errors propagate to submitInteraction.
     */
    public Result deserializeSurveyJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");
        try {
            InteractionsSubmitResult dto = gson.fromJson(data,
                    InteractionsSubmitResult.class);
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", dto);
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }

}
