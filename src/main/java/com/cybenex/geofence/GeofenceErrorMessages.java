package com.cybenex.geofence;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.location.GeofenceStatusCodes;
import com.cybenex.R;

/** Defines error message codes and localized String text for error messages. */
public class GeofenceErrorMessages {

    // No public constructor and prevents sub-classing.
    private GeofenceErrorMessages() {}

    /**
     * Returns the error string for a geofencing exception.
     *
     * @param errorCode The error code returned when an exception occurs.
     * @return The computed error message.
     *
     */
    public static String getErrorString(Context context, int errorCode) {
        // Codes without their own case here, including success, fall through to the generic
        // unknown-error text.
        Resources mResources = context.getResources();
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return mResources.getString(R.string.geofence_not_available);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return mResources.getString(R.string.geofence_too_many_geofences);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return mResources.getString(R.string.geofence_too_many_pending_intents);
            default:
                return mResources.getString(R.string.unknown_geofence_error);
        }
    }
}
