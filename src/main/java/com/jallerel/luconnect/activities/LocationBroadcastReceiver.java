/*
 * Copies the last latitude and longitude from the HELocationInfo carried in a received broadcast
 * into static PreferenceHelper fields, where later readers of those fields see the latest
 * position.
 */
package com.jallerel.luconnect.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallerel.network.preferences.PreferenceHelper;
import com.cybenex.locationmonitor.HELocationInfo;

public class LocationBroadcastReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        HELocationInfo locationInfo=intent.getParcelableExtra("HELocationInfo");
        PreferenceHelper.LATITUDE_VAL=locationInfo.getLastLat();
        PreferenceHelper.LONGITUDE_VAL=locationInfo.getLastLong();
    }
}
