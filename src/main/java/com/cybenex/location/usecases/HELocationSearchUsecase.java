/*
 * Runs a location search: it fetches the URL with HttpURLConnectionManager.executeGet, parses the
 * body into a LocationOutputModel through deserializJson, and reports to the listener. The
 * listener first gets onStartLoadingContent, then the success call only when the fetch, the parse
 * and the model's own status all succeed; otherwise it gets the failure call.
 */
package com.cybenex.location.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.location.jsonmodels.LocationOutputModel;
import com.cybenex.location.listeners.HELocationSearchListener;

public class HELocationSearchUsecase extends AbstractUseCase<HELocationSearchListener> {

    LocationOutputModel locationOutputModel;

    public void searchLocations(String URL) {
        Utilities.v("DELETE COMMENTS URL: ", URL);

        // Made before the try so the catch block can still fill it in if executeGet throws.
        Result result = new Result();
        getListener().onStartLoadingContent();

        try {
            result = HttpURLConnectionManager.executeGet(URL);

            if (result.isTrue()) {
                result = deserializJson(result);
                if (result.isTrue()) {
                    locationOutputModel = (LocationOutputModel) result
                            .getExtras("ExtraParamsResult");

                    // A parsed reply can still report failure, and its message then replaces the
                    // Result message.
                    if (locationOutputModel.isStatus()) {
                        getListener().onFinishSuccessfulLoadingLocation(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(locationOutputModel.getMessage());
                        getListener().onFinishInvalidLoadingLocation(result);
                    }
                } else {
                    getListener().onFinishInvalidLoadingLocation(result);
                }
            } else {
                getListener().onFinishInvalidLoadingLocation(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidLoadingLocation(result);
        }
    }

    /**
     * Parses the "NewResult" string with Gson, stores the model under "ExtraParamsResult" and
     * marks success; malformed JSON sets status false with the parser's message.
     */
    public Result deserializJson(Result result) {
        Gson gson = new Gson();
        String data = (String) result.getExtras("NewResult");
        try {
            LocationOutputModel dto = gson.fromJson(data,
                    LocationOutputModel.class);
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", dto);

        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }
}
