/*
 * Loads categories with an HTTP GET and reports the outcome to a GetCategoriesListener. The
 * request Result goes through deserializJson, which parses the "NewResult" body into a
 * CategoryResult and attaches it as "ExtraParamsResult". getCategories then succeeds only if both
 * the transport status and the CategoryResult's own status are true. A false server status is
 * copied into the Result's message before the failure callback, and an exception reports failure
 * with the exception message.
 */
package com.cybenex.content.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.cybenex.content.jsonmodels.CategoryResult;
import com.cybenex.content.listeners.GetCategoriesListener;

public class GetCategoriesUseCase extends AbstractUseCase<GetCategoriesListener> {

    /**
     * Last CategoryResult that parsed; it stays set after the call returns.
     */
    private CategoryResult categoryResult;

    public void getCategories(String strUrl) {
        Result result = new Result();
        getListener().onStartGetCategories();
        try {
            result = HttpURLConnectionManager.executeGet(strUrl);
            if (result.isTrue()) {
                result = deserializJson(result);
                if (result.isTrue()) {
                    categoryResult = (CategoryResult) result.getExtras("ExtraParamsResult");
                    if (categoryResult.isStatus()) {
                        getListener().onFinishSuccessGetCategories(result);
                    } else {
                        // Sets the transport-level success to false so listeners see one
                        // consistent status alongside the server's message.
                        result.setStatus(false);
                        result.setMessage(categoryResult.getMessage());
                        getListener().onFailGetCategories(result);
                    }
                } else {
                    getListener().onFailGetCategories(result);
                }
            } else {
                getListener().onFailGetCategories(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFailGetCategories(result);
        }
    }

    public Result deserializJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");
        try {
            // Guards direct callers: a failed Result is marked false without parsing, while
            // getCategories itself only calls this after a successful request.
            if (result.isTrue()) {
                CategoryResult categoryResult1 = gson.fromJson(data, CategoryResult.class);
                result.setStatus(true);
                result.putExtras("ExtraParamsResult", categoryResult1);
            } else {
                result.setStatus(false);
            }
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }
}
