package com.cybenex.app.activities;

import android.os.Looper;
import android.widget.TextView;

import com.cybenex.R;
import com.google.gson.Gson;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The greeting the app shows on coming back from the background: the part of the day and the user's name, for three seconds. */
public class GreetingActivityTest extends BackendTestBase {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void greetsByThePartOfTheDayAndGoesAfterThreeSeconds() {
        // A zone where it is now nine in the morning.
        int offset = Math.floorMod(9 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        PreferenceHelper.storeUserPreferences(new Gson().fromJson("{\"firstName\":\"Alice\"}", HEUserData.class));

        GreetingActivity greeting = Robolectric.buildActivity(GreetingActivity.class).setup().get();
        assertEquals("Good\nMorning\nAlice", ((TextView) greeting.findViewById(R.id.tvGreetings)).getText().toString());
        // The lifecycle handler shows no other greeting within 120 seconds of this one.
        assertTrue(System.currentTimeMillis() / 1000 - PreferenceHelper.getGreetingActivityTime(greeting) < 5);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(greeting.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(greeting.isFinishing());
    }
}
