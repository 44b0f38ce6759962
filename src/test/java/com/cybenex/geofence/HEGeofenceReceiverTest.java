package com.cybenex.geofence;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.service.HEGetCampaignService;
import com.google.android.gms.location.Geofence;
import com.google.gson.JsonElement;
import com.jallerel.network.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A geofence transition as Play services delivers it: the server is asked whether a campaign fires, and a fired one is notified. */
public class HEGeofenceReceiverTest extends BackendTestBase {

    /** The broadcast Play services sends for a transition of the fence with this location id. */
    private HEGetCampaignService transition(int type, String locationId) {
        Geofence fence = new Geofence.Builder().setRequestId(locationId).setCircularRegion(37.7749, -122.4194, 200)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(type).build();
        Parcel parcel = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(parcel.marshall());
        parcel.recycle();
        context.sendBroadcast(new Intent("com.he.geofence.ACTION_RECEIVE_GEOFENCE").setClass(context, HEGeofenceReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", type)
                .putExtra("com.google.android.location.intent.extra.geofence_list", (Serializable) fences));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf((Application) context).getNextStartedService();
        assertEquals(HEGetCampaignService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(HEGetCampaignService.class, started).create().startCommand(0, 1).get();
    }

    /** The texts of the notifications posted, without the services' blank foreground ones. */
    private static List<String> campaignNotifications(NotificationManager manager) {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (shadowOf(n).getContentText() != null) texts.add(shadowOf(n).getContentText().toString());
        }
        return texts;
    }

    private int alicesNotifications(int campaignTrackId) {
        int n = 0;
        for (JsonElement e : backend.data().getAsJsonArray("notifications")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == 1 && e.getAsJsonObject().get("campaignTrackID").getAsInt() == campaignTrackId) n++;
        }
        return n;
    }

    @Test
    public void enteringTheDowntownOfficeFiresItsCampaignAndLeavingItDoesNot() throws Exception {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        HEGetCampaignService service = transition(Geofence.GEOFENCE_TRANSITION_ENTER, "301");
        // In the foreground, as Android 8 and later require, with a notification on a channel the app made.
        assertNotNull(manager.getNotificationChannel(shadowOf(service).getLastForegroundNotification().getChannelId()));
        await(() -> campaignNotifications(manager).size() == 1);
        assertEquals("Welcome to the downtown office!", campaignNotifications(manager).get(0));
        assertEquals(1, alicesNotifications(503));

        // The office's campaign fires on entering only: the server is asked, and nothing more is notified.
        HEGetCampaignService leaving = transition(Geofence.GEOFENCE_TRANSITION_EXIT, "301");
        await(() -> shadowOf(leaving).isStoppedBySelf()); // its work done, though nothing fired
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(1, campaignNotifications(manager).size());
        assertEquals(1, alicesNotifications(503));
    }
}
