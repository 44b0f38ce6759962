/*
 * Handles received broadcasts. For any action it refreshes the shared time zone ID, saves the
 * device ID and persists preference values. Only for a boot-completed action does it also reset
 * beacon state and start the proximity service.
 */
package com.jallerel.luconnect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;

import java.util.Calendar;
import java.util.TimeZone;

public class OnBootReceiver extends BroadcastReceiver {
    public static String device_id;

    Context mContext;
    private TimeZone tz;
    private String timeZoneValue;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        String action = intent.getAction();

        Calendar cal = Calendar.getInstance();
        tz = cal.getTimeZone();
        timeZoneValue = tz.getID();
        PreferenceHelper.TIME_ZONE_VAL = timeZoneValue;
        Utilities.saveDeviceId(mContext);
        PreferenceHelper.saveAll(mContext);
        if (action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
            Utilities.i("MYBOOTRECEIVER", "Phone Rebooted");
            // Beacon state is reset before the proximity service is started.
            PreferenceHelper.onResetBeacon(mContext);
            JalleRel.startProximityService(mContext);
        }
    }
}
