/*
 * Holds app-wide constants and mutable session, host, beacon, geofence and key state as public
 * static fields, and copies groups of those fields to and from Android SharedPreferences files.
 * Loaders such as OnCreate, onCreateHostAPI, onCreateHubKey, onCreateBeacon, onCreateToken and
 * getGeofence fill the fields from disk. The matching savers saveAll, onSaveHostAPI, saveHubKey,
 * saveBeacon, saveToken and storeGeofence write them back, so a caller changes a field and then
 * calls its saver. Other getters and setters read or write a single key directly. Some loaders
 * also keep the Context in a static field that the user-data and hub-feature accessors need, so
 * one of those loaders must run before them.
 */
package com.jallerel.network.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.listeners.UnifiedFeedUpdateListeners;
import com.jallerel.network.utils.Utilities;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The suppression covers boolean results that the class ignores, such as the File.delete calls in
 * the cache helpers.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class PreferenceHelper {

    /**
     * Used as the log tag by clearCache and clearCacheFolder.
     */
    public static final String TAG = "PreferencesHelper";

    /**
     * This key and the four below it name the entries in the separate HOST_API file. onSaveHostAPI
     * writes INTERACTION_RESULT_URL, HOSTNAME, EDIT_PROFILE_URL_PATTERN, APISERVERHOSTVAL and
     * LOGIN_URL_PATTERN under them, and onCreateHostAPI reads them back.
     */
    public static final String INTERACTION_RESULT_URL_KEY = "interaction_result_url";
    public static final String HOSTNAME_KEY = "hostname";
    public static final String EDIT_PROFILE_URL_KEY = "editprofileurl";
    public static final String APISERVERHOST_KEY = "apiserverhost";
    public static final String LOGIN_URL_KEY = "loginurl";

    // region Live server
    public static final String HOSTNAMELIVE = "https://";
    /**
     * Each environment pairs a scheme-only HOSTNAME prefix with a bare host. HOSTNAME joins the
     * demo pair this way when the class loads.
     */
    public static final String APISERVERHOSTVALLIVE = "api.sdkhost.example";
    public static final int APIPORTVAL = 80;
    public static String LANGUAGE_CODE = "en";

    public static boolean IS_FROM_UNIFIEDFEED_ACTIVITY = false;


    //Test URL's
    public static String HOSTNAMEDEMO = "https://";
    public static String APISERVERHOSTVALDEMO = "demo-api.sdkhost.example";

    public static String HOSTNAMEQA = "https://";
    public static String APISERVERHOSTVALQA = "qa-api.sdkhost.example";

    public static String HOSTNAMESTAGE = "https://";
    public static String APISERVERHOSTVALSTAGE = "stage-api.sdkhost.example";


    public static String HOSTNAMEDEV = "https://";
    public static String APISERVERHOSTVALDEV = "dev-api.sdkhost.example";

    // Login urls per server
    public static final String LOGIN_DEMO_URL = "https://demo-auth.sdkhost.example/auth/login?key={0}&deviceId={1}&deviceType={2}&lang={3}";
    /**
     * The login templates for every environment share one query layout. {0} fills key, {1}
     * deviceId, {2} deviceType and {3} lang.
     */
    public static final String LOGIN_DEV_URL = "https://dev-auth.sdkhost.example/auth/login?key={0}&deviceId={1}&deviceType={2}&lang={3}";
    public static final String LOGIN_LIVE_URL = "https://auth.sdkhost.example/auth/login?key={0}&deviceId={1}&deviceType={2}&lang={3}";
    public static final String LOGIN_QA_URL = "https://qa-auth.sdkhost.example/auth/login?key={0}&deviceId={1}&deviceType={2}&lang={3}";
    public static final String LOGIN_STAGE_URL = "https://stage-auth.sdkhost.example/auth/login?key={0}&deviceId={1}&deviceType={2}&lang={3}";

    // Edit profile urls per server
    public static final String EDIT_PROFILE_DEMO_URL = "https://demo-auth.sdkhost.example/auth/editProfile?key={0}&deviceId={1}&deviceType=Android&sessionId={2}";
    /**
     * The edit-profile templates fix deviceType in the text, so they take three arguments: {0}
     * key, {1} deviceId and {2} sessionId.
     */
    public static final String EDIT_PROFILE_DEV_URL = "https://dev-auth.sdkhost.example/auth/editProfile?key={0}&deviceId={1}&deviceType=Android&sessionId={2}";
    public static final String EDIT_PROFILE_LIVE_URL = "https://auth.sdkhost.example/auth/editProfile?key={0}&deviceId={1}&deviceType=Android&sessionId={2}";
    public static final String EDIT_PROFILE_QA_URL = "https://qa-auth.sdkhost.example/auth/editProfile?key={0}&deviceId={1}&deviceType=Android&sessionId={2}";
    public static final String EDIT_PROFILE_STAGE_URL = "https://stage-auth.sdkhost.example/auth/editProfile?key={0}&deviceId={1}&deviceType=Android&sessionId={2}";

    // Interaction result hosts per server
    public static final String INTERACTION_RESULT_DEMO = "https://demo-manage.sdkhost.example";
    /**
     * These are scheme-and-host bases with no trailing slash. INTERACTION_RESULT_URL is the field
     * persisted in HOST_API under INTERACTION_RESULT_URL_KEY.
     */
    public static final String INTERACTION_RESULT_DEV = "https://dev-manage.sdkhost.example";
    public static final String INTERACTION_RESULT_LIVE = "https://manage.sdkhost.example";
    public static final String INTERACTION_RESULT_QA = "https://qa-manage.sdkhost.example";
    public static final String INTERACTION_RESULT_STAGE = "https://stage-manage.sdkhost.example";


    public static int APP_MIN_VERSION = 2;
    public static int APP_PLAYSTORE_VERSION = 4;
    public static int APP_BUILD_VERSION;
    public static int APP_CURRENT_VERSION;
    // endregion

    // region HostName & API
    public static String APISERVERHOSTVAL = "";
    /**
     * Starts as the demo scheme joined to the demo host. onCreateHostAPI overwrites it with the
     * stored value, or with an empty string when HOST_API has no hostname entry, so the demo
     * default lasts only until that loader runs.
     */
    public static String HOSTNAME = HOSTNAMEDEMO + APISERVERHOSTVALDEMO;

    /**
     * Name of the main preferences file. Methods that pass the same name as a literal string, such
     * as getPreferenceValue, getDate and saveAdminMode, open this same file. Their keys therefore
     * share one namespace with the typed setPreferenceValue overloads.
     */
    public static final String PREFERENCESNAME = "CybeNex";
    /**
     * LOGGEDINKEY, USER_SESSION_ID_KEY and DEVICE_ID_KEY live in the main file, read by OnCreate
     * and written by saveAll. The uuid, major, minor, proximity and time keys belong to
     * BEACONPREFERENCESNAME instead.
     */
    public static final String LOGGEDINKEY = "loggedin";
    public static final String UUIDKEY = "uuid";
    /**
     * Stored in the HUB_KEY file and loaded into USERNAME_VAL by onCreateHubKey.
     */
    public static final String USERNAME_KEY = "hubkey";
    public static final String MAJORKEY = "major";
    public static final String MINORKEY = "minor";
    public static final String PROXIMITYKEY = "proximity";
    public static final String TIMEKEY = "beacontime";
    public static final String USER_SESSION_ID_KEY = "sessionId";

    public static double LATITUDE_VAL = 0.0;
    public static double LONGITUDE_VAL = 0.0;

    public static boolean isScannerActive = false;
    public static boolean isScavengerHunt = false;
    public static boolean isAppInBackground = false;
    public static boolean isAppInForeground = false;

    /**
     * Mirrors the single int in the SETTINGS_COUNT file. onSettingsCount loads it, giving 0 when
     * absent, and saveSettingsCount writes it back.
     */
    public static int SETTING_COUNT_VAL = 0;

    public static ArrayList<Integer> major = new ArrayList<>();
    public static ArrayList<Integer> minor = new ArrayList<>();

    public static String DYNAMIC_MENU_KEY = "dynamic_menu";

    public static String APP_REFERRAL_KEY = "app_referral";
    //General Settings

    public static int ENTITY_ID = 0;
    public static String INTERACTION_ROOT = "";
    public static String SCREEN_VIEW_TYPE = "view_type";

    /**
     * In-memory copy of the token from DEVICETOKENPREFERENCESNAME. onCreateToken loads it and
     * saveToken writes it. onResetToken blanks the field without writing DEVICE_TOKEN_KEY.
     */
    public static String DEVICE_TOKEN_VALUE = "";

    // Beacon Settings
    public static boolean LOGGED_IN_VAL = false;
    /**
     * These five strings and the three PROXIMITY_*_TRIGGERED flags form the beacon group.
     * onCreateBeacon loads them, saveBeacon writes them, and onResetBeacon blanks both the fields
     * and the file.
     */
    public static String UUID_VAL = "";
    public static String MAJOR_VAL = "";
    public static String MINOR_VAL = "";
    public static String PROXIMITY_VAL = "";
    public static String TIME_VAL = "";
    public static int LOGGED_USER_ID = 0;

    public static boolean isBluetoothLEAvailable = false;
    public static boolean isBluetoothOn = false;

    /**
     * Persisted under the PROXIMITY_FAR_KEY, PROXIMITY_NEAR_KEY and PROXIMITY_IMMEDIATE_KEY
     * strings in the beacon file.
     */
    public static boolean PROXIMITY_NEAR_TRIGGERED = false;
    public static boolean PROXIMITY_IMMEDIATE_TRIGGERED = false;
    public static boolean PROXIMITY_FAR_TRIGGERED = false;

    /**
     * Held as a class name string, so this class compiles and loads without that class being
     * present.
     */
    public static String strPowerSaver = "org.altbeacon.beacon.powersave.BackgroundPowerSaver";
    public static String strBeaconService = "com.jallerel.beacon.HEBeaconService";


    /**
     * Null rather than empty by default. OnCreate falls back to the field's current value when no
     * session is stored. saveAll with a null value removes the stored key, because
     * Editor.putString with null acts as remove.
     */
    public static String USER_SESSION_ID_VAL = null;


    public static final String NEWS_STAND_UP = "newsstandup";
    public static final String NEWS_STAND_DOWN = "newsstanddown";


    /**
     * Loaded by OnCreate from MUTE_NOTIFICATIONS_KEY. saveAll does not write it back.
     */
    public static boolean MUTE_NOTIFICATIONS_VAL = false;


    // Geofence
    public static String GEOFENCE_TRANSITION_TYPE_VAL = "";
    public static String GEOFENCE_LOCATION_ID_VAL = "";


    // HubKey

    public static String USERNAME_VAL = "";
    public static String PASSWORD_VAL = "123";


    public static String CLIENT_ACCESS_VAL = "";
    public static String CLIENT_SECRET_VAL = "";

    public static boolean IS_ENTER_KEY_VALID = false;
    public static String AR_APP_KEY_VAL ="";


    public static final String MEDIA_DATA_KEY = "media";

    // Interaction Keys
    public static int INTERACTION_TYPE_ID = 0;


    /**
     * Interaction field type ids are not in declaration order. TEXT is 14, while EMAIL through
     * AUDIO run from 6 to 13.
     */
    public static int SELECTED_INTERACTION_ID = 0;
    public static int SINGLE_LINE = 1;
    public static int CHECKBOX = 2;
    public static int RADIO = 3;
    public static int RATTING = 4;
    public static int DROPDOWN = 5;
    public static int TEXT = 14;
    public static int EMAIL = 6;
    public static int DATE = 7;
    public static int DATETIME = 8;
    public static int QRCODE = 9;
    public static int BARCODE = 10;
    public static int IMAGE_UPLOAD= 11;
    public static int VIDEO= 12;
    public static int AUDIO = 13;

public static boolean isPerformingAction = false;


    // Upload Status
    public static final int UPLOADING_STARTED = 0;
    public static final int UPLOADING_PROCESSING = 1;
    public static final int UPLOADING_COMPLETED = 2;
    public static final int UPLOADING_ERROR = 3;
    public static final int MAX_MEDIA_UPLOAD_COUNT_ON_SOCIAL_FEED = 10;

    /**
     * OnCreate loads this and saveAll writes it, under DEVICE_ID_KEY in the main file.
     * onResetToken also writes it under the same key name into the token file.
     */
    public static String DEVICE_ID_VAL = "";
    public static String DEVICE_ID_KEY = "deviceId";
    //HeaderValues

    public static String APP_BUILD_NAME = "";
    public static String APP_ACTIVITY_TRACKER_ID = "";

    // Update Keys
    public static final String OBJECT_UPDATE = "com.cybenex.recivers.android.OBJECT_UPDATE";
    public static final int INTERACTION_OBJECT_UPDATE = 16;
    public static final int SOCIAL_FEED_PLAY_VIDEO = 4;


    // Page View Tracker
    public static final String ADD_POINTS_FOR_PAGE_VIEW = "addActivityView";
    public static final String ADD_POINTS_FOR_ACTIVITY = "addPointsActivity";
    public static final String ADD_ACTIVITY = "addActivity";
    public static final String ADD_ACTIVITY_MULTIPLE = "addMultipleActivity";
    public static final String ADD_ACTIVITY_SHARE = "addActivityShare";
    public static final String CHECK_IN = "checkIn";
    public static final String REDEEM_POINTS_FOR_ACTIVITY = "redeemPoints";
    public static final String EVENTDETAILOVERLAY = "eventdetailoverlay";
    public static final String INTERACTION_LIST_OVERLAY = "interactionlistoverlay";
    public static final String HOMEOVERLAY = "homeoverlay";
    public static final String HOMEOVERLAY_NEW = "homeoverlaynew";
    public static final String USERPROFILEOVERLAY = "userprofileoverlay";
    public static final String CONTENTOVERLAY = "contentoverlay";
    public static final String CONTENTDETAILOVERLAY = "contentdetailoverlay";
    public static final String POST_STORY_INPUT_TEXT_FONT = "fonts/roboto_light.ttf";


    // Distance Proximity Keys
    public static final String PROXIMITY_IMMEDIATE_KEY = "immediate";
    public static final String PROXIMITY_NEAR_KEY = "near";
    public static final String PROXIMITY_FAR_KEY = "far";

    // Notification Activity Tracker Keys
    public static final String ADD_POINTS_FOR_SHARE = "addPointsShare";
    public static final int SEND_TO_MULTIPLE_LIMIT = 20;


    // Menu Font
    public static final String MENU_FONT = "fonts/roboto_light.ttf";

    // Hub Notification Settings Key
    public static final String NOTIFICATION_ENABLED_KEY = "isNotificationEnabled";
    public static final String MUTE_NOTIFICATIONS_KEY = "mutenotification";

    // Notification type identifier in Result Key
    public static final String TRACK_MULTIPLE_NOTIFICATION = "notificationStatus";
    //Greetings

    public static final String GREETING_SCREEN_TIME_KEY = "GreetingScreenTime";
    /**
     * The opened and closed flags default to false and true when read. OnReset writes those same
     * two values.
     */
    public static final String IS_APP_OPENED = "is_app_opened";
    public static final String IS_APP_CLOSED = "is_app_closed";
    /**
     * Seconds since the epoch, written by saveAppOpenTime. OnReset sets it to 0.
     */
    public static final String APP_OPEN_TIME_KEY = "APP_OPEN_TIME";
    public static final String APP_OPEN_SESSION_KEY = "APP_OPEN_SESSION";
    public static final String APP_OPEN_COUNT_FOR_NOTIFICATIONS = "APP_OPEN_COUNT_FOR_NOTIFICATIONS";

    // SDK wrapping keys
    public static final String GEOFENCE_LOCATION_ID_KEY = "location_id";
    public static final String GEOFENCE_TRANSITION_TYPE_KEY = "transition_type";


    // FingScan Camera Wise Keys
    public static final int AR_SCANNER_REQUEST = 5;
    public static final int ZBAR_SCANNER_REQUEST = 49374;
    public static final int VIDEO_PICKER = 3;
    public static final int IMAGE_PICKER = 1;

    public static final int REQUEST_INTENT_CHOOSE_VIDEO = 4;
    public static final int REQUEST_INTENT_CAPTURE_VIDEO = 5;
    public static final int REQUEST_INTENT_CAPTION_IMAGES = 6;


    public static final String SHOW_LEADERS_SCREEN = "leaders";

    // Chat notification id
    public static int CHAT_NOTIFICATION_ID = 111;
    /**
     * Starts at -1, and OnReset sets it back to -1. savePreferenceValue replaces it with the
     * stored count: 0 on a never-written key, -1 after a reset.
     */
    public static int notificationCount= -1;


    public static  boolean isShowBanner = true;
    public static  boolean isDisplayPoints = true;
    public static  boolean isDisplayClaimedRewards = true;
    public static  boolean isDisplayMessageOnProfile = true;
    public static  boolean isDisplayUnlockedBadges = true;
    public static  boolean isDisplayUserPost = false;
    public static  boolean isDisplayContentFlag = true;
    public static  boolean isDisplayContentComments = true;


    // Signup Type
    public static String SIGN_UP_TYPE = "";
    public static boolean isShowUnifiedFeed = false;
    public static boolean isShowUnifiedFeedOnLaunch = false;
    public static final int SOCIAL_FEED_EDIT_REQUEST = 555;


    // AR Request
    public static final String GET_AR_DETAILS = "experience";

    //LoginAsGuest
    public static final String CREATE_USER = "user/create";
    public static final String LOGIN = "login";
    public static final String FORGOT_PASSWORD = "user/resetPassword";
    public static final String UPDATE_EMAIL = "user/updateEmail";
    public static final String UPDATE_PASSWORD = "user/updatePassword";

    //Login Type: Screen IDs
    public static final String USER_CLAIMED = "user/claimed";
    public static final String SHOW_REWARDS_SCREEN = "rewards";
    public static final String SHOW_REWARDS_SCREEN_WITH_FILTER = "rewards?filter={0}";
    public static final String SHOW_PROMOTION_SCREEN = "promotions";
    public static final String SHOW_LOCATION_SCREEN = "locations";
    public static final String SHOW_LEADERS_SCREEN_SEGMENTED = "leaders/segmented";
    public static final String SHOW_CONTENT_LEADERS = "leaders/content";

    public static final String SHOW_USER_DASHBOARD_SCREEN = "ShowUserDashboard";

    //Points Font
    public static final String POINTS_CONGRATS_TEXT_FONT = "fonts/roboto_light.ttf";
    public static final String POINTS_FONT = "fonts/roboto_light.ttf";
    public static final String POINTS_YOUEARNED_TEXT_FONT = "fonts/roboto_light.ttf";
    public static final String POINTS_TEXT_FONT = "fonts/roboto_light.ttf";

    //Reward Dialog: Text Values From Server

    public static final String CLAIM_REWARDS = "claimReward";
    public static final String REDEEM_REWARD = "redeemReward";
    public static final String REWARD_DETAILS = "reward/{0}";

    //Fragments Classes Id's

    public static final String REWARDS = "com.cybenex.campaigns.activities.HECampaignRewardActivity";
    public static final String CONTENT_DETAILS = "com.cybenex.content.activities.HEContentDetailsActivity";
    public static final String SOCIAL_FEED_DETAILS = "com.cybenex.socialfeed.activities.SocialFeedDetailActivity";

    public static final String TOOLBAR_TITLE_FONT = "fonts/roboto_light.ttf";


    //Rewards Labels Font
    public static final String REQUEST_CODE_MESSAGE_FONT = "fonts/roboto_light.ttf";
    public static final String REQUEST_CODE_INSTRUCTION_FONT = "fonts/roboto_light.ttf";
    public static final String REQUEST_CODE_NAME_FONT = "fonts/roboto_light.ttf";
    public static final String REQUEST_CODE_EMAIL_FONT = "fonts/roboto_light.ttf";
    public static final String REQUEST_CODE_PHONE_FONT = "fonts/roboto_light.ttf";
    public static final String REQUEST_CODE_COMPANY_FONT = "fonts/roboto_light.ttf";
    public static final String REQUEST_CODE_TITLE_FONT = "fonts/roboto_light.ttf";
    public static final String REWARD_TAB_FONT = "fonts/roboto_regular.ttf";

    //Dialogs Font
    public static final String DIALOG_FONT = "fonts/roboto_light.ttf";
    public static final String GROUP_DETAILS_DIALOG_BUTTON_FONT = "fonts/roboto_regular.ttf";
    public static final String GROUP_DETAILS_DIALOG_DESC_FONT = "fonts/roboto_light.ttf";

    //Get Notifications
    public static final String ALARM = "alarm";
    public static final int DEFAULT_REPEAT_COUNT = 4;

    //ApiList
    public static final String GET_NOTIFICATIONS_COUNT = "https://demo-chat.sdkhost.example/chat/unreadmessages";
    public static final String GET_APP_SETTINGS = "appSettings";
    public static final String UNREGISTER_DEVICE_FROM_SERVER = "unregister";
    public static final String REGISTER_DEVICE_TO_SERVER = "register";
    public static final String GET_NOTIFICATIONS = "notifications";
    public static final String USER_IMAGE_URL = "user/{0}/picture?d=404";
    public static final String GET_USER_PROFILE = "user/{0}";
    public static final String GET_CAMPAIGN = "getCampaign/{0}";
    public static final String GET_CATEGORIES = "getAllCategory";
    public static final String GET_MENU_BADGES = "getAllBadgesCount/{0}";
    public static final String GET_TRACKABLE_SHARE_LINKS = "getTrackableShareLinks";
    public static final String GET_UNLOCKED_BADGES = "unlockedBadges";
    public static final String LOCATION = "locationsWithPagination";

    public static final String NOTIFICATION_COUNT_KEY = "notification_count_key";
    public static final String APP_VERSION_CODE = "app_version_code";
    public static final String SETTINGS_COUNT_KEY= "settingsCount";

    public static final String APPEND_STRING_CHARACTER = "";
    //JalleRel

    public static final String JALLEREL_CLASS = "com.cybenex.JalleRel";

    //CONSTANTS
    public static final String HELLO = "hello";
    public static final String GOOD_MORNING = "goodmorning";
    public static final String GOOD_AFTERNOON = "goodafternoon";
    public static final String GOOD_EVENING = "goodevening";
    public static final String PACKAGE_NAME = "package_name";
    public static final String ABOUT = "about";
    public static final String REQUEST_KEY = "support";
    public static final String LIST_KEY = "new_Key";
    public static final String CURRENT_DATE = "current_date";
    public static final String LAST_USED_DATE = "lastdate";
    public static final String STORED_DATE = "storedate";


    //GeoFence
    public static final String GEOFENCEPREFERENCESNAME = "GeofenceCybeNex";
    public static final String GEOFENCE_TRIGGER = "geofenceTrigger";
    public static final String BEACONS_TRIGGER = "beaconTrigger";
    public static final String BEACONPREFERENCESNAME = "BeaconCybeNex";

    public static final String RESULT_JSON_STRING_KEY = "NewResult";

    //Device Token
    public static final String DEVICETOKENPREFERENCESNAME = "DeviveToken";
    public static final String DEVICE_TOKEN_KEY = "token";
    public static final String IS_ATTACHMENT_PRESENT = "IS_ATTACHMENT_PRESENT";
    public static final String IS_ATTACHMENT_SHARE = "IS_ATTACHMENT_SHARE";

    /**
     * These are key names inside the HUB_KEY file, written together by saveHubKey.
     */
    public static final String IS_ENTER_KEY_VALID_KEY = "enterKeyValid";
    public static final  String AR_APP_KEY = "arAppKey";

    public static final String CLIENT_ACCESS_KEY = "clientAccessKey";
    public static final String CLIENT_SECRET_KEY = "clientSecretAccess";


    public static final String PATH_MEDIA_UPLOAD ="";
    public static final String ADMIN_MODE_KEY = "admin_mode";

    public static final String EXTRA_PARAMS_IS_CAPTION_SHOWN = "isCaptionSHow";

    public static final String EXTRA_PARAMS_IS_FROM_DEEPLINK = "ExtraParamsDeepLink";
    public static final String EXTRA_PARAMS_IMAGE_KEY = "ExtraParamsImage";



    public static final String SELF_PROFILE = "com.cybenex.users.activities.HEDashBoardActivity";
    public static final String USER_PROFILE = "com.cybenex.users.activities.HEUserProfileActivity";


    public static final String LOCATION_DETAILS = "location";

    public static final String PROMOTION_DETAIL = "promotion";
    public static final String INTERACTION_TRANSPARENT = "com.cybenex.app.activities.InteractionTransparentActivity";

    public static final String HOME = "com.cybenex.app.activities.HomeActivity";


    public static final String GET_USER_SDK = "user/get";

    //Chat Permission
    public static String KEY_PERMISSION_ASKED_ON_HOME_SCREEN = "isPermissionAskedOnHomeScreen";
    public static final String KEY_PERMISSION_ASKED_ON_HOME_SCREEN_SECOND_TIME = "isPermissionAskedSecondTime";

    //Typeface Strings
    public static final String REQUEST_ACCESS_CODE_FONT = "fonts/roboto_light.ttf";
    public static final String DONT_HAVE_ACCESS_CODE_FONT = "fonts/roboto_light.ttf";
    public static final String ENTER_ACCESS_CODE_FONT = "fonts/roboto_light.ttf";
    public static final String GREETING_FONT = "fonts/roboto_thin.ttf";
    public static final String CHAT_TIME_FONT = "fonts/roboto_light.ttf";
    public static final String ENTER_ACCESS_DIALOG_FONT = "fonts/roboto_light.ttf";
    public static final String INPUT_ACCESS_DIALOG_FONT = "fonts/roboto_light.ttf";
    public static final String INFO = "fonts/helvetica_neue_medium.ttf";
    public static final String LEADERBOARD_TITLE = "fonts/roboto_light.ttf";
    public static final String LEADERBOARD_NAME = "fonts/roboto_regular.ttf";
    public static final String ABOUT_DESCRIPTON_FONT = "fonts/roboto_light.ttf";
    public static final String VERSION_NAME_CODE_FONT = "fonts/roboto_light.ttf";

    public static final String EXTRA_PARAMS_RESULT_KEY = "ExtraParamsResult";

    //Self Profile Font
    public static final String ADD_PHOTO_TEXT_FONT = "fonts/roboto_light.ttf";
    public static final String PROVIDE_PHOTO_ICON_TEXT_FONT = "fonts/roboto_light.ttf";

    //Chat Font
    public static final String CHAT_LASTSEEN_FONT = "fonts/roboto_light.ttf";
    public static final String ADD_CONTACT_USERNAME_FONT = "fonts/roboto_regular.ttf";
    public static final String CHATLIST_USERNAME_FONT = "fonts/roboto_regular.ttf";
    public static final String CHATLIST_TIME_FONT = "fonts/roboto_regular.ttf";
    public static final String CHAT_INCOMING_TEXT_FONT = "fonts/roboto_light.ttf";
    public static final String CHAT_MESSAGE_FONT = "fonts/roboto_light.ttf";
    public static final String CHAT_UNREAD_COUNT_FONT = "fonts/roboto_light.ttf";
    public static final String CHAT_USERNAME_FONT = "fonts/roboto_light.ttf";

    //Dashboard Font
    public static final String CHIPS_USERNAME_TEXT_FONT = "fonts/roboto_light.ttf";
    public static final String DASHBOARD_USERNAME_FONT = "fonts/roboto_regular.ttf";
    public static final String DASHBOARD_EARNED_TEXT_FONT = "fonts/roboto_light.ttf";
    public static final String DASHBOARD_EARNED_COUNT_FONT = "fonts/roboto_regular.ttf";
    public static final String DASHBOARD_USERPOINTS_FONT = "fonts/roboto_regular.ttf";
    public static final String DASHBOARD_CLAIMED_REWARD_FONT = "fonts/roboto_light.ttf";
    public static final String DASHBOARD_SINCE_FONT = "fonts/roboto_light.ttf";
    public static final String DASHBOARD_NOTIFICATIONCOUNT_FONT = "fonts/roboto_light.ttf";

    //RewardList Font
    public static final String REWARDLIST_TITLE_FONT = "fonts/roboto_regular.ttf";
    public static final String REWARDLIST_DESC_FONT = "fonts/roboto_light.ttf";
    public static final String REWARDLIST_POINTS_FONT = "fonts/roboto_regular.ttf";
    public static final String REWARDLIST_POINTS_TEXT_FONT = "fonts/roboto_light.ttf";
    public static final String REWARDLIST_CLAIM_BUTTON_FONT = "fonts/roboto_light.ttf";

    //Redeem Dialog Font
    public static final String REDEEM_DIALOG_TAP_FONT = "fonts/roboto_light.ttf";
    public static final String REDEEM_DIALOG_TITLE_FONT = "fonts/roboto_regular.ttf";
    public static final String REDEEM_DIALOG_CODE_FONT = "fonts/roboto_regular.ttf";
    public static final String REDEEM_DIALOG_USECODE_FONT = "fonts/roboto_light.ttf";

    //Location Font
    public static final String LOCATIONLIST_TEXT_FONT = "fonts/roboto_light.ttf";
    public static final String LOCATIONDETAILS_TITLE_FONT = "fonts/roboto_light.ttf";
    public static final String LOCATIONDETAILS_ADDRESS_FONT = "fonts/roboto_light.ttf";
    public static final String LOCATIONDETAILS_PHONE_FONT = "fonts/roboto_light.ttf";
    public static final String LOCATIONDETAILS_EMAIL_FONT = "fonts/roboto_light.ttf";
    public static final String LOCATIONDETAILS_DIST_FONT = "fonts/roboto_light.ttf";
    public static final String LOCATIONDETAILS_DESC_FONT = "fonts/roboto_light.ttf";
    public static final String LOCATIONLIST_TITLE_FONT = "fonts/roboto_light.ttf";
    public static final String LOCATIONLIST_DISTANCE_FONT = "fonts/roboto_light.ttf";

    //PromotionFont
    public static final String PROM_STRING = "pro";

    //Content Font
    public static final String CONTENT_FEATURED_TITLE_FONT = "fonts/roboto_light.ttf";
    public static final String CONTENT_ROW_TITLE_FONT = "fonts/roboto_light.ttf";
    public static final String CONTENT_ROW_WHEN_FONT = "fonts/roboto_light.ttf";
    public static final String CONTENT_ROW_WHERE_FONT = "fonts/roboto_light.ttf";
    public static final String CONTENT_ROW_CAPTION_FONT = "fonts/roboto_light.ttf";
    public static final String CONTENT_ROW_BODY_FONT = "fonts/roboto_light.ttf";
    public static final String CONTENT_DETAILS_TITLE_FONT = "fonts/roboto_light.ttf";
    public static final String CONTENT_DETAILS_WHEN_FONT = "fonts/roboto_light.ttf";
    public static final String CONTENT_DETAILS_WHERE_FONT = "fonts/roboto_light.ttf";
    public static final String CONTENT_DETAILS_PRICE_FONT = "fonts/roboto_light.ttf";
    public static final String CONTENT_DETAILS_CAPTION_FONT = "fonts/roboto_light.ttf";
    public static final String CONTENT_DETAILS_BODY_FONT = "fonts/roboto_light.ttf";
    public static final String CONTENT_DETAILS_BOOKS_ISBN_FONT = "fonts/roboto_light.ttf";

    //Interaction Font
    public static final String INTERACTION_RESULT_ANS_COUNT_FONT = "fonts/roboto_regular.ttf";
    public static final String INTERACTION_RESULT_CORRECT_ANS_TEXT_FONT = "fonts/roboto_light.ttf";
    public static final String INTERACTION_RESULT_WRONG_ANS_TEXT_FONT = "fonts/roboto_light.ttf";
    public static final String INTERACTION_RESULT_QUE_ANS_ONT = "fonts/roboto_light.ttf";
    public static final String INTERACTION_WELCOME_TITLE_FONT = "fonts/roboto_light.ttf";
    public static final String INTERACTION_WELCOME_DESC_FONT = "fonts/roboto_light.ttf";
    public static final String INTERACTION_WELCOME_NEXT_FONT = "fonts/roboto_light.ttf";
    public static final String INTERACTION_TITLE_FONT = "fonts/roboto_light.ttf";
    public static final String INTERACTIONLIST_TITLE_FONT = "fonts/roboto_regular.ttf";

    //Content/Comment Font
    public static final String CONTENT_COMMENT_TEXT_FONT = "fonts/roboto_light.ttf";
    public static final String CONTENT_COMMENT_TIME_FONT = "fonts/roboto_regular.ttf";
    public static final String CONTENT_COMMENT_TITLE_FONT = "fonts/roboto_light.ttf";
    public static final String CONTENT_COMMENT_USERNAME_FONT = "fonts/roboto_regular.ttf";

    //Navigation Font
    public static final String SUBMENU_FONT = "fonts/roboto_light.ttf";
    public static final String SETTINGS_MENU_TEXT_FONT = "fonts/roboto_regular.ttf";

    //ActivityParam
    public static final String EXTRA_PARAM_CHAT_USER = "CHAT_USER";
    public static final String EXTRA_PARAM_CHAT_LAST_SEEN_DATE = "LAST_SEEN_DATE";
    public static final String EXTRA_PARAM_CHAT_IS_FROM_SEARCH = "IS_FROM_SEARCH";
    public static final String EXTRA_PARAM_INTERNAL_SHARE = "internalShare";

    //social Feed Font
    public static final String TYPE_GROUP_NAME_FONT = "fonts/roboto_light.ttf";
    public static final String APP_VERSION_FONT = "fonts/roboto_light.ttf";
    public static final String OVERLAY_MENU_SEARCH = "overlay_menu_search";
    public static final String OVERLAY_MENU_FLAG = "overlay_menu_flag";
    public static final String OVERLAY_MENU_LIKE = "overlay_menu_like";
    public static final String OVERLAY_MENU_COMMENT = "overlay_menu_comment";
    public static final String OVERLAY_MENU_FILTER = "overlay_menu_filter";
    public static final String OVERLAY_MENU_SORT = "overlay_menu_sort";
    public static final String OVERLAY_MENU_QUICK_MENU ="overlay_menu_quick_menus";
    public static final String OVERLAY_MENU_MENUS = "overlay_menu_menus";
    public static final String OVERLAY_MENU_PROFILE ="overlay_menu_profile";
    public static final String OVERLAY_MENU_EVENT = "overlay_menu_event";
    public static final String OVERLAY_MENU_IDEA = "overlay_menu_idea";
    public static final String OVERLAY_MENU_SWIPE = "overlay_menu_swipe";
    public static final String OVERLAY_MENU_NOTIFICATION = "overlay_menu_notification";
    public static final String OVERLAY_MENU_GLOBLE_SEARCH = "overlay_menu_globle_search";
    public static final String OVERLAY_MENU_INFO = "overlay_menu_info";
    public static final String OVERLAY_MENU_POST_IDEA = "overlay_menu_post_idea";
    public static final String OVERLAY_MENU_POST_STORY = "overlay_menu_post_story";
    public static final String OVERLAY_MENU_INTERNALSHARE = "overlay_menu_internalshare";
    public static final String OVERLAY_MENU_SHARE = "overlay_menu_share";
    public static final String PDF_SWIPE_OVERLAY = "pdf_swipe_overlay";

    public static final String OVERLAY_PROFILE_INTERNALSHARE = "overlay_profile_internalshare";


    //social Create Post Font
    public static final String POST_STORY_ATTCH_TITLE_FONT = "fonts/roboto_regular.ttf";

    //get Campaign
    public static final String DELETE_NOTIFICATION = "getCampaign/deleteNotification";

    public static final String EXTRA_PARAM_SOCIAL_FEED_EDIT = "isSocialFeedEdit";
    public static final String EXTRA_PARAM_SOCIAL_FEED_ITEM_POSITION ="socialFeedPosition";

    public static final String FIRST_NOTIFICATION_FLOW_COMPLETED = "FIRST_NOTIFICATION_FLOW";

    //Notify Protocol ButtonTitle
    public static final String NOTIFICATION_SKIPPED = "NOTIFICATION_SKIPPED";
    public static final String LOCATION_SKIPPED = "LOCATION_SKIPPED";


   //DateFormat
    public static final String DATE_FORMAT_WITHOUTTIMEZONE_VAL = "yyyy-MM-dd";
   public static final String DATE_FORMAT_SEPERATOR_SLASH_VAL = "MM/dd/yyyy";
    public static final String DATE_FORMAT_WITH_TIME_VAL = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_WITH_TIMEZONE_VAL = "yyyy-MM-dd'T'HH:mm:ssZ";

    public static final String TIME_FORMAT_IN_12_HR_VAL = "hh:mm aa";
    public static final String TIME_FORMAT = "hh:mm aaa";

    public static  String TIME_ZONE_VAL;

    /**
     * The two Chinese codes carry a script subtag. The other codes are bare two-letter language
     * codes.
     */
    public static final String CHINESE_SIMPLIFIED_CODE="zh-Hans";
    public static final String CHINESE_TRADITIONAL_CODE="zh-Hant";
    public static final String GERMAN_CODE="de";

    public static final String ITALIAN_CODE="it";
    public static final String SPENISH_CODE="es";
    public static final String DUTCH_CODE="nl";
    public static final String JAPANESE_CODE="ja";

    public static final String FRENCH_CODE="fr";
    public static final String RUSSIAN_CODE="ru";
    public static final String ENGLISH_CODE="en";

    public static final String PORTUGUESE_CODE = "pt";
    public static final String KOREAN_CODE = "ko";



    public static String CONTENT_LIKE_USER = "content/{0}/like";

    public static final String GET_LOCATION_SEARCH = "locationSearch?page={0}&locationsearch={1}";

    /**
     * Persisted in HOST_API under LOGIN_URL_KEY. Empty until onCreateHostAPI loads it.
     */
    public static String LOGIN_URL_PATTERN = "";
    public static String menuTextBackground = "";
    public static String menuTextColor = "";
    public static String menuIconBackground = "";
    /**
     * Set by OnCreate, getGeofence, onCreateBeacon and onCreateToken. storeUserPreferences,
     * getUserPreferences, storeHubPreferences and getHubPreferences use it instead of a parameter,
     * so they throw NullPointerException if none of those loaders ran first. The Context stays
     * referenced until another loader replaces it.
     */
    public static Context context;
    public static String HOME_CLASS = "com.cybenex.app.activities.HomeActivity";
    public static String HE_UTILS = "com.cybenex.util.HEUtils";


    public static final String GET_REFERRAL_CODE = "appReferral";
    public static final String GET_REGIONS = "regions/20";
    public static final String GET_MENUS = "getAppConfiguration";
    public static final String CLAIM_PROMOTIONS = "claimPromotion";
    public static final String CLAIM_REWARD = "claimReward";

    // Hubds All API's
    public static final String GET_CONTENT = "content";
    public static final String GET_CONTENT_SEARCH = "content/search";
    /**
     * Unlike the numbered templates, this one and GET_INTERACTION use a named placeholder in
     * braces, which a positional {0} replacement would not fill.
     */
    public static final String GET_CONTENT_DETAIL = "content/{experienceId}";
    public static final String GET_EXPERIENCE = "experience";
    public static final String GET_INTERACTION = "interaction/{InnteractionID}";
    public static final String GET_NOTIFICATIONS_SETTINGS = "userNotificationSettings";
    /**
     * Takes three positional arguments, {0} to {2}, after a fixed path prefix.
     */
    public static final String INTERACTION_RESULT = "admin/consolidated-submissions/{0}/{1}/{2}";
    /**
     * Persisted in HOST_API under INTERACTION_RESULT_URL_KEY by onSaveHostAPI and reloaded by
     * onCreateHostAPI.
     */
    public static String INTERACTION_RESULT_URL = "";
    public static final String SUBMIT_INTERACTION = "interactionSubmit";
    public static final String INTERACTIONS = "";
    public static final String GET_INTERACTION_LIST = "interactions";

    public static final String EDIT_PROFILE = "user/updateProfile";

    public static String INTERACTION_RESULT_URL_PATTERN = INTERACTION_RESULT_URL+"/admin/consolidated-submissions/{0}/{1}";
    public static String INTERACTION_LEADERBOARD_PATTERN = "interaction/{0}/leaderboard";
    public static String CONTENT_COMMENTS_PATTERN = "contentcomment/{0}/list";
    public static String CONTENT_ADD_COMMENTS_URL = "contentcomment";
    public static String CONTENT_DELETE_COMMENTS_URL = "contentcomment/{0}";
    public static String INDIVIDUAL_SUBMISSION_PATTERN = "interaction/{0}/submissions";
    public static String USER_DEVELOPERS_PATTERN = "user/list";
    public static String SEARCH_USERS = "user/search";
    public static String FEED_POST_PATTERN = "socialFeed";
    public static String UPDATE_FEED_POST_PATTERN = "socialFeed/updateSocialFeed/{0}";

    public static String FEED_LIST_PATTERN = "socialFeed";
    public static String FEED_LIST_PATTERN_SOCIAL_CHANNEL = "socialFeed";
    public static String INDIVIDUAL_LIST_PATTERN = "socialFeed";
    public static String FEED_LIST_PATTERN_SEGMENTED = "socialFeed/segmented";
    public static String FEED_LIST_PATTERN_SEGMENTED_SOCIAL_CHANNEL = "socialFeed/segmented";
    public static String HASHTAG_LIST_PATTERN = "socialFeed/hashtag";
    public static String FEED_LIKE_PATTERN = "socialFeed/{0}/like";
    public static String FEED_LIKE_USER = "socialFeed/{0}/like";
    public static String SUBSCRIBE_CHANNEL = "socialFeed/joinSocialChannel/{0}";
    public static String FEED_COMMENTS_PATTERN = "socialFeed/{0}/comments";
    public static String FEED_ADD_COMMENTS_URL= "socialFeed/{0}/comments";
    public static String FEED_DELETE_COMMENTS_URL = "socialFeed/{0}/comments/{1}";
    public static String FEED_DETAILS_URL = "socialFeed/{0}";
    public static String FEED_FLAG_URL = "socialFeed/{0}/flagged";
    public static String UNIFIED_FEED_LIST_PATTERN = "unifiedFeed";
    public static String GLOBALSEARCH = "search";

    public static String GET_LANGUAGES = "user/getLanguages";
    public static String SET_LANGUAGES = "user/setLanguage";

    public static String CHECK_FOR_APP_UPDATE = "checkForAppUpdate";
    public static String GET_SIGNED_URLS = "getUploadUrls";

    /**
     * Persisted in HOST_API under EDIT_PROFILE_URL_KEY. Empty until onCreateHostAPI loads it.
     */
    public static String  EDIT_PROFILE_URL_PATTERN = "";

    public static  boolean isProfileUpdated = false;
    public static String CHAT_FETCH_ACTION = "com.jallerel.getchatmessages";


    /**
     * This field has the same simple name as its type. Where that name could mean either, Java
     * reads it as the field, so code here must qualify the type with its package to name it.
     */
    public static UnifiedFeedUpdateListeners UnifiedFeedUpdateListeners;
    /**
     * Each listener field is a single slot. Assigning one replaces the previous listener, and each
     * stays null until assigned.
     */
    public static MenuBadgeUpdateListener menuBadgeUpdateListener;

    public static HashFeedListener hashFeedListener;
    public static FeedDetailListenerListener feedDetailListenerListener;
    /**
     * The item is typed as Object, so an implementation casts it to the type it expects.
     */
    public static interface FeedDetailListenerListener{
        void onUpdate(Object item,int position);
    }

    /**
     * Delete and update callbacks for a single untyped item.
     */
    public static interface HashFeedListener{
        void onDelete(Object item);
        void onUpdate(Object item);
    }

    public static interface MenuBadgeUpdateListener{
        void onItemViewd();
    }


    public static boolean IS_GALLARY_CAMERA_OPEN = false;

    public static String myRoomID = "";




    public static final int CALLED_VIDEO = 123;
    public static final int Error_video = 345;
    public static final int GALLARY = 2;
    public static final int CONTENT_LIKE = 9;
    public static final int CONTENT_READ = 14;
    public static final int CONTENT_COMMENT_COUNT = 15;
    public static final int SOCIAL_FEED_LIKE = 1;
    public static final int SOCIAL_FEED_COMMENT = 2;
    public static final int SOCIAL_FEED_SHOW_FULL_IMAGE = 3;
    public static final int SOCIAL_FEED_DELETE = 5;
    public static final int SOCIAL_FEED_FLAG = 6;
    public static final int SOCIAL_FEED_DETAIL = 7;
    public static final int SOCIAL_FEED_LIKEED_USERS = 8;
    public static final int SOCIAL_FEED_HASHTAG = 10;
    public static final int SOCIAL_FEED_ADD_COMMENT = 11;
    public static final int SOCIAL_FEED_DELETE_COMMENT = 12;
    public static final int SOCIAL_FEED_CREATE = 13;
    public static final int SOCIAL_FEED_EDIT = 9;

    /**
     * The chat classes are named by string, so this class needs none of them to compile or load.
     * IS_CHAT_MODULE_PRESENT starts false and is not set in this class.
     */
    public static String CHAT_PREFERENCE_CLASS = "com.jallerel.chat.ChatPreferences.ChatPreferenceHelper";
    public static String CHAT_API_CLASS = "com.jallerel.chat.ChatPreferences.ChatApiUrl";
    public static String CHAT_CLASS = "com.jallerel.chat.JalleRelChat";
    public static boolean IS_CHAT_MODULE_PRESENT = false;
    public static String CHAT_MESSAGE_FETCH_SERVICE = "com.jallerel.chat.services.ChatMessageFetchReceiver";
    public static String SEARCH_USER_CLASS = "com.jallerel.chat.activity.SearchChatUsers";

    /**
     * Returns whether the whole string fits the pattern, since matches requires the full input
     * rather than a substring. The Pattern is compiled again on every call.
     */
    public static boolean emailValidator(String email) {
        Pattern pattern = Pattern.compile(
                "^[_A-Za-z0-9'-]+(\\" + "." + "[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\" + "." + "[A-Za-z0-9]+)*(\\" + "." + "[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Loads the login flag, device id, session id and mute flag from the main file, and keeps the
     * Context for the context-dependent accessors. A missing login or mute key yields false, and a
     * missing device id yields an empty string.
     */
    public static void OnCreate(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        LOGGED_IN_VAL = preferences.getBoolean(LOGGEDINKEY, false);
        DEVICE_ID_VAL = preferences.getString(PreferenceHelper.DEVICE_ID_KEY, "");
        // The fallback is the field's current value. With no stored session, the in-memory id is
        // kept: null on first start, or whatever was assigned before this call.
        USER_SESSION_ID_VAL = preferences.getString(PreferenceHelper.USER_SESSION_ID_KEY, USER_SESSION_ID_VAL);
        MUTE_NOTIFICATIONS_VAL = preferences.getBoolean(MUTE_NOTIFICATIONS_KEY, false);
        PreferenceHelper.context = context;
    }

    /**
     * Replaces all five host fields from the HOST_API file. Any missing entry becomes an empty
     * string, which also replaces HOSTNAME's demo default.
     */
    public static void onCreateHostAPI(Context context){
        SharedPreferences preferences = context
                .getSharedPreferences("HOST_API", Context.MODE_PRIVATE);
        HOSTNAME = preferences.getString(HOSTNAME_KEY,"");
        APISERVERHOSTVAL = preferences.getString(APISERVERHOST_KEY, "");
        LOGIN_URL_PATTERN = preferences.getString(LOGIN_URL_KEY,"");
        INTERACTION_RESULT_URL = preferences.getString(INTERACTION_RESULT_URL_KEY,"");
        EDIT_PROFILE_URL_PATTERN = preferences.getString(EDIT_PROFILE_URL_KEY,"");
    }

    /**
     * Writes the five host fields to HOST_API in one commit. If onCreateHostAPI has not run yet,
     * APISERVERHOSTVAL and the URL patterns still hold empty strings and overwrite earlier stored
     * values.
     */
    public static void onSaveHostAPI(Context context){
        SharedPreferences preferences = context
                .getSharedPreferences("HOST_API", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(HOSTNAME_KEY,HOSTNAME);
        editor.putString(APISERVERHOST_KEY,APISERVERHOSTVAL);
        editor.putString(LOGIN_URL_KEY,LOGIN_URL_PATTERN);
        editor.putString(INTERACTION_RESULT_URL_KEY,INTERACTION_RESULT_URL);
        editor.putString(EDIT_PROFILE_URL_KEY,EDIT_PROFILE_URL_PATTERN);
        // commit writes synchronously on the calling thread. It returns a success flag, which is
        // discarded here as in the other writers.
        editor.commit();
    }

    /**
     * Stores the boolean under a versioncode key in the file whose literal name equals
     * PREFERENCESNAME. getVersionOnLaterClicked reads it back with false as the default.
     */
    public static void setVersionOnLaterClicked(Context context, boolean value) {
        SharedPreferences preferences = context
                .getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("versioncode", value);
        editor.commit();
    }

    public static boolean getVersionOnLaterClicked(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        return preferences.getBoolean("versioncode", false);
    }

    /**
     * The unread count lives under the plain key count in the main file. getUnreadMessageCount
     * returns 0 when it was never written.
     */
    public static void setUnreadMessageCount(Context context, int value) {
        SharedPreferences preferences = context
                .getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("count", value);
        editor.commit();
    }

    public static int getUnreadMessageCount(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        return preferences.getInt("count", 0);
    }

    public static void setLocaleValue(Context context, String value) {
        SharedPreferences preferences = context
                .getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("LOCALE", value);
        editor.commit();
    }

    /**
     * Falls back in two steps: the stored LOCALE value, then the stored DEFAULT_LOCALE value, then
     * an empty string. With only DEFAULT_LOCALE set to de, this returns de; after setLocaleValue
     * with fr, it returns fr.
     */
    public static String getLocaleValue(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        // The default argument is evaluated before getString runs, so the DEFAULT_LOCALE read
        // happens even when LOCALE is present.
        return preferences.getString("LOCALE", getDefaultLocaleValue(context));
    }

    /**
     * Sets the second-level fallback used by getLocaleValue. A LOCALE value already stored still
     * takes precedence.
     */
    public static void setDefaultLocaleValue(Context context, String value) {
        SharedPreferences preferences = context
                .getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("DEFAULT_LOCALE", value);
        editor.commit();
    }

    private static String getDefaultLocaleValue(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        return preferences.getString("DEFAULT_LOCALE", "");
    }

    /**
     * Loads the five HUB_KEY fields, defaulting to empty strings and false. saveHubKey writes the
     * same keys back, and setHubPreferenceValue can change any of them directly on disk.
     */
    public static void onCreateHubKey(Context context){
        SharedPreferences preferences = context
                .getSharedPreferences("HUB_KEY", Context.MODE_PRIVATE);
        USERNAME_VAL = preferences.getString(USERNAME_KEY, "");
        AR_APP_KEY_VAL = preferences.getString(AR_APP_KEY, "");
        CLIENT_ACCESS_VAL = preferences.getString(CLIENT_ACCESS_KEY, "");
        CLIENT_SECRET_VAL = preferences.getString(CLIENT_SECRET_KEY, "");
        IS_ENTER_KEY_VALID  = preferences.getBoolean(IS_ENTER_KEY_VALID_KEY,false);
    }

    /**
     * SETTINGS_COUNT is a file of its own holding a single int. An absent entry reads as 0.
     */
    public static void onSettingsCount(Context context){
        SharedPreferences preferences = context
                .getSharedPreferences("SETTINGS_COUNT", Context.MODE_PRIVATE);
        SETTING_COUNT_VAL = preferences.getInt(SETTINGS_COUNT_KEY,0);
    }

    /**
     * Pairs with onSettingsCount: change SETTING_COUNT_VAL, then call this to persist it.
     */
    public static void saveSettingsCount(Context context){
        SharedPreferences preferences = context
                .getSharedPreferences("SETTINGS_COUNT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(SETTINGS_COUNT_KEY,SETTING_COUNT_VAL);
        editor.commit();
    }


    /**
     * Writes both geofence fields in one commit. getGeofence reads them back.
     */
    public static void storeGeofence(Context context){
        SharedPreferences preferences = context
                .getSharedPreferences(GEOFENCEPREFERENCESNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(GEOFENCE_LOCATION_ID_KEY,GEOFENCE_LOCATION_ID_VAL);
        editor.putString(GEOFENCE_TRANSITION_TYPE_KEY,GEOFENCE_TRANSITION_TYPE_VAL);
        editor.commit();
    }

    /**
     * Despite the getter name, this returns nothing. It overwrites both geofence fields from disk
     * and, like OnCreate, keeps the Context.
     */
    public static void getGeofence(Context context){
        SharedPreferences preferences = context
                .getSharedPreferences(GEOFENCEPREFERENCESNAME, Context.MODE_PRIVATE);
        GEOFENCE_LOCATION_ID_VAL= preferences.getString(GEOFENCE_LOCATION_ID_KEY,"");
        GEOFENCE_TRANSITION_TYPE_VAL = preferences.getString(GEOFENCE_TRANSITION_TYPE_KEY,"");
        PreferenceHelper.context = context;
    }

    /**
     * Serializes the user object to JSON with Gson under userInfo in a separate file named shared,
     * then drops the cached profile image for the stored data. It relies on the static context
     * field being set.
     */
    public static void storeUserPreferences(HEUserData data) {
        SharedPreferences pref = context.getSharedPreferences("shared", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(data);
        editor.putString("userInfo", json);
        editor.commit();
        // Runs after commit, so deleteCachedProfileImage, which reads through getUserPreferences,
        // sees the new profile rather than the previous one.
        deleteCachedProfileImage();
    }

    /**
     * Reads userInfo from the shared file and rebuilds the object with Gson. When nothing was
     * stored, the empty default string makes fromJson return null, so callers receive null.
     */
    public static HEUserData getUserPreferences(){
        SharedPreferences pref = context.getSharedPreferences("shared", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String jsonUser = pref.getString("userInfo", "");
        HEUserData userData = gson.fromJson(jsonUser, HEUserData.class);
        return userData;
    }



    /**
     * Looks up the image loader's disc cache file for the stored profile image URL. If that file
     * exists, it is deleted and an empty file is created at the same path. Any exception,
     * including one from a null user, is printed and not rethrown.
     */
    public static void deleteCachedProfileImage() {
        try {
            HEUserData data = getUserPreferences();
            String profileImageUrl = data.profileImageUrlFromID();
            if(!TextUtils.isEmpty(profileImageUrl)) {
                File file = ImageLoader.getInstance().getDiscCache().get(profileImageUrl);
                if (file != null && file.exists()) {
                    // delete followed by createNewFile leaves a zero-length file in place of the
                    // cached image. The log lines below record whether that new file was created.
                    file.delete();
                    boolean createNewFile = file.createNewFile();
                    if (createNewFile) {
                        Utilities.i("cache created", "Created");
                    } else {
                        Utilities.i("cache not craeted", "Not Created");
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Applies the same replace-with-empty-file step to a caller-supplied URL. An empty or null URL
     * does nothing, and any exception is printed and swallowed.
     */
    public static void deleteCachedImage(String  profileImageUrl){
        try{
            if(!TextUtils.isEmpty(profileImageUrl)) {
                File file = ImageLoader.getInstance().getDiscCache().get(profileImageUrl);
                if (file.exists()) {
                    file.delete();
                    boolean createNewFile = file.createNewFile();
                    if(createNewFile){
                        Utilities.i("cache created","Created");
                    } else{
                        Utilities.i("cache not craeted","Not Created");
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the beacon group: five strings defaulting to empty and three proximity flags
     * defaulting to false. It also keeps the Context.
     */
    public static void onCreateBeacon(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(BEACONPREFERENCESNAME, Context.MODE_PRIVATE);
        UUID_VAL = preferences.getString(UUIDKEY, "");
        MAJOR_VAL = preferences.getString(MAJORKEY, "");
        MINOR_VAL = preferences.getString(MINORKEY, "");
        PROXIMITY_VAL = preferences.getString(PROXIMITYKEY, "");
        TIME_VAL = preferences.getString(TIMEKEY, "");
        PROXIMITY_FAR_TRIGGERED = preferences.getBoolean(PROXIMITY_FAR_KEY, false);
        PROXIMITY_IMMEDIATE_TRIGGERED = preferences.getBoolean(PROXIMITY_IMMEDIATE_KEY, false);
        PROXIMITY_NEAR_TRIGGERED = preferences.getBoolean(PROXIMITY_NEAR_KEY, false);
        PreferenceHelper.context = context;
    }

    /**
     * Loads only the push token into DEVICE_TOKEN_VALUE and keeps the Context. The notification
     * status in the same file is read on demand by getNotificationStatus.
     */
    public static void onCreateToken(Context context){
        SharedPreferences preferences = context
                .getSharedPreferences(DEVICETOKENPREFERENCESNAME, Context.MODE_PRIVATE);
        DEVICE_TOKEN_VALUE = preferences.getString(DEVICE_TOKEN_KEY, "");
        PreferenceHelper.context = context;
    }

    /**
     * Persists the main group through saveAll and the token through saveToken. The host, hub key,
     * beacon, geofence and settings-count groups are not saved here.
     */
    public static void OnTerminate(Context context) {
        saveAll(context);
        saveToken(context);
    }

    /**
     * This overload and the int and boolean ones write to one key space. Reading a key with a
     * getter of a different type throws ClassCastException from SharedPreferences.
     */
    public static void setPreferenceValue(Context context, String key, String value) {

        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getStringPreferenceValue(Context context, String key) {

        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    /**
     * Opens the file whose literal name equals PREFERENCESNAME, so it returns the same value as
     * getStringPreferenceValue, with an empty default.
     */
    public static String getPreferenceValue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        return  prefs.getString(key, "");
    }

    /**
     * Same file and behavior as the string setPreferenceValue. getDate reads the value back.
     */
    public static void setDate(Context context, String key,String value) {

        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Reads any string from the HUB_KEY file, including the keys that onCreateHubKey loads, with
     * an empty default.
     */
    public static String getHubPreferenceValue(Context context, String key) {

        SharedPreferences preferences = context
                .getSharedPreferences("HUB_KEY", Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    /**
     * Direct writes here bypass the in-memory fields. A value written under USERNAME_KEY reaches
     * USERNAME_VAL only at the next onCreateHubKey, and a later saveHubKey overwrites it with the
     * field's value.
     */
    public static void setHubPreferenceValue(Context context, String key, String value) {

        SharedPreferences preferences = context
                .getSharedPreferences("HUB_KEY", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Unlike the other string getters here, this returns a fixed non-empty fallback string when
     * the key is absent.
     */
    public static String getDate(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("CybeNex", Context.MODE_PRIVATE);

        return  prefs.getString(key, "01-01-199100:00:00");
    }

    /**
     * Removes the key from the main file, whatever type its value has.
     */
    public static void deletePreferenceValue(Context context, String key) {


        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);

        // The contains check skips opening an editor and committing when there is nothing to
        // remove.
        if (preferences.contains(key)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Int variant. getIntPreferenceValue returns 0 for an absent key, so a stored 0 and a missing
     * key look the same.
     */
    public static void setPreferenceValue(Context context, String key, int value) {

        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getIntPreferenceValue(Context context, String key) {

        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }

    /**
     * Despite its name, this only reads: it loads notificationCount from the main file.
     */
    public static void savePreferenceValue(Context context) {

        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        // Reads the count from the main preferences file, the same file that OnReset writes the
        // count to.
        notificationCount = preferences.getInt(NOTIFICATION_COUNT_KEY,0);

    }

    /**
     * Boolean variant. getBooleanPreferenceValue returns false for an absent key.
     */
    public static void setPreferenceValue(Context context, String key, boolean value) {

        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    public static boolean getBooleanPreferenceValue(Context context, String key) {

        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    /**
     * Stores the colors text as given, with no parsing. getcolorsFromPref returns it, or an empty
     * string if it was never set.
     */
    public static void storeColorsInPref(Context c, String colorsJSON){
        SharedPreferences preferences = c
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("COLORS", colorsJSON);
        editor.commit();
    }

    public static String getcolorsFromPref(Context c){
        SharedPreferences preferences = c
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);

        return preferences.getString("COLORS", "");
    }

    /**
     * Menu colors use their own key in the same main file, so they do not overwrite the general
     * colors.
     */
    public static void storeMenuColorsInPref(Context c, String colorsJSON){
        SharedPreferences preferences = c
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("MENUCOLORS", colorsJSON);
        editor.commit();
    }

    public static String getMenuColorsFromPref(Context c){
        SharedPreferences preferences = c
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);

        return preferences.getString("MENUCOLORS", "");
    }

    /**
     * The background and logo URLs are plain string entries in the main file with empty defaults.
     */
    public static void setBackgroundImageUrl(Context c, String bgImageURL) {
        SharedPreferences preferences = c.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("BG_IMAGE_URL", bgImageURL);
        editor.commit();

    }

    public static String getBackgroundImageUrl(Context c) {
        SharedPreferences preferences = c.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);

        return preferences.getString("BG_IMAGE_URL", "");
    }

    public static void setLogoImageUrl(Context c, String logoImageUrl) {
        SharedPreferences preferences = c.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("LOGO_IMAGE_URL", logoImageUrl);
        editor.commit();

    }

    public static String getLogoImageUrl(Context c) {
        SharedPreferences preferences = c.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);

        return preferences.getString("LOGO_IMAGE_URL", "");
    }

    /**
     * Writes the login flag, session id and device id, which are the fields OnCreate loads apart
     * from the mute flag. With USER_SESSION_ID_VAL null, putString removes the key, and a later
     * OnCreate then keeps whatever session the field holds in memory.
     */
    public static void saveAll(Context context){

        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(LOGGEDINKEY, LOGGED_IN_VAL);
        editor.putString(PreferenceHelper.USER_SESSION_ID_KEY, USER_SESSION_ID_VAL);
        editor.putString(PreferenceHelper.DEVICE_ID_KEY, DEVICE_ID_VAL);
        editor.commit();
    }

    /**
     * Writes the five HUB_KEY fields in one commit. If onCreateHubKey has not run, the fields
     * still hold their initial empty strings and false, and those values overwrite the stored
     * ones.
     */
    public static void saveHubKey(Context context){
        SharedPreferences preferences = context
                .getSharedPreferences("HUB_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USERNAME_KEY,USERNAME_VAL);
        editor.putString(CLIENT_ACCESS_KEY,CLIENT_ACCESS_VAL);
        editor.putString(CLIENT_SECRET_KEY,CLIENT_SECRET_VAL);
        editor.putString(AR_APP_KEY,AR_APP_KEY_VAL);
        editor.putBoolean(IS_ENTER_KEY_VALID_KEY,IS_ENTER_KEY_VALID);
        editor.commit();
    }

    /**
     * Stores raw feature text in the main file under hubKeyFeatures, using the static context.
     * getHubPreferences returns it, or an empty string.
     */
    public static void storeHubPreferences(String data) {
        SharedPreferences pref = context.getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("hubKeyFeatures", data);
        editor.commit();
    }

    public static String getHubPreferences(){
        SharedPreferences pref = context.getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        String json = pref.getString("hubKeyFeatures", "");
        return  json;
    }

    /**
     * Admin mode is a boolean under ADMIN_MODE_KEY in the main file. isAdminEnabled treats an
     * absent key as false.
     */
    public static void saveAdminMode(Context context, boolean isEnabled){
        SharedPreferences preferences = context
                .getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ADMIN_MODE_KEY,isEnabled);
        editor.commit();
    }

    public static boolean isAdminEnabled(Context context){
        SharedPreferences preferences = context
                .getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        return preferences.getBoolean(ADMIN_MODE_KEY, false);
    }
    /**
     * Writes all eight beacon fields, mirroring onCreateBeacon key for key.
     */
    public static void saveBeacon(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(BEACONPREFERENCESNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(UUIDKEY, UUID_VAL);
        editor.putString(MAJORKEY, MAJOR_VAL);
        editor.putString(MINORKEY, MINOR_VAL);
        editor.putString(PROXIMITYKEY, PROXIMITY_VAL);
        editor.putString(TIMEKEY, TIME_VAL);
        editor.putBoolean(PROXIMITY_FAR_KEY, PROXIMITY_FAR_TRIGGERED);
        editor.putBoolean(PROXIMITY_IMMEDIATE_KEY, PROXIMITY_IMMEDIATE_TRIGGERED);
        editor.putBoolean(PROXIMITY_NEAR_KEY, PROXIMITY_NEAR_TRIGGERED);
        editor.commit();
    }


    /**
     * Writes only the token. getDeviceToken reads the file, not the field, so it lags
     * DEVICE_TOKEN_VALUE until this runs.
     */
    public static void saveToken(Context context){
        SharedPreferences preferences = context
                .getSharedPreferences(DEVICETOKENPREFERENCESNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(DEVICE_TOKEN_KEY,DEVICE_TOKEN_VALUE);
        editor.commit();
    }


    public static String getDeviceToken (Context context){
        SharedPreferences preferences = context
                .getSharedPreferences(DEVICETOKENPREFERENCESNAME, Context.MODE_PRIVATE);
        return preferences.getString(DEVICE_TOKEN_KEY,"");
    }

    /**
     * The status is an int in the token file, not a boolean. getNotificationStatus returns 1 when
     * nothing was saved, the same value onResetToken writes.
     */
    public static void saveNotificationStatus(Context context,int status){
        SharedPreferences preferences = context
                .getSharedPreferences(DEVICETOKENPREFERENCESNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(NOTIFICATION_ENABLED_KEY,status);
        editor.commit();
    }

    public static int getNotificationStatus(Context context){
        SharedPreferences preferences = context
                .getSharedPreferences(DEVICETOKENPREFERENCESNAME, Context.MODE_PRIVATE);
        return preferences.getInt(NOTIFICATION_ENABLED_KEY,1);
    }

    /**
     * Clears the beacon fields in memory first, then writes those cleared values. File and fields
     * end up equal to onCreateBeacon's defaults of empty strings and false, and the keys are
     * overwritten rather than removed.
     */
    public static void onResetBeacon(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(BEACONPREFERENCESNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        UUID_VAL = "";
        MAJOR_VAL = "";
        MINOR_VAL = "";
        PROXIMITY_VAL = "";
        TIME_VAL = "";
        PROXIMITY_FAR_TRIGGERED = false;
        PROXIMITY_IMMEDIATE_TRIGGERED = false;
        PROXIMITY_NEAR_TRIGGERED = false;
        editor.putString(UUIDKEY, UUID_VAL);
        editor.putString(MAJORKEY, MAJOR_VAL);
        editor.putString(MINORKEY, MINOR_VAL);
        editor.putString(PROXIMITYKEY, PROXIMITY_VAL);
        editor.putString(TIMEKEY, TIME_VAL);
        editor.putBoolean(PROXIMITY_FAR_KEY, PROXIMITY_FAR_TRIGGERED);
        editor.putBoolean(PROXIMITY_IMMEDIATE_KEY, PROXIMITY_IMMEDIATE_TRIGGERED);
        editor.putBoolean(PROXIMITY_NEAR_KEY, PROXIMITY_NEAR_TRIGGERED);
        editor.commit();
    }

    /**
     * Blanks DEVICE_TOKEN_VALUE, writes DEVICE_ID_VAL under DEVICE_ID_KEY into the token file, and
     * sets the notification status to 1. DEVICE_TOKEN_KEY is not written, so getDeviceToken keeps
     * returning the stored token until saveToken runs.
     */
    public static void onResetToken(Context context){
        SharedPreferences preferences = context
                .getSharedPreferences(DEVICETOKENPREFERENCESNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        DEVICE_TOKEN_VALUE = "";
        editor.putString(DEVICE_ID_KEY,DEVICE_ID_VAL);
        editor.putInt(NOTIFICATION_ENABLED_KEY,1);
        editor.commit();
    }


    /**
     * Clears the login flag and session, sets notificationCount to -1, and resets the alarm,
     * app-opened, app-closed, session and open-time entries. It commits those changes before it
     * clears the cache directory and WebView cookies.
     */
    public static void OnReset(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        LOGGED_IN_VAL = false;
        // Setting the field to null, as well as the key, stops OnCreate from restoring an old
        // session through its fallback.
        USER_SESSION_ID_VAL = null;
        notificationCount= -1;

        // putString with null removes the session key rather than storing text.
        editor.putString(USER_SESSION_ID_KEY, USER_SESSION_ID_VAL);
        editor.putBoolean(LOGGEDINKEY, LOGGED_IN_VAL);
        editor.putInt(NOTIFICATION_COUNT_KEY,notificationCount);
        editor.putBoolean(ALARM, false);
        editor.putBoolean(IS_APP_OPENED, false);
        editor.putBoolean(IS_APP_CLOSED, true);
        editor.putString(APP_OPEN_SESSION_KEY,"");
        editor.putLong(APP_OPEN_TIME_KEY,0);
        editor.commit();
        // A numDays of 0 puts the age cutoff at the current time, so clearCacheFolder removes
        // every entry modified before this moment that it is able to delete.
        clearCache(context, 0);
    }

    /**
     * Stores the current time in whole seconds. For example, 12,345,678 ms since the epoch is
     * saved as 12,345, because integer division drops the remainder.
     */
    public static void saveGreetingActivityTime(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(GREETING_SCREEN_TIME_KEY, (System.currentTimeMillis() / 1000));
        editor.commit();
    }

    /**
     * Returns 0 when never saved. The value is in seconds, so compare it with
     * System.currentTimeMillis() / 1000, not with raw milliseconds.
     */
    public static Long getGreetingActivityTime(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        return preferences.getLong(GREETING_SCREEN_TIME_KEY, 0);
    }

    /**
     * Uses the same seconds unit as the greeting time. OnReset writes 0 here, which matches
     * getAppOpenTime's default.
     */
    public static void saveAppOpenTime(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(APP_OPEN_TIME_KEY, (System.currentTimeMillis() / 1000));
        editor.commit();
    }

    public static Long getAppOpenTime(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        return preferences.getLong(APP_OPEN_TIME_KEY, 0);
    }

    /**
     * Ignores its Context and reads the static field. TextUtils.isEmpty is also true for null, so
     * a null APP_ACTIVITY_TRACKER_ID comes back as an empty string.
     */
    public static String getAppTrackerID(Context context){
        return (!TextUtils.isEmpty(APP_ACTIVITY_TRACKER_ID)) ? APP_ACTIVITY_TRACKER_ID : "";
    }

    /**
     * Stores the string from Utilities.createAppSession on each call, replacing the previous one.
     * OnReset sets the entry to an empty string.
     */
    public static void saveAppOpenSession(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(APP_OPEN_SESSION_KEY, Utilities.createAppSession());
        editor.commit();
    }

    public static String getAppOpenSession(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        return preferences.getString(APP_OPEN_SESSION_KEY, "");
    }

    /**
     * The opened and closed flags are separate keys. Opened defaults to false and closed to true,
     * the same values OnReset writes, so a reset install and a fresh one read alike.
     */
    public static void saveAppOpenedFlag(Context context, boolean status) {
        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_APP_OPENED, status);
        editor.commit();
    }

    public static boolean getAppOpenedFlag(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(IS_APP_OPENED, false);
    }

    public static void saveAppClosedFlag(Context context, boolean status) {
        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_APP_CLOSED, status);
        editor.commit();
    }

    public static boolean getAppClosedFlag(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(IS_APP_CLOSED, true);
    }

    /**
     * Prunes the app cache directory of entries older than numDays days, logging before and after,
     * then removes WebView cookies. Cookie removal still runs when pruning hits an error, because
     * clearCacheFolder catches its own exceptions.
     */
    public static void clearCache(Context context, final int numDays) {
        Utilities.i(TAG, String.format("Starting cache prune, deleting files older than %d days", numDays));
        // The returned count includes files and directories removed at every depth below the cache
        // directory.
        int numDeletedFiles = clearCacheFolder(context.getCacheDir(), numDays);
        Utilities.i(TAG, String.format("Cache pruning completed, %d files deleted", numDeletedFiles));

        //Cleanup the cookie for WebView
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // On API 21 and later, removeAllCookies works asynchronously and reports through the
        // callback, which ignores the result. Older releases use the synchronous removeAllCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {

                }
            });
        } else {
            cookieManager.removeAllCookie();
        }

    }

    /**
     * Delete the files older than numDays days from the application cache
     * 0 means all files.
     */
    static int clearCacheFolder(final File dir, final int numDays) {

        // Returns 0 for a null or non-directory argument without touching anything.
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                // The age cutoff is now minus numDays days. numDays is multiplied by a long, so
                // the product does not overflow int. With numDays 2 the cutoff is now minus
                // 172,800,000 ms: a file modified three days ago is deleted, and one modified
                // yesterday stays.
                for (File child : dir.listFiles()) {

                    //first delete subdirectories recursively
                    if (child.isDirectory()) {
                        // The recursive call has its own try block, so an error inside a
                        // subdirectory is logged there and this loop continues with the next
                        // child.
                        deletedFiles += clearCacheFolder(child, numDays);
                    }

                    //then delete the files and subdirectories in this dir
                    //only empty directories can be deleted, so subdirs have been done first
                    if (child.lastModified() < new Date().getTime() - numDays * DateUtils.DAY_IN_MILLIS) {
                        // delete returns false for a directory that still holds entries, such as
                        // newer files kept by the age check. Such failures are not counted.
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                // An exception, including one from a null listing, ends the loop for this
                // directory only. Entries already deleted stay counted in the returned total.
                Utilities.e(TAG, String.format("Failed to clean the cache, error %s", e.getMessage()));
            }
        }
        return deletedFiles;
    }

    /**
     * Deletes a tree depth first and reports whether the top entry itself was removed. The first
     * child that fails makes it return false at once, leaving that child's later siblings and the
     * directory in place.
     */
    public static boolean DeleteDirectories(File dir) {

        String[] children = dir.list();
        // list() is null for plain files
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                boolean success = DeleteDirectories(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * Persists the list as indexed int entries val0, val1 and so on, plus a size entry, in the
     * default preferences file. For [3, 7] it writes val0=3, val1=7 and size=2.
     */
    public static void addMajor(Context c, ArrayList<Integer> majors) {
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor sEdit = sPrefs.edit();
        // clear removes every key in the default preferences file before the new list is written,
        // not only earlier val and size entries. This also drops stale indexes when the list
        // shrinks, such as val2 to val4 left by an earlier list of five.
        sEdit.clear();
        for (int i = 0; i < majors.size(); i++) {
            sEdit.putInt("val" + i, majors.get(i));
        }
        // size is committed in the same edit as the values, so the count and the entries change
        // together.
        sEdit.putInt("size", majors.size());
        sEdit.commit();
    }

    /**
     * Rebuilds the list from size and the val entries. An absent size gives an empty list, and a
     * missing val entry reads as 0.
     */
    public static ArrayList<Integer> getMajor(Context c) {
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(c);
        ArrayList<Integer> myAList = new ArrayList<>();
        int size = sPrefs.getInt("size", 0);
        for (int j = 0; j < size; j++) {
            myAList.add(sPrefs.getInt("val" + j, 0));
        }
        return myAList;
    }

    /**
     * Stored with the same key layout as addMajor, in a preferences file of its own, so that it
     * neither overwrites nor clears the major list.
     */
    public static void addMinor(Context c, ArrayList<Integer> minors) {
        // The file name is the MINORKEY string, so these entries sit apart from the beacon group's
        // MINORKEY entry in BEACONPREFERENCESNAME.
        SharedPreferences sPrefs = c.getSharedPreferences(MINORKEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor sEdit = sPrefs.edit();
        // clear wipes only this list's own file, which drops stale val entries when the new list
        // is shorter.
        sEdit.clear();
        for (int i = 0; i < minors.size(); i++) {
            sEdit.putInt("val" + i, minors.get(i));
        }
        sEdit.putInt("size", minors.size());
        sEdit.commit();
    }

    /**
     * Reads the same size and val keys as getMajor, in the minor list's own preferences file.
     */
    public static ArrayList<Integer> getMinor(Context c) {
        SharedPreferences sPrefs = c.getSharedPreferences(MINORKEY, Context.MODE_PRIVATE);
        ArrayList<Integer> myAList = new ArrayList<>();
        // An absent size gives an empty list, and a missing val index reads as 0.
        int size = sPrefs.getInt("size", 0);
        for (int j = 0; j < size; j++) {
            myAList.add(sPrefs.getInt("val" + j, 0));
        }
        return myAList;
    }

}
