package com.cybenex.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HEConstants;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.service.HEGetCampaignService;

import java.util.List;

/**
 * Keeps the last event, context and transition in fields, so one instance must not handle two
 * broadcasts at once.
 */
public class HEGeofenceReceiver extends BroadcastReceiver {

	GeofencingEvent geofencingEvent;

	// Intent broadcast locally to report geofence results
	Intent broadcastIntent = new Intent();

	Context context;

	Class<?> mActivity;
	
	int transition;
	
	private String TAG = "GEOFENCE RECEIVER";


	public HEGeofenceReceiver() {
		
	}
	

	
	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;

		// broadcastIntent is a field, so categories and extras pile up if the same instance
		// receives again.
		broadcastIntent
				.addCategory(Constants.CATEGORY_LOCATION_SERVICES);

		// First check for errors
		geofencingEvent = GeofencingEvent.fromIntent(intent);

		// Error events carry no transition or triggering geofences, so only one branch may run.
		if (geofencingEvent.hasError()) {

			handleError(intent);

		} else {

			handleEnterExit(intent);

		}

	}

	
	private void handleError(Intent intent){

        // Get the error code
        int errorCode = geofencingEvent.getErrorCode();

        // Get the error message
        String errorMessage = GeofenceErrorMessages.getErrorString(context, errorCode);

        // Set the action and error message for the broadcast intent
        broadcastIntent.setAction(Constants.ACTION_GEOFENCE_ERROR)
        .putExtra(Constants.EXTRA_GEOFENCE_STATUS, errorMessage);

        // Broadcast the error *locally* to other components in this app
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    
    /**
     * Only enter and exit are acted on; dwell and other transitions are only logged.
     */
    private void handleEnterExit(Intent intent){
    	
        
        // Get the type of transition (entry or exit)
        transition = geofencingEvent.getGeofenceTransition();
		
		if (transition == Geofence.GEOFENCE_TRANSITION_ENTER || transition == Geofence.GEOFENCE_TRANSITION_EXIT) {

	        // Get the geofences that were triggered. A single event can trigger multiple geofences
		    List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

	        // Create a detail message with Geofences received
			String[] geofenceIds = new String[triggeringGeofences.size()];

			// geofenceIds is never filled, so this only joins nulls; with two geofences it yields
			// "null,null".
			String geofenceTransitionDetails2 = TextUtils.join(Constants.GEOFENCE_ID_DELIMITER, geofenceIds);

			String geofenceTransitionDetails = getTransitionString(transition);

			// The last triggering geofence's request id is used
			String locationId = "";
			// Each pass overwrites locationId, so only the last geofence's request id is sent;
			// with an empty list it stays "".
			for(int i=0; i<triggeringGeofences.size();++i){
				locationId = triggeringGeofences.get(i).getRequestId();
			}
			 // Send notification and log the transition details.
            sendNotification(geofenceTransitionDetails, locationId);

			// Broadcast the success
            broadcastIntent.setAction(Constants.ACTION_GEOFENCE_TRANSITION)
            .addCategory(Constants.CATEGORY_LOCATION_SERVICES);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
            
            Utilities.d(TAG, geofenceTransitionDetails + ": " + geofenceTransitionDetails2);
            Utilities.d(TAG, context.getString(R.string.geofence_transition_notification_text));
            Utilities.d(TAG, "transition");
		} else {

			// Always log as an error
            Utilities.e(TAG, context.getString(R.string.geofence_transition_invalid_type, transition, ""));

		}
    }
	


    private String getTransitionString(int transitionType) {
        String transitionString ;
        switch (transitionType) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
            	transitionString =  context.getResources().getString(R.string.geofence_transition_entered);
            	break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
            	transitionString =  context.getResources().getString(R.string.geofence_transition_exited);
            	break;
            default:
            	transitionString =  context.getResources().getString(R.string.geofence_transition_unknown);
            	break;
        }
        return transitionString;
    }
	
    /**
     * Ignores duplicates: an identical location id and direction to the stored one starts no
     * campaign fetch.
     */
    private void sendNotification(String transition, String locationId) {

    	
    	// Muted notifications skip everything, including updating the stored last geofence.
    	if(PreferenceHelper.MUTE_NOTIFICATIONS_VAL)
			return;
    	
    	//transition = E - Enter
    	//transition = X - exit
    	String transitionType = "";
    	// Every transition that is not enter is recorded as "X"; only enter and exit reach here.
    	if(this.transition == Geofence.GEOFENCE_TRANSITION_ENTER)
    		transitionType = "E";
    	else
    		transitionType = "X";
    	
    	// Loads the stored last location id and type into the static fields read below.
    	PreferenceHelper.getGeofence(context);
    	
    	// An empty stored id means no earlier geofence, which the else branch handles as a first
    	// event.
    	if(PreferenceHelper.GEOFENCE_LOCATION_ID_VAL.length()>0){
    		if(PreferenceHelper.GEOFENCE_LOCATION_ID_VAL.equalsIgnoreCase(locationId) && PreferenceHelper.GEOFENCE_TRANSITION_TYPE_VAL.equalsIgnoreCase(transitionType)){
    			Utilities.v("ELSE1 JALLEREL NOTFICATION", PreferenceHelper.GEOFENCE_LOCATION_ID_VAL);
    			//Same notification has arrived again - do nothing
    			
    		}else{
    			Utilities.v("IF JALLEREL NOTFICATION", PreferenceHelper.GEOFENCE_LOCATION_ID_VAL);
    			PreferenceHelper.GEOFENCE_LOCATION_ID_VAL = locationId;
    			PreferenceHelper.GEOFENCE_TRANSITION_TYPE_VAL = transitionType;
    			// Stored before the service starts, so the next repeat of this event counts as a
    			// duplicate.
    			PreferenceHelper.storeGeofence(context);
    			
    			Intent tempintent = new Intent(context, HEGetCampaignService.class);
    	        tempintent.putExtra("CAMPAIGN_TYPE", HEConstants.HE_CAMPAIGN_TYPE_GEOFENCE);
    	        tempintent.putExtra("TRANSITION_TYPE", this.transition);
				// Request ids must be numeric; a non-numeric id, or "" from an empty list, throws
				// NumberFormatException here.
				tempintent.putExtra("LOCATION_ID", Integer.parseInt(locationId));
				// From API 26 a background start needs startForegroundService, and the service
				// must then call startForeground promptly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					context.startForegroundService(tempintent);
				}else {
					context.startService(tempintent);
				}
    		}
    	}else{
    		Utilities.v("ELSE2 JALLEREL NOTFICATION", PreferenceHelper.GEOFENCE_LOCATION_ID_VAL);
    		PreferenceHelper.GEOFENCE_LOCATION_ID_VAL = locationId;
			PreferenceHelper.GEOFENCE_TRANSITION_TYPE_VAL = transitionType;
			PreferenceHelper.storeGeofence(context);
			
			Intent tempintent = new Intent(context, HEGetCampaignService.class);
	        tempintent.putExtra("CAMPAIGN_TYPE", HEConstants.HE_CAMPAIGN_TYPE_GEOFENCE);
	        tempintent.putExtra("TRANSITION_TYPE", this.transition);
	        tempintent.putExtra("LOCATION_ID", Integer.parseInt(locationId));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(tempintent);
			}else {
				context.startService(tempintent);
			}
    	}
    }

}
