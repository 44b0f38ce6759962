package com.cybenex.geofence;

import android.text.format.DateUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

/**
 * Defines app-wide constants
 */
public final class Constants {
	// Can't be instantiated
	private Constants() {
	}

	/**
	 * Prefix for the derived keys below, so changing it renames the shared preferences file and
	 * intent key.
	 */
	public static final String PACKAGE_NAME = "com.google.android.gms.location.Geofence";
	
	/**
	 * One mile expressed in meters.
	 */
	public static final float GEOFENCE_RADIUS_IN_METERS = 1609;
	 
	/**
	 * Map of named landmark locations.
	 */
	public static final HashMap<String, LatLng> BAY_AREA_LANDMARKS = new HashMap<String, LatLng>();
	
	static {
		// The key reads "SFO" but these coordinates lie near Boston, not the Bay Area.
		BAY_AREA_LANDMARKS.put("SFO", new LatLng(42.345401763916016,-71.14939880371094));

		// Googleplex.
		BAY_AREA_LANDMARKS.put("GOOGLE", new LatLng(37.422611, -122.0840577));		
	}

	// Used for a shared preferences file name
	public static final String SHARED_PREFERENCES_NAME = PACKAGE_NAME + ".SHARED_PREFERENCES_NAME";

	// Action for receiving geofence updates
	public static final String ACTION_RECEIVE_GEOFENCE = "com.he.geofence.ACTION_RECEIVE_GEOFENCE";

	// Key for Geofences stored in intent
	public static final String GEOFENCES_ADDED_KEY = PACKAGE_NAME + ".GEOFENCES_ADDED_KEY";

	// Used to set an expiration time for a geofence. After this amount of time
	// Location Services will stop tracking the geofence.
	public static final long GEOFENCE_EXPIRATION_IN_HOURS = 12;

	// Geofence expiration in milliseconds
	public static final long GEOFENCE_EXPIRATION_IN_MILLISECONDS = GEOFENCE_EXPIRATION_IN_HOURS * DateUtils.HOUR_IN_MILLIS;

	// Separator for an array of Geofences
	public static final CharSequence GEOFENCE_ID_DELIMITER = ",";

	// Action for receiving Geofence transition broadcast
	public static final String ACTION_GEOFENCE_TRANSITION = "com.example.android.geofence.ACTION_GEOFENCE_TRANSITION";

	// Action for receiving Geofence error broadcast
	public static final String ACTION_GEOFENCE_ERROR = "com.example.android.geofence.ACTION_GEOFENCES_ERROR";

	// Intent category
	public static final String CATEGORY_LOCATION_SERVICES = "com.example.android.geofence.CATEGORY_LOCATION_SERVICES";

	// Extra key for the geofence status message
	public static final String EXTRA_GEOFENCE_STATUS = "com.example.android.geofence.EXTRA_GEOFENCE_STATUS";

}
