package com.jallerel.network.connectivity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jallerel.network.R;
import com.jallerel.network.utils.Connectivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A screen on the connectivity base shows the offline view when its load finds no network, and
 * loads again when the connectivity receiver reports the network back or the user taps try again.
 */
@RunWith(RobolectricTestRunner.class)
public class HEBaseConnectivityTest {

    /** A screen like the SDK's lists: it loads on resume and shows the error state when offline. */
    public static class ListScreen extends HEBaseConnectivity {
        int loads;
        int granted = -1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.attachment_row);
        }

        @Override
        protected void onResume() {
            super.onResume();
            reloadData();
        }

        @Override
        public void reloadData() {
            loads++;
            setCurrentViewState(Connectivity.isConnectedFast(this) == Connectivity.NOT_CONNECTED ? VIEW_STATE.ERROR_CONNECTIVITY : VIEW_STATE.NORMAL);
        }

        @Override
        public void onPermissionsGranted(int requestCode) {
            granted = requestCode;
        }
    }

    private static void setNetwork(boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineViewShowsAndReloadsWhenNetworkReturns() {
        setNetwork(false);
        ListScreen screen = Robolectric.buildActivity(ListScreen.class).setup().get();
        View offline = screen.findViewById(R.id.rlEmptyState);
        assertEquals(View.VISIBLE, offline.getVisibility());
        assertEquals("Connection error", ((TextView) screen.findViewById(R.id.tvConnectivityTitle)).getText().toString());

        // Still offline: try again loads once more and keeps the offline view.
        int loads = screen.loads;
        screen.findViewById(R.id.tvTryAgain).performClick();
        assertEquals(loads + 1, screen.loads);
        assertEquals(View.VISIBLE, offline.getVisibility());

        // The receiver reports the network back: the screen loads and the offline view goes.
        setNetwork(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(loads + 2, screen.loads);
        assertEquals(View.GONE, offline.getVisibility());
    }

    @Test
    public void anEmptyListThenNoNetworkShowsTheConnectionMessage() {
        setNetwork(true);
        ListScreen screen = Robolectric.buildActivity(ListScreen.class).setup().get();
        screen.setCurrentViewState(HEBaseConnectivity.VIEW_STATE.EMPTY);
        // A refresh while offline shows the connection message, not the empty one.
        setNetwork(false);
        screen.reloadData();
        assertEquals(screen.getString(R.string.connection_issue),
                ((TextView) screen.findViewById(R.id.tvConnectivityDesc)).getText().toString());
    }

    @Test
    public void permissionsCountAsGrantedOnlyWhenEveryOneIs() {
        setNetwork(true);
        ListScreen screen = Robolectric.buildActivity(ListScreen.class).setup().get();
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int denied = PackageManager.PERMISSION_DENIED;

        // One of two denied: not granted; the dialog explains and offers the settings screen.
        screen.onRequestPermissionsResult(HEBaseConnectivity.REQUEST_PERMISSIONS_CAMERA_STORAGE, perms, new int[]{0, denied});
        assertEquals(-1, screen.granted);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.permission_camera_description_settings),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        screen.onRequestPermissionsResult(HEBaseConnectivity.REQUEST_PERMISSIONS_CAMERA_STORAGE, perms, new int[]{0, 0});
        assertEquals(HEBaseConnectivity.REQUEST_PERMISSIONS_CAMERA_STORAGE, screen.granted);
    }
}
