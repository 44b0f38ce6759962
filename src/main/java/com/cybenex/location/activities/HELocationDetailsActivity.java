/*
 * Shows one location entity passed in the launching intent under "ExtraParamsResult": its name,
 * distance, banner image, description, website, phone, address and a map marker. onCreate reads
 * the entity, builds the image-loader options and requests the map asynchronously. All view
 * binding waits for onMapReady, which stores the map, runs setLocationView to look up and fill the
 * views and configure the map, then runs setFont to style them. The order matters because setFont
 * uses view fields that only setLocationView assigns, and setLocationView needs googleMap. Taps on
 * the website, phone number and marker info window open a browser, the dialer and a geo URI
 * respectively.
 */
package com.cybenex.location.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.Entity;
import com.jallerel.network.utils.AspectImageViewDetailsViews;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;

public class HELocationDetailsActivity extends HEBaseAppCompatActivity implements OnMapReadyCallback {

    /**
     * Permission callback from the base activity; this screen takes no action on it.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    /**
     * Entity from the launching intent; every displayed value and both map intents are read from
     * it. It stays null when the intent carries no extras.
     */
    Entity data;
    Entity locationData;
    int locationId;

    // Text views.
    TextView locationName, distance, places_description, location_url, tvPhone, tvAddress;

    // google map.
    private GoogleMap googleMap;
    static final LatLng HAMBURG = new LatLng(18.51, 73.79);

    // Variables.
    String address = "";
    /**
     * Scroll view whose touch interception is switched off and on by the overlay listener in
     * setLocationView, so map drags are not taken as scrolls.
     */
    ScrollView svMain;

    // Image loader options.
    private DisplayImageOptions options;

    private Toolbar toolbar;
    private LinearLayout llHeader;
    private String title = "";

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_new_location_details);

        if (getIntent().getExtras() != null) {
            data = getIntent().getExtras().getParcelable("ExtraParamsResult");
        }

        // The same placeholder shows while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk and are downsampled by powers of two.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defaultplace)
                .showImageForEmptyUri(R.drawable.defaultplace)
                .showImageOnFail(R.drawable.defaultplace)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // getMapAsync calls back onMapReady later, and that callback drives the rest of the screen
        // setup.
        mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    private MapFragment mapFragment;

    /**
     * Font setting.
     */
    @SuppressLint("InlinedApi")
    private void setFont() {
        // The whole body sits in one try, so any failure skips the styling that follows and only
        // prints a stack trace. Examples are a malformed color string, which makes
        // Color.parseColor throw, or missing extras.
        try {
            HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(this);

            if (hmAppColors != null && hmAppColors.containsKey("APP_CONTENT_TITLE_BACKGROUND_COLOR")) {
                llHeader.setBackgroundColor(Color
                        .parseColor(hmAppColors.get("APP_CONTENT_TITLE_BACKGROUND_COLOR")));
            }

            // The title comes from the "LABEL" extra and falls back to the activity_locations
            // string when that extra is null or empty.
            if (getIntent() != null) {
                title = getIntent().getExtras().getString("LABEL");
            }
            if (TextUtils.isEmpty(title)) {
                title = getResources().getString(R.string.activity_locations);
            }

            HESdkStyleSheet.setNavigationBarBlue(this, toolbar, title);

            Typeface tfLocationName = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
            Typeface tfLocationAddr = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
            Typeface tfLocationPhone = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
            Typeface tfLocationWeb = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
            Typeface tfLocationDistance = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
            Typeface tfLocationDisc = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");

            locationName.setTypeface(tfLocationName);
            distance.setTypeface(tfLocationDistance);
            places_description.setTypeface(tfLocationDisc);
            location_url.setTypeface(tfLocationWeb);
            tvPhone.setTypeface(tfLocationPhone);
            tvAddress.setTypeface(tfLocationAddr);

            // The foreground color goes to every text view except the description and tints the
            // compound drawables of distance, website and phone. The description instead gets the
            // contentDetailsBody style below.
            if (hmAppColors != null && hmAppColors.containsKey("APP_CONTENT_TITLE_FOREGROUND_COLOR")) {
                locationName.setTextColor(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_FOREGROUND_COLOR")));
                distance.setTextColor(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_FOREGROUND_COLOR")));
                location_url.setTextColor(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_FOREGROUND_COLOR")));
                tvPhone.setTextColor(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_FOREGROUND_COLOR")));
                tvAddress.setTextColor(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_FOREGROUND_COLOR")));
                HESdkStyleSheet.setCompoundDrawable(this, distance, hmAppColors.get("APP_CONTENT_TITLE_FOREGROUND_COLOR"));
                HESdkStyleSheet.setCompoundDrawable(this, location_url, hmAppColors.get("APP_CONTENT_TITLE_FOREGROUND_COLOR"));
                HESdkStyleSheet.setCompoundDrawable(this, tvPhone, hmAppColors.get("APP_CONTENT_TITLE_FOREGROUND_COLOR"));
            }

            places_description.setTextAppearance(this, R.style.contentDetailsBody);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the values in the updated view UI.
     */
    @SuppressLint("NewApi")
    protected void setLocationView() {
        // Coordinates stay 0 when the entity reports "NA", so the map then centres on 0,0.
        double latitude = 0;
        double longitude = 0;

        // textViews.
        locationName = (TextView) findViewById(R.id.loc_name);
        distance = (TextView) findViewById(R.id.loc_distance);

        final AspectImageViewDetailsViews imageView = (AspectImageViewDetailsViews) findViewById(R.id.loc_image);
        if (data != null) imageView.setContentDescription(getString(R.string.image_for) + data.getName());

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        llHeader = (LinearLayout) findViewById(R.id.llHeader);

        // "NA" is matched without regard to case. Any other non-numeric text makes parseDouble
        // throw NumberFormatException.
        if (!data.getLatitude().equalsIgnoreCase("NA"))
            latitude = Double.parseDouble(data.getLatitude());

        if (!data.getLongitude().equalsIgnoreCase("NA"))
            longitude = Double.parseDouble(data.getLongitude());

        LatLng Location = new LatLng(latitude, longitude);
        // The camera jumps straight to zoom 15 and is then animated out over 2000 ms.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Location, 15));
        // Animate the camera to zoom level 10.
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);

        googleMap.setContentDescription(getString(R.string.map_for) + data.getName());

        svMain = (ScrollView) findViewById(R.id.svMain);

        // Transparent overlay above the map. Its listener decides whether the surrounding
        // ScrollView or the map gets the drag.
        final TextView map_fragment_text = (TextView) findViewById(R.id.map_fragment_text);
        map_fragment_text.setVisibility(View.VISIBLE);
        map_fragment_text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN and MOVE block ScrollView interception and return false, so the event still
                // reaches the map underneath. UP restores interception and consumes the event. Any
                // other action is consumed.
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        svMain.requestDisallowInterceptTouchEvent(true);
                        // Disable touch on transparent view
                        return false;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        svMain.requestDisallowInterceptTouchEvent(false);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        svMain.requestDisallowInterceptTouchEvent(true);
                        return false;

                    default:
                        return true;
                }
            }
        });

        // textViews.
        places_description = (TextView) findViewById(R.id.places_description);
        location_url = (TextView) findViewById(R.id.loc_url);
        tvPhone = (TextView) findViewById(R.id.loc_phone);
        tvAddress = (TextView) findViewById(R.id.loc_address);

        // Location Name.
        locationName.setText(data.getName());

        // distance
        double roundOff = Math.round(data.getDistance() * 100.0) / 100.0;
        // The distance is rounded to two decimals: 3.14159 gives 314.159, rounded to 314, then
        // 3.14. A value under 0.005 rounds to 0 and hides the view.
        if (roundOff > 0) {
            distance.setText(roundOff + getString(R.string.miles));
        } else {
            distance.setVisibility(View.GONE);
        }

        // images
        if (data != null && !TextUtils.isEmpty(data.getBanner())) {
            ImageLoader.getInstance().displayImage(data.getBanner(), imageView, options);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // Description.
        if (!TextUtils.isEmpty(data.getDescription())) {
            places_description.setText(data.getDescription());
        } else {
            places_description.setVisibility(View.GONE);
        }

        // web_url.
        final String web_url = data.getWebSite();
        final String call_number = data.getPhoneNumber();

        if (web_url != null && !web_url.equals("")) {
            location_url.setText(web_url);

            location_url.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = web_url;

                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;

                    JalleRel.openWebViewBrowser(HELocationDetailsActivity.this, url, "", false);
                }
            });
        } else {
            location_url.setVisibility(View.GONE);
        }

        // phone
        if (call_number != null && !call_number.equals("")) {
            tvPhone.setText("" + data.getPhoneNumber());
        } else {
            // "NA" is set even though the view is then hidden. The click listener below checks
            // call_number itself, so it does nothing in this case.
            tvPhone.setText("NA");
            tvPhone.setVisibility(View.GONE);
        }

        // address
        if (!TextUtils.isEmpty(data.getAddress1()))
            address = data.getAddress1();

        // Each non-empty part is appended after ", " to whatever has built up so far. Address1 "A"
        // plus City "C" gives "A, C". If Address1 is empty and City is "C", the leading ", " is
        // dropped and the result is "C".
        if (!TextUtils.isEmpty(data.getAddress2()))
            address = address + ", " + data.getAddress2();

        if (!TextUtils.isEmpty(data.getCity()))
            address = address + ", " + data.getCity();

        if (!TextUtils.isEmpty(data.getState()))
            address = address + ", " + data.getState();

        if (!TextUtils.isEmpty(data.getPostalCode()))
            address = address + ", " + data.getPostalCode();

        if (TextUtils.isEmpty(data.getAddress1()) && address.startsWith(", "))
            address = address.substring(2);

        if (!TextUtils.isEmpty(address))
            tvAddress.setText(address);
        else
            tvAddress.setVisibility(View.GONE);

        // call_number is rechecked here, so a tap on a hidden or "NA" phone view never starts the
        // dialer.
        tvPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (call_number != null && !call_number.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + call_number));
                    startActivity(intent);
                }
            }
        });

        // The snippet puts the address and the distance text on two lines. The custom adapter
        // below replaces this display when it is installed.
        MarkerOptions marker = new MarkerOptions().position(Location).title("").snippet(address + "\n" + getString(R.string.distance) + roundOff + getString(R.string.miles));

        googleMap.addMarker(marker);
        // Returning false keeps the map's default marker handling as well, so the camera still
        // centres on the marker.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                return false;
            }
        });

        // Setting a custom info window adapter for the google map
        if (address.length() > 0 && roundOff > 0) {
            googleMap.setInfoWindowAdapter(new MyInfoWindowAdapter(address, getString(R.string.distance) + roundOff + getString(R.string.miles)));
        } else if (address.length() == 0 && roundOff > 0) {
            googleMap.setInfoWindowAdapter(new MyInfoWindowAdapter("", getString(R.string.distance) + roundOff + getString(R.string.miles)));
        } else if (address.length() > 0 && roundOff == 0) {
            googleMap.setInfoWindowAdapter(new MyInfoWindowAdapter(address, ""));
        }

        // Opens the location in a maps app when the info window is clicked
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
                // The geo URI is built from the raw latitude and longitude strings, with the
                // entity name as the query label, and the ACTION_VIEW intent lets any maps app
                // handle it.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:" + data.getLatitude() + "," + data.getLongitude() + "?q=" + data.getLatitude() + "," + data.getLongitude() + "(" + Uri.encode(data.getName()) + ")"));
                startActivity(intent);
            }
        });
    }

    /**
     * Custom Info Window Adapter
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * One contents view is inflated per adapter and reused on every getInfoContents call, so
         * its text fields keep whatever was last set.
         */
        private final View myContentsView = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        private String distance;
        private String address;

        /**
         * An empty string means that row is left as the layout defines it.
         */
        public MyInfoWindowAdapter(String address, String distance) {
            this.address = address;
            this.distance = distance;
        }

        @Override
        public View getInfoContents(Marker marker) {

            TextView tvAddress = (TextView) myContentsView.findViewById(R.id.tvAddress);

            // Empty values skip setText, so the layout's default text for that row remains.
            if (address.length() > 0)
                tvAddress.setText(address);

            TextView tvDistance = ((TextView) myContentsView.findViewById(R.id.tvDistance));
            if (distance.length() > 0)
                tvDistance.setText(distance);

            return myContentsView;
        }

        /**
         * Returning null keeps the map's default window frame and makes the map call
         * getInfoContents for the inner view.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }

    /**
     * Finishes directly rather than using the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen, and the item is still passed on to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * setLocationView must run before setFont because it assigns the views and toolbar that
     * setFont styles, and both run only once the map exists.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.setLocationView();
        this.setFont();
    }
}
