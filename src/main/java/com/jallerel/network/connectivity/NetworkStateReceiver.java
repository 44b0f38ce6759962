/*
 * Turns each connectivity broadcast into exactly one listener call. It asks ConnectivityManager
 * for the active network at receive time and does not read the broadcast's extras.
 */
package com.jallerel.network.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives CONNECTIVITY_ACTION broadcasts and tells its listener whether the device is now
 * connected or has lost the network.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private final NetworkStateReceiverListener listener;

    public NetworkStateReceiver(NetworkStateReceiverListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and having no active network both count as unavailable,
        // as does a network that is present but not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            listener.onNetworkAvailable();
        } else {
            listener.onNetworkUnavailable();
        }
    }
}
