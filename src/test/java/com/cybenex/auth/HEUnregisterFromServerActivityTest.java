/*
 * Checks that an expired session signs the user out. The settings screen opens with a session the
 * stub server rejects, and the test waits for the error dialog. It presses OK and follows the
 * intent this starts into `HEUnregisterFromServerActivity`. That screen must clear the stored
 * sign-in state and open the login screen.
 */
package com.cybenex.auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.cybenex.settings.activities.HESettingsActivity;
import com.google.gson.Gson;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A session that the server no longer knows: the screen's 401 shows the dialog, whose OK unregisters the device and opens the login. */
public class HEUnregisterFromServerActivityTest extends BackendTestBase {

    @Test
    public void anAuthenticationErrorSignsTheUserOutToTheLogin() throws Exception {
        // The stored user with userId 1 is what `getUserPreferences` must later return as null.
        PreferenceHelper.storeUserPreferences(new Gson().fromJson("{\"userId\":1,\"firstName\":\"Alice\"}", HEUserData.class));
        PreferenceHelper.LOGGED_IN_VAL = true;
        PreferenceHelper.USER_SESSION_ID_VAL = "session-expired";
        HESettingsActivity settings = Robolectric.buildActivity(HESettingsActivity.class).setup().get();
        // The server's answer arrives off the main thread, so the test polls until an AlertDialog
        // is the latest dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the OK click posted to the main looper, so the next started activity is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent unregister = shadowOf(settings).getNextStartedActivity();
        assertEquals(HEUnregisterFromServerActivity.class.getName(), unregister.getComponent().getClassName());

        // Built with the captured intent, so any extras the settings screen added reach the
        // sign-out screen.
        HEUnregisterFromServerActivity signOut = Robolectric.buildActivity(HEUnregisterFromServerActivity.class, unregister).setup().get();
        // Sign-out runs asynchronously; waits until the screen has started its next activity.
        await(() -> shadowOf(signOut).peekNextStartedActivity() != null);
        assertEquals(HELoginActivity.class.getName(), shadowOf(signOut).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreferenceHelper.LOGGED_IN_VAL);
        assertNull(PreferenceHelper.getUserPreferences());
    }
}
