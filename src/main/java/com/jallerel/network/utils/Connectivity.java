package com.jallerel.network.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Tells how fast the current network is, and holds the largest video size in MB that may be
 * uploaded over it (set by the callers from that answer).
 */
public class Connectivity {

    public static final int NOT_CONNECTED = 0;
    public static final int CONNECTED_SLOW = 1;
    public static final int CONNECTED_FAST = 2;

    public static int MAX_SIZE = 100;

    /**
     * NOT_CONNECTED without an active connected network, CONNECTED_FAST on Wi-Fi, Ethernet or a
     * 4G mobile network, CONNECTED_SLOW on any other mobile network.
     */
    public static int isConnectedFast(Context context) {
        if (context == null) {
            return NOT_CONNECTED;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NOT_CONNECTED;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return CONNECTED_FAST;
        }
        int subType = info.getSubtype();
        return subType == TelephonyManager.NETWORK_TYPE_LTE || subType == TelephonyManager.NETWORK_TYPE_NR
                ? CONNECTED_FAST : CONNECTED_SLOW;
    }
}
