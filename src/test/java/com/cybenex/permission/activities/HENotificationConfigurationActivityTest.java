/*
 * Opens the notification settings screen against the test backend and waits for the social-likes
 * switch to show the server's setting. It then turns the switch off and waits until the seeded
 * session's stored user has isPushSocialLikes false. After that, Next must start the location
 * permission screen and finish this one.
 */
package com.cybenex.permission.activities;

import android.widget.Switch;

import com.cybenex.R;
import com.jallerel.network.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The onboarding's notification step: the server's settings, one changed and saved, then on to the location prompt. */
public class HENotificationConfigurationActivityTest extends BackendTestBase {

    @Test
    public void savesAChangedSwitchThenGoesOnToLocation() throws Exception {
        HENotificationConfigurationActivity screen = Robolectric.buildActivity(HENotificationConfigurationActivity.class).setup().get();
        // The switch is looked up inside its row because each settings row reuses the id switch1.
        Switch socialLikes = screen.findViewById(R.id.viewSocialLikes).findViewById(R.id.switch1);
        await(socialLikes::isChecked);
        // Changing the switch alone sends the new setting; no save button is pressed before the
        // backend is polled.
        socialLikes.setChecked(false);
        await(() -> {
            synchronized (backend) {
                return !backend.userBySession("session-alice").getAsJsonObject("notificationSettings").get("isPushSocialLikes").getAsBoolean();
            }
        });

        screen.findViewById(R.id.btnNext).performClick();
        assertEquals(LocationPermissionActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
