package com.cybenex.users.activities;

import android.content.Intent;
import android.widget.TextView;

import com.cybenex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forced update blocks the app: its one way on is the app's page in the store, and back
 * leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
public class HEAppUpdateActivityTest {

    @Test
    public void offersOnlyTheStorePage() {
        HEAppUpdateActivity screen = Robolectric.buildActivity(HEAppUpdateActivity.class).setup().get();
        assertEquals(screen.getString(R.string.app_update_title), ((TextView) screen.findViewById(R.id.tvUpdateTitle)).getText().toString());

        screen.findViewById(R.id.btnUpdate).performClick();
        // getNextStartedActivity returns the intent the click started and removes it from the
        // shadow's queue.
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the running package name, so it points at the app that
        // hosts the screen.
        assertEquals("market://details?id=" + screen.getPackageName(), store.getDataString());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
