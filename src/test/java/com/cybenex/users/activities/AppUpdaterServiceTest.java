package com.cybenex.users.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.cybenex.JalleRel;
import com.cybenex.users.jsonmodels.ModelAppUpdate;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.ShadowWorkQueue;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The in-house update check: a newer build on the server is broadcast to the screens that offer it. */
public class AppUpdaterServiceTest extends BackendTestBase {

    @Test
    public void aNewerInHouseBuildIsBroadcast() throws Exception {
        synchronized (backend) {
            backend.data().getAsJsonObject("appUpdate").addProperty("appType", "branded-internal");
        }
        final List<ModelAppUpdate> offered = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                offered.add((ModelAppUpdate) intent.getParcelableExtra("ExtraParamsResult"));
            }
        }, new IntentFilter("app_update"));

        JalleRel.callAppUpdateService(context);
        Intent work = ShadowWorkQueue.takeWork(AppUpdaterService.class);
        Robolectric.buildService(AppUpdaterService.class).create().get().onHandleWork(work);
        await(() -> !offered.isEmpty());
        assertEquals(20, (int) offered.get(0).getData().getAppDetails().getAndroidAppBuild());
        assertEquals("https://localhost/app.apk", offered.get(0).getData().getAndroidAppUrl());
    }
}
