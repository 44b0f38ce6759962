/*
 * Opens the push settings screen, waits for the server's values to be bound to the switches, turns
 * the instant-message switch off, and checks the server record. The other categories are expected
 * to keep their values.
 */
package com.cybenex.settings.activities;

import android.view.View;
import android.widget.Switch;

import com.cybenex.R;
import com.jallerel.network.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The push settings show the server's switches by category, and a switch turned off is saved there. */
public class HEPushNotificationsActivityTest extends BackendTestBase {

    /**
     * Reads one flag from Alice's stored notification settings while holding the backend object's
     * monitor. This keeps the read from interleaving with code that synchronises on the same
     * object.
     */
    private boolean saved(String key) {
        synchronized (backend) {
            return backend.userBySession("session-alice").getAsJsonObject("notificationSettings").get(key).getAsBoolean();
        }
    }

    @Test
    public void aSwitchTurnedOffIsSavedOnTheServer() throws Exception {
        HEPushNotificationsActivity screen = Robolectric.buildActivity(HEPushNotificationsActivity.class).setup().get();
        View messages = screen.findViewById(R.id.viewInstantMessages);
        Switch im = messages.findViewById(R.id.switch1);
        // The switch becoming checked shows the server's settings have arrived. That is why
        // content likes can be read straight after with no wait.
        await(im::isChecked);
        Switch contentLikes = screen.findViewById(R.id.viewContentLikes).findViewById(R.id.switch1);
        assertTrue(contentLikes.isChecked());

        // Turning the switch off is what triggers the save. The test waits for the server flag to
        // change, then confirms that content likes stayed on and the switch still reads off.
        im.setChecked(false);
        await(() -> !saved("isPushIM"));
        assertTrue(saved("isPushContentLikes"));
        assertFalse(im.isChecked());
    }
}
