/*
 * Loads an individual's submissions with an HTTP GET and reports the outcome to an
 * IndividualSubmissionListener. getSubmissions signals the start and runs the request. A
 * successful Result goes to deserializJson, which parses the "NewResult" body into an
 * IndividualSubmissionResult, stores it under "ExtraParamsResult", and copies the payload's status
 * and message onto the Result. Because of that copy, a false payload status already fails the
 * Result before getSubmissions inspects the stored object.
 */
package com.cybenex.interactions.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.interactions.jsonmodels.IndividualSubmissionResult;
import com.cybenex.interactions.listeners.IndividualSubmissionListener;

public class IndividualSubmissionUsecase extends AbstractUseCase<IndividualSubmissionListener> {

    /**
     * Holds the last parsed payload; it is set only when the Result is still successful after
     * parsing.
     */
    private IndividualSubmissionResult individualSubmissionResult;

    public IndividualSubmissionUsecase() {
    }

    public void getSubmissions(String url) {
        Utilities.v("Submission URL: ", url);
        Result result = new Result();
        getListener().onStartLoadingSubmissions();
        // try JSON
        try {
            result = HttpURLConnectionManager.executeGet(url);
            if (result.isTrue()) {
                result = deserializJson(result);
                // A payload with status false has already turned the Result false, so that case
                // reports invalid here, using the payload's message.
                if (result.isTrue()) {
                    individualSubmissionResult = (IndividualSubmissionResult) result
                            .getExtras("ExtraParamsResult");
                    if (individualSubmissionResult.isStatus()) {

                        getListener().onFinishSuccessfullLoadingSubmissions(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(individualSubmissionResult
                                .getMessage());
                        getListener().onFinishInvalidLoadingSubmissions(result);
                    }
                } else {
                    getListener().onFinishInvalidLoadingSubmissions(result);
                }
            } else {
                getListener().onFinishInvalidLoadingSubmissions(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage( e.getMessage());
            getListener().onFinishInvalidLoadingSubmissions(result);
        }
    }

    public Result deserializJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");
        try {

            // getSubmissions calls this method only after a successful request, so the fixed retry
            // message applies only to other callers that pass in a failed Result.
            if (result.isTrue()) {

                IndividualSubmissionResult dto = gson.fromJson(data, IndividualSubmissionResult.class);
                result.putExtras("ExtraParamsResult", dto);
                // Unlike the other use cases, the payload decides the Result's status and message.
                // For example, a payload with status false and the message "No data" yields a
                // failed Result with that message.
                result.setStatus(dto.isStatus());
                result.setMessage(dto.getMessage());
            } else {
                result.setStatus(false);
                result.setMessage("Unable to load data. Please try again!");
            }

        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }

}
