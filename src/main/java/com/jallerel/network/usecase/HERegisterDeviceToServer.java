/*
 * Registers a device token with the server in the background. The constructor builds the register
 * URL and the JSON body once, so start only has to run HEAsyncTask. That task posts the body and
 * maps the transport status to a fixed success or failure message before the
 * HERegisterDeviceListener is told the outcome.
 */
package com.jallerel.network.usecase;

import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.listeners.HERegisterDeviceListener;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class HERegisterDeviceToServer extends AbstractBaseUseCase {

    private HERegisterDeviceListener heRegisterDeviceListener;
    private String url;
    private String jsonString;
    private String deviceToken;

    public HERegisterDeviceToServer(HERegisterDeviceListener heRegisterDeviceListener, String deviceToken) {
        this.heRegisterDeviceListener = heRegisterDeviceListener;
        this.deviceToken = deviceToken;
        this.url = HttpURLConnectionManager.buildURL("register");
        jsonString = createJson();
    }

    /**
     * isProduction is always true. org.json removes a key put with a null value, so a null token
     * yields a body holding only isProduction. A JSONException is swallowed, and whatever was
     * already added is still returned.
     */
    private String createJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("registrationId", deviceToken);
            jsonObject.put("isProduction", true);
            if (deviceToken != null && !deviceToken.equals("")) {
                Utilities.i("Device Token", deviceToken);
            }
        } catch (JSONException e) {

        }
        Utilities.v("REGISTER DEVICE", jsonObject.toString());
        return jsonObject.toString();
    }

    @Override
    public void start() {
        new HEAsyncTask().execute();
    }

    @Override
    public void onStartUseCase() {
        heRegisterDeviceListener.onStartRegisteringDevice();
    }

    /**
     * The failure callback always receives this fixed text, not the result's message.
     */
    @Override
    public void onFinishUseCase(Result result) {
        if (result.isTrue()) {
            heRegisterDeviceListener.onSuccessfulRegisteringDevice();
        } else {
            heRegisterDeviceListener.onErrorRegisteringDevice("Can not register device to server!");
        }
    }

    /**
     * Only the transport status decides the outcome; the response body is never parsed.
     */
    @Override
    public Result processUseCase() {
        Result result = new Result();
        result = HttpURLConnectionManager.executePost(url, jsonString);

        if(result.isTrue()) {
            result.setStatus(true);
            result.setMessage("Successfully Registered Device");
        } else {
            result.setStatus(false);
            result.setMessage("Can not register device to server!");
        }
        return result;
    }
}
