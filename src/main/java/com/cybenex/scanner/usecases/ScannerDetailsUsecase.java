/*
 * Posts a JSON body to a URL, parses the reply into a ScannerDetailsResult and reports the outcome
 * to a ScannerDetailsListener. start launches an HEAsyncTask. onStartUseCase forwards to
 * onStartLoadingDetails. processUseCase does the post and then calls deserializeSurveyJson, which
 * keeps the parsed dto in a field and, on success, stores it under the "ExtraParamsResult" extra.
 * onFinishUseCase sends the finished Result to the success or invalid callback according to its
 * status.
 */
package com.cybenex.scanner.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractBaseUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.scanner.jsonmodels.ScannerDetailsResult;
import com.cybenex.scanner.listeners.ScannerDetailsListener;

public class ScannerDetailsUsecase extends AbstractBaseUseCase {

    ScannerDetailsListener scannerDetailsListener;

    private String jsonToPost;

    private String url;

    private ScannerDetailsResult dto;

    public ScannerDetailsUsecase(ScannerDetailsListener listener, String mUrl, String jsonPost) {
        scannerDetailsListener = listener;
        url = mUrl;
        jsonToPost = jsonPost;
    }

    @Override
    public void start() {
        HEAsyncTask task = new HEAsyncTask();
        task.execute();
    }

    @Override
    public void onStartUseCase() {
        scannerDetailsListener.onStartLoadingDetails();
    }

    @Override
    public void onFinishUseCase(com.jallerel.network.jsonmodels.Result result) {
        // Success means the post succeeded and the parsed dto had status true; a failed post, a
        // parse error or a dto status of false all reach the invalid callback.
        if (result.isTrue())
            scannerDetailsListener.onFinishSuccessfulLoadingDetails(result);
        else
            scannerDetailsListener.onFinishInvalidLoadingDetails(result);
    }

    @Override
    public com.jallerel.network.jsonmodels.Result processUseCase() {
        // This empty Result is only what the catch below fills in when executePost itself throws;
        // otherwise it is replaced by the post's Result.
        com.jallerel.network.jsonmodels.Result result = new com.jallerel.network.jsonmodels.Result();
        try {
            result = HttpURLConnectionManager.executePost(url, jsonToPost);
            if (result.isTrue()) {
                result = deserializeSurveyJson(result);
                // The message was already set by deserialization, from the parsed dto or the parse
                // error.
                if (!result.isTrue()){
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                }
            }
            else{
                result.setStatus(false);
                result.setMessage(result.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            // An exception not handled inside deserialization, such as one from the post or from
            // the String cast, ends here, and its message becomes the Result message.
            result.setMessage(e.getMessage());
        }

        return result;
    }

    /**
     * Only logs the given JSON and URL; it neither reads nor changes the fields used by
     * processUseCase.
     */
    public void getScannedDetails(String json, String url) {
        Utilities.v("GET scanner details URL", url);
        Utilities.v("GET scanner details POST", json);
    }

    public com.jallerel.network.jsonmodels.Result deserializeSurveyJson(com.jallerel.network.jsonmodels.Result result) {
        Gson gson = new Gson();
        // Expects the response body as a String under the "NewResult" extra of the passed Result;
        // a value of another type makes this cast throw, which processUseCase catches.
        String response = (String) result.getExtras("NewResult");
        Utilities.i("Json Response: ", response);
        try {
            dto = gson.fromJson(response, ScannerDetailsResult.class);
            if(!dto.isStatus()) {
                result.setStatus(false);
                result.setMessage(dto.getMessage());
            } else {
                result.setStatus(true);
                // Callers read the parsed dto from the "ExtraParamsResult" extra; on the failure
                // paths nothing is stored there.
                result.putExtras("ExtraParamsResult", dto);
            }
        } catch (JsonSyntaxException je) {
            result.setStatus(false);
            // dto was not assigned by this call, since fromJson threw; report the parse error.
            dto = null;
            result.setMessage(je.getMessage());
        }
        return result;
    }
}
