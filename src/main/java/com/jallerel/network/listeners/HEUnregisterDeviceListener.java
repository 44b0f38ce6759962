/*
 * Callbacks for device unregistration: start, success with no data, or failure with a message.
 */
package com.jallerel.network.listeners;

public interface HEUnregisterDeviceListener
{

    void onStartUnRegisteringDevice();

    void onSuccessfulUnRegisteringDevice();

    void onErrorUnRegisteringDevice(String errorMessage);

}
