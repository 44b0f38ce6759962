package com.cybenex.auth;

import com.jallerel.network.BackendTestBase;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The forced sign-out: the device is unregistered, the session cleared and the login page opens. */
public class HEUnregisterFromServerActivityTest extends BackendTestBase {

    @Test
    public void signsOutAndGoesToLogin() throws Exception {
        PreferenceHelper.LOGGED_IN_VAL = true;
        // As the authentication error dialog's OK starts it.
        HEUnregisterFromServerActivity signOut = Robolectric.buildActivity(HEUnregisterFromServerActivity.class).setup().get();
        await(() -> shadowOf(signOut).peekNextStartedActivity() != null);
        assertEquals(HELoginActivity.class.getName(), shadowOf(signOut).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreferenceHelper.LOGGED_IN_VAL);
        assertNull(PreferenceHelper.USER_SESSION_ID_VAL);
    }
}
