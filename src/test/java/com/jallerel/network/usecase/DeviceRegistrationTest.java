/*
 * Registers a push token through HERegisterDeviceToServer, then removes it through
 * HEUnregisterUseCase, recording every listener callback in one list. Waiting on the list size
 * orders the two steps: each adds a start event and one outcome.
 */
package com.jallerel.network.usecase;

import com.jallerel.network.BackendTestBase;
import com.jallerel.network.listeners.HERegisterDeviceListener;
import com.jallerel.network.listeners.HEUnregisterDeviceListener;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DeviceRegistrationTest extends BackendTestBase {

    private final List<String> events = new ArrayList<>();

    @Test
    public void registersThenUnregistersTheDeviceForPush() throws Exception {
        // The device ID is set in preferences before the registration request is built.
        PreferenceHelper.DEVICE_ID_VAL = "device-1";
        new HERegisterDeviceToServer(new HERegisterDeviceListener() {
            public void onStartRegisteringDevice() { events.add("start"); }
            public void onSuccessfulRegisteringDevice() { events.add("registered"); }
            public void onErrorRegisteringDevice(String errorMessage) { events.add(errorMessage); }
        }, "push-token-1").start();
        // Two events means start plus one outcome. An error message would also count, so index 1
        // is checked to be "registered".
        await(() -> events.size() == 2);
        assertEquals("registered", events.get(1));
        assertTrue(backend.registrations(1).contains("push-token-1"));

        new HEUnregisterUseCase(new HEUnregisterDeviceListener() {
            public void onStartUnRegisteringDevice() { events.add("start"); }
            public void onSuccessfulUnRegisteringDevice() { events.add("unregistered"); }
            public void onErrorUnRegisteringDevice(String errorMessage) { events.add(errorMessage); }
        }).start();
        await(() -> events.size() == 4);
        assertEquals("unregistered", events.get(3));
        // The same registrations(1) lookup as before, now without the token.
        assertFalse(backend.registrations(1).contains("push-token-1"));
    }
}
