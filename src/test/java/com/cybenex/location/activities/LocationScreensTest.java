/*
 * Drives the location list and detail screens under Robolectric against the test backend, with the
 * device position set through the static PreferenceHelper coordinates and reset after the test.
 * The map objects come from playServices, a dynamic proxy that answers every interface call with a
 * default and records each call's arguments in mapCalls by method name. The test later uses those
 * recorded arguments to reach the info-window listener the details screen registered, and calls
 * it. Intents the screens start are taken from the shadows' queues instead of being launched.
 */
package com.cybenex.location.activities;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzab;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.Entity;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Browsing and searching the hub's locations by distance, and one location's call, website and directions. */
public class LocationScreensTest extends BackendTestBase {

    /**
     * Keyed by method name, so a second call to the same method overwrites the arguments recorded
     * for the first.
     */
    private final Map<String, Object[]> mapCalls = new HashMap<>();

    /** What Play services would hand the app: its objects, recording the calls made on them. */
    @SuppressWarnings("unchecked")
    private <T> T playServices(Class<T> type) {
        // Every call on the proxy is recorded first; its return value then depends only on the
        // method's declared return type.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            mapCalls.put(method.getName(), args);
            Class<?> r = method.getReturnType();
            // Primitive return types get false, 0f or 0, because a proxy returning null for them
            // would throw a NullPointerException. Interface return types get another recording
            // proxy, so chained calls such as getting the map's settings keep working. Anything
            // else gets null.
            return r == boolean.class ? (Object) false : r == float.class ? (Object) 0f : r == int.class ? (Object) 0
                    : r.isInterface() ? playServices(r) : null;
        });
    }

    /**
     * getChildAt counts only laid-out rows, so row is a position among the visible children.
     */
    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.LocationName)).getText().toString();
    }

    @After
    public void nowhere() {
        PreferenceHelper.LATITUDE_VAL = 0;
        PreferenceHelper.LONGITUDE_VAL = 0;
    }

    @Test
    public void browsesNearestFirstSearchesAndOpensALocationsActions() throws Exception {
        // The position fixes the distance order checked below.
        PreferenceHelper.LATITUDE_VAL = 37.8044; // in Oakland
        PreferenceHelper.LONGITUDE_VAL = -122.2712;
        AppCompatActivity menu = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // showLocation only starts the list screen, so the test builds that screen from the intent
        // it queued.
        JalleRel.showLocation(menu, "Our places");
        HELocationListActivity list = Robolectric.buildActivity(HELocationListActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvLocations);
        // Rows arrive from the backend asynchronously, so the test waits for all three.
        await(() -> rows.getChildCount() == 3);
        assertEquals("Lake Store", name(rows, 0));
        assertEquals("Harbor Office", name(rows, 1));
        assertEquals("Valley Warehouse", name(rows, 2));
        // The nearest row shows its distance to two decimals, in miles.
        assertEquals("0.93 miles", ((TextView) rows.getChildAt(0).findViewById(R.id.distance_places)).getText().toString());

        EditText search = list.findViewById(R.id.etSearch);
        search.setText("harbor");
        // The query is sent by the editor's search action, as the keyboard would send it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> rows.getChildCount() == 1 && name(rows, 0).equals("Harbor Office"));
        rows.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The tapped entity reaches the details screen as a parcelable extra under
        // "ExtraParamsResult".
        assertEquals("Harbor Office", ((Entity) open.getParcelableExtra("ExtraParamsResult")).getName());

        HELocationDetailsActivity details = Robolectric.buildActivity(HELocationDetailsActivity.class, open).setup().get();
        // CameraUpdateFactory has to be given a delegate before onMapReady, because the Maps
        // library rejects camera updates from an uninitialized factory.
        CameraUpdateFactory.zza(playServices(ICameraUpdateFactoryDelegate.class)); // as Play services sets up its maps
        details.onMapReady(new GoogleMap(playServices(IGoogleMapDelegate.class)));
        assertEquals("Harbor Office", ((TextView) details.findViewById(R.id.loc_name)).getText().toString());
        assertEquals("1 Market St, San Francisco, CA, 94105", ((TextView) details.findViewById(R.id.loc_address)).getText().toString());

        details.findViewById(R.id.loc_phone).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The phone control only opens the dialer with a tel: URI; it does not place a call.
        assertEquals("tel:+1 415 555 0100", call.getDataString());
        details.findViewById(R.id.loc_url).performClick();
        Intent site = shadowOf(details).getNextStartedActivity();
        assertEquals("com.cybenex.common.activities.HEInappBrowserActivity", site.getComponent().getClassName());
        // The website opens in the app's own browser screen, with the address passed in the "URL"
        // extra.
        assertEquals("http://www.harbor-office.example", site.getStringExtra("URL"));

        // The map hands a tap on the marker's window to the listener the screen set.
        Object infoWindowListener = mapCalls.get("setOnInfoWindowClickListener")[0];
        // The methods are found by their shape rather than their name: each zzab method taking a
        // single zzt is invoked with a recording zzt.
        for (Method m : zzab.class.getDeclaredMethods()) {
            if (m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == zzt.class) {
                m.invoke(infoWindowListener, playServices(zzt.class));
            }
        }
        Intent directions = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The geo URI carries the coordinates twice, the second time with the name as a label,
        // where the space is encoded as %20.
        assertEquals("geo:37.7936,-122.3958?q=37.7936,-122.3958(Harbor%20Office)", directions.getDataString());
    }
}
