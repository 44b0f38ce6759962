package com.jallerel.network.processapi;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.BaseResult;
import com.jallerel.network.jsonmodels.GetRegionResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.jsonmodels.UserDataList;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.Utilities;

/**
 * Static helpers that build API URLs, send requests and turn the JSON body of a Result into typed
 * models stored back on the same Result.
 */
public class ProcessApi {

    public static Result processTaskGet(String lastUrl, String userId) {
        Result result = new Result();
        String url = buildUrl(lastUrl, userId);
        return HttpURLConnectionManager.executeGet(url);
    }

    public static Result processGetUser(String lastUrl, String userId, String jsonString) {
        Result result = new Result();
        String url = buildUrl(lastUrl, userId);
        return HttpURLConnectionManager.executePost(url, jsonString);
    }

    public static Result TaskPost(String lastUrl, String userId, String jsonString) {
        Result result = new Result();
        String url = buildUrl(lastUrl, userId);
        return HttpURLConnectionManager.executePost(url, jsonString);
    }

    /**
     * Although named for a post, this sends a GET to the built URL and never sends jsonString.
     */
    public static Result processTaskPost(String lastUrl, String userId, String jsonString) {
        Result result = new Result();
        String url = buildUrl(lastUrl, userId);
        return HttpURLConnectionManager.executeGet(url);
    }

    /**
     * A null or empty userId drops the trailing segment, so "tasks" with "42" gives HOSTNAME +
     * APISERVERHOSTVAL + "/tasks/42", and with "" gives ".../tasks".
     */
    public static String buildUrl(String lastUrl, String userId) {
        String url;

        if (userId != null && !userId.equals("")) {
            url = (PreferenceHelper.HOSTNAME + PreferenceHelper.APISERVERHOSTVAL + "/" + lastUrl + "/" + userId);
        } else {
            url = (PreferenceHelper.HOSTNAME + PreferenceHelper.APISERVERHOSTVAL + "/" + lastUrl);
        }
        return url;
    }

    /**
     * Reads the raw body from the "NewResult" extra and, when the parsed status is true, stores
     * the UserDataList under "new_Key"; any parse exception becomes status false with the
     * exception message.
     */
    public static Result deserializelUserJson(Result result) {
        try {
            Gson gson = new Gson();
            String reqJson = (String) result.getExtras("NewResult");
            Utilities.v("SIGN UP JSON:", reqJson);

            UserDataList locationList = gson.fromJson(reqJson, UserDataList.class);
            // Gson returns null for a null or empty body, which is reported as a load failure
            // rather than throwing.
            if (locationList != null) {
                if (locationList.isStatus()) {
                    result.setStatus(locationList.isStatus());
                    result.setMessage(locationList.getMessage());
                    result.putExtras("new_Key", locationList);

                } else {
                    result.setStatus(locationList.isStatus());
                    result.setMessage(locationList.getMessage());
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


    /**
     * Generic variant: responseClass must deserialize to a BaseResult subtype or the cast throws
     * and is caught as a failure. Parsing only happens if the incoming result is already true.
     */
    public static Result deserializeJson(Result result, Class<?> responseClass) {
        BaseResult dashBoardList;
        try {
            Gson gson = new Gson();
            String reqJson = (String) result.getExtras("NewResult");
            Utilities.v("SHARE JSON", reqJson);
            if(result.isTrue()) {
                // A null parse result here leads to a NullPointerException on the next line, which
                // the catch turns into status false with that exception's message.
                dashBoardList = (BaseResult) gson.fromJson(reqJson, responseClass);

                if (dashBoardList.isStatus()) {
                    result.setStatus(dashBoardList.isStatus());
                    result.setMessage(dashBoardList.getMessage());
                    result.putExtras("new_Key", dashBoardList);

            } else {
                    result.setStatus(false);
                    result.setMessage(dashBoardList.getMessage());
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

    /**
     * Same contract as the user variant, storing a GetRegionResult under "new_Key" on success.
     */
    public static Result deserializelGetRegionJson(Result result) {
        GetRegionResult dashBoardResult;
        try {
            Gson gson = new Gson();
            String reqJson = (String) result.getExtras("NewResult");
            dashBoardResult = gson.fromJson(reqJson, GetRegionResult.class);
            if (dashBoardResult != null) {
                if (dashBoardResult.isStatus()) {
                    result.setStatus(dashBoardResult.isStatus());
                    result.setMessage(dashBoardResult.getMessage());
                    result.putExtras("new_Key", dashBoardResult);

                } else {
                    result.setStatus(dashBoardResult.isStatus());
                    result.setMessage(dashBoardResult.getMessage());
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
