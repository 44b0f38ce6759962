/*
 * Callbacks reporting a Bluetooth LE verify outcome: URL and type, or error.
 */
package com.cybenex.common.listeners;

public interface BluetoothLEVerifyListener {
    void onSuccessBluetoothLEVerify(String url,String type);
    void onErrorBluetoothLEVerify(String errorType, String errorMsg);
}
