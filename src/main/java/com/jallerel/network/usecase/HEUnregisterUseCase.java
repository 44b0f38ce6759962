/*
 * Unregisters the device by sending a GET with no body to the unregister URL built in the
 * constructor, run on an HEAsyncTask. processUseCase turns the transport status into a fixed
 * success or failure message, and onFinishUseCase forwards the outcome to the
 * HEUnregisterDeviceListener.
 */
package com.jallerel.network.usecase;

import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.listeners.HEUnregisterDeviceListener;
import com.jallerel.network.processapi.HttpURLConnectionManager;

public class HEUnregisterUseCase extends AbstractBaseUseCase {

    private HEUnregisterDeviceListener heUnregisterDeviceListener;
    private String url;

    public HEUnregisterUseCase(HEUnregisterDeviceListener heUnregisterDeviceListener) {
        this.heUnregisterDeviceListener = heUnregisterDeviceListener;
        this.url = HttpURLConnectionManager.buildGetURL("unregister");
    }

    @Override
    public void start() {
        new HEAsyncTask().execute();
    }

    @Override
    public void onStartUseCase() {
        heUnregisterDeviceListener.onStartUnRegisteringDevice();
    }

    /**
     * On failure the listener receives the fixed message set in processUseCase rather than the
     * transport's own message.
     */
    @Override
    public void onFinishUseCase(Result result) {
        if(result.isTrue()) {
            heUnregisterDeviceListener.onSuccessfulUnRegisteringDevice();
        } else {
            heUnregisterDeviceListener.onErrorUnRegisteringDevice(result.getMessage());
        }
    }

    /**
     * The response body is ignored; only the transport status is checked.
     */
    @Override
    public Result processUseCase() {
        Result result = new Result();
        result = HttpURLConnectionManager.executeGet(url);

        if(result.isTrue()) {
            result.setStatus(true);
            result.setMessage("Successfully UnRegistered Device");
        } else {
            result.setStatus(false);
            result.setMessage("Can not UnRegister device from server!");
        }

        return result;
    }
}
