/*
 * Keeps the most recent location fix in private SharedPreferences and passes it around as a
 * Parcelable snapshot. startPeriodicFixes registers one listener with every enabled provider. Each
 * fix goes through store, which writes the position and time, then broadcasts to this app a
 * snapshot read back from those preferences.
 */
package com.cybenex.locationmonitor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The device's last position as the location library received it. The library takes periodic
 * fixes from the platform's location providers, stores each one and broadcasts it
 * (HELocationLibraryConstants.getLocationChangedPeriodicBroadcastAction) with this as the
 * "HELocationInfo" extra.
 */
public class HELocationInfo implements Parcelable {

    private static final String PREFERENCES = "HELocationInfo";
    /**
     * The manager the listener was last registered with; a repeat call with the same manager
     * returns early, so providers are not asked twice.
     */
    private static LocationManager registeredWith;

    private final double lastLat;
    private final double lastLong;
    private final long lastLocationUpdateTime;

    /** The last fix the library stored; none before the first one. */
    public HELocationInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Doubles are kept as raw long bits because SharedPreferences has no double type; with
        // nothing stored, the bits are 0, which decodes to 0.0.
        lastLat = Double.longBitsToDouble(preferences.getLong("lastLat", 0));
        lastLong = Double.longBitsToDouble(preferences.getLong("lastLong", 0));
        lastLocationUpdateTime = preferences.getLong("lastLocationUpdateTime", 0);
    }

    private HELocationInfo(Parcel in) {
        lastLat = in.readDouble();
        lastLong = in.readDouble();
        lastLocationUpdateTime = in.readLong();
    }

    public boolean anyLocationDataReceived() {
        // A stored time of 0 means nothing has been written yet; store writes the fix time, or the
        // clock when the fix has none.
        return lastLocationUpdateTime > 0;
    }

    public double getLastLat() {
        return lastLat;
    }

    public double getLastLong() {
        return lastLong;
    }

    /**
     * Asks each enabled provider for periodic fixes, once for the device's location manager;
     * nothing while the app may not read the location.
     */
    @SuppressLint("MissingPermission")
    public static synchronized void startPeriodicFixes(final Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns early when this manager already has the listener, or when neither fine nor
        // coarse permission is held; because && binds tighter than ||, either permission is
        // enough.
        if (manager == registeredWith
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Recorded before registering, so a later call with the same manager does nothing.
        registeredWith = manager;
        LocationListener listener = new LocationListener() {
            public void onLocationChanged(Location location) {
                store(context, location);
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };
        // getProviders(true) lists only providers enabled right now. Minimum distance 0 leaves
        // time alone to limit updates, and callbacks run on the main looper.
        for (String provider : manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, HELocationLibraryConstants.UPDATE_INTERVAL_MILLIS, 0, listener, Looper.getMainLooper());
        }
    }

    private static void store(Context context, Location location) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putLong("lastLat", Double.doubleToLongBits(location.getLatitude()))
                .putLong("lastLong", Double.doubleToLongBits(location.getLongitude()))
                .putLong("lastLocationUpdateTime", location.getTime() > 0 ? location.getTime() : System.currentTimeMillis())
                .apply();
        // setPackage keeps the broadcast inside this app. apply updates the in-memory preferences
        // at once, so the snapshot built here already holds the new values.
        Intent intent = new Intent(HELocationLibraryConstants.getLocationChangedPeriodicBroadcastAction())
                .setPackage(context.getPackageName())
                .putExtra("HELocationInfo", new HELocationInfo(context));
        context.sendBroadcast(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lastLat);
        dest.writeDouble(lastLong);
        dest.writeLong(lastLocationUpdateTime);
    }

    public static final Creator<HELocationInfo> CREATOR = new Creator<HELocationInfo>() {
        public HELocationInfo createFromParcel(Parcel in) {
            return new HELocationInfo(in);
        }

        public HELocationInfo[] newArray(int size) {
            return new HELocationInfo[size];
        }
    };
}
