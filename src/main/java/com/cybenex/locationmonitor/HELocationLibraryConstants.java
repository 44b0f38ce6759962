package com.cybenex.locationmonitor;

/**
 * Names of the location library's broadcasts and how often it takes a fix.
 */
public final class HELocationLibraryConstants {

    /** Every five minutes, at most. */
    static final long UPDATE_INTERVAL_MILLIS = 5 * 60 * 1000;

    private static String broadcastPrefix = "com.cybenex";

    private HELocationLibraryConstants() {
    }

    /** The prefix the app gave when it started the library (JalleRel.initializeHELocationLibrary). */
    public static void setBroadcastPrefix(String prefix) {
        broadcastPrefix = prefix;
    }

    /** The action of the broadcast that carries each new fix as the "HELocationInfo" extra. */
    public static String getLocationChangedPeriodicBroadcastAction() {
        return broadcastPrefix + ".locationmonitor.LOCATION_CHANGED_PERIODIC";
    }
}
