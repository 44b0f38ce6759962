/*
 * Shows the user's push notification preferences as a screen of switches grouped by category,
 * loads them from the userNotificationSettings endpoint and writes each change back. onCreate
 * builds the views, styles them, then starts the GET use case. Its callbacks arrive through the
 * listener interfaces, are moved onto the main thread, and fill the switches via setData, which
 * also attaches the change listeners. Each toggle marks itself in the Notifications enum, updates
 * the shared NotificationSettings model and sends the whole model as a PUT. A successful save
 * reloads the switches from the server's answer, while a failed save or a missing connection flips
 * the marked setting back through setViewRevert.
 */
package com.cybenex.settings.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.settings.listeners.NotificationSettingsListener;
import com.cybenex.settings.listeners.SaveNotificationSettingsListener;
import com.cybenex.settings.models.NotificationOutputModel;
import com.cybenex.settings.models.NotificationSettings;
import com.cybenex.settings.usecases.GetNotificationSettingsUseCase;
import com.cybenex.settings.usecases.PutNotificationSettingsUseCase;
import com.cybenex.util.HEUtils;

import java.util.HashMap;

/**
 * Implements both use-case listener interfaces so the GET and PUT use cases report back to this
 * screen; the class-level CompoundButton listener is declared, but each switch gets its own
 * anonymous listener in registerListeners.
 */
public class HEPushNotificationsActivity extends HEBaseAppCompatActivity implements NotificationSettingsListener, SaveNotificationSettingsListener, CompoundButton.OnCheckedChangeListener {
    Toolbar toolbar;
    private LinearLayout llMain;
    /**
     * One dialog instance, created in initView, is shown and dismissed by both the load callbacks
     * and the save callbacks.
     */
    ProgressDialog heProgressIndicator;
    private View viewGeneralNotification;
    private View viewContentComments;
    private View viewSocialLikes;
    private View viewInstantMessaging;
    private View viewSocialComments;
    private View viewContentLikes;
    /**
     * Keys identifying each setting; the Notifications constants carry them as names, and
     * setViewRevert matches on them case-insensitively to pick which field to flip back.
     */
    private static final String GENERAL_NOTIFICATION = "GeneralNotification";
    private static final String CONTENT_COMMENTS = "ContentComments";
    private static final String CONTENT_COMMENTS_AFTER_YOU = "ContentCommentsAfterYou";
    private static final String CONTENT_LIKES = "ContentLikes";
    private static final String CONTENT_LIKES_AFTER_YOU = "ContentLikesAfterYou";
    private static final String SOCIAL_COMMENTS = "SocialComments";
    private static final String SOCIAL_COMMENTS_AFTER_YOU = "SocialCommentsAfterYou";
    private static final String SOCIAL_LIKES = "SocialLikes";
    private static final String SOCIAL_LIKES_AFTER_YOU = "SocialLikesAfterYou";
    private static final String INSTANT_MESSAGING = "InstantMessaging";

    /**
     * Switches with a trailing 2 are the second switch (R.id.switch2) inside the same block view
     * as their partner; the general notification and instant messaging blocks only use switch1.
     */
    Switch swGeneralNotification;
    Switch swContentComments;
    Switch swContentComments2;
    Switch swContentLikes;
    Switch swContentLikes2;
    Switch swSocialComments;
    Switch swSocialComments2;
    Switch swSocialLikes;
    Switch swSocialLikes2;
    Switch swInstantMessaging;

    /**
     * Model that the switches mirror; it is serialised whole on each save and replaced by the
     * object the server returns after a load or a successful save.
     */
    NotificationSettings notificationSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setFont, which uses toolbar, llMain and swContentComments, and
        // both must run before the API call, because its callbacks touch the switches and the
        // progress dialog.
        setContentView(R.layout.activity_push_notifications);
        initView();
        setFont();
        callNotificationSettingsAPI();
    }

    /**
     * Each category block is an included layout reusing the ids tvTitle, imageView2, switch1 and
     * switch2, so every lookup is scoped to its block view; an activity-wide findViewById would
     * return only the first block's match.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        llMain = (LinearLayout) findViewById(R.id.llMain);
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);

        // Starts with a default model so the field is non-null before the first load replaces it
        // in setData.
        notificationSettings = new NotificationSettings();

        viewGeneralNotification = findViewById(R.id.viewGeneralNotification);
        TextView tvTitle = (TextView) viewGeneralNotification.findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.general_notification));

        ImageView imageView2 = (ImageView) viewGeneralNotification.findViewById(R.id.imageView2);
        imageView2.setImageResource(R.drawable.ic_campaign);

        swGeneralNotification = (Switch) viewGeneralNotification.findViewById(R.id.switch1);
        swGeneralNotification.setText(getResources().getString(R.string.general_notification_switch1));


        viewContentComments = findViewById(R.id.viewContentComments);
        TextView tvContentComments = (TextView) viewContentComments.findViewById(R.id.tvTitle);
        tvContentComments.setText(getResources().getString(R.string.content_comments));

        ImageView ic_comments = (ImageView) viewContentComments.findViewById(R.id.imageView2);
        ic_comments.setImageResource(R.drawable.ic_comments);

        swContentComments = (Switch) viewContentComments.findViewById(R.id.switch1);
        swContentComments.setText(getResources().getString(R.string.content_comments_switch1));


        swContentComments2 = (Switch) viewContentComments.findViewById(R.id.switch2);
        swContentComments2.setText(getResources().getString(R.string.content_comments_switch2));


        viewContentLikes = findViewById(R.id.viewContentLikes);
        TextView tvContentLikes = (TextView) viewContentLikes.findViewById(R.id.tvTitle);
        tvContentLikes.setText(getResources().getString(R.string.content_likes));

        ImageView ic_likes = (ImageView) viewContentLikes.findViewById(R.id.imageView2);
        ic_likes.setImageResource(R.drawable.ic_likes);

        swContentLikes = (Switch) viewContentLikes.findViewById(R.id.switch1);
        swContentLikes.setText(getResources().getString(R.string.content_likes_switch1));


        swContentLikes2 = (Switch) viewContentLikes.findViewById(R.id.switch2);
        swContentLikes2.setText(getResources().getString(R.string.content_likes_switch2));


        viewSocialComments = findViewById(R.id.viewSocialComments);
        TextView tvSocialComments = (TextView) viewSocialComments.findViewById(R.id.tvTitle);
        tvSocialComments.setText(getResources().getString(R.string.social_comments));

        ImageView ic_social_comments = (ImageView) viewSocialComments.findViewById(R.id.imageView2);
        ic_social_comments.setImageResource(R.drawable.ic_comments);

        swSocialComments = (Switch) viewSocialComments.findViewById(R.id.switch1);
        swSocialComments.setText(getResources().getString(R.string.social_comments_switch1));


        swSocialComments2 = (Switch) viewSocialComments.findViewById(R.id.switch2);
        swSocialComments2.setText(getResources().getString(R.string.social_comments_switch2));


        viewSocialLikes = findViewById(R.id.viewSocialLikes);
        TextView tvSocialLikes = (TextView) viewSocialLikes.findViewById(R.id.tvTitle);
        tvSocialLikes.setText(getResources().getString(R.string.social_likes));

        ImageView ic_social_likes = (ImageView) viewSocialLikes.findViewById(R.id.imageView2);
        ic_social_likes.setImageResource(R.drawable.ic_likes);

        swSocialLikes = (Switch) viewSocialLikes.findViewById(R.id.switch1);
        swSocialLikes.setText(getResources().getString(R.string.social_likes_switch1));


        swSocialLikes2 = (Switch) viewSocialLikes.findViewById(R.id.switch2);
        swSocialLikes2.setText(getResources().getString(R.string.social_likes_switch2));

        // The social comments and social likes blocks are hidden when the host application's
        // package name contains a fixed identifier; their switches are still bound and still set
        // from the server data, only not visible.
        if (this.getApplicationContext().getPackageName().contains("com.vfc.SmartWoolInsider")) {
            viewSocialComments.setVisibility(View.GONE);
            viewSocialLikes.setVisibility(View.GONE);
        } else {
            viewSocialComments.setVisibility(View.VISIBLE);
            viewSocialLikes.setVisibility(View.VISIBLE);
        }


        viewInstantMessaging = findViewById(R.id.viewInstantMessages);
        TextView tvInstantMessaging = (TextView) viewInstantMessaging.findViewById(R.id.tvTitle);
        tvInstantMessaging.setText(getResources().getString(R.string.instant_messaging));

        ImageView ic_messages = (ImageView) viewInstantMessaging.findViewById(R.id.imageView2);
        ic_messages.setImageResource(R.drawable.ic_message);

        swInstantMessaging = (Switch) viewInstantMessaging.findViewById(R.id.switch1);
        swInstantMessaging.setText(getResources().getString(R.string.instant_messaging_switch1));

    }

    /**
     * Styles the screen: the toolbar title and bar through HESdkStyleSheet, the llMain background
     * from the app colour map, and a Roboto typeface, which is applied to swContentComments only.
     */
    private void setFont() {
        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, getResources().getString(R.string.push_notification));
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(this);
        // The colour is applied only when the map exists and holds APP_BACKGROUND_COLOR;
        // Color.parseColor throws IllegalArgumentException if the stored value is not a colour
        // string such as #RRGGBB.
        if (hmAppColors != null && hmAppColors.containsKey("APP_BACKGROUND_COLOR")) {
            llMain.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_BACKGROUND_COLOR")));
        }

        Typeface tfSettingsMenu = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_regular.ttf");
        swContentComments.setTypeface(tfSettingsMenu);
    }

    /**
     * Sends the whole current model, not just the changed field; the switch listener has already
     * written the new value into notificationSettings before this runs.
     */
    private void saveSettings() {
        if (HttpURLConnectionManager.IsNetAvailable(this)) {
            String putUrl = ProcessApi.buildUrl("userNotificationSettings", "");
            // Gson turns the model's fields into the JSON request body, so the server receives
            // every flag on each save.
            String strBody = new Gson().toJson(notificationSettings);
            PutNotificationSettingsUseCase putNotificationSettingsUseCase = new PutNotificationSettingsUseCase(this, putUrl, strBody);
            putNotificationSettingsUseCase.start();
        } else {
            // Without a connection nothing is sent: the marked toggle is undone at once so the
            // switch and the model match the last saved state, then a toast explains why.
            setViewRevert();

            Toast.makeText(this, getResources().getString(R.string.check_internet), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so whenever HEUtils.isNotificationEnabled reports
        // false, including after the user leaves and comes back, the activity closes instead of
        // showing the settings.
        if (!HEUtils.isNotificationEnabled(this)) {
            finish();
        }
    }

    private void callNotificationSettingsAPI() {
        // The load builds its URL with buildGetURL while the save uses ProcessApi.buildUrl with an
        // empty second argument; both name the userNotificationSettings resource.
        String getUrl = HttpURLConnectionManager.buildGetURL("userNotificationSettings");
        GetNotificationSettingsUseCase getNoticationUseCase = new GetNotificationSettingsUseCase(this, getUrl);
        getNoticationUseCase.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen; the item is still passed to super, whose
            // return value is returned.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onStartGetNotificationSettings() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HEPushNotificationsActivity.this);
            }
        });
    }

    @Override
    public void onFinishSuccessfullGetNotificationSettings(final NotificationOutputModel notificationOutputModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEPushNotificationsActivity.this);
                // When status is false, setData is not called, so the switches keep their layout
                // defaults with no listeners attached and toggling them saves nothing.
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
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEPushNotificationsActivity.this);
                // The server message is shown as is; as with a false status, the switches stay
                // unset and no listeners are attached.
                Toast.makeText(HEPushNotificationsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Copies every flag into its switch, then attaches the listeners. On the first load no
     * listener exists yet, so setting the switches here does not trigger a save. The passed object
     * replaces the field, so later toggles edit the server's copy.
     */
    private void setData(NotificationSettings notificationSettings) {
        this.notificationSettings = notificationSettings;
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

        registerListeners();
    }

    /**
     * Every listener follows the same three steps in this order: mark its key in Notifications so
     * a failure knows what to undo, write the new state into the model, then save. The mark must
     * come before saveSettings, because the offline path reverts synchronously inside it.
     */
    private void registerListeners() {
        swGeneralNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: turning this switch off marks GN, sets the push flag to false and PUTs
                // the model; if that save fails, setViewRevert sets the flag back to true and the
                // switch is checked again.
                Notifications.GN.setStatus(GENERAL_NOTIFICATION, true);

                notificationSettings.setIsPushFlag(isChecked);
                saveSettings();
            }
        });
        swContentComments.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Notifications.CC.setStatus(CONTENT_COMMENTS, true);

                notificationSettings.setIsPushContentComments(isChecked);
                saveSettings();
            }
        });
        swContentComments2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
                Notifications.CLA.setStatus(CONTENT_LIKES_AFTER_YOU, true);

                notificationSettings.setPushContentLikesAfterYou(isChecked);
                saveSettings();
            }
        });
        swSocialComments.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
                Notifications.IM.setStatus(INSTANT_MESSAGING, true);

                notificationSettings.setIsPushIM(isChecked);
                saveSettings();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    }

    // Tracks which setting was toggled last, so a failed save can revert it.
    enum Notifications {
        /**
         * Every constant starts unmarked; the first toggle marks one.
         */
        GN(GENERAL_NOTIFICATION, false),
        CC(CONTENT_COMMENTS, false),
        CCA(CONTENT_COMMENTS_AFTER_YOU, false),
        CL(CONTENT_LIKES, false),
        CLA(CONTENT_LIKES_AFTER_YOU, false),
        SC(SOCIAL_COMMENTS, false),
        SCA(SOCIAL_COMMENTS_AFTER_YOU, false),
        SL(SOCIAL_LIKES, false),
        SLA(SOCIAL_LIKES_AFTER_YOU, false),
        IM(INSTANT_MESSAGING, false);
        /**
         * Matched against the key constants by setStatus and setViewRevert, ignoring case.
         */
        String name;
        /**
         * Marker of the last toggled setting. Enum constants are single shared instances, so the
         * marker is shared by all instances of this activity and outlives any one of them.
         */
        boolean status;

        private Notifications(String name, boolean status) {
            this.name = name;
            this.status = status;
        }

        /**
         * Walks all constants, setting status to true for the one whose name equals statusString
         * ignoring case and to false for the rest, so at most one constant is marked after any
         * call.
         */
        private void setStatus(String statusString, boolean state) {
            for (Notifications notifications : values()) {
                if (notifications.name.equalsIgnoreCase(statusString))
                    notifications.status = true;
                else
                    notifications.status = false;
            }
        }


        /**
         * Returns the first marked constant, which under setStatus's rule is the only one.
         */
        public static Notifications getByStatus() {
            for (Notifications notifications : values()) {
                if (notifications.status)
                    return notifications;
            }
            // Reached when no switch has been toggled yet, so setViewRevert has nothing to undo.
            return null;
        }
    }

    private void unregisterListeners() {
    }


    @Override
    public void onStartSaveNotificationSettings() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HEPushNotificationsActivity.this);
            }
        });
    }

    @Override
    public void onFinishSuccessfullSaveNotificationSettings(final NotificationOutputModel notificationOutputModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEPushNotificationsActivity.this);
                // On success the switches are refreshed from the object the server returns rather
                // than the local one, so any value the server set differently is what the user
                // sees.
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
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEPushNotificationsActivity.this);
                // Undoes the marked toggle before the message is shown, so the model and switch go
                // back to the last saved state.
                setViewRevert();

                Toast.makeText(HEPushNotificationsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Flips back the single field marked in Notifications and then re-applies the whole model to
     * the switches through setData. Example: the user turns content likes off, so CL is marked and
     * the content-likes flag becomes false; the PUT fails, getByStatus returns CL, the flag is set
     * back to true and swContentLikes is checked again.
     */
    private void setViewRevert() {

        // Only the most recent toggle is known, so only that one setting can be undone.
        Notifications notify = Notifications.getByStatus();
        // Each branch inverts exactly one flag; when no constant is marked, no branch matches and
        // the model is left unchanged.
        if (notify != null && notify.name.equalsIgnoreCase(GENERAL_NOTIFICATION))
            notificationSettings.setIsPushFlag(notificationSettings.isIsPushFlag() ? false : true);

        else if (notify != null && notify.name.equalsIgnoreCase(CONTENT_COMMENTS))
            notificationSettings.setIsPushContentComments(notificationSettings.isIsPushContentComments() ? false : true);

        else if (notify != null && notify.name.equalsIgnoreCase(CONTENT_COMMENTS_AFTER_YOU))
            notificationSettings.setPushContentCommentsAfterYou(notificationSettings.isPushContentCommentsAfterYou() ? false : true);

        else if (notify != null && notify.name.equalsIgnoreCase(CONTENT_LIKES))
            notificationSettings.setIsPushContentLikes(notificationSettings.isIsPushContentLikes() ? false : true);

        else if (notify != null && notify.name.equalsIgnoreCase(CONTENT_LIKES_AFTER_YOU))
            notificationSettings.setPushContentLikesAfterYou(notificationSettings.isPushContentLikesAfterYou() ? false : true);

        else if (notify != null && notify.name.equalsIgnoreCase(SOCIAL_COMMENTS))
            notificationSettings.setIsPushSocialComments(notificationSettings.isIsPushSocialComments() ? false : true);

        else if (notify != null && notify.name.equalsIgnoreCase(SOCIAL_COMMENTS_AFTER_YOU))
            notificationSettings.setPushSocialCommentsAfterYou(notificationSettings.isPushSocialCommentsAfterYou() ? false : true);

        else if (notify != null && notify.name.equalsIgnoreCase(SOCIAL_LIKES))
            notificationSettings.setIsPushSocialLikes(notificationSettings.isIsPushSocialLikes() ? false : true);

        else if (notify != null && notify.name.equalsIgnoreCase(SOCIAL_LIKES_AFTER_YOU))
            notificationSettings.setPushSocialLikesAfterYou(notificationSettings.isPushSocialLikesAfterYou() ? false : true);

        else if (notify != null && notify.name.equalsIgnoreCase(INSTANT_MESSAGING))
            notificationSettings.setIsPushIM(notificationSettings.isIsPushIM() ? false : true);


        // Runs even when nothing was flipped, re-applying the current model to every switch and
        // attaching the listeners again.
        setData(notificationSettings);


    }
}
