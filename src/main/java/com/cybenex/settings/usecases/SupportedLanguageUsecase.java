/*
 * Fetches the supported-language list with an HTTP GET, parses the JSON body with Gson into a
 * LanguageResult and reports the outcome to the listener. getLanguages fires the start callback,
 * runs the request, then hands the Result to deserializJson, which reads the raw body from the
 * "NewResult" extra and stores the parsed object under "ExtraParamsResult". The finish callback
 * fires only when the request, the parsing and the payload's own status all succeed; every other
 * path goes to the error callback.
 */
package com.cybenex.settings.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.cybenex.settings.listeners.SupportedLanguageListener;
import com.cybenex.settings.models.LanguageResult;

/**
 * This use case is used to fetch supported languages
 */


public class SupportedLanguageUsecase extends AbstractUseCase<SupportedLanguageListener> {
    private LanguageResult languageResult;

    public SupportedLanguageUsecase() {
    }

    public void getLanguages(String Url) {
        Result resultObj = new Result();
        getListener().onStartGetLanguages();

        try {
            resultObj = HttpURLConnectionManager.executeGet(Url);

            if (resultObj.isTrue()) {
                resultObj = deserializJson(resultObj);

                if (resultObj.isTrue()) {
                    // The key must match the one deserializJson writes; the field is overwritten
                    // on each call.
                    languageResult = (LanguageResult) resultObj.getExtras("ExtraParamsResult");

                    // A request that succeeds can still carry a false status in its payload, so
                    // the payload's message is passed on instead.
                    if (languageResult.isStatus())
                        getListener().onFinishGetLanguages(resultObj);
                    else {
                        resultObj.setStatus(false);
                        resultObj.setMessage(languageResult.getMessage());
                        getListener().onErrorGetLanguages(resultObj);
                    }
                } else
                    getListener().onErrorGetLanguages(resultObj);
            } else
                getListener().onErrorGetLanguages(resultObj);


        } catch (Exception e) {
            e.printStackTrace();
            // If executeGet threw, resultObj is still the fresh Result, so the error carries the
            // exception text.
            resultObj.setStatus(false);
            resultObj.setMessage(e.getMessage());
            getListener().onErrorGetLanguages(resultObj);
        }
    }


    public Result deserializJson(Result resultObj) {
        Gson gson = new Gson();
        String strJson = (String) resultObj.getExtras("NewResult");

        try {
            LanguageResult dto = gson.fromJson(strJson, LanguageResult.class);
            resultObj.setStatus(true);
            resultObj.putExtras("ExtraParamsResult", dto);

        } catch (JsonSyntaxException e) {
            // Only syntax errors are caught here; the raw message goes back to the caller.
            resultObj.setStatus(false);
            resultObj.setMessage(e.getMessage());
        }
        return resultObj;
    }
}
