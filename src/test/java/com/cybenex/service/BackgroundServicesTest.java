/*
 * Runs two background jobs from start to finish. An app entry point queues the work, the test
 * takes the queued intent from ShadowWorkQueue, and it calls the service's onHandleWork on the
 * test thread. The test then waits for the result to show up in stored preferences.
 */
package com.cybenex.service;

import android.content.Intent;

import com.cybenex.JalleRel;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.ShadowWorkQueue;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The background services the app queues: the hub's keys and the menus, fetched and stored; each queued job handed to its service as the system would. */
public class BackgroundServicesTest extends BackendTestBase {

    @Test
    public void hubKeysAreFetchedAndStored() throws Exception {
        // Clearing the static value first means the later wait can pass only on the value this
        // run's service writes, not on one left behind by an earlier test.
        PreferenceHelper.CLIENT_ACCESS_VAL = "";
        JalleRel.callGetHubService(context);
        // takeWork returns the intent that the call above queued for GetHubService. Passing it to
        // onHandleWork runs the job directly instead of through a scheduler.
        Intent work = ShadowWorkQueue.takeWork(GetHubService.class);
        Robolectric.buildService(GetHubService.class).create().get().onHandleWork(work);
        await(() -> "client-access-1".equals(PreferenceHelper.CLIENT_ACCESS_VAL));
        // The secret is read from the "HUB_KEY" shared preferences file, while the access value
        // and app key are read from static fields, so both stores are checked.
        assertEquals("client-secret-1", context.getSharedPreferences("HUB_KEY", 0).getString(PreferenceHelper.CLIENT_SECRET_KEY, ""));
        assertEquals("ar-app-key-1", PreferenceHelper.AR_APP_KEY_VAL);
    }

    @Test
    public void menusAreRefreshedInTheBackground() throws Exception {
        JalleRel.startDynamicMenuService(context);
        Intent work = ShadowWorkQueue.takeWork(GetDataInBackgroundService.class);
        Robolectric.buildService(GetDataInBackgroundService.class).create().get().onHandleWork(work);
        // The wait only checks that the stored menu is non-empty. The next line checks that it
        // actually holds a "Stories" entry.
        await(() -> !PreferenceHelper.getPreferenceValue(context, PreferenceHelper.DYNAMIC_MENU_KEY).isEmpty());
        assertTrue(PreferenceHelper.getPreferenceValue(context, PreferenceHelper.DYNAMIC_MENU_KEY).contains("\"Stories\""));
    }
}
