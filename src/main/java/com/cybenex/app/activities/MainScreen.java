/*
 * Home screen activity that shows a grid of server-defined menus together with a paged,
 * pull-to-refresh feed of content, interaction and social posts. onCreate wires the views and
 * starts two loads. JalleRel.getDynamicMenus returns menu data that is cached as JSON in
 * preferences and drawn by setDynamicMenus. getUnifiedFeed fetches one feed page on a worker
 * thread, and the callbacks append it to objectArrayList on the UI thread. A menu tap either opens
 * an action sheet of sub-menus or goes straight to onActionSheetClick, which picks the next screen
 * from the menu's show and type values. The feed stays in step with changes made on other screens
 * through static listeners installed in onResume, a local broadcast receiver and activity results.
 */
package com.cybenex.app.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jallerel.chat.ChatPreferences.ChatApiUrl;
import com.jallerel.network.ShareIntentData;
import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.jsonmodels.AddActivityResult;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.listeners.AddActivityListener;
import com.jallerel.network.listeners.UnifiedFeedUpdateListeners;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.ErrorCode;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.RuntimePermissionsUtils;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.app.adapter.MenuAdapter;
import com.cybenex.appactivitytrackor.Thread.ActivityTrackerThread;
import com.cybenex.auth.HELoginActivity;
import com.cybenex.autolinklibrary.AutoLinkMode;
import com.cybenex.autolinklibrary.AutoLinkOnClickListener;
import com.cybenex.campaigns.listeners.CampaignServiceListener;
import com.cybenex.common.activities.HEBaseActivity;
import com.cybenex.common.adapters.HEActionSheetAdatperMainScreen;
import com.cybenex.common.listeners.BluetoothLEVerifyListener;
import com.cybenex.common.listeners.CampaignTriggerListener;
import com.cybenex.common.listeners.OnMenuClickListener;
import com.cybenex.common.view.ActionSheet;
import com.cybenex.common.view.ActionSheetDialog;
import com.cybenex.common.view.MenuRecyclerView;
import com.cybenex.content.activities.HEContentListActivity;
import com.cybenex.content.activities.HEPostStory;
import com.cybenex.content.jsonmodels.Category;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.content.jsonmodels.ContentItemFlagLikeResult;
import com.cybenex.interactions.listeners.HEActionSheetListener;
import com.cybenex.locationmonitor.HELocationInfo;
import com.cybenex.locationmonitor.HELocationLibraryConstants;
import com.cybenex.menus.jsonmodels.BadgeCount;
import com.cybenex.menus.jsonmodels.HEAppStyle;
import com.cybenex.menus.jsonmodels.HEMenuData;
import com.cybenex.menus.jsonmodels.HEMenuStyle;
import com.cybenex.menus.jsonmodels.HEMenus;
import com.cybenex.menus.jsonmodels.HEUserWidget;
import com.cybenex.menus.listeners.DynamicMenuListener;
import com.cybenex.menus.listeners.GetBadgeCountListener;
import com.cybenex.menus.usecases.HEBadgeCountUseCase;
import com.cybenex.notifications.jsonmodels.UnreadMessageCountResult;
import com.cybenex.notifications.listeners.UnreadMessageCountListener;
import com.cybenex.parallax.NewPauseOnScrollListener;
import com.cybenex.socialfeed.activities.HashFeedActivity;
import com.cybenex.socialfeed.models.SocialFeedPostData;
import com.cybenex.unifiedfeed.adapters.UnifiedFeedAdapter;
import com.cybenex.unifiedfeed.listeners.AnimationListener;
import com.cybenex.unifiedfeed.listeners.ContentSharListener;
import com.cybenex.unifiedfeed.listeners.OnUnifiedFeedChangeListener;
import com.cybenex.unifiedfeed.listeners.UnifiedFeedListener;
import com.cybenex.unifiedfeed.models.SocialFeedLikeUserData;
import com.cybenex.unifiedfeed.models.SocialFeedLikeUserResult;
import com.cybenex.unifiedfeed.models.UnifiedFeed;
import com.cybenex.unifiedfeed.models.UnifiedFeedData;
import com.cybenex.unifiedfeed.usecases.UnifiedFeedUsecase;
import com.cybenex.unifiedfeed.views.ContentFooterView;
import com.cybenex.users.activities.HEAppUpdateActivity;
import com.cybenex.users.activities.HEDashBoardActivity;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for every callback interface it implements, so it passes itself
 * ("this") to the menu, feed, badge, share and campaign calls. Several of those callbacks have
 * empty bodies; only the ones with code change state.
 */
public class MainScreen extends HEBaseConnectivity implements HEActionSheetListener, CampaignServiceListener, BluetoothLEVerifyListener, CampaignTriggerListener, ActionSheet.ActionSheetListener, DynamicMenuListener, UnreadMessageCountListener, AnimationListener, UnifiedFeedListener, OnUnifiedFeedChangeListener, ContentSharListener, AddActivityListener, SwipeRefreshLayout.OnRefreshListener, AutoLinkOnClickListener, GetBadgeCountListener {

    private ImageView infoBtn;

    private TextView notificationCountTV;
    AlertDialog alertDialog;

    MenuAdapter menuAdapter;
    private MenuRecyclerView rvMenus;
    private RecyclerView rvActionSheet;

    /**
     * Copied from the last page's pagination "next" flag. While true, the list ends in a null
     * progress-wheel placeholder, and scrolling to the bottom loads the following page.
     */
    private boolean isLoadMore = false;
    private boolean isMenuLoaded = false;
    private boolean isARClicked = false;
    private boolean isBarcodeClicked = false;
    /**
     * Guard that lets showAppUpdateActivity start the update screen at most once for each instance
     * of this activity.
     */
    private boolean isFirstTime = false;
    ImageLoader imageLoader;
    private String compatibiltiyForBeacon;
    private RelativeLayout bannerLayout;
    private RelativeLayout logoRL;
    private String timeZoneValue;
    public static boolean isNeedToGoNewHomeScreen = true;

    private ActionSheetDialog actionSheetDialog;

    private HEActionSheetAdatperMainScreen actionSheetAdatper;

    private ActivityTrackerThread activityTrackerThread;


    public ArrayList<HEMenus> arlstActionSheet;

    ProgressDialog heProgressIndicator;

    /**
     * 1-based feed page number put into the request URL. onRefresh resets it to 1, and each
     * load-more from the scroll listener raises it by one.
     */
    int pageIndex = 1;

    private RecyclerView rvUnifiedFeed;
    RelativeLayout empty_news_stand;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * When true, onStartUnifiedFeed shows the blocking progress dialog instead of the footer
     * "loading" text. Only the try-again buttons set it; refresh and load-more clear it.
     */
    private boolean showProgress;
    private TextView tryAgain;
    /**
     * Scroll snapshot taken in onScrolled: child views on screen, adapter item count (including
     * any null placeholder) and the first visible position. Together they decide whether the
     * bottom has been reached.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    private TextView tvLoading;
    private RelativeLayout rl_footer;
    /**
     * Set when the user starts dragging and cleared once a load-more is fired. Because of it, a
     * single drag triggers at most one page request, even though onScrolled runs many times.
     */
    private boolean flag;
    private FloatingActionButton fbScrollTop;

    private LocalBroadcastManager mLocalBroadcastManager;


    /**
     * Screen density factor read in setupViews. setDynamicMenus uses it to pick which resolution
     * of the logo and background image URLs to load.
     */
    float density;
    /**
     * Link id from the most recent onContentShare. It is kept until the share flow returns through
     * onActivityResult with request 12, where it is sent with the share activity.
     */
    int shareLinkId;

    /**
     * Parent menu whose sub-menus are in the action sheet. It must be set before the sheet is
     * shown, because the index-based sheet callbacks look up the tapped entry in its sub-menu
     * list.
     */
    private HEMenus selectedMenu = null;
    /**
     * Last-visible feed positions seen while scrolling. Only the largest one matters: it marks how
     * far down the feed was viewed when the views are reported in onPause or after the feed slides
     * down.
     */
    private Set<Integer> integerSet = new HashSet<>();
    /**
     * Set by the greeting timer thread once its three seconds have passed. The menu-load callbacks
     * hide a greeting that is still showing only after this is true.
     */
    private boolean isTimerCompleted;
    private Animation animationFadeIn;

    private ImageView ivGreetings, ivLogo, ivGreetingLogo;
    private TextView tvGreetings;
    /**
     * Static, so it outlives this instance. onCreate sets it to true and the first setDynamicMenus
     * call that opens the feed on launch clears it, so the automatic slide-up happens once per
     * creation.
     */
    public static boolean showOnlyOnceNewsStand;
    /**
     * Segmented flag of the last social-feed menu opened. It is static so onAutoLinkTextClick can
     * pass it on to the hashtag screen later.
     */
    public static boolean SEGMENTED;
    private ImageView ivMain;
    ArrayList<HEMenus> arlsHEMenus;
    AnimationListener animationListener;
    private LinearLayoutManager mLayoutManager;

    private RelativeLayout rlGreetings;
    private ImageView imgOverlay;
    RelativeLayout relativeOverLay;
    Calendar cal;
    private TimeZone tz;
    /**
     * Reads the colour map saved by storeAppStyleInPreferences and colours the status bar. It
     * falls back to the library's blue when no map or no status-bar key is stored.
     */
    private void  setUpStatusBarColor(){
        Gson gson = new Gson();
        String strColors = PreferenceHelper.getcolorsFromPref(this);
        final HashMap<String, String> hmAppColors = new HashMap<>();
        // The raw HashMap class is used as the target type. That works because every value in the
        // stored JSON object is a colour string. An empty stored string gives back no map, so the
        // default branch runs.
        HashMap<String, String> savedAppColors = gson.fromJson(strColors, hmAppColors.getClass());
        // Window.setStatusBarColor exists only from API 21, so older devices keep their theme
        // colour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (savedAppColors != null && savedAppColors.containsKey("APP_STATUS_BAR_COLOR")) {
                 // Color.parseColor throws IllegalArgumentException for text it cannot read, so
                 // the stored value must be a form such as "#RRGGBB" or "#AARRGGBB".
                 getWindow().setStatusBarColor(Color.parseColor(savedAppColors.get("APP_STATUS_BAR_COLOR")));
            }
            else {
                getWindow().setStatusBarColor(getResources().getColor(com.jallerel.network.R.color.blue_status_bar_bg));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
        setHomeEnabled(false);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The screen draws its own header views in place of the action bar.
        getSupportActionBar().hide();

        HEUtils.selectLanguage(this, PreferenceHelper.getLocaleValue(this));
        hasGPSDevice(this);
        callUnreadMessageCountAPI();
        setUpStatusBarColor();
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        // The default time zone's ID is copied into a static PreferenceHelper field, where other
        // classes can read it without a Context. The same Calendar is kept in cal, and
        // checksForGreetings later reads its hour.
        cal = Calendar.getInstance();
        tz = cal.getTimeZone();
        timeZoneValue =  tz.getID();
        PreferenceHelper.TIME_ZONE_VAL= timeZoneValue;

        animationListener = this;
        animationFadeIn= AnimationUtils.loadAnimation(this,R.anim.zoom_in);
        rlGreetings = (RelativeLayout) findViewById(R.id.rlGreetings);
        // The listener is empty, but setting one makes the greeting overlay clickable, so taps
        // stop at it and do not reach the menus underneath while it is shown.
        rlGreetings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tvGreetings = (TextView) findViewById(R.id.tvGreetings);
        tvGreetings.setTypeface(HESdkStyleSheet.getRequiredFonts(this,"fonts/roboto_thin.ttf"));
        ivGreetings = (ImageView) findViewById(R.id.ivGreetings);
        ivGreetingLogo = (ImageView) findViewById(R.id.ivGreetingLogo);
        imgOverlay = (ImageView) this.findViewById(R.id.imgOverlay);
        relativeOverLay=(RelativeLayout)this.findViewById(R.id.overlay);
        rl_footer =(RelativeLayout)findViewById(R.id.rl_footer);

        compatibiltiyForBeacon = getIncompatibilityReason(this);

        // The match is on the exact string that getIncompatibilityReason returns below API 18. On
        // newer devices that method returns null and no dialog is shown.
        if (compatibiltiyForBeacon != null && compatibiltiyForBeacon.equalsIgnoreCase("requires Android 4.3")) {
            ErrorDialog(getString(R.string.compatibitlity), getString(R.string.compatibitlity_error));
        }

        // createFolder
        File folder = new File(Environment.getExternalStorageDirectory() + "/JalleRel");
        boolean success = true;
        // mkdir creates only the last path segment and does not throw on failure. The result is
        // only logged, and the screen goes on either way.
        if (!folder.exists()) {
            success = folder.mkdir();
        }

        if (success)
            Utilities.v("FOLDER CREATED", "FOLDER CREATED");
        else
            Utilities.v("FOLDER CREATED", "FOLDER FAIL TO CREATE");

        // Order matters here. setupViews registers the social-feed receiver, finds the menu views
        // and builds the image options. initActionSheet creates the sheet that menu taps fill.
        // setHEData sets the app key before the menu request below is made.
        setupViews();
        initActionSheet();
        setHEData();
        getIntent().getExtras();
        JalleRel.checkAndTriggerCampaignTracking(this);

        // Starts the menu request. Its result arrives in onFinishSuccessfullDynamicMenu or
        // onFinishInvalidDynamicMenu.
        arlsHEMenus =  new ArrayList<>();

        JalleRel.getDynamicMenus(this, this);
        // Dismissing the coach overlay saves a "seen" flag under the same key that setDynamicMenus
        // or the slide animations passed to HEUtils.ShowOverlay. The key is "newsstandup" or
        // "newsstanddown" when the feed is enabled, chosen by the current slide direction, and
        // "homeoverlay" otherwise.
        imgOverlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imgOverlay.setVisibility(View.GONE);
                relativeOverLay.setVisibility(View.GONE);
                if(PreferenceHelper.isShowUnifiedFeed) {
                    if (JalleRel.isBottomUp)
                        PreferenceHelper.setPreferenceValue(MainScreen.this, "newsstandup", true);
                    else
                        PreferenceHelper.setPreferenceValue(MainScreen.this, "newsstanddown", true);
                }else

                    PreferenceHelper.setPreferenceValue(MainScreen.this, "homeoverlay", true);
            }
        });
        imageLoader = ImageLoader.getInstance();

        mLayoutManager = new LinearLayoutManager(this);
        rvUnifiedFeed = (RecyclerView) findViewById(R.id.rvUnifiedFeed);
        rvUnifiedFeed.setLayoutManager(mLayoutManager);
        // objectArrayList is the adapter's backing list. Every later change to it must be followed
        // by a notify call on unifiedFeedAdapter, on the UI thread, for the RecyclerView to stay
        // consistent.
        objectArrayList = new ArrayList<>();
        unifiedFeedAdapter = new UnifiedFeedAdapter(this, objectArrayList);
        rvUnifiedFeed.setAdapter(unifiedFeedAdapter);
        // NewPauseOnScrollListener wraps onScrollListener, so the paging and scroll-to-top logic
        // still runs while image loading is paused during scrolls and flings.
        rvUnifiedFeed.addOnScrollListener(new NewPauseOnScrollListener(imageLoader, true, true, onScrollListener));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        tvLoading = (TextView) findViewById(R.id.tvLoading);
        empty_news_stand = (RelativeLayout) findViewById(R.id.rlEmptyNewsStand);
        tryAgain = (TextView) findViewById(R.id.tvTryAgain);
        // Re-arms the one-time automatic slide-up of the feed for this launch; setDynamicMenus
        // consumes it.
        showOnlyOnceNewsStand=true;
        fbScrollTop = (FloatingActionButton) findViewById(R.id.fbScrollTop);
        // The scroll-to-top button starts hidden. onScrollStateChanged shows it once the list
        // rests past its fourth item.
        fbScrollTop.hide();
        HESdkStyleSheet.SetUpScrollButtonBackground(this, fbScrollTop);

        fbScrollTop.setOnClickListener(this);
        // Loads page 1 of the feed (pageIndex starts at 1).
        getUnifiedFeed();
    }

    /**
     * Requests the user's unread chat-message count. It is skipped while the activity is finishing
     * or before user data is stored. The result is saved in
     * onFinishSuccessfullGetUnreadMessageCount.
     */
    private void callUnreadMessageCountAPI(){
        String url= ChatApiUrl.buildURLForChat("unreadmessages");
        if(this!=null && !isFinishing()&&PreferenceHelper.context!=null) {
            HEUserData selfUserData = PreferenceHelper.getUserPreferences();
            if (selfUserData != null) {
                JalleRel.getUnreadMessageCount(this, url, getJSONRequest(selfUserData));
            }
        }
    }
    /**
     * Builds the request body holding just the user id; a numeric id of 42 gives {"userId":42}. If
     * put fails, the exception is only printed and "{}" is sent.
     */
    private String getJSONRequest(HEUserData userData){
        JSONObject jsonObject =new JSONObject();
        try {
            jsonObject.put("userId", userData.getId());
        }catch (JSONException j){
            j.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Shows a time-of-day greeting at most once per greeting kind: each kind sets its own boolean
     * preference after showing, and this class never clears those keys. When that kind was already
     * shown, afterGreetings runs at once.
     */
    private void checksForGreetings()
    {
        String bgImageUrl = PreferenceHelper.getBackgroundImageUrl(this);
        String logoImageUrl = PreferenceHelper.getLogoImageUrl(this);
        String greetingText = "";

        // The hour comes from the Calendar created in onCreate. It is the hour at creation time,
        // even when this runs on a later resume.
        int hour = cal.get(Calendar.HOUR_OF_DAY);

        // Bands: 5–11 morning, 12–16 afternoon, 17–18 evening, and anything else (19–4) "hello".
        // For example, hour 18 falls in the evening branch, and hour 4 in the last.
        if (hour>=5 && hour<12) {
            if (!PreferenceHelper.getBooleanPreferenceValue(this, "goodmorning")) {
                greetingText = getString(R.string.good) + "\n" + getString(R.string.morning) + "\n" + JalleRel.getuserName();
                showGreetings(greetingText, bgImageUrl, logoImageUrl);
                PreferenceHelper.setPreferenceValue(this, "goodmorning", true);
            }else{
                afterGreetings();
            }
        } else if (hour>=12 && hour<17) {
            if (!PreferenceHelper.getBooleanPreferenceValue(this, "goodafternoon")) {
                greetingText = getString(R.string.good) + "\n" + getString(R.string.afternoon) + "\n" + JalleRel.getuserName();
                showGreetings(greetingText, bgImageUrl, logoImageUrl);
                PreferenceHelper.setPreferenceValue(this, "goodafternoon", true);
            }else{
                afterGreetings();
            }
        } else if (hour>=17 && hour<19) {
            if (!PreferenceHelper.getBooleanPreferenceValue(this, "goodevening")) {
                greetingText = getString(R.string.good) + "\n" + getString(R.string.evening) + "\n" + JalleRel.getuserName();
                showGreetings(greetingText, bgImageUrl, logoImageUrl);
                PreferenceHelper.setPreferenceValue(this, "goodevening", true);
            }else{
                afterGreetings();
            }
        } else {
            if (!PreferenceHelper.getBooleanPreferenceValue(this, "hello")) {
                greetingText = getString(R.string.hello)+ "\n"   + JalleRel.getuserName();
                showGreetings(greetingText, bgImageUrl, logoImageUrl);
                PreferenceHelper.setPreferenceValue(this, "hello", true);
            }else{
                afterGreetings();
            }
        }
    }
    DisplayImageOptions options;
    DisplayImageOptions optionsBg;

    /**
     * Fills the greeting overlay with the cached background and logo, animates the text and starts
     * a three-second timer. When the timer ends, afterGreetings hides the overlay on the UI
     * thread.
     */
    private void showGreetings(final String greetingText , String imageUrl , String logoImageUrl){

        // Makes sure the shared ImageLoader is configured before displayImage is called.
        HEBaseActivity.initImageLoader(this);
        optionsBg = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // Both images load only when a background URL exists. The logo URL is not checked on its
        // own.
        if (imageUrl != null && imageUrl.length() > 0) {
            ImageLoader.getInstance().displayImage(imageUrl, ivGreetings, optionsBg);
            ImageLoader.getInstance().displayImage(logoImageUrl, ivGreetingLogo, optionsBg);
        }
        tvGreetings.setText(greetingText);
        tvGreetings.startAnimation(animationFadeIn);
        // A plain thread sleeps so the UI thread is not blocked. The view change is posted back
        // with runOnUiThread, because views may only be touched on the UI thread.
        Thread background = new Thread() {
            public void run() {
                try {
                    sleep(3*1000);
                    isTimerCompleted = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            afterGreetings() ;
                        }
                    });

                } catch (Exception e) {

                  e.printStackTrace();
                }
            }
        };
        background.start();
    }

    /**
     * Runs after a greeting, or in place of one, and hides it. Location permission is then
     * requested for every build except one specific package name.
     */
    private void afterGreetings() {
        rlGreetings.setVisibility(View.GONE);
        if(!getPackageName().equals("com.jallerel.kraftheinz")){
            requestLocationPermission();
        }
    }
    /**
     * Reloads both the menus and the current feed page. pageIndex is not reset here.
     */
    @Override
    public void reloadData() {
        JalleRel.getDynamicMenus(this, this);
        getUnifiedFeed();

    }
    /**
     * Asks for location at most twice in total. The first visit asks the system directly. The
     * second visit shows a dialog with a settings button, and only when the app targets API 23 or
     * later. After that, nothing happens. Each step is recorded in preferences before any answer
     * arrives.
     */
    private void requestLocationPermission()
    {
        if (!PreferenceHelper.getBooleanPreferenceValue(this,
                PreferenceHelper.KEY_PERMISSION_ASKED_ON_HOME_SCREEN))
        {
            RuntimePermissionsUtils.requestLocationPermission(this);
            PreferenceHelper.setPreferenceValue(this,
                    PreferenceHelper.KEY_PERMISSION_ASKED_ON_HOME_SCREEN, true);
        }
        else if (!PreferenceHelper.getBooleanPreferenceValue(this,
                "isPermissionAskedSecondTime"))
        {
            // Runtime permissions, and so the settings dialog, apply only to apps targeting API
            // 23+. The "asked second time" flag is still saved below on older targets.
            if (getApplicationContext().getApplicationInfo().targetSdkVersion >=
                    Build.VERSION_CODES.M)

                showPermissionInfoDialog(getDescriptionStringID(REQUEST_PERMISSIONS_LOCATION), R.string.dialog_positive_button_settings,
                        positiveButtonListener);

            PreferenceHelper.setPreferenceValue(this,
                    "isPermissionAskedSecondTime", true);
        }
    }


    /**
     * Opens the update screen once per instance; isFirstTime blocks later calls.
     */
    private void showAppUpdateActivity() {
        if(!isFirstTime) {
            Intent intent = new Intent(MainScreen.this, HEAppUpdateActivity.class);
            startActivity(intent);
            isFirstTime = true;
        }
    }

    /**
     * With the current version fixed at 1, the update screen opens whenever the store version is
     * above the minimum and the minimum is above 1. For example, store 5, minimum 3, current 1
     * opens it.
     */
    private void checkAppVersionUpdates() {
        PreferenceHelper.APP_CURRENT_VERSION =1;
        if (PreferenceHelper.APP_PLAYSTORE_VERSION > PreferenceHelper.APP_MIN_VERSION && PreferenceHelper.APP_CURRENT_VERSION < PreferenceHelper.APP_MIN_VERSION) {
            showAppUpdateActivity();
        }
    }

    /**
     * Builds a non-cancelable update prompt with a material dialog theme on API 21+ and the app
     * theme below. Both buttons close it, because AlertDialog buttons dismiss the dialog after
     * their listener runs.
     */
    private void showAppUpdateDialog() {

        AlertDialog.Builder alertDialogBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(this, R.style.Theme_AlertDialog);
        }

        alertDialogBuilder.setMessage(getString(R.string.app_update_title));
        alertDialogBuilder.setPositiveButton(getString(R.string.update_capital), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });
        alertDialogBuilder.setCancelable(false);

        // Only one prompt is kept in alertDialog: an earlier one is dismissed before the new one
        // replaces the reference.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(getString(R.string.app_update_title));
        alertDialog.setInverseBackgroundForced(true);
        alertDialog.show();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Only the location and camera permission codes are handled. Other codes are ignored
        // here.
        if (requestCode == REQUEST_PERMISSIONS_LOCATION) {
            // Starts the location library and the proximity service once location is allowed.
            // Setting the second-ask flag here means requestLocationPermission never shows its
            // settings dialog after a grant.
            JalleRel.initializeHELocationLibrary(getBaseContext(), "com.cybenex");
            JalleRel.startProximityService(this);
            PreferenceHelper.setPreferenceValue(this,
                    "isPermissionAskedSecondTime", true);
        }
        else if (requestCode == REQUEST_PERMISSIONS_CAMERA){
            openScanner();
        }
    }

    /**
     * Creates the sheet's adapter over arlstActionSheet, which it shares with the sheet.
     * showActionSheetForDynamicMenu refills that same list and notifies the adapter, so the list
     * object must never be replaced. Sub-menu taps come back to onActionSheetClick(int).
     */
    private void initActionSheet() {
        arlstActionSheet = new ArrayList<>();
        actionSheetAdatper = new HEActionSheetAdatperMainScreen(this, arlstActionSheet);
        actionSheetAdatper.setOnActionSheetMenuClick(this);
        actionSheetDialog = new ActionSheetDialog(this);
        rvActionSheet = actionSheetDialog.getActionSheetList();
        rvActionSheet.setAdapter(actionSheetAdatper);
    }

    /**
     * Returns true only if the system lists a GPS provider. It returns false when there is no
     * LocationManager or no provider list.
     */
    public boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Returns the reason string only below API 18; onCreate compares against this exact text.
     */
    public String getIncompatibilityReason(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? "requires Android 4.3" : null;
    }

    @Override
    public void onBackPressed() {
        // Resets a shared animation image before the normal back handling closes the screen.
        JalleRel.setDefalutAnimationImage();
        super.onBackPressed();
    }

    /**
     * Sets up everything that must be fresh on each return to the screen: static listeners,
     * greetings, the location receiver, counts and cached menus. super.onResume is called last.
     */
    protected void onResume() {
        // Starts a new viewing session; positions gathered earlier were already reported in
        // onPause.
        if(!integerSet.isEmpty()){
            integerSet.clear();
        }
        PreferenceHelper.menuBadgeUpdateListener = null;
        // These PreferenceHelper listeners are static and global. Reinstalling them on each resume
        // points them at this instance. When another screen reports a viewed item, the menus are
        // fetched again so badges refresh.
        PreferenceHelper.menuBadgeUpdateListener = new PreferenceHelper.MenuBadgeUpdateListener() {
            @Override
            public void onItemViewd() {
                JalleRel.getDynamicMenus(MainScreen.this,MainScreen.this);
            }
        };

        PreferenceHelper.UnifiedFeedUpdateListeners = null;
        // Only the content, comment-count and interaction callbacks change the feed here. The
        // three social-post callbacks are empty; in this class, social-post changes are applied by
        // socialFeedObjectReceiver.
        PreferenceHelper.UnifiedFeedUpdateListeners = new UnifiedFeedUpdateListeners() {
            @Override
            public void onSocialFeedObjectAdd(Object socialFeedObject) {

            }

            @Override
            public void onSocialFeedObjectUpdate(Object socialFeedObject) {

            }

            @Override
            public void onSocialFeedObjectDelete(Object socialFeedObject) {

            }

            @Override
            public void onContentObjectUpdate(Object contentObject) {
                onContentFeedUpdate(contentObject);
            }

            @Override
            public void onContentCommentObjectUpdate(int id,int commentCount) {
             onContentCommentCountUpdate(id,commentCount);
            }

            @Override
            public void onInteractionObjectUpdate( int interactionID) {
                onInteractionFeedUpdate(interactionID);
            }
        };
        callUnreadMessageCountAPI();
        checksForGreetings();
        // Registered here and unregistered in onPause, so registrations stay paired. Unregistering
        // a receiver that is not registered throws IllegalArgumentException.
        IntentFilter lftIntentFilter = new IntentFilter(HELocationLibraryConstants.getLocationChangedPeriodicBroadcastAction());
        registerReceiver(lftBroadcastReceiver, lftIntentFilter);

        JalleRel.getNotificationCount(this, notificationCountTV);
        JalleRel.getUserDetails(this);
        Utilities.sendHeartBeatsToGcm(this);

        HEBaseActivity.initImageLoader(this);
        // Redraws rows whose items may have changed while another screen was on top.
        if(unifiedFeedAdapter!=null){
            unifiedFeedAdapter.notifyDataSetChanged();

        }
        // Draws the cached menus right away, so the grid is not empty while a fresh menu request
        // is still running.
        getSavedMenus();
        super.onResume();
    }



    /**
     * Marks the first feed row whose interaction has the given id as submitted, then redraws. An
     * id that matches no row changes nothing but still redraws.
     */
    private void onInteractionFeedUpdate(int interactionId) {
        try {
            if (objectArrayList != null && !objectArrayList.isEmpty()) {
                for (UnifiedFeed feed : objectArrayList) {
                    if (feed.getInteraction() != null && interactionId == feed.getInteraction().getId()) {
                        feed.getInteraction().setSubmitted(true);
                        break;
                    }
                }
                unifiedFeedAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the matching row's content item with the incoming object, marked as viewed, so the
     * row shows the other screen's latest state. A non-ContentItem argument throws
     * ClassCastException, which the catch only prints.
     */
    private void onContentFeedUpdate(Object object) {
        try {
            ContentItem contentItem = (ContentItem) object;

            if (objectArrayList != null && !objectArrayList.isEmpty()) {
                for (UnifiedFeed feed : objectArrayList) {
                    if (feed.getContentItem() != null && contentItem != null && contentItem.getId() == feed.getContentItem().getId()) {
                        contentItem.setViewed(true);
                        feed.setContentItem(contentItem);
                        break;
                    }
                }
                unifiedFeedAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the new comment count on the first row whose content item has the given id, then
     * redraws the whole list.
     */
    private void onContentCommentCountUpdate(int contentId,int commentCount) {
        try {

            if (objectArrayList != null && !objectArrayList.isEmpty()) {
                for (UnifiedFeed feed : objectArrayList) {
                    if (feed.getContentItem() != null && contentId == feed.getContentItem().getId()) {
                        feed.getContentItem().setCommentCount(commentCount);
                        break;
                    }
                }
                unifiedFeedAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts a new social post at the top of the feed, at index 0, wrapped as a "social" row. The
     * adapter is notified even when nothing was added.
     */
    private void onSocialFeedAdd(Object object) {
        try {
            SocialFeedPostData socialFeedPostData = (SocialFeedPostData) object;
            UnifiedFeed unifiedFeed = new UnifiedFeed();
            if (objectArrayList != null && socialFeedPostData != null) {
                unifiedFeed.setType("social");
                unifiedFeed.setSocialFeedPostData(this, socialFeedPostData);
                objectArrayList.add(0, unifiedFeed);
            }
            unifiedFeedAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the post data of the first row with the same post id. Posts are matched by id, not
     * by object identity.
     */
    private void onSocialFeedUpdate(Object object) {
        try {
            SocialFeedPostData socialFeedPostData = (SocialFeedPostData) object;

            if (objectArrayList != null && !objectArrayList.isEmpty()) {
                for (UnifiedFeed feed : objectArrayList) {
                    if (feed.getSocialFeedPostData() != null && socialFeedPostData != null && socialFeedPostData.getId() == feed.getSocialFeedPostData().getId()) {
                        feed.setSocialFeedPostData(this, socialFeedPostData);
                        break;
                    }
                }
                unifiedFeedAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onSocialFeedDelete(Object object) {
        try {
            SocialFeedPostData socialFeedPostData = (SocialFeedPostData) object;

            if (objectArrayList != null && !objectArrayList.isEmpty()) {
                for (UnifiedFeed feed : objectArrayList) {
                    if (feed.getSocialFeedPostData() != null && socialFeedPostData != null && socialFeedPostData.getId() == feed.getSocialFeedPostData().getId()) {
                        // Removing from the list inside the for-each is allowed only because the
                        // loop breaks at once; taking another step would throw
                        // ConcurrentModificationException.
                        objectArrayList.remove(feed);
                        break;
                    }
                }
                unifiedFeedAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports the feed rows viewed in this session: all items from the top down to the furthest
     * last-visible position seen while scrolling.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterReceiver(lftBroadcastReceiver);
        if(!integerSet.isEmpty()){
            try {
                // For example, positions {3, 7, 5} give subList(0, 8), the first eight rows. If
                // rows were removed so the list is now shorter than that, subList throws, and the
                // catch skips the report.
                List<UnifiedFeed> unifiedFeeds = objectArrayList.subList(0, Collections.max(integerSet) + 1);
                activityTrackerThread = new ActivityTrackerThread(getApplicationContext(), unifiedFeeds, "social-feed-view");
                activityTrackerThread.start();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Binds the header and menu views and registers the social-feed receiver. That receiver stays
     * registered until onDestroy, so posts changed while this screen is in the background still
     * update the list.
     */
    private void setupViews() {
        mLocalBroadcastManager =
                LocalBroadcastManager.getInstance(this);
        // LocalBroadcastManager keeps these broadcasts inside the app's process. The matching
        // unregister call is in onDestroy.
        mLocalBroadcastManager.registerReceiver(socialFeedObjectReceiver,
                new IntentFilter("social_feed_object_update_action"));

        density = getResources().getDisplayMetrics().density;
        bannerLayout = (RelativeLayout) this.findViewById(R.id.banner_lay);

        notificationCountTV = (TextView) findViewById(R.id.notificationCount);

        infoBtn = (ImageView) findViewById(R.id.infoBtn);
        infoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainScreen.this, AboutScreen.class);
                startActivity(intent);
            }
        });

        logoRL = (RelativeLayout) this.findViewById(R.id.logoRL);
        ivMain = (ImageView) this.findViewById(R.id.ivMain);
        ivLogo = (ImageView) this.findViewById(R.id.ivLogo);
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // The dashboard opens only for a logged-in user. It uses request code 10, which
        // onActivityResult turns into a move to the login screen.
        bannerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(PreferenceHelper.LOGGED_IN_VAL) {
                    Intent intent = new Intent(MainScreen.this, HEDashBoardActivity.class);
                    startActivityForResult(intent, 10);
                }
            }
        });
        rvMenus = (MenuRecyclerView) findViewById(R.id.rvMenus);
        // Menus are laid out two per row.
        rvMenus.setHasFixedSize(true);
        // Setting the layout Manager
        rvMenus.setLayoutManager(new GridLayoutManager(this,2));

        options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .displayer(new SimpleBitmapDisplayer())
                        .build();
    }
    /**
     * Sets the library's app key from a stored static value and turns on location and debug
     * logging. It must run before any library request.
     */
    private void setHEData() {
        JalleRel.setAppKey(PreferenceHelper.USERNAME_VAL, this);
        JalleRel.setLocationEnabled(true);
        JalleRel.setDebugLogsEnabled(true);
    }

    /**
     * Campaign and Bluetooth LE results are not acted on in this screen; these callbacks exist
     * only to satisfy the interfaces.
     */
    @Override
    public void onErrorCampaignTrigger(String aErrorCode, String aErrorMessage) {

    }

    @Override
    public void onSuccessCampaignTrigger(String triggerName, String param) {

    }

    @Override
    public void onErrorBluetoothLEVerify(String aErrorCode, String aErrorMessage) {

    }

    @Override
    public void onSuccessBluetoothLEVerify(String url, String type) {

    }

    @Override
    public void OnError(String errorMessage) {

    }

    @Override
    public void onSuccessCampaignTrigger(String aCampaignID) {

    }

    /**
     * Simple one-button dialog. The OK button has no listener, so pressing it just dismisses the
     * dialog.
     */
    private void ErrorDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Starts the barcode scan only on devices with a camera feature; otherwise it shows a toast.
     * The scan result comes back through onActivityResult under IntentIntegrator.REQUEST_CODE.
     */
    public void openScanner()
    {
        if (isCameraAvailable())
        {
            HEUtils.scanBarcode(this);
        }
        else
        {
            Toast.makeText(this,getResources().getString(R.string.rare_camera_unavailable),Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isCameraAvailable() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Maps a tapped sheet row back to its sub-menu through selectedMenu, which onMenuClickListener
     * set before showing the sheet.
     */
    @Override
    public void onActionSheetClick(int aIndex) {
        actionSheetDialog.dismiss();
        HEMenus selectedSubMenu = selectedMenu.getArlstSubMenus().get(aIndex);
        onActionSheetClick(selectedSubMenu);
    }

    @Override
    public void onStartDynamicMenu() {
       setCurrentViewState(VIEW_STATE.LOADING);
    }

    /**
     * Fresh menu data arrived. It replaces the cached JSON, is drawn, and then starts the
     * badge-count request, whose result edits that same cache.
     */
    @Override
    public void onFinishSuccessfullDynamicMenu(HEMenuData heMenuData) {
       isMenuLoaded = true;
        Utilities.v("Greeting", "MENU LOADED");
            // A greeting still on screen is hidden only after its three-second timer has run, so a
            // fast menu load does not cut it short.
            if(rlGreetings.getVisibility() ==View.VISIBLE && isTimerCompleted)
            {
                rlGreetings.setVisibility(View.GONE);
            }

        // The old cached value is deleted before the new JSON is written under the same key.
        PreferenceHelper.deletePreferenceValue(MainScreen.this, PreferenceHelper.DYNAMIC_MENU_KEY);

        String strDynamicMenu = new Gson().toJson(heMenuData);
        PreferenceHelper.setPreferenceValue(MainScreen.this, PreferenceHelper.DYNAMIC_MENU_KEY, strDynamicMenu);
        setDynamicMenus(heMenuData);
        callMenuBadgeCount(heMenuData);

    }

    /**
     * Starts the badge request for this menu set's navigation id. Results return to
     * onFinishSuccessfulBadgeCount.
     */
    private void callMenuBadgeCount(HEMenuData heMenuData){
        HEBadgeCountUseCase heBadgeCountUseCase = new HEBadgeCountUseCase(this,heMenuData.getNavigationID());
        heBadgeCountUseCase.start();
    }

    /**
     * Menu loading failed. The grid is hidden and the error code chooses the view state. -1 gives
     * the authentication dialog, a socket timeout gives the data-error view, no connection gives
     * the connectivity-error view, and any other code gives the data-error view.
     */
    @Override
    public void onFinishInvalidDynamicMenu(Result result) {
        isMenuLoaded = true;
        Utilities.v("Greeting", "MENU LOADED FAIL");
        if(rlGreetings.getVisibility() ==View.VISIBLE && isTimerCompleted)
        {
            rlGreetings.setVisibility(View.GONE);
        }
        rvMenus.setVisibility(View.GONE);
        if(result.getErrorCode() == -1){
            JalleRel.showAuthenticationErrorDialog(this, result.getMessage());
        }else if(result.getErrorCode() == ErrorCode.HE_SOCKET_TIMEOUT_ERROR) {
            setConnectivityError(result.getMessage());
            setCurrentViewState(VIEW_STATE.ERROR_DATA);
        }else if(result.getErrorCode() == ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {
            setConnectivityError(result.getMessage());
            setCurrentViewState(VIEW_STATE.ERROR_CONNECTIVITY);
        }else {
            setConnectivityError(result.getMessage());
            setCurrentViewState(VIEW_STATE.ERROR_DATA);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Redraws from the cached menu JSON if there is any. It is called on every resume, so it may
     * run before the network result on the first launch.
     */
    private void getSavedMenus() {
        Gson gson = new Gson();
        String strDynamicMenu = PreferenceHelper.getPreferenceValue(this, PreferenceHelper.DYNAMIC_MENU_KEY);
        if(strDynamicMenu != null && strDynamicMenu.length() > 0) {
            Utilities.v("MENU BACKGROUND","onStart");
            HEMenuData heMenuDataNew = gson.fromJson(strDynamicMenu, HEMenuData.class);
            setDynamicMenus(heMenuDataNew);
        }
    }

    /**
     * Builds a new adapter for the menu list and passes in the shared click listener. An empty or
     * missing menu list switches to the empty view state.
     */
    private void setMenusAndBadges(HEMenuData heMenuData){
        if(heMenuData.getArlsHEMenus() != null && !heMenuData.getArlsHEMenus().isEmpty()) {
            rvMenus.setVisibility(View.VISIBLE);
            menuAdapter = new MenuAdapter(this, heMenuData.getArlsHEMenus(), heMenuData.getMenuStyle());
            rvMenus.setAdapter(menuAdapter);

            // The home background colour is applied only when the style gives a non-empty value,
            // because Color.parseColor would reject an empty string.
            if(heMenuData.getMenuStyle() != null && !TextUtils.isEmpty(heMenuData.getMenuStyle().getHomeBgColor())){
                logoRL.setBackgroundColor(Color.parseColor(heMenuData.getMenuStyle().getHomeBgColor()));
            }

            menuAdapter.SetOnMenuClickListener(onMenuClickListener);
            setCurrentViewState(VIEW_STATE.NORMAL);
        }else {
            setCurrentViewState(VIEW_STATE.EMPTY);
        }

    }

    /**
     * Applies one menu payload to the whole screen. It can be called with fresh, cached or
     * badge-updated data, so every step must be safe to repeat.
     */
    private void setDynamicMenus(HEMenuData heMenuData) {
        // The launch intent's shared extras go along with the menu data; this may hand off to a
        // different home screen.
        HEUtils.CheckForNewHomeScreen(this,heMenuData, (ShareIntentData)getIntent().getParcelableExtra("ExtraParamsResult"));
        // The style is stored first so that setUpStatusBarColor, on the next line, reads the
        // colours from this payload.
        storeAppStyleInPreferences(heMenuData.getAppStyle());
        setUpStatusBarColor();
        setMenusAndBadges(heMenuData);
        HEUserWidget heUserWidget = heMenuData.getUserWidget();
        // Copies the widget switches into static PreferenceHelper fields that other screens read.
        // The menu-label colours are also copied from the menu style.
        if(heUserWidget !=null) {
            PreferenceHelper.isShowBanner=heUserWidget.isShow();
            PreferenceHelper.isShowUnifiedFeed=heUserWidget.isShowUnifiedFeed();
            PreferenceHelper.isShowUnifiedFeedOnLaunch=heUserWidget.isOpenUnifiedFeedOnLaunch();
            PreferenceHelper.isDisplayUserPost=heUserWidget.isDisplayUserPost();
            PreferenceHelper.isDisplayPoints=heUserWidget.isDisplayPoints();
            PreferenceHelper.isDisplayMessageOnProfile=heUserWidget.isDisplayMessageOnProfile();
            PreferenceHelper.isDisplayClaimedRewards=heUserWidget.isDisplayClaimedRewards();
            PreferenceHelper.isDisplayUnlockedBadges=heUserWidget.isDisplayUnlockedBadges();
            PreferenceHelper.menuTextBackground =heMenuData.getMenuStyle().getMenuLabelBgColor();
            PreferenceHelper.menuTextColor=heMenuData.getMenuStyle().getMenuLabelFgColor();
            PreferenceHelper.menuIconBackground=heMenuData.getMenuStyle().getMenuBgColor();
            PreferenceHelper.isDisplayContentFlag=heUserWidget.isDisplayContentFlag();
            PreferenceHelper.isDisplayContentComments=heUserWidget.isDisplayContentComments();
            PreferenceHelper.SIGN_UP_TYPE = heUserWidget.getSignUpType();
            JalleRel.refreshWidget(this,animationListener);
            // Only the first call after onCreate with feed-on-launch slides the feed up. Later
            // calls, such as cached menus on resume or badge updates, show the overlay for the
            // current mode instead. The key passed is "newsstandup", "newsstanddown" or
            // "homeoverlay".
            if(PreferenceHelper.isShowUnifiedFeed&& PreferenceHelper.isShowUnifiedFeedOnLaunch&&showOnlyOnceNewsStand) {
                JalleRel.isBottomUp =true;
                showOnlyOnceNewsStand=false;
                SlideToAbove();
            }
            else if(PreferenceHelper.isShowUnifiedFeed&&PreferenceHelper.isShowUnifiedFeedOnLaunch)
            {
                HEUtils.ShowOverlay(this,imgOverlay,relativeOverLay,"newsstandup");
                relativeOverLay.bringToFront();
            }
            else if(PreferenceHelper.isShowUnifiedFeed)
            {
                HEUtils.ShowOverlay(this,imgOverlay,relativeOverLay,"newsstanddown");
                relativeOverLay.bringToFront();
            }
            else
            {
                HEUtils.ShowOverlay(this,imgOverlay,relativeOverLay,"homeoverlay");
                relativeOverLay.bringToFront();
            }
        }



        // Both image sets must exist. The URLs chosen are also saved for the greeting overlay in
        // checksForGreetings.
        if(heMenuData.getBackgroundImages() != null && heMenuData.getLogoImages() != null) {

            String logoImg = "";
            String bgImg = "";
            // Examples: density 1.25 uses mdpi, 1.5 uses hdpi, 2.0 uses xhdpi, 2.625 uses xxhdpi
            // and 3.5 uses xxxhdpi.
            if (density == 0.75f) {
                logoImg = heMenuData.getLogoImages().getMdpi();
                bgImg = heMenuData.getBackgroundImages().getMdpi();
            } else if (density >= 1.0f && density < 1.5f) {
                logoImg = heMenuData.getLogoImages().getMdpi();
                bgImg = heMenuData.getBackgroundImages().getMdpi();
            } else if (density == 1.5f) {
                logoImg = heMenuData.getLogoImages().getHdpi();
                bgImg = heMenuData.getBackgroundImages().getHdpi();
            } else if (density > 1.5f && density <= 2.0f) {
                logoImg = heMenuData.getLogoImages().getXhdpi();
                bgImg = heMenuData.getBackgroundImages().getXhdpi();
            } else if (density > 2.0f && density <= 3.0f) {
                logoImg = heMenuData.getLogoImages().getXxhdpi();
                bgImg = heMenuData.getBackgroundImages().getXxhdpi();
            } else {
                logoImg = heMenuData.getLogoImages().getXxxhdpi();
                bgImg = heMenuData.getBackgroundImages().getXxxhdpi();
            }
            PreferenceHelper.setBackgroundImageUrl(this, bgImg);
            PreferenceHelper.setLogoImageUrl(this, logoImg);
            ImageLoader.getInstance().displayImage(bgImg, ivMain, optionsBg);

            ImageLoader.getInstance().displayImage(logoImg, ivLogo, options);

        }
    }

    /**
     * Saves only the style colours that are non-empty, under fixed keys that setUpStatusBarColor
     * and other readers look up. A null style stores an empty string, which clears any earlier
     * colours.
     */
    private void storeAppStyleInPreferences(HEAppStyle appStyle) {
        HashMap<String, String> hmAppStyle = new HashMap<>();
        Gson gson = new Gson();
        String hashMapString="";
        if(appStyle !=null) {
            if(!TextUtils.isEmpty(appStyle.getAppContentBodyBackgroundColor())) {
                hmAppStyle.put("APP_BACKGROUND_COLOR", appStyle.getAppContentBodyBackgroundColor());
            }

            if(!TextUtils.isEmpty(appStyle.getAppNavigationBarColor())) {
                hmAppStyle.put("APP_TOOLBAR_COLOR", appStyle.getAppNavigationBarColor());
            }

            if(!TextUtils.isEmpty(appStyle.getAppStatusBarColor())) {
                hmAppStyle.put("APP_STATUS_BAR_COLOR", appStyle.getAppStatusBarColor());
            }

            if(!TextUtils.isEmpty(appStyle.getAppContentBodyForegroundColor())) {
                hmAppStyle.put("APP_FOREGROUND_COLOR", appStyle.getAppContentBodyForegroundColor());
            }

            if(!TextUtils.isEmpty(appStyle.getAppNavigationBarTitleColor())) {
                hmAppStyle.put("APP_NAVIGATION_BAR_TITLE_COLOR", appStyle.getAppNavigationBarTitleColor());
            }

            if(!TextUtils.isEmpty(appStyle.getAppNavigationBarButtonColor())) {
                hmAppStyle.put("APP_NAVIGATION_BAR_BUTTON_COLOR", appStyle.getAppNavigationBarButtonColor());
            }

            if(!TextUtils.isEmpty(appStyle.getAppContentTitleBackgroundColor())) {
                hmAppStyle.put("APP_CONTENT_TITLE_BACKGROUND_COLOR", appStyle.getAppContentTitleBackgroundColor());
            }

            if(!TextUtils.isEmpty(appStyle.getAppContentTitleForeGroundColor())) {
                hmAppStyle.put("APP_CONTENT_TITLE_FOREGROUND_COLOR", appStyle.getAppContentTitleForeGroundColor());
            }

            if(!TextUtils.isEmpty(appStyle.getAppUserWidgetBackgroundColor())) {
                hmAppStyle.put("APP_USER_WIDGET_BACKGROUND_COLOR", appStyle.getAppUserWidgetBackgroundColor());
            }

            if(!TextUtils.isEmpty(appStyle.getAppUserWidgetForegroundColor())) {
                hmAppStyle.put("APP_USER_WIDGET_FOREGROUND_COLOR", appStyle.getAppUserWidgetForegroundColor());
            }

            if(!TextUtils.isEmpty(appStyle.getAppUserPointsBackgroundColor())) {
                hmAppStyle.put("APP_USER_POINT_BACKGROUND_COLOR", appStyle.getAppUserPointsBackgroundColor());
            }

            if(!TextUtils.isEmpty(appStyle.getAppUserPointsForegroundColor())) {
                hmAppStyle.put("APP_USER_POINT_FOREGROUND_COLOR", appStyle.getAppUserPointsForegroundColor());
            }

             // A style whose colours are all empty still stores "{}", not the empty string.
             hashMapString = gson.toJson(hmAppStyle);
            PreferenceHelper.storeColorsInPref(this, hashMapString);
        }else{
            PreferenceHelper.storeColorsInPref(this, hashMapString);
        }

    }

    private void showActionSheet(HEMenus heMenus, HEMenuStyle menuStyle) {
        showActionSheetForDynamicMenu(heMenus.getLabel(), heMenus.getArlstSubMenus(), menuStyle);
    }

    /**
     * Fills the shared sheet list with the given sub-menus and styles the sheet, then shows it.
     * Missing colours become empty strings rather than null when they are passed on.
     */
    private void showActionSheetForDynamicMenu(String aHEMenuName, ArrayList<HEMenus> arlstInputMenus, HEMenuStyle menuStyle) {
        String subMenuBgColors ="";
        String subMenuFgColors ="";
        String badgeBgColor ="";
        String badgeFgColor ="";
        if(menuStyle.getSubmenuBgColor()!=null){
             subMenuBgColors = menuStyle.getSubmenuBgColor();
        }
        if(menuStyle.getSubmenuFgColor()!=null){
             subMenuFgColors = menuStyle.getSubmenuFgColor();
        }
        if(menuStyle.getSubmenuHeaderFgColor()!=null){
             badgeFgColor = menuStyle.getSubmenuHeaderFgColor();
        }
        if(menuStyle.getSubmenuHeaderBgColor()!=null){
             badgeBgColor = menuStyle.getSubmenuHeaderBgColor();
        }
        actionSheetDialog.setSubMenuHeadingStyle(aHEMenuName, badgeBgColor, badgeFgColor);
        // Clearing first keeps items from a previously opened parent out of the list.
        arlstActionSheet.clear();
        actionSheetAdatper.setMenuStyle(subMenuFgColors,subMenuBgColors, badgeFgColor, badgeBgColor);
        for (int i = 0; i < arlstInputMenus.size(); i++) {
            HEMenus heMenus = arlstInputMenus.get(i);
            arlstActionSheet.add(heMenus);
        }
        actionSheetAdatper.notifyDataSetChanged();
        actionSheetDialog.show();
    }


/**
 * A menu with sub-menus opens the sheet, but only when it actually has some; otherwise a "not
 * available" toast is shown. A menu without sub-menus runs its action at once.
 */
OnMenuClickListener onMenuClickListener = new OnMenuClickListener() {
    @Override
    public void onItemClick(View menuItem, HEMenus heMenus, HEMenuStyle heMenuStyle) {

        if(heMenus.isHasSubMenu()) {

            if(heMenus.getArlstSubMenus() != null && heMenus.getArlstSubMenus().size() > 0) {
                // Must be set before the sheet shows; both index callbacks read it.
                selectedMenu = heMenus;
                showActionSheet(heMenus,heMenuStyle);
            }else {
                Toast.makeText(MainScreen.this, getString(R.string.menu_not_available), Toast.LENGTH_SHORT).show();
            }

        }else{
            onActionSheetClick(heMenus);
        }
    }
};

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

    }

    /**
     * Second sheet callback with the same index mapping as onActionSheetClick(int).
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int aPosFromActionsheet) {
        HEMenus selectedSubMenu = selectedMenu.getArlstSubMenus().get(aPosFromActionsheet);
        onActionSheetClick(selectedSubMenu);
    }

    /**
     * Turns a menu entry into navigation. It gathers its first type, source, comma-joined tags,
     * and the category choice, then switches on the show value. show must not be null, because
     * switching on a null String throws NullPointerException.
     */
    private void onActionSheetClick(HEMenus selectedSubMenu) {
        String show = selectedSubMenu.getShow();
        String tags = "";
        String type = "";
        String source = "";
        Boolean allowUserToSelectCategory=false;

        ArrayList<Category> categories =new  ArrayList<>();

        // Only the first entry of the type list is used.
        if (selectedSubMenu.getArlstType() !=null && selectedSubMenu.getArlstType().size() > 0) {
            type = selectedSubMenu.getArlstType().get(0);
        }
        if (selectedSubMenu.getSource() != null) {
            source = selectedSubMenu.getSource();
        }

        // Fixed categories are passed on only when the user may not pick one; if picking is
        // allowed, an empty list is sent.
        if (selectedSubMenu.getOptions() !=null && selectedSubMenu.getOptions().isAllowUserToSelectCategory()) {
                allowUserToSelectCategory = selectedSubMenu.getOptions().isAllowUserToSelectCategory();
        }

        if (!allowUserToSelectCategory&&selectedSubMenu.getOptions() !=null && selectedSubMenu.getOptions().getCategories() != null && !selectedSubMenu.getOptions().getCategories().isEmpty()) {

            categories = selectedSubMenu.getOptions().getCategories();
        }


        // Tags are joined with commas in order. For example, ["news", "local", "sports"] becomes
        // "news,local,sports". No tags leaves "".
        if (selectedSubMenu.getArlstTags() != null && selectedSubMenu.getArlstTags().size() > 0) {
            for (int i = 0; i < selectedSubMenu.getArlstTags().size(); i++) {
                if (i == 0) {
                    tags = selectedSubMenu.getArlstTags().get(i);
                } else {
                    tags = tags + "," + selectedSubMenu.getArlstTags().get(i);
                }
            }
        }
        Utilities.v("TAGS", tags);
        switch (show) {

            // Content menus branch again on type. The default case opens the content list with the
            // tags, type, source, label and, if present, a sort option.
            case "content":
                switch (type) {
                    case "submit-story":
                        Intent intent = new Intent(MainScreen.this, HEPostStory.class);
                        intent.putExtra("TAGS", tags);
                        intent.putExtra("LABEL", selectedSubMenu.getLabel());
                        intent.putExtra("extra_allowUserToSelectCategory", allowUserToSelectCategory);
                        intent.putExtra("extra_categories", categories);
                        startActivity(intent);
                        break;
                    // For content menus, scanning first asks for the camera permission. The
                    // scanner opens from onPermissionsGranted with REQUEST_PERMISSIONS_CAMERA.
                    case "scan-ar":
                        isARClicked = true;
                        RuntimePermissionsUtils.requestCameraPermission(this);
                        break;
                    case "scan-qr":
                        isBarcodeClicked = true;
                        RuntimePermissionsUtils.requestCameraPermission(this);
                        break;

                    case "submit-problem":
                        JalleRel.gotoPostStory(this, tags, "problems", source, selectedSubMenu.getLabel(), -1,allowUserToSelectCategory,categories);
                        break;

                    case "submit-idea":
                        JalleRel.gotoPostStory(this, tags, "ideas", source, selectedSubMenu.getLabel(), -1,allowUserToSelectCategory,categories);
                        break;
                    default:
                        Intent newsIntent = new Intent(this, HEContentListActivity.class);
                        newsIntent.putExtra("TAGS", tags);
                        newsIntent.putExtra("CONTENT_TYPE", type);
                        newsIntent.putExtra("SOURCE",source);
                        newsIntent.putExtra("LABEL", selectedSubMenu.getLabel());
                        if (selectedSubMenu.getOptions() != null) {
                            newsIntent.putExtra("extra_content_sort",selectedSubMenu.getOptions().getSort());
                        }
                        startActivity(newsIntent);
                }
                break;
            case "interaction":
                JalleRel.ShowInteractions(this, type, selectedSubMenu.getLabel(), tags, categories);
                break;

            case "rewards":
                JalleRel.showRewards(this, selectedSubMenu.getLabel(), type);
                break;

            case "chat":
                JalleRel.geToChatList(this);
                break;

            case "link":
                JalleRel.openBrowser(this, selectedSubMenu.getLink(), selectedSubMenu.getLabel(), false,selectedSubMenu.isOpenInAppBrowser());
                break;

            case "dashboard":
                Intent dashBoardIntent = new Intent(this, HEDashBoardActivity.class);
                startActivityForResult(dashBoardIntent, 10);
                break;

            case "leaderboard":
                JalleRel.showTopUsers(this, selectedSubMenu.getLabel(), selectedSubMenu.isSegmented(),selectedSubMenu.getOptions());
                break;

            // A top-level scan menu opens the scanner directly, without the camera permission
            // request used by the content-menu scan types.
            case "scan-ar":
                openScanner();
                break;

            case "scan-qr":
                openScanner();
                break;

            case "location":
                JalleRel.showLocation(this, selectedSubMenu.getLabel());
                break;

            case "users":
                JalleRel.showUserDevelopers(this, selectedSubMenu.getLabel(), tags, type);
                break;

            case "socialfeed":
                // Stored in the static field so a later hashtag tap can pass the same segmented
                // setting to HashFeedActivity.
                SEGMENTED=selectedSubMenu.isSegmented();
                JalleRel.showUserFeeds(this, selectedSubMenu.getLabel(), selectedSubMenu.getSocialChannels(), tags, type, SEGMENTED,selectedSubMenu.getOptions() != null && selectedSubMenu.getOptions().isIncludeSocialChannels());
                break;
            default:
                Toast.makeText(MainScreen.this, getString(R.string.menu_not_available), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onStartGetUnreadMessageCount() {

    }

    /**
     * The count is saved on the UI thread through runOnUiThread, so it is safe even when the
     * callback arrives on a worker thread.
     */
    @Override
    public void onFinishSuccessfullGetUnreadMessageCount(final UnreadMessageCountResult unreadMessageCountResult) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PreferenceHelper.setUnreadMessageCount(MainScreen.this,unreadMessageCountResult.getData());
            }
        });

    }

    @Override
    public void onFinishInvalidGetUnreadMessageCount(Result result) {

    }

    /**
     * The request runs off the UI thread. Each call builds a new use case with this activity as
     * listener, and the result callbacks post their UI work back with runOnUiThread.
     */
    private void getUnifiedFeed() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = createURL();
                unifiedFeedUsecase = new UnifiedFeedUsecase();
                unifiedFeedUsecase.setListener(MainScreen.this);
                unifiedFeedUsecase.getUnifiedFeeds(MainScreen.this,url);


            }
        }).start();

    }


    /**
     * Adds the page query to the feed endpoint. With pageIndex 3 the result ends in "?page=3".
     */
    private String createURL() {
        String url = HttpURLConnectionManager.buildURL(PreferenceHelper.UNIFIED_FEED_LIST_PATTERN) + "?page={0}";
        // The page is passed as a String so MessageFormat does not group digits by locale (page
        // 1000 stays "1000", not "1,000"). Any apostrophe or brace in the base URL would be read
        // as format syntax.
        return MessageFormat.format(url, "" + pageIndex);

    }

    /**
     * Feed state shared by the loaders and every update path. objectArrayList may end in one null
     * entry, the load-more placeholder, which removeProgressWheel takes off before new rows are
     * added.
     */
    UnifiedFeedUsecase unifiedFeedUsecase;
    private ArrayList<UnifiedFeed> objectArrayList;
    UnifiedFeedAdapter unifiedFeedAdapter;

    /**
     * Chooses the loading indicator. A try-again load shows the blocking dialog. A first load
     * shows the footer text. A pull-to-refresh keeps the swipe spinner, and a load-more keeps the
     * placeholder row. isLoadMore still holds the previous page's flag at this point.
     */
    @Override
    public void onStartUnifiedFeed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(showProgress) {
                    HEUtils.ShowProgressIndicator(heProgressIndicator,MainScreen.this);
                }else if(!swipeRefreshLayout.isRefreshing()&&!isLoadMore){
                    rl_footer.setBackgroundColor(getResources().getColor(R.color.white));
                    tvLoading.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Applies a fetched page. It clears the list on refresh, drops the placeholder, appends the
     * new rows and adds a new placeholder when more pages exist. An empty page leads to
     * showEmptyView.
     */
    @Override
    public void onFinishSuccessfullGetUnifiedFeed(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                     // The finished use case is released; getUnifiedFeed makes a new one for each
                     // request.
                     unifiedFeedUsecase=null;

                    empty_news_stand.setVisibility(View.GONE);

                    // Hides whichever indicator onStartUnifiedFeed showed: the dialog if it is up,
                    // otherwise the footer text.
                    if (heProgressIndicator!= null && heProgressIndicator.isShowing()) {
                        HEUtils.DismissProgressIndicator(heProgressIndicator,MainScreen.this);
                    }else{
                        rl_footer.setBackgroundColor(getResources().getColor(R.color.unified_background));
                        tvLoading.setVisibility(View.GONE);
                    }

                    // The refresh flag is read before setRefreshing(false), because that is the
                    // only way to tell a pull-to-refresh result from a load-more. The list is
                    // cleared only for a refresh.
                    if(swipeRefreshLayout.isRefreshing()){
                        objectArrayList.clear();
                        unifiedFeedAdapter.notifyDataSetChanged();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    // The placeholder from the previous page must be removed before appending;
                    // otherwise it would stay in the middle of the list.
                    removeProgressWheel();
                    UnifiedFeedData unifiedFeedData = (UnifiedFeedData) result.getExtras("ExtraParamsResult");

                    ArrayList<UnifiedFeed> tempArrayList = null;
                    if (unifiedFeedData != null) {

                        tempArrayList = unifiedFeedData.getUnifiedFeeds();
                        // Takes the next-page flag from this response. A later scroll to the
                        // bottom uses it to request the following page.
                        isLoadMore = unifiedFeedData.getPagination().isNext();

                    }
                    if (tempArrayList != null && !tempArrayList.isEmpty()) {
                        objectArrayList.addAll(tempArrayList);
                        // When more pages follow, addProgressWheel adds the placeholder and
                        // notifies the adapter, which also covers the appended rows.
                        if(isLoadMore){
                            addProgressWheel();
                        }else {
                            unifiedFeedAdapter.notifyDataSetChanged();
                        }
                        setCurrentViewState(VIEW_STATE.NORMAL);

                    } else {
                        // An empty page shows the empty view only if the list as a whole is empty,
                        // such as after a refresh that cleared it.
                        showEmptyView();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Handles a failed feed request. It hides the indicators, drops the placeholder and clears the
     * list on refresh. What follows depends on whether any rows remain.
     */
    @Override
    public void onFinishInvalidGetUnifiedFeed(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                unifiedFeedUsecase=null;
                empty_news_stand.setVisibility(View.GONE);

                if (heProgressIndicator!= null && heProgressIndicator.isShowing()) {
                    HEUtils.DismissProgressIndicator(heProgressIndicator,MainScreen.this);
                }else{
                    rl_footer.setBackgroundColor(getResources().getColor(R.color.white));
                    tvLoading.setVisibility(View.GONE);
                }

                    removeProgressWheel();

                if(swipeRefreshLayout.isRefreshing()){
                    objectArrayList.clear();
                    unifiedFeedAdapter.notifyDataSetChanged();
                }
                swipeRefreshLayout.setRefreshing(false);

                // With rows still shown, only an authentication error (code -1) gets its own
                // dialog. Other errors go to showEmptyView, which keeps the non-empty list
                // visible.
                if (objectArrayList != null && !objectArrayList.isEmpty()) {
                    if(result.getErrorCode() == -1){
                        JalleRel.showAuthenticationErrorDialog(MainScreen.this, result.getMessage());
                    }else if (objectArrayList != null||!objectArrayList.isEmpty()){
                        showEmptyView();
                    }
                } else {
                    // With nothing to show, the error code picks an error view: socket timeout, no
                    // connection or bad gateway. Any other code shows the empty view with a
                    // try-again button that reloads with the blocking dialog.
                    if(result.getErrorCode() == ErrorCode.HE_SOCKET_TIMEOUT_ERROR) {
                        setCurrentViewState(VIEW_STATE.ERROR_DATA);
                        setConnectivityError(result.getMessage());
                    }else if(result.getErrorCode() == ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {
                        setConnectivityError(result.getMessage());
                        setCurrentViewState(VIEW_STATE.ERROR_CONNECTIVITY);
                    }else if(result.getErrorCode() == ErrorCode.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE) {
                        setConnectivityError(result.getMessage());
                        setCurrentViewState(VIEW_STATE.HE_BAD_GATEWAY_UNAVAILABLE);
                    }
                    else{
                        empty_news_stand.setVisibility(View.VISIBLE);
                        tryAgain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showProgress = true;
                                getUnifiedFeed();
                            }
                        });
                    }

                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * A null row marks the "loading more" footer. The adapter has to treat null items as that
     * footer.
     */
    private void addProgressWheel(){
        try {
            objectArrayList.add(null);
            unifiedFeedAdapter.notifyDataSetChanged();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the placeholder only when the last row is null, so calling it twice, or on an empty
     * list, does nothing.
     */
    private void removeProgressWheel(){
        try {
            if(objectArrayList!=null&&!objectArrayList.isEmpty()&&objectArrayList.get(objectArrayList.size()-1) == null) {
                objectArrayList.remove(objectArrayList.size() - 1);
                unifiedFeedAdapter.notifyItemRemoved(objectArrayList.size());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The try-again button reloads the current page with the blocking progress dialog.
     */
    private void showEmptyView() {
        if (objectArrayList.isEmpty()) {
            empty_news_stand.setVisibility(View.VISIBLE);
            tryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProgress = true;
                    getUnifiedFeed();
                }
            });
        } else {
            empty_news_stand.setVisibility(View.GONE);
        }
    }

    public void scroll(int pos2)
    {
        rvUnifiedFeed.smoothScrollToPosition(pos2);
    }

    /**
     * Applies a like, delete, flag or content-like result from a feed row. The position refers to
     * objectArrayList as it was when the row raised the change.
     */
    @Override
    public void onUnifiedFeedChange(int poistion, int mode, Result result) {
        try {
            // A like, delete, flag or content like; other modes are ignored.
            if (mode == PreferenceHelper.SOCIAL_FEED_LIKE) {
                onSocialFeedLike( poistion ,result);
                unifiedFeedAdapter.notifyItemChanged(poistion);
            }else  if(mode == PreferenceHelper.SOCIAL_FEED_DELETE){
                onSocialFeedDelete( poistion ,result);
                unifiedFeedAdapter.notifyDataSetChanged();
            }else  if(mode == PreferenceHelper.SOCIAL_FEED_FLAG){
                onSocialFeedFlag( poistion ,result);
                unifiedFeedAdapter.notifyItemChanged(poistion);
            }else if (mode == PreferenceHelper.CONTENT_LIKE) {
                onContentLike( poistion ,result);
                unifiedFeedAdapter.notifyItemChanged(poistion);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Sets the like state and loading flag on a post while its like request is running, so the
     * icon changes at once. onSocialFeedLike later writes the server's values and clears loading.
     */
    @Override
    public void updateLikeIcon(int position, int mode, boolean isLiked,boolean isLoading) {

        if (mode == PreferenceHelper.SOCIAL_FEED_LIKE) {
            objectArrayList.get(position).getSocialFeedPostData().setLiked(isLiked);
            objectArrayList.get(position).getSocialFeedPostData().setLoading(isLoading);
            unifiedFeedAdapter.notifyItemChanged(position);
        }
    }

    /**
     * On success, copies the server's liked state and like count onto the row's content item. The
     * result extra is read under the "new_Key" key.
     */
    private void onContentLike(int poistion, Result result) {
        if (result.isTrue()) {
            ContentItemFlagLikeResult contentItemLikeResult = (ContentItemFlagLikeResult) result.getExtras("new_Key");
            objectArrayList.get(poistion).getContentItem().setLiked(contentItemLikeResult.getContentItemData().isLiked());
            objectArrayList.get(poistion).getContentItem().setLikeCount(contentItemLikeResult.getContentItemData().getLikeCount());

        }

    }

    /**
     * On success, removes the row at the given position; every later row moves up by one.
     */
    private void onSocialFeedDelete(int poistion, Result result) {
        if (result.isTrue()) {
           objectArrayList.remove(poistion);
           unifiedFeedAdapter.notifyItemRemoved(poistion);
        }

    }

    /**
     * On success, marks the post as flagged. The toast appears only when the result carries a
     * non-empty message.
     */
    private void onSocialFeedFlag(int poistion, Result result) {
        if (result.isTrue()) {
            objectArrayList.get(poistion).getSocialFeedPostData().setFlagged(true);
            unifiedFeedAdapter.notifyItemChanged(poistion);
            if(!TextUtils.isEmpty(result.getMessage())){
                Toast.makeText(this,getString(R.string.post_flagged),Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Writes the server's like count, liked state and liked-users list onto the post and always
     * clears its loading flag. The liked-users list is replaced in place, or created if missing,
     * rather than swapped for the server's list object.
     */
    private void onSocialFeedLike(int poistion, Result result) {
        SocialFeedLikeUserResult socialFeedLikeUserResult = (SocialFeedLikeUserResult) result.getExtras("ExtraParamsResult");
        SocialFeedLikeUserData socialFeedLikeUserData = socialFeedLikeUserResult.getData();

        if(socialFeedLikeUserData !=null){
            objectArrayList.get(poistion).getSocialFeedPostData().setLikeCount(socialFeedLikeUserData.getLikeCount());
            objectArrayList.get(poistion).getSocialFeedPostData().setLiked(socialFeedLikeUserData.isLiked());
        }
        objectArrayList.get(poistion).getSocialFeedPostData().setLoading(false);
        if (socialFeedLikeUserData != null && socialFeedLikeUserData.getLikedUserData()!=null&&!socialFeedLikeUserData.getLikedUserData().isEmpty()) {
            if(objectArrayList.get(poistion).getSocialFeedPostData().getLikedUserData()!=null){
                objectArrayList.get(poistion).getSocialFeedPostData().getLikedUserData().clear();
            }else {
                objectArrayList.get(poistion).getSocialFeedPostData().setLikedUserData(new ArrayList<>());
            }
            objectArrayList.get(poistion).getSocialFeedPostData().getLikedUserData().addAll(socialFeedLikeUserData.getLikedUserData());
        }
    }


    /**
     * Remembers the share link id, then starts the social share with the item title and share text
     * joined by a space. A null item does nothing.
     */
    @Override
    public void onContentShare(int shareLinkId, ContentItem contentItem, String shareText) {
        if(contentItem!=null){
            this.shareLinkId =shareLinkId;
            String mMessage = contentItem.getTitle()+" "+shareText;
            JalleRel.socialShare(this, this, mMessage);
        }
    }
    /**
     * Records a share with its own listener, which shows and hides the progress dialog. If the
     * server attaches a campaign with an action, that action is shown.
     */
    private void addActivityShare(String activityType,int points,int shareLinkId,String postID1,String postID2)
    {
        AddActivityListener addActivityListener = new AddActivityListener() {
            @Override
            public void onStartAddActivity() {
                HEUtils.ShowProgressIndicator(heProgressIndicator,MainScreen.this);
            }

            @Override
            public void onSuccessfulAddActivity(AddActivityResult addActivityData, int messageID) {
                HEUtils.DismissProgressIndicator(heProgressIndicator,MainScreen.this);
                if ( addActivityData.getCampaign() != null && addActivityData.getCampaign().isActionExists() )
                {
                    JalleRel.showAction(MainScreen.this, addActivityData.getCampaign());
                }
            }

            @Override
            public void onErrorAddActivity(String message) {
                HEUtils.DismissProgressIndicator(heProgressIndicator,MainScreen.this);
                Toast.makeText(MainScreen.this,message,Toast.LENGTH_SHORT).show();

            }

        };
        JalleRel.addActivityShare(this,addActivityListener, activityType, points, shareLinkId, postID1, postID2, R.string.shared_message);
    }
  /**
   * The activity's own add-activity callbacks are empty; share recording uses the local listener
   * in addActivityShare.
   */
  @Override
    public void onStartAddActivity() {
    }

    @Override
    public void onSuccessfulAddActivity(AddActivityResult data, int messageID) {


    }
    @Override
    public void onErrorAddActivity(String message) {

    }

    /**
     * Handles results from the scanner, the dashboard, content detail screens and the post editor,
     * but only for RESULT_OK. Request 12 is handled after that check, whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if(resultCode == RESULT_OK)
        {
            if (requestCode == IntentIntegrator.REQUEST_CODE)
            {

                IntentResult scanResult = IntentIntegrator.parseActivityResult(
                        requestCode, resultCode, intent);
                if (scanResult != null) {
                    if(!TextUtils.isEmpty(scanResult.getContents())){
                        final String qrCodeData=scanResult.getContents();

                        // The scanned text is looked up on a worker thread only when the network
                        // is reachable; otherwise a toast asks the user to check the connection.
                        if(HttpURLConnectionManager.IsNetAvailable(this)){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    JalleRel.getContentDetailsForScanner(MainScreen.this,qrCodeData,heProgressIndicator,false);
                                }
                            }).start();

                        }else{
                            Toast.makeText(this,getResources().getString(R.string.check_internet),Toast.LENGTH_LONG).show();
                        }

                    }else {
                        Toast.makeText(this, getString(R.string.no_data_found), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_data_found), Toast.LENGTH_LONG).show();
                }
            }


            else if(requestCode ==  10){
                // The dashboard returning OK sends the user to login and closes this screen, so
                // going back does not return here.
                Intent intent1 = new Intent(this, HELoginActivity.class);
                startActivity(intent1);
                finish();

            }
            else if(requestCode == ContentFooterView.REQUESTCODE_CONTENT_COMMENT_COUNT&&intent!=null){
                try {
                    // The position and counts come back as extras, with -1 when missing. A missing
                    // position skips the model update.
                    int pos = intent.getIntExtra("POSITION", -1);
                    int comment_Count = intent.getIntExtra("COMMENT_COUNT",-1);
                    if(pos!=-1){
                        objectArrayList.get(pos).getContentItem().setCommentCount(comment_Count);
                    }
                    unifiedFeedAdapter.notifyItemChanged(pos);
                    rvUnifiedFeed.scrollToPosition(pos);

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            else if(requestCode == ContentFooterView.REQUESTCODE_CONTENT_LIKE&&intent!=null){
                try {
                    int pos = intent.getIntExtra("POSITION", -1);
                    // The content screen returns its full state: liked, like count, comment count
                    // and viewed. All of it is copied onto the row at the returned position.
                    boolean liked = intent.getBooleanExtra("CONTENT_LIKED", false);
                    int liked_count = intent.getIntExtra("CONTENT_LIKED_COUNT",-1);
                    int comment_count = intent.getIntExtra("COMMENT_COUNT",-1);
                    boolean isViewd = intent.getBooleanExtra("IS_VIEWD",false);
                    if(pos!=-1){
                        objectArrayList.get(pos).getContentItem().setLiked(liked);
                        objectArrayList.get(pos).getContentItem().setLikeCount(liked_count);
                        objectArrayList.get(pos).getContentItem().setCommentCount(comment_count);
                        objectArrayList.get(pos).getContentItem().setViewed(isViewd);
                    }
                    unifiedFeedAdapter.notifyDataSetChanged();
                    rvUnifiedFeed.scrollToPosition(pos);

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            else if(requestCode == PreferenceHelper.SOCIAL_FEED_EDIT_REQUEST&&intent!=null){
                try {
                    // The edit request returns an edited social post. Its rich text is rebuilt before
                    // it replaces the item in place.
                    SocialFeedPostData socialFeedPostData = intent.getParcelableExtra("ExtraParamsResult");
                    socialFeedPostData.createRichText(this);
                    int position = intent.getIntExtra("socialFeedPosition",-1);
                    if(position!=-1){
                        objectArrayList.get(position).setSocialFeedPostData(this,socialFeedPostData);
                        unifiedFeedAdapter.notifyDataSetChanged();
                        rvUnifiedFeed.scrollToPosition(position);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        if(requestCode ==  12){
            // Request 12 is the share flow started by onContentShare; the chooser answers no
            // result, so the share is recorded whatever the result code. The stored shareLinkId
            // ties the reward activity to that share.
            addActivityShare("share",0,shareLinkId,"","");
        }
    }

    /**
     * Slides the feed panel up. The footer appears when the animation starts. When it ends, the
     * header turns semi-transparent, the widget refreshes and the "newsstandup" overlay is shown.
     */
    public void SlideToAbove() {

        Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_up);

        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
               rl_footer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bannerLayout.setBackgroundColor(getResources().getColor(R.color.semi_transparent));
                JalleRel.refreshWidget(MainScreen.this,animationListener);
                HEUtils.ShowOverlay(MainScreen.this,imgOverlay,relativeOverLay,"newsstandup");
                relativeOverLay.bringToFront();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        bannerLayout.startAnimation(slide);
    }


    /**
     * Slides the feed panel away. When it ends, the header turns transparent, the footer is
     * hidden, the "newsstanddown" overlay is shown and the viewed rows are reported, as in
     * onPause.
     */
    public void SlideToDown() {

        Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);

        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bannerLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                rl_footer.setVisibility(View.GONE);
                JalleRel.refreshWidget(MainScreen.this,animationListener);
                HEUtils.ShowOverlay(MainScreen.this,imgOverlay,relativeOverLay,"newsstanddown");
                relativeOverLay.bringToFront();
                // The set is not cleared here, so positions already reported may be sent again
                // when onPause reports them.
                if(!integerSet.isEmpty()){
                    try {
                        List<UnifiedFeed> unifiedFeeds = objectArrayList.subList(0, Collections.max(integerSet) + 1);
                        activityTrackerThread = new ActivityTrackerThread(getApplicationContext(), unifiedFeeds, "social-feed-view");
                        activityTrackerThread.start();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        bannerLayout.startAnimation(slide);
    }
    /**
     * Widget callbacks for the user's swipe direction go straight to the matching slide animation.
     */
    @Override
    public void onBottomUp() {
        SlideToAbove();
    }

    @Override
    public void onBottomDown() {
        SlideToDown();
    }

    /**
     * Pull-to-refresh loads page 1 without the blocking dialog; the success callback clears the
     * list before adding rows.
     */
    @Override
    public void onRefresh() {
        pageIndex=1;
        showProgress=false;
        getUnifiedFeed();
    }
    /**
     * Applies social-post changes broadcast from other screens. Posts are matched by the id extra;
     * a create needs no match and is put at the top. One adapter notify runs after any action,
     * including unknown ones.
     */
    private BroadcastReceiver socialFeedObjectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // A like, flag, edit, added or deleted comment replaces an existing post, a
                // delete removes it, and a create inserts a new post at the top. Matching is by
                // the id extra.
                int action = intent.getIntExtra("extra_social_feed_action",-1);
                int id = intent.getIntExtra("extra_social_feed_id",-1);

                // update of an existing post
                if(action ==PreferenceHelper.SOCIAL_FEED_LIKE ||
                        action ==PreferenceHelper.SOCIAL_FEED_FLAG||
                        action ==PreferenceHelper.SOCIAL_FEED_EDIT_REQUEST||
                        action ==PreferenceHelper.SOCIAL_FEED_ADD_COMMENT||
                        action ==PreferenceHelper.SOCIAL_FEED_DELETE_COMMENT){
                    if(objectArrayList!=null && !objectArrayList.isEmpty()){
                        SocialFeedPostData tempFeedPostData = intent.getParcelableExtra("extra_social_feed");
                        for (UnifiedFeed feed : objectArrayList) {
                            if (feed.getSocialFeedPostData() != null && tempFeedPostData != null && id == feed.getSocialFeedPostData().getId()) {
                                feed.setSocialFeedPostData(MainScreen.this, tempFeedPostData);
                                break;
                            }
                        }
                    }
                }
                // post deleted
                else if(action ==PreferenceHelper.SOCIAL_FEED_DELETE){
                    if(objectArrayList!=null && !objectArrayList.isEmpty()){
                        SocialFeedPostData  tempFeedPostData = intent.getParcelableExtra("extra_social_feed");
                        for (UnifiedFeed feed : objectArrayList) {
                            if (feed.getSocialFeedPostData() != null && tempFeedPostData != null && id == feed.getSocialFeedPostData().getId()) {
                                objectArrayList.remove(feed);
                                break;
                            }
                        }
                    }
                // new post
                }else if(action ==PreferenceHelper.SOCIAL_FEED_CREATE){

                    SocialFeedPostData  tempFeedPostData = intent.getParcelableExtra("extra_social_feed");
                    UnifiedFeed unifiedFeed = new UnifiedFeed();
                    if (objectArrayList != null && tempFeedPostData != null ) {
                        unifiedFeed.setType("social");
                        unifiedFeed.setSocialFeedPostData(MainScreen.this, tempFeedPostData);
                        objectArrayList.add(0, unifiedFeed);
                    }
                }
                // Notifying through runOnUiThread keeps the adapter call on the UI thread,
                // wherever onReceive runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unifiedFeedAdapter.notifyDataSetChanged();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Copies each periodic location update into static PreferenceHelper fields. The HELocationInfo
     * extra must be present, because its getters are called without a null check.
     */
    private final BroadcastReceiver lftBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            HELocationInfo lftLocationInfo = (HELocationInfo) intent.getParcelableExtra("HELocationInfo");
            PreferenceHelper.LATITUDE_VAL = lftLocationInfo.getLastLat();
            PreferenceHelper.LONGITUDE_VAL = lftLocationInfo.getLastLong();
        }
    };

    /**
     * Drives paging and the scroll-to-top button. Every scroll event also records the last visible
     * position for the view report.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            visibleItemCount = mLayoutManager.getChildCount();
            totalItemCount = mLayoutManager.getItemCount();
            pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

            integerSet.add(mLayoutManager.findLastVisibleItemPosition());
            if (flag) {
               if(isLoadMore) {
                   // Fires when the visible rows reach the end. For example, 5 visible, first at
                   // 16 and 21 total gives 21 >= 21, so the next page is loaded. The total
                   // includes the placeholder row.
                   if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                       showProgress = false;
                       pageIndex++;
                       getUnifiedFeed();
                       flag = false;
                   }
               }
            }

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                flag = true;
            }
            int lastItemVisible = mLayoutManager.findLastVisibleItemPosition();

            // The button shows only when the list is at rest with at least the fifth row visible;
            // every other state hides it.
            if(newState == RecyclerView.SCROLL_STATE_IDLE && lastItemVisible >= 4)
            {
                fbScrollTop.show();
            } else
            {
                fbScrollTop.hide();
            }
        }

    };

    /**
     * Opens the hashtag feed for the tapped text. The segmented flag comes from HomeActivity when
     * the stored screen view type is 1, and from this class otherwise.
     */
    @Override
    public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
        try{
            Intent intent = new Intent(this,HashFeedActivity.class);
            intent.putExtra("LABEL",matchedText);
            if(PreferenceHelper.getIntPreferenceValue(this,PreferenceHelper.SCREEN_VIEW_TYPE)== 1)
            {
                intent.putExtra("SEGMENTED", HomeActivity.SEGMENTED);
            }
            else if (PreferenceHelper.getIntPreferenceValue(this, PreferenceHelper.SCREEN_VIEW_TYPE) == 0) {
                intent.putExtra("SEGMENTED", SEGMENTED);
            }
            else
            {
                intent.putExtra("SEGMENTED", SEGMENTED);
            }

            intent.putExtra("HASHTAG", matchedText);
            startActivity(intent);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The scroll-to-top button jumps straight to the top when the last visible position is past
     * 10, for example 25, and hides itself. Closer to the top it smooth-scrolls instead.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view == fbScrollTop)
        {
            if(objectArrayList!=null && !objectArrayList.isEmpty())
            {

                if (mLayoutManager.findLastVisibleItemPosition() > 10) {
                    rvUnifiedFeed.getLayoutManager().scrollToPosition(0);
                    fbScrollTop.hide();
                } else {
                    rvUnifiedFeed.getLayoutManager().smoothScrollToPosition(rvUnifiedFeed,null,0);
                }
            }

        }
    }

    /**
     * Pairs with the local receiver registration in setupViews.
     */
    @Override
    protected void onDestroy() {
        mLocalBroadcastManager.unregisterReceiver(socialFeedObjectReceiver);
        super.onDestroy();
    }

    @Override
    public void onStartBadgeCount() {

    }

    /**
     * Merges badge counts into the cached menu JSON, saves it again and redraws with
     * setDynamicMenus. That path does not request badges, so there is no loop. Errors in reading
     * the JSON are caught and only printed.
     */
    @Override
    public void onFinishSuccessfulBadgeCount(BadgeCount badgeCountResult) {
        if(badgeCountResult != null) {
            try {
                ArrayList<HEMenus> result = badgeCountResult.getMenuBadgeCountData();
                if (result != null && result.size() > 0) {
                    Gson gson = new Gson();
                    String strDynamicMenu = PreferenceHelper.getPreferenceValue(this, PreferenceHelper.DYNAMIC_MENU_KEY);
                    if (strDynamicMenu != null && strDynamicMenu.length() > 0) {
                        HEMenuData data = gson.fromJson(strDynamicMenu, HEMenuData.class);
                        for (int i = 0; i < result.size(); i++) {
                            // Each result entry is checked against every top-level menu. A parent
                            // with sub-menus gets its matching sub-menu updated, and its own badge
                            // is then recomputed as the sum of all its sub-menus.
                            for (int j = 0; j < data.getArlsHEMenus().size(); j++) {
                                HEMenus heMenus = data.getArlsHEMenus().get(j);
                                if (heMenus != null && heMenus.isHasSubMenu() && (heMenus.getArlstSubMenus() != null && heMenus.getArlstSubMenus().size() > 0)) {
                                    int menuBadgeCount=0;
                                    for (int k = 0; k < heMenus.getArlstSubMenus().size(); k++) {
                                        HEMenus heSubMenus = heMenus.getArlstSubMenus().get(k);
                                        if (heSubMenus.getMenuId() == result.get(i).getMenuId()) {
                                            heSubMenus.setBadgeNumber(result.get(i).getBadgeNumber());
                                        }
                                        menuBadgeCount=menuBadgeCount+heSubMenus.getBadgeNumber();
                                    }
                                    // Example: sub-menus with badges 2 and 0, and a result giving
                                    // the second one 3. The sub-menu becomes 3 and the parent 2 +
                                    // 3 = 5. Recomputing on each pass keeps the parent equal to
                                    // the sum after all updates.
                                    heMenus.setBadgeNumber(menuBadgeCount);
                                } else if (heMenus.getMenuId() == result.get(i).getMenuId()) {
                                    heMenus.setBadgeNumber(result.get(i).getBadgeNumber());
                                }
                            }
                        }

                        // The updated data replaces the cache, so the badges persist and the next
                        // getSavedMenus draws them.
                        PreferenceHelper.deletePreferenceValue(this, PreferenceHelper.DYNAMIC_MENU_KEY);

                        String strFinalDynamicMenu = new Gson().toJson(data);
                        PreferenceHelper.setPreferenceValue(this, PreferenceHelper.DYNAMIC_MENU_KEY, strFinalDynamicMenu);
                        setDynamicMenus(data);

                    }

                }
            }catch (JsonSyntaxException jsonSyntaxException){
                jsonSyntaxException.printStackTrace();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onFinishInvalidBadgeCount(Result result) {

    }
}
