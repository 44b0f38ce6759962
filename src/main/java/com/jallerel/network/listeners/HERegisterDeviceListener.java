/*
 * Callbacks for device registration: start, success with no data, or failure with a message.
 */
package com.jallerel.network.listeners;

public interface HERegisterDeviceListener
{

    void onStartRegisteringDevice();

    void onSuccessfulRegisteringDevice();

    void onErrorRegisteringDevice(String errorMessage);

}
