/*
 * Application subclass that stores itself in a static field when constructed, so getContext can
 * return the application Context from anywhere.
 */
package com.jallerel.network;

import android.app.Application;
import android.content.Context;

public class HENetworkApp extends Application {

    public static int noOfActivities;
    private static HENetworkApp instance;

    public HENetworkApp() {
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

}
