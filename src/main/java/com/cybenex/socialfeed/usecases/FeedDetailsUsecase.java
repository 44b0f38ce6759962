/*
 * Fetches one feed's details with a GET request, parses the JSON body into a feed detail model and
 * reports to the listener. getFeed drives the flow: the network call, then deserializJson, which
 * reads the raw text from the NewResult extra and stores the parsed model under ExtraParamsResult,
 * then a check of the model's own status flag. Transport errors, JSON syntax errors and a server
 * status of false all end in the same invalid-loading callback.
 */
package com.cybenex.socialfeed.usecases;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.socialfeed.listeners.FeedDetailsListener;
import com.cybenex.socialfeed.models.FeedDetailResult;

public class FeedDetailsUsecase extends AbstractUseCase<FeedDetailsListener> {

    private FeedDetailResult feedResult;
    private Activity activity;

    public void getFeed(Activity activity, String url) {
        Utilities.v("Submission URL: ", url);

        this.activity = activity;

        Result result = new Result();

        getListener().onStartLoadingFeedDetails();

        try {

            result = HttpURLConnectionManager.executeGet(url);

            if (result.isTrue()) {

                result = deserializJson(result);

                if (result.isTrue()) {
                    feedResult = (FeedDetailResult) result.getExtras("ExtraParamsResult");
                    // A body that parses but has status false still counts as invalid, and its
                    // server message replaces the result message before the failure callback. If
                    // Gson yields null, as it does for an empty body, this call throws and the
                    // catch block reports the failure.
                    if (feedResult.isStatus()) {
                        getListener().onFinishSuccessfullLoadingFeedDetails(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(feedResult.getMessage());

                        getListener().onFinishInvalidLoadingFeedDetails(result);
                    }
                } else {
                    getListener().onFinishInvalidLoadingFeedDetails(result);
                }

            } else {
                getListener().onFinishInvalidLoadingFeedDetails(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());

            getListener().onFinishInvalidLoadingFeedDetails(result);
        }
    }

    public Result deserializJson(Result result) {
        Gson gson = new Gson();

        String data = (String) result.getExtras("NewResult");
        Utilities.v("data: ", data);
        try {
            FeedDetailResult dto = gson.fromJson(data, FeedDetailResult.class);

            result.setStatus(true);
            result.putExtras("ExtraParamsResult", dto);
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }

        return result;
    }
}
