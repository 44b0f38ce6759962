/*
 * Runs the location permission prompt and the profile step under Robolectric, with no backend, and
 * with PreferenceHelper set up on the application before each test. The first test plays a
 * permission grant through the shadows, then checks four things: the proximity service start, the
 * stored flags, that the location library accepts a simulated GPS fix, and that the profile's
 * continue marks the first notification flow complete. The second test skips the prompt inside the
 * first-run flow.
 */
package com.cybenex.permission.activities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.cybenex.R;
import com.cybenex.locationmonitor.HELocationInfo;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The onboarding's location prompt: a grant starts the location library and the proximity service, then the profile step. */
@RunWith(RobolectricTestRunner.class)
public class LocationOnboardingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void appStarted() {
        // PreferenceHelper is set up on the application before any screen reads preferences.
        PreferenceHelper.OnCreate(app);
    }

    @Test
    public void aGrantStartsLocationWorkAndGoesOnToTheProfile() {
        LocationPermissionActivity prompt = Robolectric.buildActivity(LocationPermissionActivity.class).setup().get();
        prompt.findViewById(R.id.tvAllow).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(prompt).getLastRequestedPermission();
        // The permissions are granted in the shadow first, so anything that checks the permission
        // state after the callback sees it granted.
        shadowOf(app).grantPermissions(asked.requestedPermissions); // the user allows, as the system reports it
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        prompt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        assertEquals("com.cybenex.service.HEProximityService", shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(PreferenceHelper.getBooleanPreferenceValue(app, "isPermissionAskedSecondTime"));
        assertTrue(prompt.isFinishing());
        // The location library now takes the device's fixes.
        assertFalse(new HELocationInfo(app).anyLocationDataReceived());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.7936);
        fix.setLongitude(-122.3958);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling the main looper delivers the simulated fix to the location listeners.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(37.7936, new HELocationInfo(app).getLastLat(), 1e-9);

        // The prompt queued the profile screen after the grant, so that screen is built from the
        // same intent.
        Intent next = shadowOf(prompt).getNextStartedActivity();
        HEProfileActivity profile = Robolectric.buildActivity(HEProfileActivity.class, next).setup().get();
        profile.findViewById(R.id.tvContinue).performClick();
        assertTrue(PreferenceHelper.getBooleanPreferenceValue(app, PreferenceHelper.FIRST_NOTIFICATION_FLOW_COMPLETED));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void skippingIsRememberedAndInsideTheFirstRunFlowJustReturns() {
        PreferenceHelper.setPreferenceValue(app, "FIRST_NOTIFICATION_FLOW", true);
        LocationPermissionActivity prompt = Robolectric.buildActivity(LocationPermissionActivity.class).setup().get();
        prompt.findViewById(R.id.tvSkip).performClick();
        assertTrue(PreferenceHelper.getBooleanPreferenceValue(app, "LOCATION_SKIPPED"));
        assertTrue(prompt.isFinishing());
        // Inside the first-run flow, skipping only finishes the prompt and starts no further
        // screen.
        assertEquals(null, shadowOf(prompt).getNextStartedActivity());
    }
}
