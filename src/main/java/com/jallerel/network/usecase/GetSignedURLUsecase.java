/*
 * Requests signed URLs by POSTing strPost to a caller-supplied URL and reports the outcome to the
 * GetSignedURLListener obtained through getListener. getSignedURLs fires the listener's start
 * callback and calls executePost directly on the calling thread. It hands a successful body to
 * deserializerJson, which parses it into a SignedURLModel stored under "ExtraParamsResult". The
 * success callback fires only when transport, parsing and the model's status all succeed; every
 * other path ends in the invalid callback.
 */
package com.jallerel.network.usecase;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.jsonmodels.SignedURLModel;
import com.jallerel.network.listeners.GetSignedURLListener;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.Utilities;

public class GetSignedURLUsecase extends AbstractUseCase<GetSignedURLListener> {

    /**
     * Holds the model read back from the Result on the success path. deserializerJson declares its
     * own local of the same name and does not set this field.
     */
    SignedURLModel signedURLModel;

    public void getSignedURLs(String url, String strPost) {

        Result result = new Result();

        getListener().onStartGetSignedURL();

        try {
            result = HttpURLConnectionManager.executePost(url, strPost);
            if (result.isTrue()) {
                result = deserializerJson(result);
                if (result.isTrue()) {
                    signedURLModel = (SignedURLModel) result.getExtras("ExtraParamsResult");
                    if (signedURLModel.getStatus()) {
                        getListener().onFinishSuccessGetSignedURL(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(signedURLModel.getMessage());
                        getListener().onFinishInvalidGetSignedURL(result);
                    }
                } else {
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                    getListener().onFinishInvalidGetSignedURL(result);
                }
            } else {
                result.setStatus(false);
                result.setMessage(result.getMessage());
                getListener().onFinishInvalidGetSignedURL(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidGetSignedURL(result);
        }
    }


    public Result deserializerJson(Result result) {
        SignedURLModel signedURLModel;
        try {
            Gson gson = new Gson();
            String responseJson = (String) result.getExtras("NewResult");
            Utilities.v("SHARE JSON", responseJson);
            if (result.isTrue()) {
                // A null or empty body makes Gson return null, so getStatus throws and the catch
                // below sets status false with that exception's message.
                signedURLModel = gson.fromJson(responseJson, SignedURLModel.class);
                if (signedURLModel.getStatus()) {
                    result.setStatus(signedURLModel.getStatus());
                    result.setMessage(signedURLModel.getMessage());
                    result.putExtras("ExtraParamsResult", signedURLModel);
                } else {
                    result.setStatus(false);
                    result.setMessage(signedURLModel.getMessage());
                }

            } else {
                result.setStatus(false);
                result.setMessage("Unable to load data. Please try again!");
            }

        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());

        }
        return result;
    }

}
