/*
 * Fetches the about data with a GET to the about endpoint, parses the JSON body with Gson into
 * HEAboutResult and reports it to the AboutListener given at construction. start hands off to
 * HEAsyncTask, onStartUseCase signals the listener, and onFinishUseCase picks the success or error
 * callback from the Result it receives. processUseCase and deserializeJson share the aboutResult
 * field, and that field is what the listener is handed in either case.
 */
package com.cybenex.common.usecases;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractBaseUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.common.jsonmodels.HEAboutResult;
import com.cybenex.common.listeners.AboutListener;

/**
 * Use case to fetch data related to About.
 */
public class HEAboutUsecase extends AbstractBaseUseCase {

    /**
     * Parsed response: null after a failed parse, or the parsed object even when its status is
     * false, so the error callback may receive either.
     */
    private HEAboutResult aboutResult;
    private AboutListener aboutListener;

    public HEAboutUsecase(AboutListener listener) {
        this.aboutListener = listener;
    }

    @Override
    public void start() {
        new HEAsyncTask().execute();
    }

    @Override
    public void onStartUseCase() {
        aboutListener.onStartLoadingAbout();
    }

    @Override
    public void onFinishUseCase(Result result) {
        if (result.isTrue()) {
            aboutListener.onSuccessfullyLoadingAbout(aboutResult);
        } else {
            aboutListener.onErrorLoadingAbout(aboutResult);
        }
    }

    @Override
    public Result processUseCase() {
        Result result = new Result();
        String url = HttpURLConnectionManager.buildGetURL("about");
        result = HttpURLConnectionManager.executeGet(url);
        if (result.isTrue()) {
            // The raw body sits under the NewResult extra; on success deserializeJson replaces it
            // with the parsed object, which is read back here.
            result = deserializeJson(result);
            if (result.isTrue()) {
                aboutResult = (HEAboutResult) result.getExtras("NewResult");
            } else {
                // Reached when the server status is false or parsing failed; the message from the
                // server or parser is replaced with a generic one.
                result.setStatus(false);
                result.setMessage("Error loading data. Please try again!");
            }
        }
        return result;
    }

    private Result deserializeJson(Result result) {
        try {
            Gson gson = new Gson();
            aboutResult = null;
            String reqJson = (String) result.getExtras("NewResult");
            aboutResult = gson.fromJson(reqJson, HEAboutResult.class);
            Utilities.v("LOAD MORE RESULT", reqJson);
            if (aboutResult != null) {
                // Copies the HTTP result's error code onto the model so listeners can read it from
                // aboutResult.
                aboutResult.setErrorCode(result.getErrorCode());
                if (aboutResult.isStatus()) {
                    result.setStatus(aboutResult.isStatus());
                    result.setMessage(aboutResult.getMessage());
                    result.putExtras("NewResult", aboutResult);
                } else {
                    result.setStatus(aboutResult.isStatus());
                    result.setMessage(aboutResult.getMessage());
                }
            } else {
                result.setStatus(false);
                result.setMessage("Unable to load data. Please try again!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage("Unable to load data. Please try again!");
        }
        return result;
    }

}
