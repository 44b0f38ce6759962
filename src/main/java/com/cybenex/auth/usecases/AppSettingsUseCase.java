/*
 * Fetches app settings with a blocking GET and turns the JSON body into an AppSettingsResult. It
 * reports the outcome to the registered AppSettingsListener. getAppSettings always calls
 * onStartAppSettingsRequest first. Then exactly one finish callback fires, whether the outcome is
 * a network failure, a JSON parse failure, a server status of false, an exception or success.
 * deserializeSurveyJson passes the parsed object back inside the Result's extras, and the caller
 * reads it from there.
 */
package com.cybenex.auth.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.ErrorCode;
import com.cybenex.auth.listeners.AppSettingsListener;
import com.cybenex.auth.model.AppSettingsResult;

/**
 * The use case to get the app settings.
 */
public class AppSettingsUseCase extends AbstractUseCase<AppSettingsListener> {
    /**
     * Keeps the last parsed response, so the instance holds state between calls and is not meant
     * for concurrent requests.
     */
    private AppSettingsResult appSettingsResult;

    /**
     * Get the app settings from the server.
     *
     * @param url url.
     */
    public void getAppSettings(final String url) {
        Result result = new Result();
        // The start callback fires before the network call, so listeners can show progress even if
        // the request fails immediately.
        getListener().onStartAppSettingsRequest();
        try {
            result = HttpURLConnectionManager.executeGet(url);
            if (result.isTrue()) {
                result = deserializeSurveyJson(result);
                if (result.isTrue()) {
                    // This key is filled by deserializeSurveyJson only when parsing succeeded.
                    appSettingsResult = (AppSettingsResult) result.getExtras("ExtraParamsResult");
                    // HTTP success is not enough: the server's own status flag in the body decides
                    // success, and its message is passed to the failure callback.
                    if (appSettingsResult.isStatus()) {
                        getListener().onFinishSuccessfullAppSettingsRequest(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(appSettingsResult.getMessage());
                        getListener().onFinishInvalidAppSettingsRequest(result);

                    }
                } else {
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                    getListener().onFinishInvalidAppSettingsRequest(result);
                }
            } else {
                // A missing connection replaces the network layer's message with the shared
                // connection-error text. Other errors keep their original message.
                if (result.getErrorCode() == ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {
                    result.setStatus(false);
                    result.setMessage(ErrorCode.HE_CONNECTION_ERROR_MESSAGE);
                } else {
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                }
                getListener().onFinishInvalidAppSettingsRequest(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidAppSettingsRequest(result);
        }
    }

    /**
     * Converts json string to AppSettingsResult object and stores the object into the Result object's Extras data.
     *
     * @param result result object which has json string in it.
     * @return Updated instance of Result object.
     */
    public Result deserializeSurveyJson(Result result) {
        Gson gson = new Gson();
        // Reads the raw response body stored under "NewResult"; the cast assumes that extra is a
        // String.
        String data = (String) result.getExtras("NewResult");
        try {
            // Gson returns null for null input, so dto can be null while status is still set to
            // true.
            AppSettingsResult dto = gson.fromJson(data, AppSettingsResult.class);
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", dto);
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }
}
