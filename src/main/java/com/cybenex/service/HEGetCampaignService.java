/*
 * Turns a geofence or beacon trigger, or a message passed in directly, into a campaign
 * notification, running as a started service that goes to the foreground on Android O and later.
 * onStartCommand hands each request to onStart, which reads the intent extras and then either
 * posts the trigger to the server through the GetCampaignTrackingID task or builds the campaign
 * result locally. The task's onPostExecute parses the reply with deserializelGetCampaignTrackingID
 * and, when a campaign fired, calls showNotification, whose pending intents route Continue, Later
 * and a swipe to the receivers and service imported here. The service stops itself after notifying
 * or once the server reply is handled.
 */
package com.cybenex.service;

import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.location.Geofence;
import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.CampaignTrackingData;
import com.jallerel.network.jsonmodels.CampaignTrackingInfo;
import com.jallerel.network.jsonmodels.CampaignTrackingResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.notificationutils.NotificationUtils;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.HEConstants;
import com.jallerel.network.utils.Utilities;
import com.cybenex.locationmonitor.HELocationInfo;
import com.cybenex.pushnotification.ContinueActionHandlerReceiver;
import com.cybenex.pushnotification.LaterActionHandlerReceiver;
import com.cybenex.pushnotification.NotificationSwipeHandlerService;
import com.cybenex.util.HEUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HEGetCampaignService extends Service {
    /**
     * Sent as the TYPE extra on the Later broadcast, while CONTINUE_USER_ACTION marks every
     * Continue button or plain-tap intent, so a handler can tell the two choices apart.
     */
    public static final int LATER_USER_ACTION = 2;
    public static final int CONTINUE_USER_ACTION = 1;
    /**
     * Foreground notification ID for this service; HEProximityService uses 11 for its own.
     */
    private static final int ID = 51;
    private static final String CAMPAIGN_SERVICE_CHANNEL = "CAMPAIGN_SERVICEs_CHANNEL";
    private String triggeredProximity;
    private Context context;
    private int notification_id = 8738;
    /**
     * Set per request in onStart and read again in GetCampaignTrackingID.onPostExecute to decide
     * whether the reply's beacon data is saved.
     */
    private int campaignType = 0;
    /**
     * The ID extra of the current request; only the local path uses it, as the campaign track ID,
     * because the geofence branch declares its own local id from LOCATION_ID.
     */
    private int id = 0;
    private NotificationUtils mNotificationUtils;
    /**
     * Only the local path writes this field; onPostExecute works with its own local variable of
     * the same name.
     */
    private CampaignTrackingResult campaignTrackingResult;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate(){
        context = this;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On Android O and later this service must go to the foreground quickly, with a
            // notification on a channel. onStartCommand repeats this with the same ID 51, so both
            // calls refer to one notification.
            super.startForeground(ID, new NotificationUtils(this).getCampaignChannelNotification(this, Utilities.getAppName(this), null, Utilities.getNotificationIcon(this), null, null).build());
        }
        // Runs once per service instance, after the foreground call, with the locale value read
        // from preferences.
        HEUtils.selectLanguage(context, PreferenceHelper.getLocaleValue(context));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            super.startForeground(ID, new NotificationUtils(this).getCampaignChannelNotification(this, Utilities.getAppName(this), null, Utilities.getNotificationIcon(this), null, null).build());
        }
        // Service.onStartCommand calls onStart below and returns a sticky start mode, so the
        // foreground call above always comes before the request is processed; a sticky restart may
        // pass a null intent, which onStart then ignores.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if(intent != null) {

            // The CAMPAIGN_TYPE extra selects the path: a geofence, a beacon, and any other value
            // builds the result locally from the intent extras. A missing extra reads as 0, so it
            // takes the local path.
            campaignType = intent.getExtras().getInt("CAMPAIGN_TYPE");
            id = intent.getExtras().getInt("ID");

            HELocationInfo heLocationInfo = new HELocationInfo(this);
            // A last known fix overwrites the shared static latitude and longitude in
            // PreferenceHelper; without a fix the earlier values stay as they were.
            if(heLocationInfo.anyLocationDataReceived()){
                Utilities.v("LAT LONG FOUND","*********** YES**********");
                PreferenceHelper.LATITUDE_VAL = heLocationInfo.getLastLat();
                PreferenceHelper.LONGITUDE_VAL = heLocationInfo.getLastLong();
            }else{
                Utilities.v("LAT LONG FOUND","*********** NO**********");
            }

            // Any TRANSITION_TYPE other than a geofence enter, including a missing extra that
            // reads as 0, is sent as an exit "X".
            String triggerOn = "";
            if(intent.getExtras().getInt("TRANSITION_TYPE") == Geofence.GEOFENCE_TRANSITION_ENTER) {
                triggerOn="E";
            }
            else { triggerOn="X";}

            if(campaignType == HEConstants.HE_CAMPAIGN_TYPE_GEOFENCE){

                // This local hides the id field, so the geofence request carries LOCATION_ID and
                // the ID extra is not used here.
                int id = intent.getExtras().getInt("LOCATION_ID");
                // With LOCATION_ID 7 on entry, the body holds locationID 7, triggerOn "E" and
                // points 5, and it goes to the geofenceTrigger endpoint as a POST because the
                // string is not empty.
                String jsonPostString = createJsonPostStringForGeofence(id,triggerOn);
                String url = HttpURLConnectionManager.buildGetURL("geofenceTrigger");
                Utilities.v("GEOFENCE POST STRING",jsonPostString);
                new GetCampaignTrackingID().execute(new String[]{url,jsonPostString});

            }else if (campaignType == HEConstants.HE_CAMPAIGN_TYPE_BEACON) {
                // The beacon path forwards the JSON extra unchanged as the request body; an empty
                // string would make doInBackground send a GET instead.
                String jsonPostString = intent.getExtras().getString("JSON");
                triggeredProximity = intent.getExtras().getString("PROXIMITY");

                String url = HttpURLConnectionManager.buildGetURL("beaconTrigger");
                new GetCampaignTrackingID().execute(new String[]{url, jsonPostString});
            }else{
                // Any other type needs no server call: the Message, ID and ActionExists extras
                // fill a result marked successful, which is notified at once, with no
                // isCampaignTriggered check as the server path has.
                campaignTrackingResult = new CampaignTrackingResult();
                CampaignTrackingData campaignTrackData =  new CampaignTrackingData();
                CampaignTrackingInfo campaignTrackInfo =  new CampaignTrackingInfo();
                campaignTrackInfo.setMessage(intent.getExtras().getString("Message"));
                campaignTrackInfo.setCampaignTrackID(id);
                campaignTrackInfo.setActionExists(intent.getExtras().getBoolean("ActionExists"));
                campaignTrackingResult.setStatus(true);
                campaignTrackData.setCampaignTrackingInfo(campaignTrackInfo);
                campaignTrackingResult.setCampaignTrackingData(campaignTrackData);
                showCampaignNotification(campaignTrackingResult);
            }
        }
    }

    @Override
    public void onDestroy() {
        stopSelf();
    }

    private String createJsonPostStringForGeofence(int id, String triggerOn){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("locationID", id);
            jsonObject.put("triggerOn",triggerOn);
            jsonObject.put("points",5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Takes a URL and a request body, runs the HTTP call on a background thread and handles the
     * reply on the main thread, where it may post the notification before stopping the service.
     */
    public class GetCampaignTrackingID extends AsyncTask<String, Void, Result>
    {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Result doInBackground(String... params) {
            Result result;
            // A non-empty body selects POST; an empty one sends a GET to the same URL and leaves
            // the body out.
            if(params[1].length() > 0)
                result =  HttpURLConnectionManager.executePost(params[0],params[1]);
            else
                result = HttpURLConnectionManager.executeGet(params[0]);

            return result;
        }

        @Override
        protected void onPostExecute(Result result)
        {
            // A transport failure shows no notification.
            if(result.isTrue()) {
                // deserializelGetCampaignTrackingID stores the parsed campaign under new_Key only
                // when the server's status is true, and a notification also needs
                // isCampaignTriggered to be true.
                Result res = deserializelGetCampaignTrackingID(result);
                CampaignTrackingResult campaignTrackingResult = (CampaignTrackingResult) res.getExtras("new_Key");
                if(campaignTrackingResult != null && campaignTrackingResult.getCampaignTrackingData() != null && campaignTrackingResult.getCampaignTrackingData().isCampaignTriggered()) {
                    showCampaignNotification(campaignTrackingResult);

                    // For beacon triggers, the beacon the server matched is copied into
                    // PreferenceHelper's static major, minor and proximity fields and then
                    // persisted; an exception while saving is only logged, and the notification
                    // already shown stays.
                    if(campaignType == HEConstants.HE_CAMPAIGN_TYPE_BEACON && campaignTrackingResult.getCampaignTrackingData().getBeacon() != null) {
                        try {
                            PreferenceHelper.major = campaignTrackingResult.getCampaignTrackingData().getBeacon().getMajor();
                            PreferenceHelper.minor = campaignTrackingResult.getCampaignTrackingData().getBeacon().getMinor();
                            PreferenceHelper.PROXIMITY_VAL = campaignTrackingResult.getCampaignTrackingData().getBeacon().getProximity();
                            PreferenceHelper.addMajor(context, PreferenceHelper.major);
                            PreferenceHelper.addMinor(context, PreferenceHelper.minor);
                            PreferenceHelper.saveBeacon(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // A failed request, or a campaign that did not trigger, notifies nothing; the service
            // ends here then too.
            stopSelf();
        }
    }

    /**
     * Parses the JSON text held under the NewResult extra into a CampaignTrackingResult and writes
     * its status and message back onto the same Result, which is returned. Only a true status adds
     * the parsed object under new_Key. A null parse, as Gson gives for empty text, sets status
     * false with a fixed message, and any exception, such as malformed JSON, sets status false
     * with the exception's message.
     */
    public static Result deserializelGetCampaignTrackingID(Result result){

        try {
            Gson gson = new Gson();
            String reqJson  = (String) result.getExtras("NewResult");
            CampaignTrackingResult campaignTrackingResult = gson.fromJson(reqJson, CampaignTrackingResult.class);

            Utilities.v("Geofence campaign result ",reqJson);

            if (campaignTrackingResult != null) {
                if (campaignTrackingResult.isStatus()) {
                    result.setStatus(campaignTrackingResult.isStatus());
                    result.setMessage(campaignTrackingResult.getMessage());
                    result.putExtras("new_Key",campaignTrackingResult);

                } else {
                    result.setStatus(campaignTrackingResult.isStatus());
                    result.setMessage(campaignTrackingResult.getMessage());
                }
            } else {
                result.setStatus(false);
                result.setMessage("Unable to load data. Please try again!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }

    /**
     * Shows the notification and then stops the service, so the local path ends right after
     * notifying.
     */
    private void showCampaignNotification(CampaignTrackingResult campaignTrackingResult){
        showNotification(campaignTrackingResult);
        stopSelf();
    }
    /**
     * Picks one of four layouts: a campaign with an action gets Later and Continue buttons, one
     * without gets a single tap target. While the app is in the foreground, Continue goes as a
     * broadcast to ContinueActionHandlerReceiver; otherwise it opens the home screen activity
     * named by HEUtils.getHomeScreenName. Later goes to LaterActionHandlerReceiver in both cases.
     */
    private void showNotification(CampaignTrackingResult campaignTrackingResult){
        int icon =Utilities.getAppIcon(context);
        Bitmap largeNotificationIcon = BitmapFactory.decodeResource(getResources(), icon);
        int smallResourceLogo = Utilities.getNotificationIcon(context);
        String title = Utilities.getAppName(context);
        // The current time in milliseconds, cut to its low 32 bits by intValue, serves as the
        // notification ID and as every request code, so notifications posted at different moments
        // normally get separate IDs and do not replace one another.
        Long timeId = System.currentTimeMillis();
        mNotificationUtils = new NotificationUtils(context);
        NotificationCompat.Builder mBuilder;
        if (campaignTrackingResult.getCampaignTrackingData().getCampaignTrackingInfo().isActionExists()){
            if(Utilities.isAppInForeground(context)){
                Intent continueIntent = new Intent(context, ContinueActionHandlerReceiver.class);
                continueIntent.putExtra("TYPE",CONTINUE_USER_ACTION);
                continueIntent.putExtra("ID",timeId.intValue());
                continueIntent.putExtra("CAMPAIGN_TRACKING_RESULT",campaignTrackingResult);
                continueIntent.putExtra("ACTION_EXIST",true);
                PendingIntent action1Intent =PendingIntent.getBroadcast(context, timeId.intValue(), continueIntent, PendingIntent.FLAG_IMMUTABLE);
                Intent laterIntent = new Intent(context, LaterActionHandlerReceiver.class);
                laterIntent.putExtra("TYPE",LATER_USER_ACTION);
                laterIntent.putExtra("ID",timeId.intValue());
                laterIntent.putExtra("CAMPAIGN_TRACKING_RESULT",campaignTrackingResult);
                // The Continue and Later broadcasts share the request code but target different
                // receiver classes, so the system keeps them as two separate PendingIntents.
                PendingIntent action2Intent =PendingIntent.getBroadcast(context,timeId.intValue(),laterIntent, PendingIntent.FLAG_IMMUTABLE);
                // The builder takes the Later intent before the Continue intent.
                mBuilder = mNotificationUtils.getCampaignChannelNotificationWithAction(context,title,campaignTrackingResult.getCampaignTrackingData().getCampaignTrackingInfo().getMessage(),smallResourceLogo,largeNotificationIcon,action2Intent,action1Intent);
            }else {
                Class<?> homeActivityClass = null;
                try {
                    // The activity to open is looked up by the class name that
                    // HEUtils.getHomeScreenName returns.
                    homeActivityClass = Class.forName(HEUtils.getHomeScreenName(context));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                Intent continueIntent = new Intent(context, homeActivityClass);

                continueIntent.putExtra("CAMPAIGN_TRACKING_RESULT",campaignTrackingResult);
                continueIntent.putExtra("TYPE",CONTINUE_USER_ACTION);
                continueIntent.putExtra("ACTION_EXIST",true);
                continueIntent.putExtra("ID",timeId.intValue());
                // With SINGLE_TOP, an activity already on top receives this intent through
                // onNewIntent instead of a new instance being created.
                continueIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                // addParentStack puts the activity's manifest-declared parents below it, so Back
                // from the opened screen leads to them.
                stackBuilder.addParentStack(homeActivityClass);
                stackBuilder.addNextIntent(continueIntent);
                // An activity PendingIntent, so it stays separate from the Later broadcast built
                // below even though both use the same request code.
                PendingIntent action1Intent =stackBuilder.getPendingIntent(timeId.intValue(), PendingIntent.FLAG_IMMUTABLE);

                Intent laterIntent = new Intent(context, LaterActionHandlerReceiver.class);
                laterIntent.putExtra("TYPE",LATER_USER_ACTION);
                laterIntent.putExtra("ID",timeId.intValue());
                laterIntent.putExtra("CAMPAIGN_TRACKING_RESULT",campaignTrackingResult);
                PendingIntent action2Intent =PendingIntent.getBroadcast(context,timeId.intValue(),laterIntent, PendingIntent.FLAG_IMMUTABLE);

                mBuilder= mNotificationUtils.getCampaignChannelNotificationWithAction (context,title,campaignTrackingResult.getCampaignTrackingData().getCampaignTrackingInfo().getMessage(),smallResourceLogo,largeNotificationIcon,action2Intent,action1Intent);
            }
        }else {
            if(Utilities.isAppInForeground(context)){
                // Without an action the whole notification is the Continue target, marked with
                // ACTION_EXIST false.
                Intent intent = new Intent(context, ContinueActionHandlerReceiver.class);
                intent.putExtra("TYPE",CONTINUE_USER_ACTION);
                intent.putExtra("CAMPAIGN_TRACKING_RESULT",campaignTrackingResult);
                intent.putExtra("ACTION_EXIST",false);
                intent.putExtra("ID",timeId.intValue());
                PendingIntent pendingIntent =PendingIntent.getBroadcast(context, timeId.intValue(), intent, PendingIntent.FLAG_IMMUTABLE);
                mBuilder =mNotificationUtils.getCampaignChannelNotification(context,title,campaignTrackingResult.getCampaignTrackingData().getCampaignTrackingInfo().getMessage(),smallResourceLogo,largeNotificationIcon,pendingIntent);

            }else {

                Class<?> homeActivityClass = null;

                try {
                    homeActivityClass = Class.forName(HEUtils.getHomeScreenName(context));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(context, homeActivityClass);

                intent.putExtra("TYPE",CONTINUE_USER_ACTION);
                intent.putExtra("CAMPAIGN_TRACKING_RESULT",campaignTrackingResult);
                intent.putExtra("ACTION_EXIST",false);
                intent.putExtra("ID",timeId.intValue());
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(homeActivityClass);
                stackBuilder.addNextIntent(intent);
                PendingIntent pendingIntent =stackBuilder.getPendingIntent(timeId.intValue(), PendingIntent.FLAG_IMMUTABLE);

                mBuilder=mNotificationUtils.getCampaignChannelNotification(context,title,campaignTrackingResult.getCampaignTrackingData().getCampaignTrackingInfo().getMessage(),smallResourceLogo,largeNotificationIcon,pendingIntent);

            }
        }
        // A notification swiped away is recorded as seen but not acted on.
        Intent swipeIntent = new Intent(context, NotificationSwipeHandlerService.class);
        // The swipe handler gets only the CampaignTrackingData, while the tap intents carry the
        // whole result.
        swipeIntent.putExtra("CAMPAIGN_TRACKING_DATA", campaignTrackingResult.getCampaignTrackingData());
        // A service PendingIntent, so it stays distinct from the broadcast and activity intents
        // that share its request code.
        mBuilder.setDeleteIntent(PendingIntent.getService(context, timeId.intValue(), swipeIntent, PendingIntent.FLAG_IMMUTABLE));
        // Posted under the time-based ID, so it is separate from the foreground notification with
        // ID 51.
        mNotificationUtils.getManager().notify(timeId.intValue(), mBuilder.build());
    }
}
