/*
 * Downloads the region list and turns it into geofences registered with Google location services,
 * passing any beacon regions on to another service. onCreate goes to the foreground on Android O
 * and later, starts connecting a GoogleApiClient and stores the time zone and last known location
 * in PreferenceHelper's static fields. Each onStart with network available runs GetRegionTask,
 * which fetches the regions, calls registerGeoFenceFromRegions, may start the beacon service and
 * then stops this service. The client connects asynchronously, so fences are sent only if it is
 * already connected when the reply arrives; transitions then go to HEGeofenceReceiver.
 */
package com.cybenex.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.jallerel.network.jsonmodels.GeoRegions;
import com.jallerel.network.jsonmodels.GetRegionResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;
import com.jallerel.network.notificationutils.NotificationUtils;
import com.jallerel.network.utils.Utilities;
import com.cybenex.geofence.HEGeofenceReceiver;
import com.cybenex.locationmonitor.HELocationInfo;
import com.cybenex.util.HEUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class HEProximityService extends Service implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status> {
    private Context context;
    /**
     * The last parsed region reply, set on the main thread in onPostExecute and also passed to the
     * beacon service.
     */
    GetRegionResult regionResult;

    protected GoogleApiClient mGoogleApiClient;
    /**
     * Created once in onCreate and only appended to, so a second fetch in the same service
     * instance sends the earlier fences again along with the new ones.
     */
    protected ArrayList<Geofence> mGeofenceList;
    private PendingIntent mGeofencePendingIntent;
    private HELocationInfo heLocationInfo;
    private String TAG = "HEProximityService";
    private String timeZoneValue;
    private TimeZone tz;
    private static final long GEOFENCE_EXPIRATION_IN_HOURS = 12;
    /**
     * 12 hours is 12 × 60 × 60 × 1000 = 43,200,000 ms; the long operand keeps the product in long
     * arithmetic.
     */
    private static final long GEOFENCE_EXPIRATION_IN_MILLISECONDS = GEOFENCE_EXPIRATION_IN_HOURS * 60 * 60 * 1000;
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Foreground start for Android O and later, with a notification on a channel, using
            // notification ID 11, separate from the campaign service's 51.
            super.startForeground(11, new NotificationUtils(this).getCampaignChannelNotification(this, Utilities.getAppName(this), null, Utilities.getNotificationIcon(this), null, null).build());
        }
        context = this;
        heLocationInfo = new HELocationInfo(this);

        // Must run before any onStart, since GetRegionTask appends to mGeofenceList and
        // addGeofences reads mGoogleApiClient.
        initGeofenceVariables();

        // Store the device time zone ID
        Calendar cal = Calendar.getInstance();
        tz = cal.getTimeZone();
        timeZoneValue    =   tz.getID();
        // tz.getID gives an ID such as Europe/Paris, from the default zone that
        // Calendar.getInstance uses.
        PreferenceHelper.TIME_ZONE_VAL = timeZoneValue;
        // Only a known fix overwrites the stored coordinates.
        if(heLocationInfo.anyLocationDataReceived()){
            PreferenceHelper.LATITUDE_VAL = heLocationInfo.getLastLat();
            PreferenceHelper.LONGITUDE_VAL = heLocationInfo.getLastLong();
        }
    }

    @Override
    public void onStart(Intent intent, int startid) {
        if (HttpURLConnectionManager.IsNetAvailable(context)) {
            // Each start request begins one region fetch, and the task stops the service once its
            // reply is handled.
            new GetRegionTask().execute();
        } else {
            // No fetch runs, so nothing else would stop the service.
            stopSelf();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task from recents ends this service as well.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        stopSelf();
    }

    private void initGeofenceVariables() {
        mGeofenceList = new ArrayList<Geofence>();
        mGeofencePendingIntent = null;
        buildGoogleApiClient();
        // connect returns at once and the connection completes later, which is why addGeofences
        // checks isConnected before using the client.
        mGoogleApiClient.connect();
    }

    protected synchronized void buildGoogleApiClient() {
        // Registers this service for connection results, but onConnected, onConnectionSuspended
        // and onConnectionFailed are empty, so neither success nor failure of the connection
        // triggers anything.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Adds the collected geofences to the location services, if the client is connected.
     */
    public void addGeofences() {
        if (!mGoogleApiClient.isConnected()) {
            return;
        }
        try {
            // The returned PendingResult reports to onResult, which ignores the status.
            LocationServices.GeofencingApi.addGeofences(
                    mGoogleApiClient,
                    getGeofencingRequest(),
                    getGeofencePendingIntent()
            ).setResultCallback(this);
        } catch (SecurityException securityException) {
            // Catch exception generated if the app does not use ACCESS_FINE_LOCATION permission.
            logSecurityException(securityException);
        }
    }

    private void logSecurityException(SecurityException securityException) {
        Utilities.e(TAG, "Invalid location permission. " +
                "You need to use ACCESS_FINE_LOCATION with geofences", securityException);
    }

    /**
     * Gets a PendingIntent to send with the request to add or remove Geofences. Location Services
     * issues the Intent inside this PendingIntent whenever a geofence transition occurs for the
     * current list of geofences.
     *
     * @return A PendingIntent for the broadcast that handles geofence transitions.
     */
    private PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        // Explicit: from Android 8 a receiver declared in the manifest gets no implicit broadcast.
        Intent intent = new Intent("com.he.geofence.ACTION_RECEIVE_GEOFENCE").setClass(this, HEGeofenceReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one broadcast
        // PendingIntent, so a new registration replaces the earlier delivery target. Mutable, since
        // location services add the geofencing event to it.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // INITIAL_TRIGGER_ENTER makes a device already inside an enter fence get an enter event as
        // soon as the fence is added, not only on the next crossing.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        // Every fence collected so far goes into this one request.
        builder.addGeofences(mGeofenceList);
        return builder.build();
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onResult(Status status) {

    }

    /**
     * Registers fences with the location services, using the location ID from the JSON as request ID
     *
     * @param regions: Geofence data from server
     */
    public void registerGeoFenceFromRegions(ArrayList<GeoRegions> regions) {
        // A triggerOn of "E", in any letter case, gives an enter-only fence, and any other value
        // gives an exit-only fence. The location ID becomes the request ID as text, so region 12
        // becomes "12", which ties a transition back to its region. lat and lng give the centre,
        // radius gives the radius in metres, and every fence expires after 12 hours.
        for (int i = 0; i < regions.size(); i++) {
            if (regions.get(i).getTriggerOn().equalsIgnoreCase("E")) {
                mGeofenceList.add(new Geofence.Builder().setRequestId("" + (regions.get(i).getLocationID()))
                        .setCircularRegion(
                                Double.valueOf(regions.get(i).getLat()),
                                Double.valueOf(regions.get(i).getLng()),
                                Float.valueOf(regions.get(i).getRadius())
                        )
                        .setExpirationDuration(GEOFENCE_EXPIRATION_IN_MILLISECONDS)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                        .build());
            } else {
                mGeofenceList.add(new Geofence.Builder().setRequestId("" + (regions.get(i).getLocationID()))
                        .setCircularRegion(
                                Double.valueOf(regions.get(i).getLat()),
                                Double.valueOf(regions.get(i).getLng()),
                                Float.valueOf(regions.get(i).getRadius())
                        )
                        .setExpirationDuration(GEOFENCE_EXPIRATION_IN_MILLISECONDS)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                        .build());
            }
        }
        // Sends the whole accumulated list once the loop has added every region.
        addGeofences();
    }

    public class GetRegionTask extends AsyncTask<String, Void, Result>{

        String url;
        String jsonString;
        @Override
        protected void onPreExecute() {
            // Built in onPreExecute on the main thread and read later by doInBackground.
            url = HttpURLConnectionManager.buildGetURL("regions/20");
        }

        @Override
        protected Result doInBackground(String... params) {
            // The only step that runs off the main thread; parsing, registration and the beacon
            // hand-off happen in onPostExecute.
            Result result = HttpURLConnectionManager.executeGet(url);
            return result;
        }
        @Override
        protected void onPostExecute(Result result) {
            Result res = ProcessApi.deserializelGetRegionJson(result);
            // ProcessApi stores the parsed reply under new_Key; the null checks below guard the
            // case where no parsed reply is there.
            regionResult = (GetRegionResult) res.getExtras("new_Key");
            if(regionResult != null && regionResult.getGetRegionData() != null){

                if(regionResult.getGetRegionData().getArlstGeoRegions() != null && regionResult.getGetRegionData().getArlstGeoRegions().size() > 0) {
                    // Register geofences
                    registerGeoFenceFromRegions(regionResult.getGetRegionData().getArlstGeoRegions());
                }

                // Beacon regions are handed off only when the list is non-empty and
                // HEUtils.isKraft returns false.
                if(regionResult.getGetRegionData().getArlstBeaconRegions() != null && regionResult.getGetRegionData().getArlstBeaconRegions().size() > 0
                        && !HEUtils.isKraft(HEProximityService.this)) {
                    // Start the beacon service for the beacon regions
                    Class<?> beaconServiceClass = null;
                    try {
                        // The beacon service class is named by PreferenceHelper.strBeaconService;
                        // if no such class loads, the hand-off is skipped.
                        beaconServiceClass = Class.forName(PreferenceHelper.strBeaconService);
                    } catch (ClassNotFoundException e) {

                        e.printStackTrace();
                    }

                    if(beaconServiceClass != null){
                        Intent beaconRegionService = new Intent(context, beaconServiceClass);
                        // The whole parsed reply goes to the beacon service, not just its beacon
                        // list.
                        beaconRegionService.putExtra("ExtraParamsResult", regionResult);
                        startService(beaconRegionService);
                    }
                }
            }
            // Reached for any reply, including a failed one; the geofence PendingIntent targets a
            // broadcast receiver, so transition delivery does not need this service to keep
            // running.
            stopSelf();
        }
    }
}
