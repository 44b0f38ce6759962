/*
 * Tests two device broadcasts. A finished boot must start the proximity service and leave a device
 * id set. A fix simulated on LocationManager after the location library starts must end up in
 * PreferenceHelper's static latitude and longitude. Those are static, so nowhere() resets them to
 * 0 after each test.
 */
package com.jallerel.luconnect;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.cybenex.JalleRel;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** What the device broadcasts to the app: a finished boot, and the location library's periodic fixes. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBroadcastsTest {

    /**
     * The Robolectric application, used both to send broadcasts and to read what was started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void nowhere() {
        PreferenceHelper.LATITUDE_VAL = 0;
        PreferenceHelper.LONGITUDE_VAL = 0;
    }

    @Test
    public void aBootRearmsTheProximityMonitoring() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The class is compared by name string rather than by class literal.
        assertEquals("com.cybenex.service.HEProximityService", shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The boot handling also leaves the static device id filled in.
        assertFalse(PreferenceHelper.DEVICE_ID_VAL.isEmpty());
    }

    @Test
    public void aFixOfTheLocationLibraryBecomesTheRequestsPosition() {
        // Fine location is granted before the library starts, so it can register for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JalleRel.initializeHELocationLibrary(app, "com.cybenex");
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(37.8044);
        fix.setLongitude(-122.2712);
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager hands the fix to the listeners registered with it, including
        // the library's.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling runs whatever the fix posted to the main thread, which is where the coordinates
        // get stored.
        shadowOf(Looper.getMainLooper()).idle();
        // A tolerance of 1e-9 means the coordinates must be stored unchanged.
        assertEquals(37.8044, PreferenceHelper.LATITUDE_VAL, 1e-9);
        assertEquals(-122.2712, PreferenceHelper.LONGITUDE_VAL, 1e-9);
    }
}
