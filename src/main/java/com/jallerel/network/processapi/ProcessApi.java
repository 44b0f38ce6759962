/*
 * Static helpers that build full API URLs, send them through HttpURLConnectionManager and turn the
 * raw JSON response into model objects. A caller first gets a Result from a GET or POST helper,
 * whose raw body sits under the extra key "NewResult", and then passes it to a deserialize method.
 * That method parses the string with Gson, copies the model's status and message onto the same
 * Result, and on success stores the model under "new_Key". Each deserializer returns the Result it
 * was given and turns any exception into status false carrying the exception's message.
 */
package com.jallerel.network.processapi;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.BaseResult;
import com.jallerel.network.jsonmodels.GetRegionResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.jsonmodels.UserDataList;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.Utilities;

public class ProcessApi {

    /**
     * Builds the URL from lastUrl and userId and returns HttpURLConnectionManager's Result
     * unchanged, so callers still need a deserialize step to get a model.
     */
    public static Result processTaskGet(String lastUrl, String userId) {
        Result result = new Result();
        String url = buildUrl(lastUrl, userId);
        return HttpURLConnectionManager.executeGet(url);
    }

    /**
     * POSTs jsonString to the built URL and returns the raw transport Result; TaskPost does the
     * same thing.
     */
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

    public static Result processTaskPost(String lastUrl, String userId, String jsonString) {
        Result result = new Result();
        String url = buildUrl(lastUrl, userId);
        return HttpURLConnectionManager.executeGet(url);
    }

    /**
     * Joins HOSTNAME, APISERVERHOSTVAL and lastUrl, adding userId only when it is non-null and
     * non-empty. For example, lastUrl "addActivity" with userId "42" ends in "/addActivity/42",
     * while userId "" or null ends in "/addActivity" with no trailing slash.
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

    public static Result deserializelUserJson(Result result) {
        try {
            Gson gson = new Gson();
            String responseJson = (String) result.getExtras("NewResult");
            Utilities.v("SIGN UP JSON:", responseJson);

            // Gson returns null for a null or empty body, and the next check reports that as a
            // generic load failure instead of throwing.
            UserDataList userDataList = gson.fromJson(responseJson, UserDataList.class);
            if (userDataList != null) {
                // A model is attached under "new_Key" only when its status is true; on false the
                // caller gets the server's message but no model.
                if (userDataList.isStatus()) {
                    result.setStatus(userDataList.isStatus());
                    result.setMessage(userDataList.getMessage());
                    result.putExtras("new_Key", userDataList);

                } else {
                    result.setStatus(userDataList.isStatus());
                    result.setMessage(userDataList.getMessage());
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
     * Generic form of the other deserializers. responseClass must yield a BaseResult subclass,
     * otherwise the cast throws and the catch reports that exception's message.
     */
    public static Result deserializeJson(Result result, Class<?> responseClass) {
        BaseResult response;
        try {
            Gson gson = new Gson();
            String responseJson = (String) result.getExtras("NewResult");
            Utilities.v("SHARE JSON", responseJson);
            // Unlike the other two deserializers, this one checks the transport status first, so a
            // failed request gets the generic message and is never parsed.
            if(result.isTrue()) {
                response = (BaseResult) gson.fromJson(responseJson, responseClass);

                if (response.isStatus()) {
                    result.setStatus(response.isStatus());
                    result.setMessage(response.getMessage());
                    result.putExtras("new_Key", response);

            } else {
                    result.setStatus(false);
                    result.setMessage(response.getMessage());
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

    public static Result deserializelGetRegionJson(Result result) {
        GetRegionResult regionResult;
        try {
            Gson gson = new Gson();
            String responseJson = (String) result.getExtras("NewResult");
            regionResult = gson.fromJson(responseJson, GetRegionResult.class);
            if (regionResult != null) {
                if (regionResult.isStatus()) {
                    result.setStatus(regionResult.isStatus());
                    result.setMessage(regionResult.getMessage());
                    result.putExtras("new_Key", regionResult);

                } else {
                    result.setStatus(regionResult.isStatus());
                    result.setMessage(regionResult.getMessage());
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
