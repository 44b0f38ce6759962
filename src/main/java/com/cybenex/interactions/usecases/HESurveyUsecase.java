/*
 * Requests survey details with an HTTP POST and reports the result to a
 * GetSurveyDetailInfoListener. getSurvey logs the URL and body, signals the start, and passes a
 * successful Result to deserializeSurveyJson. Unlike the other use cases, the payload's status
 * flag is checked inside deserializeSurveyJson, so getSurvey only needs to test the returned
 * Result. A false payload status or a parse error yields onFinishInvalidLoadingSurvey.
 */
package com.cybenex.interactions.usecases;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.interactions.jsonmodels.InteractionsSurevyResult;
import com.cybenex.interactions.listeners.GetSurveyDetailInfoListener;

public class HESurveyUsecase extends AbstractUseCase<GetSurveyDetailInfoListener> {

    /**
     * Package-private and overwritten on every parse, even when the payload reports failure.
     */
    InteractionsSurevyResult dto;

    public HESurveyUsecase() {
    }

    public void getSurvey(String jsonToPost, String url) {
        Utilities.v("GET SURVEY URL", url);
        Utilities.v("GET SURVEY POST", jsonToPost);
        Result result = new Result();
        getListener().onStartLoadingSurvey();
        try {
            result = HttpURLConnectionManager.executePost(url,
                    jsonToPost);

            if (result.isTrue()) {

                result = deserializeSurveyJson(result);

                // No second status check is needed here, because deserializeSurveyJson has already
                // folded the payload status into the Result.
                if (result.isTrue()) {

                    getListener().onFinishSuccessfulLoadingSurvey(result);

                } else {
                    result.setStatus(false);
                    result.setMessage(result.getMessage());
                    getListener().onFinishInvalidLoadingSurvey(result);
                }

            } else {
                result.setStatus(false);
                result.setMessage(result.getMessage());
                getListener().onFinishInvalidLoadingSurvey(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage( e.getMessage());
            getListener().onFinishInvalidLoadingSurvey(result);
        }
    }

    public Result deserializeSurveyJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");
        Utilities.i("Json Response: ", data);
        try {
            dto = gson.fromJson(data,
                    InteractionsSurevyResult.class);
            // A null parse result, which Gson returns for an empty body, still counts as success,
            // and a null is stored as the extra.
            if (dto == null) {
                result.setStatus(true);
                result.putExtras("ExtraParamsResult", dto);
            } else if (!dto.isStatus()) {
                result.setStatus(false);
                result.setMessage(dto.getMessage());
            } else {
                result.setStatus(true);
                result.putExtras("ExtraParamsResult", dto);
            }

        } catch (Exception e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }

}
