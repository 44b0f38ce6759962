/*
 * Shows the user's push notification preferences as a set of switches, loads them from the server
 * and sends each change back right away. onCreate binds the rows and then starts a fetch. The
 * fetch callback copies the returned NotificationSettings into the switches through setData, and
 * that is also the first point at which switch listeners are attached. Each toggle records which
 * setting moved in the Notifications enum, updates that flag on the shared model and sends the
 * whole model through the put use case. If the device is offline or the save fails, setViewRevert
 * uses the recorded setting to flip the flag back and redraw the switches. The Next button moves
 * on to the location-permission or profile screen, depending on the package name and stored
 * preferences.
 */
package com.cybenex.permission.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.RuntimePermissionsUtils;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.settings.listeners.NotificationSettingsListener;
import com.cybenex.settings.listeners.SaveNotificationSettingsListener;
import com.cybenex.settings.models.NotificationOutputModel;
import com.cybenex.settings.models.NotificationSettings;
import com.cybenex.settings.usecases.GetNotificationSettingsUseCase;
import com.cybenex.settings.usecases.PutNotificationSettingsUseCase;
import com.cybenex.util.HEUtils;
import com.cybenex.util.RequestCodes;

import java.util.HashMap;

/**
 * This activity displays the notification settings.
 * Extends {@link HEBaseAppCompatActivity}.
 * Implements {@link NotificationSettingsListener} for get notification settings API call.
 * Implements {@link SaveNotificationSettingsListener} for save notification settings API call.
 */
public class HENotificationConfigurationActivity extends HEBaseAppCompatActivity implements
        NotificationSettingsListener, SaveNotificationSettingsListener, CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    Toolbar toolbar;
    ProgressDialog heProgressIndicator;
    /**
     * Each section row has a primary switch (switch1), and most also have a second one (switch2).
     * The primary maps to the plain flag and the "2" switch maps to the matching AfterYou flag.
     */
    Switch swGeneralNotification, swContentComments, swContentComments2, swContentLikes, swContentLikes2;
    Switch swSocialComments, swSocialComments2, swSocialLikes, swSocialLikes2, swInstantMessaging;
    /**
     * This is the working model that listeners change and saveSettings serializes. setData
     * replaces it with whatever the server returns, so it always reflects the last loaded or saved
     * state plus at most one pending toggle.
     */
    NotificationSettings notificationSettings;
    float titleFontSize = 1, descriptionFontSize = 0.8f;
    /**
     * Each of these is an included row layout that holds tvTitle, imageView2, switch1 and
     * sometimes switch2, so the switches are looked up inside the row rather than on the activity.
     */
    private View viewGeneralNotification, viewContentComments, viewContentLikes, viewSocialComments, viewSocialLikes, viewInstantMessaging;
    private Button btnNext;
    private RelativeLayout llMain;

    /**
     * These keys are the same strings the Notifications constants are built with. setStatus and
     * setViewRevert compare them ignoring case to decide which flag a failed save should undo.
     */
    private static final String GENERAL_NOTIFICATION="GeneralNotification";
    private static final String CONTENT_COMMENTS="ContentComments";
    private static final String CONTENT_COMMENTS_AFTER_YOU="ContentCommentsAfterYou";
    private static final String CONTENT_LIKES="ContentLikes";
    private static final String CONTENT_LIKES_AFTER_YOU="ContentLikesAfterYou";
    private static final String SOCIAL_COMMENTS="SocialComments";
    private static final String SOCIAL_COMMENTS_AFTER_YOU="SocialCommentsAfterYou";
    private static final String SOCIAL_LIKES="SocialLikes";
    private static final String SOCIAL_LIKES_AFTER_YOU="SocialLikesAfterYou";
    private static final String INSTANT_MESSAGING="InstantMessaging";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_configuration_permission);
        setHomeEnabled(false);
        // initView has to run before setFont and before the fetch, because setFont reads llMain
        // and swContentComments, and the callbacks touch the switches and the progress dialog.
        initView();
        setFont();
        // No switch listener exists yet at this point, so user toggles before the first successful
        // fetch change nothing and send nothing.
        callNotificationSettingsAPI();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        llMain = (RelativeLayout) findViewById(R.id.llMain);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        // One dialog instance is shared by the fetch and the save callbacks, which show and
        // dismiss it in pairs.
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(HENotificationConfigurationActivity.this);
        // This is a placeholder model until setData replaces it with the server's copy. Listeners,
        // which are the only code that changes it, are not attached before then.
        notificationSettings = new NotificationSettings();

        viewGeneralNotification = findViewById(R.id.viewGeneralNotification);
        ((TextView) viewGeneralNotification.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.general_notification));
        ((ImageView) viewGeneralNotification.findViewById(R.id.imageView2)).setImageResource(R.drawable.ic_campaign);
        swGeneralNotification = viewGeneralNotification.findViewById(R.id.switch1);
        swGeneralNotification.setText(getResources().getString(R.string.general_notification_switch1));

        viewContentComments = findViewById(R.id.viewContentComments);
        ((TextView) viewContentComments.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.content_comments));
        ((ImageView) viewContentComments.findViewById(R.id.imageView2)).setImageResource(R.drawable.ic_comments);
        swContentComments = viewContentComments.findViewById(R.id.switch1);
        swContentComments.setText(getResources().getString(R.string.content_comments_switch1));
        swContentComments2 = viewContentComments.findViewById(R.id.switch2);
        swContentComments2.setText(getResources().getString(R.string.content_comments_switch2));

        viewContentLikes = findViewById(R.id.viewContentLikes);
        ((TextView) viewContentLikes.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.content_likes));
        ((ImageView) viewContentLikes.findViewById(R.id.imageView2)).setImageResource(R.drawable.ic_likes);
        swContentLikes = viewContentLikes.findViewById(R.id.switch1);
        swContentLikes.setText(getResources().getString(R.string.content_likes_switch1));
        swContentLikes2 = viewContentLikes.findViewById(R.id.switch2);
        swContentLikes2.setText(getResources().getString(R.string.content_likes_switch2));

        viewSocialComments = findViewById(R.id.viewSocialComments);
        ((TextView) viewSocialComments.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.social_comments));
        ((ImageView) viewSocialComments.findViewById(R.id.imageView2)).setImageResource(R.drawable.ic_comments);
        swSocialComments = viewSocialComments.findViewById(R.id.switch1);
        swSocialComments.setText(getResources().getString(R.string.social_comments_switch1));
        swSocialComments2 = viewSocialComments.findViewById(R.id.switch2);
        swSocialComments2.setText(getResources().getString(R.string.social_comments_switch2));

        viewSocialLikes = findViewById(R.id.viewSocialLikes);
        ((TextView) viewSocialLikes.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.social_likes));
        ((ImageView) viewSocialLikes.findViewById(R.id.imageView2)).setImageResource(R.drawable.ic_likes);
        swSocialLikes = viewSocialLikes.findViewById(R.id.switch1);
        swSocialLikes.setText(getResources().getString(R.string.social_likes_switch1));
        swSocialLikes2 = viewSocialLikes.findViewById(R.id.switch2);
        swSocialLikes2.setText(getResources().getString(R.string.social_likes_switch2));

        // For one particular package name the social comment and like rows are hidden. Their
        // switches still exist and are still set by setData, so their flags continue to be sent on
        // every save.
        if (getApplicationContext().getPackageName().contains("com.vfc.SmartWoolInsider")) {
            viewSocialComments.setVisibility(View.GONE);
            viewSocialLikes.setVisibility(View.GONE);
        } else{
            viewSocialComments.setVisibility(View.VISIBLE);
            viewSocialLikes.setVisibility(View.VISIBLE);
        }

        viewInstantMessaging = findViewById(R.id.viewInstantMessages);
        ((TextView) viewInstantMessaging.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.instant_messaging));
        ((ImageView) viewInstantMessaging.findViewById(R.id.imageView2)).setImageResource(R.drawable.ic_message);
        swInstantMessaging = viewInstantMessaging.findViewById(R.id.switch1);
        swInstantMessaging.setText(getResources().getString(R.string.instant_messaging_switch1));
    }

    private void setFont() {
        // The map may be null or may lack the key, in which case the layout keeps its own
        // background.
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(this);

        if (hmAppColors != null) {
            if (hmAppColors.containsKey("APP_BACKGROUND_COLOR"))
                llMain.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_BACKGROUND_COLOR")));
        }

        // The loaded typeface is applied to swContentComments only; the other switches keep the
        // font the layout gives them.
        Typeface tfSettingsMenu = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_regular.ttf");
        swContentComments.setTypeface(tfSettingsMenu);

    }

    /**
     * This is called from every switch listener after the model has already been changed. It sends
     * the full model, not just the one changed flag, so the server receives every setting on each
     * toggle.
     */
    private void saveSettings() {
        if (HttpURLConnectionManager.IsNetAvailable(this)) {
            // The save URL is built with ProcessApi.buildUrl, while the fetch uses
            // HttpURLConnectionManager.buildGetURL for the same resource name.
            String url = ProcessApi.buildUrl("userNotificationSettings", "");
            String jsonRequest = new Gson().toJson(notificationSettings);
            PutNotificationSettingsUseCase putNotificationSettingsUseCase = new PutNotificationSettingsUseCase(this,
                    url, jsonRequest);
            putNotificationSettingsUseCase.start();
        } else {
            // When offline, the change is undone locally at once: setViewRevert flips back the
            // flag recorded by the listener and redraws the switches without firing another save.
            setViewRevert();
            Toast.makeText(this, getResources().getString(R.string.check_internet), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the screen closes both on first display and
        // on any later return whenever HEUtils.isNotificationEnabled reports false.
        if (!HEUtils.isNotificationEnabled(this)) {
            finish();
        }
    }

    /**
     * Method calls Get Notification Settings API.
     */
    private void callNotificationSettingsAPI() {
        // The result arrives through the NotificationSettingsListener callbacks below, on this
        // same activity.
        String url = HttpURLConnectionManager.buildGetURL("userNotificationSettings");
        GetNotificationSettingsUseCase getNoticationUseCase = new GetNotificationSettingsUseCase(this, url);
        getNoticationUseCase.start();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After finishing, the call still falls through to super, and its return value is
                // the one reported.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This is empty here. locationFlow calls it with REQUEST_PERMISSIONS_LOCATION when location
     * permission is already granted, so that path has no further effect in this class.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }
/********************************************************************************************************************
 * 						GET NOTIFICATION SETTINGS API
 ********************************************************************************************************************/
    @Override
    public void onStartGetNotificationSettings() {

        // View and dialog changes must run on the main thread. Posting through runOnUiThread keeps
        // these callbacks valid whichever thread the use case reports from.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HENotificationConfigurationActivity.this);
            }
        });
    }

    @Override
    public void onFinishSuccessfullGetNotificationSettings(final NotificationOutputModel notificationOutputModel) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HENotificationConfigurationActivity.this);
                // On a false status the dialog closes but setData is not called, so the switches
                // keep their layout defaults and stay without listeners.
                if (notificationOutputModel.isStatus()) {
                    setData(notificationOutputModel.getNotificationSettings());
                }
            }
        });
    }

    @Override
    public void onFinishInvalidGetNotificationSettings(final Result result) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HENotificationConfigurationActivity.this);
                // The toast shows whatever message the Result carries. The switches stay in their
                // initial state with no listeners attached.
                Toast.makeText(HENotificationConfigurationActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * This sets every switch from the given model and makes that model the one later toggles will
     * change. Example: the server returns isPushIM true, so swInstantMessaging turns on silently
     * and only a later user toggle triggers a save.
     */
    private void setData(NotificationSettings notificationSettings) {
        this.notificationSettings = notificationSettings;
        // Detach listeners so that updating the switches does not trigger another save
        unregisterListeners();
        swGeneralNotification.setChecked(notificationSettings.isIsPushFlag());
        swContentComments.setChecked(notificationSettings.isIsPushContentComments());
        swContentComments2.setChecked(notificationSettings.isPushContentCommentsAfterYou());
        swContentLikes.setChecked(notificationSettings.isIsPushContentLikes());
        swContentLikes2.setChecked(notificationSettings.isPushContentLikesAfterYou());
        swSocialComments.setChecked(notificationSettings.isIsPushSocialComments());
        swSocialComments2.setChecked(notificationSettings.isPushSocialCommentsAfterYou());
        swSocialLikes.setChecked(notificationSettings.isIsPushSocialLikes());
        swSocialLikes2.setChecked(notificationSettings.isPushSocialLikesAfterYou());
        swInstantMessaging.setChecked(notificationSettings.isIsPushIM());
        // This reattaches a fresh set of anonymous listeners each time, replacing those added on
        // the previous call.
        registerListeners();
    }

    /**
     * Every listener performs the same three steps in a fixed order. First it records which
     * setting changed, so a failed save can find the flag to undo. Then it writes the new value
     * into the model, and finally it starts the save. Swapping the first and last steps would
     * leave setViewRevert reverting the wrong setting, or none.
     */
    private void registerListeners() {
        swGeneralNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setStatus ignores the constant it is called on and its boolean argument. It
                // marks the constant whose name matches the key as true and clears all the others.
                Notifications.GN.setStatus(GENERAL_NOTIFICATION, true);
                notificationSettings.setIsPushFlag(isChecked);
                saveSettings();
            }
        });

        swContentComments.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The content comment key is recorded before the model changes and before
                // saveSettings, so an offline or failed save knows to undo this flag.
                Notifications.CC.setStatus(CONTENT_COMMENTS, true);
                notificationSettings.setIsPushContentComments(isChecked);
                saveSettings();
            }
        });

        swContentComments2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The AfterYou key is kept separate from CONTENT_COMMENTS so that reverting
                // touches only the second switch's flag.
                Notifications.CCA.setStatus(CONTENT_COMMENTS_AFTER_YOU, true);
                notificationSettings.setPushContentCommentsAfterYou(isChecked);
                saveSettings();
            }
        });
        swContentLikes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Notifications.CL.setStatus(CONTENT_LIKES, true);
                notificationSettings.setIsPushContentLikes(isChecked);
                saveSettings();
            }
        });
        swContentLikes2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This marks CLA as the pending change. A later failure flips
                // isPushContentLikesAfterYou back while leaving isPushContentLikes alone.
                Notifications.CLA.setStatus(CONTENT_LIKES_AFTER_YOU, true);
                notificationSettings.setPushContentLikesAfterYou(isChecked);
                saveSettings();
            }
        });
        swSocialComments.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // These social listeners are still attached when their rows are hidden, but the
                // user cannot reach those switches then.
                Notifications.SC.setStatus(SOCIAL_COMMENTS, true);
                notificationSettings.setIsPushSocialComments(isChecked);
                saveSettings();
            }
        });
        swSocialComments2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Notifications.SCA.setStatus(SOCIAL_COMMENTS_AFTER_YOU, true);
                notificationSettings.setPushSocialCommentsAfterYou(isChecked);
                saveSettings();
            }
        });
        swSocialLikes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Notifications.SL.setStatus(SOCIAL_LIKES, true);
                notificationSettings.setIsPushSocialLikes(isChecked);
                saveSettings();
            }
        });
        swSocialLikes2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Notifications.SLA.setStatus(SOCIAL_LIKES_AFTER_YOU, true);
                notificationSettings.setPushSocialLikesAfterYou(isChecked);
                saveSettings();
            }
        });
        swInstantMessaging.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Instant messaging has a single switch, so it records only IM.
                Notifications.IM.setStatus(INSTANT_MESSAGING, true);
                notificationSettings.setIsPushIM(isChecked);
                saveSettings();
            }
        });
    }

    /**
     * This is required by the implemented interface but does nothing; the switches use the
     * anonymous listeners from registerListeners instead.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Clearing every listener lets setData call setChecked without each change calling
     * saveSettings again, which would otherwise loop through save and reload.
     */
    private void unregisterListeners() {
        swGeneralNotification.setOnCheckedChangeListener(null);
        swContentComments.setOnCheckedChangeListener(null);
        swContentComments2.setOnCheckedChangeListener(null);
        swContentLikes.setOnCheckedChangeListener(null);
        swContentLikes2.setOnCheckedChangeListener(null);
        swSocialComments.setOnCheckedChangeListener(null);
        swSocialComments2.setOnCheckedChangeListener(null);
        swSocialLikes.setOnCheckedChangeListener(null);
        swSocialLikes2.setOnCheckedChangeListener(null);
        swInstantMessaging.setOnCheckedChangeListener(null);
    }


    /*********************************************************************************************************************
     * SAVE NOTIFICATION SETTINGS API
     *********************************************************************************************************************/


    @Override
    public void onStartSaveNotificationSettings() {
        // Each save shows the shared dialog again; the matching finish callback dismisses it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HENotificationConfigurationActivity.this);
            }
        });
    }

    @Override
    public void onFinishSuccessfullSaveNotificationSettings(final NotificationOutputModel notificationOutputModel) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HENotificationConfigurationActivity.this);
                // A successful save reloads the switches from the model in the response, so the
                // server's values replace the local toggle.
                if (notificationOutputModel.isStatus()) {
                    setData(notificationOutputModel.getNotificationSettings());
                }
            }
        });
    }

    @Override
    public void onFinishInvalidSaveNotificationSettings(final Result result) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HENotificationConfigurationActivity.this);
                // The revert runs before the toast, so by the time the message appears the switch
                // already shows its previous value again.
                setViewRevert();
                Toast.makeText(HENotificationConfigurationActivity.this, result.getMessage(), Toast.LENGTH_SHORT)
                        .show();

            }
        });

    }

    /**
     * This undoes the single change recorded by the last listener, then redraws every switch from
     * the model with listeners detached. Example: swSocialLikes2 is turned on, so SLA is marked
     * and isPushSocialLikesAfterYou becomes true. The save fails, getByStatus returns SLA, and the
     * flag goes back to false. setData then shows the switch as off without sending anything.
     */
    private void setViewRevert() {
        // This returns null if no switch has been toggled yet in this process; then no flag
        // changes, but setData still rebinds the switches.
        Notifications notifications=Notifications.getByStatus();
        if(notifications!=null && notifications.name.equalsIgnoreCase(GENERAL_NOTIFICATION))
            notificationSettings.setIsPushFlag(notificationSettings.isIsPushFlag()?false:true);
        else if(notifications!=null && notifications.name.equalsIgnoreCase(CONTENT_COMMENTS))
            notificationSettings.setIsPushContentComments(notificationSettings.isIsPushContentComments()?false:true);
        else if(notifications!=null && notifications.name.equalsIgnoreCase(CONTENT_COMMENTS_AFTER_YOU))
            notificationSettings.setPushContentCommentsAfterYou(notificationSettings.isPushContentCommentsAfterYou()?false:true);
        else if(notifications!=null && notifications.name.equalsIgnoreCase(CONTENT_LIKES))
            notificationSettings.setIsPushContentLikes(notificationSettings.isIsPushContentLikes()?false:true);
        else if(notifications!=null && notifications.name.equalsIgnoreCase(CONTENT_LIKES_AFTER_YOU))
            notificationSettings.setPushContentLikesAfterYou(notificationSettings.isPushContentLikesAfterYou()?false:true);
        else if(notifications!=null && notifications.name.equalsIgnoreCase(SOCIAL_COMMENTS))
            notificationSettings.setIsPushSocialComments(notificationSettings.isIsPushSocialComments()?false:true);
        else if(notifications!=null && notifications.name.equalsIgnoreCase(SOCIAL_COMMENTS_AFTER_YOU))
            notificationSettings.setPushSocialCommentsAfterYou(notificationSettings.isPushSocialCommentsAfterYou()?false:true);
        else if(notifications!=null && notifications.name.equalsIgnoreCase(SOCIAL_LIKES))
            notificationSettings.setIsPushSocialLikes(notificationSettings.isIsPushSocialLikes()?false:true);
        else if(notifications!=null && notifications.name.equalsIgnoreCase(SOCIAL_LIKES_AFTER_YOU))
            notificationSettings.setPushSocialLikesAfterYou(notificationSettings.isPushSocialLikesAfterYou()?false:true);
        else if(notifications!=null && notifications.name.equalsIgnoreCase(INSTANT_MESSAGING))
            notificationSettings.setIsPushIM(notificationSettings.isIsPushIM()?false:true);
        // Passing the same model keeps the reference unchanged and refreshes the switches from it,
        // with listeners detached and reattached.
        setData(notificationSettings);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnNext) {
            // The flag is stored before branching, so it is set however the click continues.
            PreferenceHelper.setPreferenceValue(this, "isPermissionAskedSecondTime", true);
            // For all package names except one, the click goes through the location-permission
            // flow. For that one package it goes to the profile screen, but only while
            // FIRST_NOTIFICATION_FLOW is false; otherwise the click does nothing more.
            if(!getPackageName().equals("com.jallerel.kraftheinz")){
                locationFlow();
            }else {
                if(!PreferenceHelper.getBooleanPreferenceValue(this,"FIRST_NOTIFICATION_FLOW")) {
                    Intent intent = new Intent(this, HEProfileActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * The constants hold mutable status, and enum constants are static, so the record of the last
     * toggled setting is shared by every instance of this activity within the process and survives
     * a new screen.
     */
    enum Notifications {
        GN("GeneralNotification",false), CC("ContentComments",false), CCA("ContentCommentsAfterYou",false),
        CL("ContentLikes",false), CLA("ContentLikesAfterYou",false), SC("SocialComments",false),
        SCA("SocialCommentsAfterYou",false), SL("SocialLikes",false), SLA("SocialLikesAfterYou",false),
        IM("InstantMessaging",false);

        /**
         * Each name matches one of the activity's key constants; setViewRevert compares against it
         * ignoring case.
         */
        String name;
        boolean status;
        Notifications(String name, boolean status) {
            this.name=name;
            this.status=status;
        }

        /**
         * After a call, at most one constant has status true, since the names are distinct. A name
         * that matches nothing clears them all.
         */
        private void setStatus(String name, boolean status){
            for(Notifications notifications:values()){
                if(notifications.name.equalsIgnoreCase(name))
                    notifications.status=true;
                else
                    notifications.status=false;
            }
        }

        /**
         * This returns the first constant marked true, which is the only one, or null if none is
         * marked.
         */
        public static Notifications getByStatus() {
            for(Notifications notifications:values()){
                if(notifications.status)
                    return notifications;
            }
            return null;
        }
    }

    private void locationFlow() {
        // From API 23 (M) on, location is a runtime permission, so the permission is checked
        // first. On older versions the permission screen always opens, with an extra that marks
        // the case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!(HENotificationConfigurationActivity.this.isPermissionGranted(this, RuntimePermissionsUtils.PERMISSIONS_LOCATION))) {
                // If permission is missing and the user has already skipped location, nothing
                // happens and the user stays on this screen.
                if (!(PreferenceHelper.getBooleanPreferenceValue(this, "LOCATION_SKIPPED"))) {
                    Intent intent = new Intent(this, LocationPermissionActivity.class);
                    // The activity finishes right after starting the permission screen.
                    startActivityForResult(intent, RequestCodes.REQUEST_LOCATION_PERMISSION);
                    finish();
                }
            } else {
                // The shared PreferenceHelper.isPerformingAction flag is reset before the empty
                // onPermissionsGranted callback runs.
                PreferenceHelper.isPerformingAction = false;
                onPermissionsGranted(REQUEST_PERMISSIONS_LOCATION);
            }
        } else {
            Intent intent = new Intent(this, LocationPermissionActivity.class);
            // The permission screen receives the "ExtraParamsResult" extra only on this pre-M
            // path.
            intent.putExtra("ExtraParamsResult", "bellow6");
            startActivityForResult(intent, RequestCodes.REQUEST_LOCATION_PERMISSION);
            finish();
        }
    }

    /**
     * Since super is not called, the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
