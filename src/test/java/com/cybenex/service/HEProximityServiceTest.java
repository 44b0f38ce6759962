package com.cybenex.service;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.gms.location.Geofence;
import com.jallerel.network.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The proximity service downloads the hub's regions and makes a fence of each geofence region. */
public class HEProximityServiceTest extends BackendTestBase {

    @Test
    public void theHubsRegionsBecomeGeofences() throws Exception {
        HEProximityService service = Robolectric.buildService(HEProximityService.class).create().startCommand(0, 1).get();
        await(() -> service.mGeofenceList.size() == 2);
        // In the foreground, as Android 8 and later require, with a notification on a channel the app made.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(shadowOf(service).getLastForegroundNotification().getChannelId()));
        Geofence office = service.mGeofenceList.get(0);
        assertEquals("301", office.getRequestId());
        assertEquals("302", service.mGeofenceList.get(1).getRequestId());
    }

    @Test
    public void withoutANetworkTheServiceStopsItself() throws Exception {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HEProximityService service = Robolectric.buildService(HEProximityService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        await(() -> !service.mGoogleApiClient.isConnecting()); // the location client's own start ends within this test
    }
}
