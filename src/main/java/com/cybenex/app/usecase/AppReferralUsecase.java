/*
 * Fetches an app referral code with an HTTP GET and reports the outcome to the listener held by
 * the AbstractUseCase base. getAppReferralCode signals start, runs the request and passes a
 * successful response to deserializerJson. It then calls either the success callback or the
 * failure callback. The raw body travels in the Result's "NewResult" extra, and the parsed
 * AppReferralResult is stored under "ExtraParamsResult". The server's own status and message are
 * copied onto the Result. The request blocks whichever thread calls getAppReferralCode.
 */
package com.cybenex.app.usecase;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.cybenex.app.listeners.AppReferralCodeListener;
import com.cybenex.app.model.AppReferralResult;

public class AppReferralUsecase extends AbstractUseCase<AppReferralCodeListener> {
    public AppReferralUsecase() {
    }

    public void getAppReferralCode(String referralUrl) {
        // Created before the try so the catch block still has an object to mark as failed if
        // executeGet throws.
        Result result = new Result();
        getListener().onStartGetAppReferralCode();
        try {
            result = HttpURLConnectionManager.executeGet(referralUrl);
            if (result.isTrue()) {
                result = deserializerJson(result);
                if (result.isTrue()) {
                    // Reached only when both the HTTP call and the payload's own status field are
                    // true.
                    getListener().onSuccessAppReferralCode(result);
                } else {
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                    getListener().onFailureAppReferralCode(result);

                }

            } else {
                result.setStatus(false);
                result.setMessage(result.getMessage());
                getListener().onFailureAppReferralCode(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFailureAppReferralCode(result);
        }
    }

    public Result deserializerJson(Result result) {
        try {
            Gson gSon = new Gson();
            String reqJson = (String) result.getExtras("NewResult");
            if (result.isTrue()) {

                AppReferralResult appReferralResult = gSon.fromJson(reqJson, AppReferralResult.class);
                result.putExtras("ExtraParamsResult", appReferralResult);
                // Status follows the server's field, so a well-formed reply with status false goes
                // to the failure callback with the server's message.
                result.setStatus(appReferralResult.isStatus());
                result.setMessage(appReferralResult.getMessage());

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
