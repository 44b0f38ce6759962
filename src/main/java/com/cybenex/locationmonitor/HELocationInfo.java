package com.cybenex.locationmonitor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, as the location library hands it to the SDK: the newest fix
 * any location provider holds, when the app may read the location.
 */
public class HELocationInfo {

    private Location lastLocation;

    public HELocationInfo(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                lastLocation = location;
            }
        }
    }

    public boolean anyLocationDataReceived() {
        return lastLocation != null;
    }

    public double getLastLat() {
        return lastLocation == null ? 0 : lastLocation.getLatitude();
    }

    public double getLastLong() {
        return lastLocation == null ? 0 : lastLocation.getLongitude();
    }
}
