package com.cybenex.app.usecase;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractBaseUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.app.listeners.HubKeyListener;
import com.cybenex.app.model.KeyResult;

/**
 * Loads hub keys from "getHub" or "getHub/<key>" on a background task and reports the outcome to a
 * HubKeyListener.
 */
public class HubKeyUsecase extends AbstractBaseUseCase {

    private String url;
    private HubKeyListener hubKeyListener;
    /**
     * Set only by processUseCase on success; onFinishUseCase passes it to the listener, so it
     * stays null if no successful load has run.
     */
    private KeyResult keyResult;

    public HubKeyUsecase(HubKeyListener hubKeyListener, String keyValue) {

        this.hubKeyListener = hubKeyListener;

        // The key is appended as is, so characters in keyValue that are not URL-safe go into the
        // path unchanged.
        this.url = HttpURLConnectionManager.buildGetURL("getHub/" + keyValue);
        Utilities.i("KEY_URL = ", url);

    }

    public HubKeyUsecase(HubKeyListener hubKeyListener) {

        this.hubKeyListener = hubKeyListener;
        this.url = HttpURLConnectionManager.buildGetURL("getHub");
        Utilities.i("KEY_URL = ", url);

    }

    /**
     * @param keyValue  String for building the url
     * @param urlString Init String which will remain the same
     * @return built url string
     */
    public String buildUrl(String urlString, String keyValue) {
        // Builds host + API server value + "/" + urlString + "/" + keyValue, e.g. "getHub" and
        // "abc" give ".../getHub/abc".
        String url = PreferenceHelper.HOSTNAME + PreferenceHelper.APISERVERHOSTVAL + "/" + urlString + "/" + keyValue;
        return url;
    }

    /**
     * @param url String for building the url
     * @return built url string
     */
    public String buildUrl(String url) {
        String builtUrl = "";
        builtUrl = PreferenceHelper.HOSTNAME + PreferenceHelper.APISERVERHOSTVAL + "/" + url;
        return builtUrl;
    }


    /**
     * Parse the result string return by request server
     *
     * @param result Result object
     * @return Parsed result object
     */
    public static Result deserializeShareJson(Result result) {
        try {
            Gson gSon = new Gson();
            String reqJson = (String) result.getExtras("NewResult");
            KeyResult keyResult;
            Utilities.v("SHARE JSON", reqJson);
            keyResult = gSon.fromJson(reqJson, KeyResult.class);
            // Success only when the body parses to a non-null object whose own status is true; a
            // null parse result comes from an empty body.
            if (keyResult != null && keyResult.isStatus()) {
                result.setStatus(keyResult.isStatus());
                result.setMessage(keyResult.getMessage());
                result.putExtras("new_Key", keyResult);
            } else {
                // Prefers the server's message on failure and falls back to a fixed text when
                // there is none.
                if (keyResult != null && !TextUtils.isEmpty(keyResult.getMessage())) {
                    result.setStatus(false);
                    result.setMessage(keyResult.getMessage());
                } else {
                    result.setStatus(false);
                    result.setMessage("Unable to load data. Please try again!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }

        return result;
    }


    /**
     * It gets called after the process use case which is done in background thread,
     * so use case is completed. Notifies the listener of the outcome.
     *
     * @param result {@link Result}
     */
    @Override
    public void onFinishUseCase(Result result) {
        if (result.isTrue()) {

            // Passes the field, not the Result, so the listener only gets keys stored during this
            // object's processUseCase.
            hubKeyListener.onSuccessfulLoadingKeys(keyResult);

        } else {
            hubKeyListener.onErrorLoadingKeys(result.getMessage());

        }
    }

    /**
     * It gets called before the process Usecase() is been called, it gets called on
     * Main thread i.e. UI Thread.
     */
    @Override
    public void onStartUseCase() {
        hubKeyListener.onStartLoadingKeys();

    }

    /**
     * Overrides the method from the {@link AbstractBaseUseCase}
     * and holds the business logic of this use case.
     * <p>
     * Note: it will be executed in background thread.
     *
     * @return Result - containing status and data/msg.
     */
    @Override
    public Result processUseCase() {

        Result result = new Result();
        result = HttpURLConnectionManager.executeGet(url);
        if (result.isTrue()) {
            result = deserializeShareJson(result);
            if (result.isTrue()) {
                keyResult = (KeyResult) result.getExtras("new_Key");

            } else {
                result.setStatus(false);
                // Keeps the server or parse message when there is one, otherwise uses a generic
                // retry text.
                if (!TextUtils.isEmpty(result.getMessage())) {
                    result.setMessage(result.getMessage());
                } else {
                    result.setMessage("Error while loading data. Please try again!");
                }

            }

        }
        return result;
    }

    @Override
    public void start() {

        HEAsyncTask mHEAsyncTask = new HEAsyncTask();
        mHEAsyncTask.execute();

    }
}
