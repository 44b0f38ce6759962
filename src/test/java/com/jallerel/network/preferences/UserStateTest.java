/*
 * Checks that PreferenceHelper stores the signed-in user and reads it back, and that a use case's
 * validateState depends on a stored user; preferences are bound to the Robolectric application
 * before each test.
 */
package com.jallerel.network.preferences;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.usecase.HERegisterDeviceToServer;
import com.jallerel.network.utils.ErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserStateTest {

    @Before
    public void setUp() {
        // Runs before each test so the stores and reads below have an application context to work
        // against.
        PreferenceHelper.OnCreate(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theStoredUserIsReadBack() {
        // A fresh run has no stored user, so the getter gives null.
        assertNull(PreferenceHelper.getUserPreferences());
        // The user is parsed from JSON with Gson, including the nested location, and then read
        // back field by field.
        PreferenceHelper.storeUserPreferences(new Gson().fromJson(
                "{\"id\":1,\"userId\":1,\"firstName\":\"Alice\",\"location\":{\"city\":\"Oakland\"}}", HEUserData.class));
        HEUserData user = PreferenceHelper.getUserPreferences();
        assertEquals(1, user.getUserId());
        assertEquals("Alice", user.getFirstName());
        assertEquals("Oakland", user.getLocation().getCity());
    }

    @Test
    public void aUseCaseNeedsAStoredUser() {
        HERegisterDeviceToServer usecase = new HERegisterDeviceToServer(null, "token");
        // No user is stored yet, so validation fails with the not-logged-in code and message.
        Result result = usecase.validateState();
        assertFalse(result.isTrue());
        assertEquals(ErrorCode.HE_NOT_LOGIN_ERROR, result.getErrorCode());
        assertEquals(ErrorCode.HE_NOT_LOGIN_ERROR_MESSAGE, result.getMessage());

        // An empty HEUserData is enough: the check passes once any user is stored.
        PreferenceHelper.storeUserPreferences(new HEUserData());
        assertTrue(usecase.validateState().isTrue());
    }
}
