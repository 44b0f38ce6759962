/*
 * Runs the app's home screen: a horizontal menu bar with pop-up submenus, a paged unified feed,
 * floating buttons, a first-run greeting and permission prompts, and the logout sequence. The menu
 * configuration is read first from a JSON copy cached in preferences, then from the server. A
 * successful menu response rewrites that cache, restyles the screen and starts the first feed page
 * on a background thread. Feed callbacks switch to the UI thread and append each page to
 * objectArrayList, the list the adapter, the scroll listener and four local broadcast receivers
 * all read and change in place. While the server reports more pages, a trailing null entry stays
 * at the end of that list and the scroll listener asks for the next page. Logout is a chain of
 * callbacks: it uploads tracked activities, then notifications, then unregisters the device before
 * opening the login screen.
 */
package com.cybenex.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jallerel.chat.activity.ChatListActivity;
import com.jallerel.chat.activiyTracker.ActivityTrackerModel;
import com.jallerel.chat.activiyTracker.DatabaseRepository;
import com.jallerel.chat.activiyTracker.GetAddActivityList;
import com.jallerel.chat.activiyTracker.GetNotificationTrackerList;
import com.jallerel.chat.activiyTracker.NotificationTrackerModel;
import com.jallerel.network.ShareIntentData;
import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.deeplinking.DeepLinkManager;
import com.jallerel.network.helpoverlay.HelpOverlayManager;
import com.jallerel.network.helpoverlay.OverlayData;
import com.jallerel.network.jsonmodels.AddActivityResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.listeners.AddActivityListener;
import com.jallerel.network.listeners.HEUnregisterDeviceListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.ErrorCode;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.RuntimePermissionsUtils;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.app.adapter.HorizontalMenuAdapter;
import com.cybenex.app.adapter.ProfileMenuAdatper;
import com.cybenex.app.listeners.ActionLayoutClickListener;
import com.cybenex.app.listeners.AppReferralCodeListener;
import com.cybenex.app.listeners.ProfileViewInteractionListener;
import com.cybenex.app.model.AppReferral;
import com.cybenex.app.model.AppReferralResult;
import com.cybenex.app.model.ProfileMenuData;
import com.cybenex.app.views.PointerPopupWindow;
import com.cybenex.app.views.UnifiedLayout;
import com.cybenex.appactivitytrackor.ActivityTrackerListener;
import com.cybenex.appactivitytrackor.ActivityTrackerResult;
import com.cybenex.appactivitytrackor.ActivityTrackerUsecase;
import com.cybenex.appactivitytrackor.Thread.ActivityTrackerThread;
import com.cybenex.auth.HELoginActivity;
import com.cybenex.autolinklibrary.AutoLinkMode;
import com.cybenex.autolinklibrary.AutoLinkOnClickListener;
import com.cybenex.common.activities.HEBaseActivity;
import com.cybenex.common.adapters.HEActionSheetAdatperMainScreen;
import com.cybenex.common.listeners.OnMenuClickListenerNew;
import com.cybenex.content.activities.HEContentListActivity;
import com.cybenex.content.activities.HEPostStory;
import com.cybenex.content.jsonmodels.Category;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.content.jsonmodels.ContentItemFlagLikeResult;
import com.cybenex.customview.MenuActionButtonListener;
import com.cybenex.customview.MultipleFloatingActionButtons;
import com.cybenex.globalSearch.activities.GlobalSearchActivity;
import com.cybenex.interactions.activities.HEInteractionWelcomeActivity;
import com.cybenex.interactions.activities.HEScavengerHuntScannerActivity;
import com.cybenex.interactions.activities.HESurveyActivity;
import com.cybenex.interactions.dialog.InteractionActionsDialog;
import com.cybenex.interactions.jsonmodels.InteractionsSurevyResult;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.interactions.listeners.GetSurveyDetailInfoListener;
import com.cybenex.interactions.listeners.HEActionSheetListener;
import com.cybenex.jobScheduler.JobServiceActivityTracker;
import com.cybenex.jobScheduler.JobServiceChatMessageSync;
import com.cybenex.jobScheduler.JobServiceNotificationTracker;
import com.cybenex.locationmonitor.HELocationInfo;
import com.cybenex.locationmonitor.HELocationLibraryConstants;
import com.cybenex.menus.jsonmodels.BadgeCount;
import com.cybenex.menus.jsonmodels.HEMenuData;
import com.cybenex.menus.jsonmodels.HEMenuStyle;
import com.cybenex.menus.jsonmodels.HEMenus;
import com.cybenex.menus.jsonmodels.HEUserWidget;
import com.cybenex.menus.jsonmodels.Messages;
import com.cybenex.menus.jsonmodels.SocialPost;
import com.cybenex.menus.listeners.DynamicMenuListener;
import com.cybenex.menus.listeners.GetBadgeCountListener;
import com.cybenex.menus.usecases.HEBadgeCountUseCase;
import com.cybenex.notifications.jsonmodels.NotificationTrackerResult;
import com.cybenex.notifications.listeners.NotificationTrackerListener;
import com.cybenex.notifications.usecases.NotificationTrackerUsecase;
import com.cybenex.parallax.NewPauseOnScrollListener;
import com.cybenex.permission.activities.HENotificationConfigurationActivity;
import com.cybenex.permission.activities.HEProfileActivity;
import com.cybenex.permission.activities.LocationPermissionActivity;
import com.cybenex.permission.activities.NotificationPermissionActivity;
import com.cybenex.settings.activities.HESettingsActivity;
import com.cybenex.socialfeed.activities.HashFeedActivity;
import com.cybenex.socialfeed.activities.PostFeedActivity;
import com.cybenex.socialfeed.models.SocialFeedPostData;
import com.cybenex.unifiedfeed.adapters.UnifiedFeedAdapter;
import com.cybenex.unifiedfeed.listeners.ContentSharListener;
import com.cybenex.unifiedfeed.listeners.OnUnifiedFeedChangeListener;
import com.cybenex.unifiedfeed.listeners.UnifiedFeedListener;
import com.cybenex.unifiedfeed.models.SocialFeedLikeUserData;
import com.cybenex.unifiedfeed.models.SocialFeedLikeUserResult;
import com.cybenex.unifiedfeed.models.UnifiedFeed;
import com.cybenex.unifiedfeed.models.UnifiedFeedData;
import com.cybenex.unifiedfeed.usecases.UnifiedFeedUsecase;
import com.cybenex.users.activities.HEAppUpdateActivity;
import com.cybenex.users.activities.HEDashBoardActivity;
import com.cybenex.users.jsonmodels.ModelAppUpdate;
import com.cybenex.users.listeners.AppUpdateListener;
import com.cybenex.util.ActivityTracker;
import com.cybenex.util.CalendarUtils;
import com.cybenex.util.HEUtils;
import com.cybenex.util.RequestCodes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Many of the implemented listener callbacks touch views, so they wrap that work in runOnUiThread,
 * because the requests behind them (feed pages, referral code, QR lookups) are started from plain
 * Threads.
 */
public class HomeActivity extends HEBaseConnectivity implements
        UnifiedFeedListener, OnUnifiedFeedChangeListener, ContentSharListener,
        SwipeRefreshLayout.OnRefreshListener, AddActivityListener,
        DynamicMenuListener, HEActionSheetListener, AutoLinkOnClickListener,
        View.OnClickListener, ActionLayoutClickListener, GetBadgeCountListener,
        ProfileViewInteractionListener, GetAddActivityList, ActivityTrackerListener,
        HEUnregisterDeviceListener, MenuActionButtonListener, AppReferralCodeListener,
        GetNotificationTrackerList, NotificationTrackerListener, GetSurveyDetailInfoListener,
        AppUpdateListener {
  @SuppressWarnings("unused")
  private static final String USER_ID = "userId";
  /**
   * Request code for PostFeedActivity, started from the quick-launch "social_post" action. A
   * RESULT_OK answer puts the returned post at the top of the feed through onSocialFeedAdd.
   */
  public static final int REQUEST_SOCIAL_POST = 9;
  /**
   * Request code for HEDashBoardActivity. Any RESULT_OK answer sends the user to HELoginActivity
   * and finishes this screen.
   */
  private static final int REQUEST_DASHBOARD = 10;
  /**
   * Static, so it outlives this activity. It holds the segmented option of the last tapped
   * "socialfeed" menu, and onAutoLinkTextClick passes it to the hashtag feed when SCREEN_VIEW_TYPE
   * is 1.
   */
  public static boolean SEGMENTED;

  /**
   * A list reused by every submenu pop-up. showActionSheetForDynamicMenu clears it and refills it
   * with the tapped menu's submenus before a new adapter is built over it.
   */
  public ArrayList<HEMenus> arlstActionSheet;

  /**
   * The 1-based feed page asked for next. reloadData, onRefresh and onSubActionClick set it back
   * to 1, and only the scroll listener moves it forward.
   */
  private int pageIndex = 1;
  /**
   * The menu-bar position last tapped, or -1. onResume scrolls the menu bar back to it after
   * returning from another screen.
   */
  private int trackPosition = -1;
  /**
   * The interaction id from the launching intent, or -1. startInteraction passes it on to
   * whichever interaction screen it opens.
   */
  private int interactionID = -1;
  /**
   * Set by onContentShare and read when request code 12 returns, so the share activity is recorded
   * against the item that was shared.
   */
  private int shareLinkId;

  /**
   * Set true when the user starts dragging the feed and false once that drag has triggered a page
   * load, so one drag can request at most one extra page.
   */
  private boolean flag;
  /**
   * True only between onResume and onPause. Each path that shows the help overlay checks it, so
   * the overlay is never built while another screen is in front.
   */
  private boolean isHomeVisible;

  /**
   * Set true once a non-empty menu list has been drawn. getOverlayMenus adds the menu-bar step
   * only when it is set.
   */
  private boolean isMenuAvailable;
  /**
   * Written by the greeting thread after its 3-second sleep. The menu callbacks hide the greeting
   * only when it is set, so a fast menu response cannot cut the greeting short.
   */
  private boolean isTimerCompleted;
  /**
   * Result of isNeedToShowQuickLaunch for the current menu data. It controls the quick-launch
   * button, the search button margin and the overlay's action-menu step.
   */
  private boolean isQuickLaunchAvailable;
  private boolean isGlobalSearchAvailable;
  /**
   * Tracks whether the quick-launch action buttons are open. fbAdd toggles on it, and onPause
   * closes the buttons when it is set.
   */
  private boolean isActionMenuVisible;
  /**
   * True while the sort button has been given sort options. The scroll listener shows fbSort again
   * only in that case, and the overlay adds a sort step.
   */
  private boolean isSortActionMenuCreated;

  /**
   * When true, onStartDynamicMenu shows the full-screen loading overlay. onRefresh sets it false
   * and reloadData and onSubActionClick set it true.
   */
  private boolean showProgress = true;
  /**
   * The server's "next page" flag from the last feed page. It decides whether a trailing loading
   * entry is kept and whether scrolling can load more.
   */
  private boolean isLoadMore = false;
  /**
   * These two record which scanner asked for camera permission. onPermissionsGranted
   * (REQUEST_PERMISSIONS_CAMERA) reads them and then resets both.
   */
  private boolean isARClicked = false;
  private boolean isBarcodeClicked = false;

  private boolean isFirstTime = false;
  /**
   * Pointer colour for the profile pop-up, taken from the stored menu colours. It stays as the
   * empty string when the stored map has no submenu background entry.
   */
  private String subMenuBackroundColor = "";

  private Toolbar toolbar;
  private DisplayImageOptions options;
  private ImageLoader imageLoader;
  private LinearLayout llActionButtons;
  private RelativeLayout rlActionMenu;
  private RelativeLayout rlHomeBackground;
  private FloatingActionButton fbAdd;
  private FloatingActionButton fbSort;
  private FloatingActionButton fbScrollTop;
  private FloatingActionButton fbSearch;
  private LinearLayoutManager mMenuLayoutManager;
  private LinearLayoutManager mLayoutManager;
  private RecyclerView rvUnifiedFeed;
  private RecyclerView rvMenus;
  private ProgressDialog heProgressIndicator;
  private HEActionSheetAdatperMainScreen actionSheetAdatper;
  private PointerPopupWindow pointerPopupWindow;
  private Drawable pointerDrawable;
  private SwipeRefreshLayout swipeRefreshLayout;
  private UnifiedFeedAdapter unifiedFeedAdapter;
  private HEMenus selectedMenu;

  private HEMenuData heMenuData;

  /**
   * Backing list of the feed adapter, changed in place by the feed callbacks, the like, flag and
   * delete handlers and the broadcast receivers. Every change must be followed by an adapter
   * notify call. While more pages exist its last element is null.
   */
  private ArrayList<UnifiedFeed> objectArrayList;

  /**
   * Created anew on the worker thread for each feed request and set back to null by both result
   * callbacks.
   */
  private UnifiedFeedUsecase unifiedFeedUsecase;
  private UnifiedLayout rlProgressIndicator;
  private RelativeLayout rlInfo;
  private UnifiedLayout unifiedLayout;
  private AnimationDrawable loadingAnimation;

  private MultipleFloatingActionButtons rlMultipleFloatingActionButton;
  /**
   * Null until menu data gives a default. After that it is kept across menu reloads, and only
   * onSubActionClick changes it. createURL sends it only when it is above zero.
   */
  private Integer currentSort;

  private RelativeLayout rlGlobalSearch;
  private AppBarLayout appBarLayout;

  private RelativeLayout rlGreetings;
  private TextView tvGreetings;
  private ImageView ivGreetings;
  private ImageView ivGreetingLogo;

  private DatabaseRepository databaseRepository;
  private TextView tvNotificationCount;
  /**
   * Last-visible feed positions collected by the scroll listener. saveActivitiesToDatabase uses
   * its largest member, and onResume empties it because onPause has already saved it.
   */
  private Set<Integer> integerSet = new HashSet<>();
  private LocalBroadcastManager mLocalBroadcastManager;

  private HorizontalMenuAdapter horizontalMenuAdapter;
  private ArrayList<ProfileMenuData> profileMenuArrayList;
  private ProfileMenuAdatper profileMenuAdatper;
  private ShareIntentData shareIntentData;
  /**
   * The one dialog slot shared by the app-update and deep-link dialogs. Opening either one first
   * dismisses whatever this holds.
   */
  AlertDialog alertDialog = null;

  /**
   * Filled by the referral-code callback. Profile menu item 2 opens ReferralCodeActivity with it.
   */
  private AppReferral appReferral;
  /**
   * When this is non-empty, onProfileViewClick inserts a referral entry at index 2 of the profile
   * menu.
   */
  private String appReferralTitle;
  private ArrayList<OverlayData> overlayMenus;

  /**
   * The "app-exit" record made by callAppCloseActivity. deleteAppExitActivity removes it from the
   * database again when the logout upload or unregistration fails.
   */
  private ActivityTrackerModel activityTrackerModel;
  private InteractionsSurevyResult surveyDataResult;
  /**
   * Holds the update chosen in the update dialog or in onUpdateClick until the storage permission
   * is granted. The grant handler then starts the download with it.
   */
  private ModelAppUpdate modelAppUpdate;
  /**
   * The thread that saves feed-view activities, made fresh on every call to
   * saveActivitiesToDatabase.
   */
  private ActivityTrackerThread activityTrackerThread;
  private ImageView logoImageView;
  /**
   * The "shared" preferences file, used by deleteUserPreferences to remove the stored user info at
   * logout.
   */
  private SharedPreferences sharedPreferences;


  /**
   * shows the app update dialog when an update broadcast arrives
   */
  private final BroadcastReceiver appUpdateBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Updates arriving without data, or with getData() null, are ignored. This receiver is only
      // registered between onResume and onPause.
      ModelAppUpdate modelAppUpdate = intent.getParcelableExtra("ExtraParamsResult");
      if (modelAppUpdate != null && modelAppUpdate.getData() != null) {
        showAppUpdateDialog(HomeActivity.this,modelAppUpdate);
      }
    }
  };


  /*
   *
   * Receiver for receiving latitude and longitude from HE LFT Library
   */


  private final BroadcastReceiver lftBroadcastReceiver = new BroadcastReceiver() {

    /**
     * Gets invoked if there is any device location changed event
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      // Stores the latest coordinates in static PreferenceHelper fields, so any code that reads
      // them gets the last reported position. This receiver is registered with the context, not
      // LocalBroadcastManager, in onResume.
      HELocationInfo locationInfo = (HELocationInfo) intent
              .getParcelableExtra("HELocationInfo");
      PreferenceHelper.LATITUDE_VAL = locationInfo.getLastLat();
      PreferenceHelper.LONGITUDE_VAL = locationInfo.getLastLong();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The language is selected before setContentView, so any locale change it makes is already in
    // place when the layout is inflated.
    setLanguage();
    setContentView(R.layout.main_screen_new);
    setHomeEnabled(false);
    HESdkStyleSheet.setStatusBarBlue(this);
    // Runs before initView, which reads the share data from the same intent.
    getIntentData();
    initView();
    CalendarUtils.checkForDateChangeEvent(this);
    // These JalleRel setup calls run on every creation of the home screen, before the greeting and
    // the menu request.
    setPriorityTask();
    // Either shows the timed greeting or goes straight to afterGreetings, which starts the help
    // overlay and the permission prompts.
    checksForGreetings();

    // The menu request comes first. Its success callback is the only place here that starts the
    // first feed page, so the feed depends on the menu call finishing.
    getMenus();
    getReferralCode();

    // The adapter wraps objectArrayList, which stays empty until a feed page arrives.
    setUnifiedFeedAdapter();

  }

  /**
   * The calls run in this order every time the screen is created. None of them depends on views
   * set up in initView.
   */
  private void setPriorityTask() {
    JalleRel.createJallerelDirectory();
    JalleRel.setHEData(this);
    JalleRel.checkAndTriggerCampaignTracking(this);
    JalleRel.checkBeaconCompatibility(this);
    JalleRel.setTimeZone();
  }

  /**
   * this method is used to retrieve the interaction passed in the intent
   */
  private void getIntentData() {
    // When an interaction id is present, it is stored globally and the interaction is loaded. The
    // extra is then overwritten with -1 in the held intent, so a later call on the same intent
    // does not load it a second time. Any exception is only printed.
    try {
      if (getIntent() != null) {
        interactionID = getIntent().getIntExtra("extra_interaction_id", -1);
        if (interactionID != -1) {
          PreferenceHelper.SELECTED_INTERACTION_ID = interactionID;
          JalleRel.GetInteraction(this, interactionID);
          getIntent().putExtra("extra_interaction_id", -1);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Starts the home screen with an interaction id extra. If an existing instance receives it,
   * onNewIntent runs getIntentData again with this id.
   */
  public static void onIntent(Activity activity, Integer interactionID) {

    try {
      Intent intent = new Intent(activity, HomeActivity.class);
      intent.putExtra("extra_interaction_id", interactionID);
      activity.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent must come before getIntentData, which reads getIntent(); without it the old
    // intent's extras would be read again.
    setIntent(intent);
    getIntentData();
  }


  private void registerLocationBrodcast() {
    // The location receiver is registered with the context because the location library sends a
    // normal broadcast. The update receiver goes through LocalBroadcastManager. onPause removes
    // both, so each resume registers them afresh.
    IntentFilter lftIntentFilter = new IntentFilter(
            HELocationLibraryConstants
                    .getLocationChangedPeriodicBroadcastAction());
    registerReceiver(lftBroadcastReceiver, lftIntentFilter);

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("app_update");
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
    localBroadcastManager.registerReceiver(appUpdateBroadcastReceiver, intentFilter);
  }

  private void getMenus() {
    // This activity implements DynamicMenuListener; onStartDynamicMenu and the two
    // onFinish…DynamicMenu methods handle the response.
    JalleRel.getDynamicMenus(this, this);
  }

  private void getReferralCode() {
    // The URL is built and the request is sent off the main thread. onSuccessAppReferralCode
    // switches back to the UI thread before changing any field a view depends on.
    new Thread(
            new Runnable() {
              @Override
              public void run() {
                final String referralUrl = HttpURLConnectionManager
                        .buildURL("appReferral");
                JalleRel.GetAppReferralCode(referralUrl, HomeActivity.this);
              }
            }).start();
  }

  private void initView() {

    // Kept until the help overlay is dismissed. DeepLinkDialog then offers it and
    // checkExternalIntent handles it once.
    shareIntentData = getIntent().getParcelableExtra("ExtraParamsResult");

    // These four local receivers live as long as the activity and are removed in onDestroy, unlike
    // the two registered in onResume.
    mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

    mLocalBroadcastManager.registerReceiver(socialFeedObjectReceiver, new IntentFilter(
            "social_feed_object_update_action"));

    mLocalBroadcastManager.registerReceiver(contentObjectReceiver, new IntentFilter(
            "content_object_update_action"));

    mLocalBroadcastManager.registerReceiver(interactionObjectReceiver, new IntentFilter(
            "interaction_object_update_action"));

    mLocalBroadcastManager.registerReceiver(menuRefreshFromSocialFeed, new IntentFilter(
            "social_feed_channel_subscribe_action"));

    pointerDrawable = AppCompatResources.getDrawable(this,
            R.drawable.ic_popup_pointer);
    toolbar = (Toolbar) findViewById(R.id.app_bar);

    imageLoader = ImageLoader.getInstance();

    rlHomeBackground = (RelativeLayout) findViewById(R.id.rlHomeBackground);

    llActionButtons = (LinearLayout) findViewById(R.id.llActionButtons);
    rlActionMenu = (RelativeLayout) findViewById(R.id.rlActionMenu);
    rlMultipleFloatingActionButton = (MultipleFloatingActionButtons) findViewById(R.id.rlMultipleFloatingActionButton);
    fbScrollTop = (FloatingActionButton) findViewById(R.id.fbScrollTop);
    // Every floating button starts hidden. setDynamicMenus and the scroll listener decide later
    // which ones to show.
    fbScrollTop.hide();
    fbScrollTop.setOnClickListener(this);
    fbAdd = (FloatingActionButton) findViewById(R.id.fbAdd);
    fbAdd.hide();
    fbAdd.setOnClickListener(this);
    fbSearch = (FloatingActionButton) findViewById(R.id.fbSearch);
    fbSearch.hide();
    fbSearch.setOnClickListener(this);
    fbSort = (FloatingActionButton) findViewById(R.id.fbSort);
    fbSort.hide();
    // Sort stays disabled until a feed response arrives, so the order cannot change while the
    // first page is loading.
    fbSort.setEnabled(false);
    tvNotificationCount = (TextView) toolbar.findViewById(R.id.notificationCount);

    ImageView ivNotification = (ImageView) toolbar.findViewById(R.id.ivNotification);

    // Tints the notification bell with the navigation bar grey, drawing over its source colours.
    ivNotification.setColorFilter(getResources().getColor(R.color.gray_nav_bar_bg), PorterDuff.Mode.SRC_IN);

    logoImageView = (ImageView) toolbar.findViewById(R.id.ivLogo);
    JalleRel.setHomeNavigationBar(this, toolbar);
    mLayoutManager = new LinearLayoutManager(this);
    rvUnifiedFeed = (RecyclerView) findViewById(R.id.rvUnifiedFeed);
    rvUnifiedFeed.setLayoutManager(mLayoutManager);
    rlGlobalSearch = (RelativeLayout) findViewById(R.id.rlGlobalSearch);
    sharedPreferences = getSharedPreferences("shared", MODE_PRIVATE);

    // Kept as a field because the menu click handler and showActionSheetWithDelay ask it which
    // positions are fully visible.
    mMenuLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    rvMenus = (RecyclerView) findViewById(R.id.rvMenus);
    rvMenus.setLayoutManager(mMenuLayoutManager);
    swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
    swipeRefreshLayout.setOnRefreshListener(this);
    // The blocking progress dialog used by sharing, sorting, logout and survey loading.
    // rlProgressIndicator is the separate full-screen loader used while menus load.
    heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
    objectArrayList = new ArrayList<>();
    arlstActionSheet = new ArrayList<>();
    imageLoader = ImageLoader.getInstance();
    rlProgressIndicator = (UnifiedLayout) findViewById(R.id.rlProgressIndicator);
    ImageView ivLoading = (ImageView) findViewById(R.id.ivLoading);
    ivLoading.setBackgroundResource(R.drawable.loading_animation);
    // The animation comes from the view background set on the line before. showProgressIndicator
    // starts it and dismissProgressIndicator stops it.
    loadingAnimation = (AnimationDrawable) ivLoading.getBackground();

    rlGreetings = (RelativeLayout) findViewById(R.id.rlGreetings);
    // Raised so the greeting covers the rest of the screen for as long as it is visible.
    rlGreetings.bringToFront();
    tvGreetings = (TextView) findViewById(R.id.tvGreetings);
    tvGreetings.setTypeface(HESdkStyleSheet.getRequiredFonts(this,
            "fonts/roboto_thin.ttf"));
    ivGreetings = (ImageView) findViewById(R.id.ivGreetings);
    ivGreetingLogo = (ImageView) findViewById(R.id.ivGreetingLogo);
    rlInfo = (RelativeLayout) findViewById(R.id.rlInfo);
    unifiedLayout = (UnifiedLayout) findViewById(R.id.stateLayout);
    appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
    // Display options for the toolbar logo, cached in memory and on disk. showGreetings builds its
    // own copy with the same settings.
    options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new SimpleBitmapDisplayer()).build();
    rlInfo.bringToFront();
    // The info button opens AboutScreen. It is raised so it is not hidden under later views.
    rlInfo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(HomeActivity.this, AboutScreen.class);
        startActivity(intent);
      }
    });
  }

  public void updateUserDetails() {
    // Redraws the toolbar with the current user details, using the same JalleRel call as initView.
    JalleRel.setHomeNavigationBar(this, toolbar);
  }

  /**
   * Closing the quick-launch panel also removes its dimmed background and click handling, restores
   * the edit icon and throws away the buttons built when it was opened.
   */
  private void hideActionButtonsWithAnimation() {
    isActionMenuVisible = false;
    rlActionMenu.setBackground(null);
    rlActionMenu.setClickable(false);
    fbAdd.setImageResource(R.drawable.ic_edit_button);
    llActionButtons.removeAllViews();
    llActionButtons.setVisibility(View.GONE);

  }

  /**
   * The buttons are rebuilt from heMenuData each time the panel opens, so they follow the latest
   * menu data. A tap on the dimmed area closes the panel, and the scroll-to-top button is hidden
   * while it is open.
   */
  private void showActionButtonsWithAnimation() {
    isActionMenuVisible = true;
    fbAdd.setImageResource(R.drawable.ic_close_svg);
    rlActionMenu.setBackgroundColor(getResources().getColor(R.color.transparent_black_60));
    rlActionMenu.setClickable(true);

    // show other action buttons
    HEUtils.setDynamicActionMenu(heMenuData, this, llActionButtons);
    llActionButtons.setVisibility(View.VISIBLE);
    fbScrollTop.hide();


    rlActionMenu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (isActionMenuVisible) {
          hideActionButtonsWithAnimation();
        }
      }
    });

  }

  private void setLanguage() {
    // Applies the stored locale. onProfileViewClick calls the same helper again before building
    // the profile pop-up.
    HEUtils.selectLanguage(this,PreferenceHelper.getLocaleValue(this));
  }


  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onResume() {
    super.onResume();
    isHomeVisible = true;
    // This check is repeated after each feed response and after the greeting. The overlay is shown
    // only when the greeting is gone, the first notification flow has been done, the screen is in
    // front, and the overlay's target layout is not already showing.
    if (rlGreetings.getVisibility() != View.VISIBLE && PreferenceHelper.getBooleanPreferenceValue
            (this, "FIRST_NOTIFICATION_FLOW") && isHomeVisible && findViewById(R.id
            .targetLayout).getVisibility() != View.VISIBLE) {
      showOverlay();
    }

    // Positions seen before pausing were already saved by onPause, so counting starts again here.
    if (!integerSet.isEmpty()) {
      integerSet.clear();
    }
    // Paired with the unregister calls in onPause.
    registerLocationBrodcast();
    // Redraws from the cached menu JSON and asks for badge counts without waiting for the network
    // menu call.
    getSavedMenus();
    JalleRel.callGetHubService(this);
    Utilities.sendHeartBeatsToGcm(this);
    JalleRel.getUserDetails(this);

    // Returns the menu bar to the last tapped item after coming back from the screen it opened.
    if (trackPosition != -1 && rvMenus != null) {
      rvMenus.scrollToPosition(trackPosition);
    }
    // Runs on every resume. Scheduling again with the same job id replaces the pending job instead
    // of adding another.
    scheduleMessageSync();
  }

  private void scheduleMessageSync() {
    // Job id 3, repeating every 180000 ms (three minutes), kept across reboots and needing any
    // network connection. Any exception from the scheduler is printed and not passed on.
    try {
      JobScheduler mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
      JobInfo.Builder builder = new JobInfo.Builder(3,
              new ComponentName(getPackageName(), JobServiceChatMessageSync.class.getName()));
      builder.setPeriodic(180000);
      builder.setPersisted(true);
      builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);


      int result = mJobScheduler.schedule(builder.build());
      if (result == JobScheduler.RESULT_SUCCESS) {
        Utilities.e(HomeActivity.class.getName(), "Job scheduled!");
      } else {
        Utilities.e(HomeActivity.class.getName(), "Job not scheduled");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void scheduleNotificationTracker() {
    try {
      JobScheduler mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
      JobInfo.Builder builder = new JobInfo.Builder(1,
              new ComponentName(getPackageName(), JobServiceNotificationTracker.class.getName()));
      builder.setPeriodic(180000);
      builder.setPersisted(true);
      builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);


      int result = mJobScheduler.schedule(builder.build());
      if (result == JobScheduler.RESULT_SUCCESS) {
        Utilities.e(HomeActivity.class.getName(), "Notification Job scheduled!");
      } else {
        Utilities.e(HomeActivity.class.getName(), "Notification Job not scheduled");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void scheduleActivityTracker() {
    try {
      JobScheduler mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
      JobInfo.Builder builder = new JobInfo.Builder(2,
              new ComponentName(getPackageName(), JobServiceActivityTracker.class.getName()));
      builder.setPeriodic(180000);
      builder.setPersisted(true);
      builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);


      int result = mJobScheduler.schedule(builder.build());
      if (result == JobScheduler.RESULT_SUCCESS) {
        Utilities.e(HomeActivity.class.getName(), "Job scheduled!");
      } else {
        Utilities.e(HomeActivity.class.getName(), "Job not scheduled");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * this method gets called when a new post gets added
   */
  private void onSocialFeedAdd(Object object) {
    // A non-SocialFeedPostData argument throws ClassCastException, which is caught. A null post
    // inserts nothing, but the adapter is still notified.
    try {
      SocialFeedPostData tempFeedPostData = (SocialFeedPostData) object;
      UnifiedFeed tempUnifiedFeed = new UnifiedFeed();

      if (objectArrayList != null && tempFeedPostData != null) {

        tempUnifiedFeed.setType("social");
        tempUnifiedFeed.setSocialFeedPostData(this,tempFeedPostData);
        // Inserted at index 0 so the new post appears at the top. The full notify is needed
        // because every later position moves down by one.
        objectArrayList.add(0, tempUnifiedFeed);
      }

      unifiedFeedAdapter.notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    isHomeVisible = false;
    // Registered in onResume. This call is not guarded, so the two must stay paired.
    unregisterReceiver(lftBroadcastReceiver);

    try {
      LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
      localBroadcastManager.unregisterReceiver(appUpdateBroadcastReceiver);
    } catch (Exception e){
      e.printStackTrace();
    }
    // Pop-ups are closed and the submenu adapter is dropped so nothing is left attached to this
    // window while another screen is in front.
    if (pointerPopupWindow != null) {
      pointerPopupWindow.dismiss();
      pointerPopupWindow = null;
    }
    if (actionSheetAdatper != null) {
      actionSheetAdatper = null;
    }

    if (isActionMenuVisible) {
      hideActionButtonsWithAnimation();
    }

    // Records which feed items were seen during this visit and then runs the activity tracker.
    saveActivitiesToDatabase();

  }

  /**
   * this method saves view activities for the feed items seen so far
   */

  private void saveActivitiesToDatabase() {
    if (!integerSet.isEmpty()) {
      try {
        // The largest last-visible position plus one gives how many items from the top count as
        // viewed. For example positions {3, 7, 12} give subList(0, 13), items 0 to 12. A position
        // past the list size throws, and the exception is caught.
        List<UnifiedFeed> viewedFeeds = objectArrayList.subList(0, Collections.max(integerSet) + 1);
        activityTrackerThread = new ActivityTrackerThread(getApplicationContext(), viewedFeeds, "social-feed-view");
        activityTrackerThread.start();
      } catch (Exception e) {
        e.printStackTrace();

      }
    }
    // Runs even when nothing was scrolled.
    HEUtils.callActivityTracker(this);
  }

  @Override
  protected void onRestart() {
    super.onRestart();

  }

  private void setUnifiedFeedAdapter() {
    // The adapter reads objectArrayList directly, so it sees every change made to that list
    // elsewhere in this activity.
    unifiedFeedAdapter = new UnifiedFeedAdapter(this, objectArrayList);
    rvUnifiedFeed.setAdapter(unifiedFeedAdapter);
    rvUnifiedFeed.setNestedScrollingEnabled(true);
    // onScrollListener is passed into NewPauseOnScrollListener together with the shared
    // ImageLoader, so paging, view tracking and button visibility are driven from inside that
    // wrapper.
    rvUnifiedFeed.addOnScrollListener(new NewPauseOnScrollListener(imageLoader, true, true, onScrollListener));


    try {
      ((SimpleItemAnimator) rvUnifiedFeed.getItemAnimator()).setSupportsChangeAnimations(false);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void reloadData() {
    // A full reload goes menu first, then feed: getMenus' success callback starts page 1 into the
    // list cleared here.
    showProgress = true;
    pageIndex = 1;
    objectArrayList.clear();
    getMenus();
  }

  /**
   * loads the current feed page in the background
   */

  public void getUnifiedFeed() {
    // A new use case is made for each request, with this activity as its listener. An empty URL
    // sends nothing and triggers no callback.
    new Thread(new Runnable() {
      @Override
      public void run() {
        String createURL = createURL();
        if (!TextUtils.isEmpty(createURL)) {
          unifiedFeedUsecase = new UnifiedFeedUsecase();
          unifiedFeedUsecase.setListener(HomeActivity.this);
          unifiedFeedUsecase.getUnifiedFeeds(HomeActivity.this, createURL);
        }
      }
    }).start();
  }

  /**
   * this method is used to build url to get feeds
   */
  private String createURL() {
    // For example, page 2, sort 3 on a segmented menu gives the parameters page=2, sort=3 and
    // segmentIds from JalleRel. The parameters are held in a HashMap, so their order in the URL is
    // not fixed.
    Map<String, String> params = new HashMap<>();
    params.put("page", "" + pageIndex);

    if (currentSort != null && currentSort > 0) {
      params.put("sort", "" + currentSort);
    }

    if (JalleRel.checkIsSegmentedMenuForUnified(this)) {
      params.put("segmentIds", JalleRel.getSegmentIds(this));
    }

    String url = HttpURLConnectionManager.buildGetURL(PreferenceHelper.UNIFIED_FEED_LIST_PATTERN, params);
    Utilities.i("UNIFIED URL: ", url);
    return url;
  }

  @Override
  public void onStartUnifiedFeed() {
    // Sort is disabled while a page loads, so a new sort cannot start a second request over this
    // one.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        fbSort.setEnabled(false);
      }
    });
  }

  @Override
  public void onFinishSuccessfullGetUnifiedFeed(final Result resultFromArtsKeeperAPI) {

    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          // A pull-to-refresh result replaces the list rather than being added after the old
          // items, which stay on screen until this point.
          if (swipeRefreshLayout.isRefreshing()) {
            objectArrayList.clear();
            unifiedFeedAdapter.notifyDataSetChanged();
          }

          swipeRefreshLayout.setRefreshing(false);
          unifiedFeedUsecase = null;
          rlHomeBackground.setVisibility(View.GONE);
          unifiedLayout.setVisibility(View.GONE);


          // A response without UnifiedFeedData leaves pageFeeds null, which leads to
          // showEmptyView, and isLoadMore keeps its old value.
          UnifiedFeedData unifiedFeedData = (UnifiedFeedData) resultFromArtsKeeperAPI
                  .getExtras("ExtraParamsResult");
          ArrayList<UnifiedFeed> pageFeeds = null;
          if (unifiedFeedData != null) {
            pageFeeds = unifiedFeedData.getUnifiedFeeds();
            isLoadMore = unifiedFeedData.getPagination().isNext();
          }

          // The trailing null from the previous page is removed first, so the new page is appended
          // after the last real item. Example: 10 items plus null, next page of 10 with
          // next=false, gives 20 items with no null.
          removeProgressWheel();
          fbSort.setEnabled(true);
          if (pageFeeds != null && !pageFeeds.isEmpty()) {
            objectArrayList.addAll(pageFeeds);

            // With more pages to come, addProgressWheel appends the null entry and notifies the
            // adapter itself. Otherwise the adapter is notified here.
            if (isLoadMore) {
              addProgressWheel();
            } else {
              unifiedFeedAdapter.notifyDataSetChanged();
            }

          } else {
            // An empty page shows the empty state only when the list is still empty. Earlier pages
            // stay visible.
            showEmptyView();
          }


        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // Runs for every outcome: both loaders are hidden, sort is enabled and raised again, and
          // the help overlay is offered if its conditions hold.
          HEUtils.DismissProgressIndicator(heProgressIndicator, HomeActivity.this);
          dismissProgressIndicator();
          sortOptionBringToFront();
          if (rlGreetings.getVisibility() != View.VISIBLE && PreferenceHelper.getBooleanPreferenceValue(HomeActivity.this, "FIRST_NOTIFICATION_FLOW") && isHomeVisible && findViewById(R.id.targetLayout).getVisibility() != View.VISIBLE) {
            showOverlay();
          }
        }
      }
    });

  }

  private void addProgressWheel() {
    try {
      // The null entry sits at the end of the list while more pages exist. removeProgressWheel
      // takes it off before the next page is appended.
      objectArrayList.add(null);
      // The recycled view pool is cleared so no recycled holder is reused for the null entry.
      rvUnifiedFeed.getRecycledViewPool().clear();
      unifiedFeedAdapter.notifyDataSetChanged();
      showEmptyView();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void removeProgressWheel() {
    try {
      if (objectArrayList != null && !objectArrayList.isEmpty()) {
        // Only a null last element is removed, so calling this when no loading entry is present
        // changes nothing.
        if (objectArrayList.get(objectArrayList.size() - 1) == null) {
          objectArrayList.remove(objectArrayList.size() - 1);
          rvUnifiedFeed.getRecycledViewPool().clear();
          // After the removal, size() equals the old last index, which is the position that was
          // removed.
          unifiedFeedAdapter.notifyItemRemoved(objectArrayList.size());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * We are showing Empty view on the list based on conditions
   */

  private void showEmptyView() {
    // Chooses between the feed and the empty state: an empty or null list shows the "feed not
    // available" state and hides pull-to-refresh, and anything else shows the list.
    if (objectArrayList == null || objectArrayList.isEmpty()) {
      swipeRefreshLayout.setRefreshing(false);
      swipeRefreshLayout.setVisibility(View.GONE);
      unifiedLayout.setVisibility(View.VISIBLE);
      setConnectivityError(getString(R.string.info_feed_not_available));
      setCurrentViewState(VIEW_STATE.EMPTY);
    } else {
      swipeRefreshLayout.setVisibility(View.VISIBLE);
      unifiedLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onFinishInvalidGetUnifiedFeed(final Result resultFromArtsKeeperAPI) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {

          // The use case is dropped and a pull-to-refresh clears the old list first, as on
          // success, so an error after a refresh starts from an empty list.
          unifiedFeedUsecase = null;
          rlHomeBackground.setVisibility(View.GONE);
          if (swipeRefreshLayout.isRefreshing()) {
            objectArrayList.clear();
            unifiedFeedAdapter.notifyDataSetChanged();
          }
          removeProgressWheel();
          swipeRefreshLayout.setRefreshing(false);

          // When items are already shown, only an authentication error (code -1) is acted on, with
          // a dialog. When the list is empty, the error code selects which error view replaces the
          // feed.
          if (objectArrayList != null && !objectArrayList.isEmpty()) {

            if (resultFromArtsKeeperAPI.getErrorCode() == -1) {
              JalleRel.showAuthenticationErrorDialog(HomeActivity.this, resultFromArtsKeeperAPI.getMessage());
            } else if (objectArrayList != null || !objectArrayList.isEmpty()) {
              showEmptyView();
            }
          } else if (resultFromArtsKeeperAPI.getErrorCode() == ErrorCode.HE_SOCKET_TIMEOUT_ERROR) {

            // Timeout, no connection and bad gateway each set their own view state and message.
            // Any other code shows the generic "feed not available" text.
            swipeRefreshLayout.setVisibility(View.GONE);
            unifiedLayout.setVisibility(View.VISIBLE);
            setCurrentViewState(VIEW_STATE.ERROR_DATA);
            setConnectivityError(resultFromArtsKeeperAPI.getMessage());
          } else if (resultFromArtsKeeperAPI.getErrorCode() == ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {

            swipeRefreshLayout.setVisibility(View.GONE);
            unifiedLayout.setVisibility(View.VISIBLE);
            setConnectivityError(resultFromArtsKeeperAPI.getMessage());
            setCurrentViewState(VIEW_STATE.ERROR_CONNECTIVITY);
          } else if (resultFromArtsKeeperAPI.getErrorCode() == ErrorCode.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE) {

            swipeRefreshLayout.setVisibility(View.GONE);
            unifiedLayout.setVisibility(View.VISIBLE);
            setConnectivityError(resultFromArtsKeeperAPI.getMessage());
            setCurrentViewState(VIEW_STATE.HE_BAD_GATEWAY_UNAVAILABLE);
          } else {

            swipeRefreshLayout.setVisibility(View.GONE);
            unifiedLayout.setVisibility(View.VISIBLE);
            setConnectivityError(getString(R.string.info_feed_not_available));
            setCurrentViewState(VIEW_STATE.EMPTY);
          }

        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          HEUtils.DismissProgressIndicator(heProgressIndicator, HomeActivity.this);
          dismissProgressIndicator();
          sortOptionBringToFront();
        }
      }
    });
  }


  /**
   * Re-enables sorting after each feed result and raises the sort panel when it is visible, so
   * later layout changes do not cover it.
   */
  private void sortOptionBringToFront() {
    fbSort.setEnabled(true);
    if (rlMultipleFloatingActionButton != null) {
      if (rlMultipleFloatingActionButton.getVisibility() == View.VISIBLE) {
        rlMultipleFloatingActionButton.bringToFront();
      }
    }
  }


  @Override
  public void onRefresh() {
    // Page 1 without the full-screen loader. The old items stay on screen until the result
    // callback sees the refresh running and clears them.
    pageIndex = 1;
    showProgress = false;
    getUnifiedFeed();
  }

  @Override
  public void onUnifiedFeedChange(int poistion, int actionId, Result resultFromArtsKeeperAPI) {
    try {
      // poistion indexes objectArrayList. Like, flag and content-like redraw a single row, while
      // delete redraws everything because the later positions move.
      if (actionId == PreferenceHelper.SOCIAL_FEED_LIKE) {
        onSocialFeedLike(poistion, resultFromArtsKeeperAPI);
        unifiedFeedAdapter.notifyItemChanged(poistion);
      } else if (actionId == PreferenceHelper.SOCIAL_FEED_DELETE) {
        onSocialFeedDelete(poistion, resultFromArtsKeeperAPI);
        unifiedFeedAdapter.notifyDataSetChanged();
      } else if (actionId == PreferenceHelper.SOCIAL_FEED_FLAG) {
        onSocialFeedFlag(poistion, resultFromArtsKeeperAPI);
        unifiedFeedAdapter.notifyItemChanged(poistion);
      } else if (actionId == PreferenceHelper.CONTENT_LIKE) {
        onContentLike(poistion, resultFromArtsKeeperAPI);
        unifiedFeedAdapter.notifyItemChanged(poistion);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void updateLikeIcon(int poistion, int actionId, boolean liked,boolean isLoading) {
    if (actionId == PreferenceHelper.SOCIAL_FEED_LIKE){
      // Sets the like and loading state the adapter shows for the post. onSocialFeedLike clears
      // the loading flag when the like result comes back through onUnifiedFeedChange.
      objectArrayList.get(poistion).getSocialFeedPostData().setLiked(liked);
      objectArrayList.get(poistion).getSocialFeedPostData().setLoading(isLoading);
      unifiedFeedAdapter.notifyItemChanged(poistion);

    }
  }

  private void onContentLike(int poistion, Result resultFromArtsKeeperAPI) {
    // Only a successful result changes the item: its liked state and like count are copied from
    // the result stored under "new_Key".
    if (resultFromArtsKeeperAPI.isTrue()) {

      ContentItemFlagLikeResult contentItemLikeResult = (ContentItemFlagLikeResult) resultFromArtsKeeperAPI
              .getExtras("new_Key");
      objectArrayList.get(poistion).getContentItem()
              .setLiked(contentItemLikeResult.getContentItemData().isLiked());
      objectArrayList.get(poistion).getContentItem()
              .setLikeCount(contentItemLikeResult.getContentItemData().getLikeCount());
    }
  }

  private void onSocialFeedDelete(int poistion, Result resultFromArtsKeeperAPI) {
    // An unsuccessful result leaves the list as it is. The caller then redraws the whole list
    // anyway.
    if (resultFromArtsKeeperAPI.isTrue()) {
      objectArrayList.remove(poistion);
      unifiedFeedAdapter.notifyItemRemoved(poistion);

    }
  }

  private void onSocialFeedFlag(int poistion, Result resultFromArtsKeeperAPI) {
    if (resultFromArtsKeeperAPI.isTrue()) {
      objectArrayList.get(poistion).getSocialFeedPostData()
              .setFlagged(true);
      unifiedFeedAdapter.notifyItemChanged(poistion);
      // The toast uses a fixed string, and the server message only decides whether it is shown.
      if (!TextUtils.isEmpty(resultFromArtsKeeperAPI.getMessage())) {
        Toast.makeText(this, getString(R.string.post_flagged), Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * The like count, liked state and liker list come from the result. The loading flag is cleared
   * even when the result has no data.
   */
  private void onSocialFeedLike(int poistion, Result resultFromArtsKeeperAPI) {
    SocialFeedLikeUserResult socialFeedLikeUserResult = (SocialFeedLikeUserResult) resultFromArtsKeeperAPI
            .getExtras("ExtraParamsResult");
    SocialFeedLikeUserData socialFeedLikeUserData = socialFeedLikeUserResult.getData();
    if (socialFeedLikeUserData != null) {
      objectArrayList.get(poistion).getSocialFeedPostData().setLikeCount(
              socialFeedLikeUserData.getLikeCount());
      objectArrayList.get(poistion).getSocialFeedPostData().setLiked(
              socialFeedLikeUserData.isLiked());
    }
    objectArrayList.get(poistion).getSocialFeedPostData().setLoading(false);

    // The liker list is replaced only when the server sends a non-empty one. The existing list is
    // cleared and refilled in place, or created first when the post had none.
    if (socialFeedLikeUserData != null && socialFeedLikeUserData.getLikedUserData() != null && !socialFeedLikeUserData
            .getLikedUserData().isEmpty()) {
      if (objectArrayList.get(poistion).getSocialFeedPostData().getLikedUserData() != null) {
        objectArrayList.get(poistion).getSocialFeedPostData().getLikedUserData().clear();
      } else {
        objectArrayList.get(poistion).getSocialFeedPostData().setLikedUserData(new
                ArrayList<>());
      }

      objectArrayList.get(poistion).getSocialFeedPostData().getLikedUserData()
              .addAll(socialFeedLikeUserData.getLikedUserData());
    }
  }

  @Override
  public void onContentShare(int sharelinkID, final ContentItem contentItem, String sharLink) {
    // A null content item is ignored. Otherwise the id is kept so the return from request code 12
    // records the share for it.
    if (contentItem == null) {
      return;
    }
    shareLinkId = sharelinkID;
    JalleRel.socialShare(this, this, contentItem.getTitle() + " " + sharLink);

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      // For a scan, empty contents and a missing scan result both show "no data found". A valid
      // code is looked up on a worker thread, and only while the network is available.
      if (requestCode == IntentIntegrator.REQUEST_CODE) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
          final String qrCodeData = scanResult.getContents();
          if (!TextUtils.isEmpty(qrCodeData)) {
            if (HttpURLConnectionManager.IsNetAvailable(this)) {
              new Thread(new Runnable() {
                @Override
                public void run() {
                  JalleRel.getContentDetailsForScanner(HomeActivity.this,
                          qrCodeData, heProgressIndicator, false);
                }
              }).start();
            } else {
              Toast.makeText(this, getResources().getString(R.string.check_internet), Toast.LENGTH_LONG).show();
            }
          } else {
            Toast.makeText(this, getString(R.string.no_data_found), Toast.LENGTH_LONG).show();
          }

        } else {
          Toast.makeText(this, getString(R.string.no_data_found), Toast.LENGTH_LONG).show();
        }
      } else if (requestCode == PreferenceHelper.SOCIAL_FEED_EDIT_REQUEST && data != null) {
        try {
          // The edited post's rich text is rebuilt before it replaces the entry at the returned
          // position. A position of -1 leaves the feed unchanged.
          SocialFeedPostData socialFeedPostData = data.getParcelableExtra("ExtraParamsResult");

          socialFeedPostData.createRichText(this);
          int position = data.getIntExtra("socialFeedPosition", -1);
          if (position != -1) {
            objectArrayList.get(position).setSocialFeedPostData(this,socialFeedPostData);
            unifiedFeedAdapter.notifyDataSetChanged();
            rvUnifiedFeed.scrollToPosition(position);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      } else if (requestCode == REQUEST_DASHBOARD) {

        // Any successful return from the dashboard ends this screen and opens the login screen.
        Intent intent = new Intent(this, HELoginActivity.class);
        startActivity(intent);
        finish();
      } else if (requestCode == REQUEST_SOCIAL_POST) {
        // Uses data without a null check, unlike the edit branch. onSocialFeedAdd ignores a null
        // post, but a null data intent throws here.
        SocialFeedPostData socialFeedPostData = (SocialFeedPostData) data
                .getParcelableExtra("ExtraParamsResult");
        onSocialFeedAdd(socialFeedPostData);
      }
    }

    // The share is recorded here once, whatever the result code, so a cancelled share sheet is
    // recorded too.
    if (requestCode == 12) {
      addActivityShare("share", 0, shareLinkId, "", "");
    }

    // Back from the notification permission screen, the permission flow runs again to move on
    // to the next step.
    if (requestCode == RequestCodes.REQUEST_NOTIFICATION_PERMISSION) {
      permissionFlow();
    }
  }

  private void addActivityShare(String activityType, int points,
                                int shareLinkId, String facebookPostID, String twitterPostID) {
    // A listener just for this share, separate from the empty AddActivityListener methods of the
    // activity. It shows the blocking dialog, runs the campaign action when one exists, and toasts
    // the error text on failure.
    AddActivityListener addActivityListener = new AddActivityListener() {
      @Override
      public void onStartAddActivity() {
        HEUtils.ShowProgressIndicator(heProgressIndicator, HomeActivity.this);
      }

      @Override
      public void onSuccessfulAddActivity(
              AddActivityResult resultFromArtsKeeperAPI, int MessageValue) {
        HEUtils.DismissProgressIndicator(heProgressIndicator, HomeActivity.this);
        if (resultFromArtsKeeperAPI.getCampaign() != null) {
          if (resultFromArtsKeeperAPI.getCampaign().isActionExists()) {
            JalleRel.showAction(HomeActivity.this, resultFromArtsKeeperAPI.getCampaign());
          }
        }

      }

      @Override
      public void onErrorAddActivity(String errorMessage) {
        HEUtils.DismissProgressIndicator(heProgressIndicator, HomeActivity.this);
        Toast.makeText(HomeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
      }
    };

    JalleRel.addActivityShare(this, addActivityListener, activityType, points, shareLinkId,
            facebookPostID, twitterPostID, R.string.shared_message);
  }

  /**
   * These three AddActivityListener methods do nothing. Shares are recorded through the listener
   * made in addActivityShare.
   */
  @Override
  public void onStartAddActivity() {

  }

  @Override
  public void onSuccessfulAddActivity(AddActivityResult resultFromArtsKeeperAPI, int MessageValue) {

  }

  @Override
  public void onErrorAddActivity(String errorMessage) {

  }

  @Override
  public void onStartDynamicMenu() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The full-screen loader appears only when showProgress is true: at first start, after
        // reloadData and after a sort change.
        if (showProgress) {
          showProgressIndicator();
        }
      }
    });
  }

  private void getSavedMenus() {
    Gson gson = new Gson();
    String strDynamicMenu = PreferenceHelper.getPreferenceValue(this,
            PreferenceHelper.DYNAMIC_MENU_KEY);
    // Nothing happens when no menu JSON has been cached yet. Otherwise the parsed data becomes the
    // heMenuData field, which isNeedToShowQuickLaunch reads, before the menus are drawn and badge
    // counts are requested.
    if (strDynamicMenu != null && strDynamicMenu.length() > 0) {
      heMenuData = gson.fromJson(strDynamicMenu, HEMenuData.class);
      setDynamicMenus(heMenuData);
      callMenuBadgeCount(heMenuData);
    }

  }

  private void showOverlay() {
    if (rvMenus != null) {
      // Posted to rvMenus so it runs after the next layout pass. getOverlayMenus needs laid-out
      // views, such as the first menu child, to anchor its steps.
      rvMenus.post(new Runnable() {
        @Override
        public void run() {
          HelpOverlayManager.homeOverlay(HomeActivity.this, getOverlayMenus(), R.id
                  .targetLayout, R.id.btnSkip, "homeoverlaynew", new
                  HelpOverlayManager.OverlayListener() {
                    @Override
                    public void OnDismiss() {
                      runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          // A pending shared or deep-link intent is offered only after the overlay
                          // is dismissed, so the dialog does not cover the help steps.
                          if (shareIntentData != null) {
                            DeepLinkDialog(HomeActivity.this);
                          }
                        }
                      });
                    }
                  });
        }
      });

    }
  }

  @Override
  public void onFinishSuccessfullDynamicMenu(HEMenuData heMenuData) {
    try {
      // The greeting is hidden here only after its 3 seconds have passed. Otherwise afterGreetings
      // hides it when the timer ends.
      if (rlGreetings.getVisibility() == View.VISIBLE && isTimerCompleted) {
        rlGreetings.setVisibility(View.GONE);
      }
      setCurrentViewState(VIEW_STATE.NORMAL);
      // The cached JSON is replaced so that the next resume and menuRefreshFromSocialFeed draw
      // this configuration.
      PreferenceHelper.deletePreferenceValue(this,
              PreferenceHelper.DYNAMIC_MENU_KEY);
      String strDynamicMenu = new Gson().toJson(heMenuData);
      PreferenceHelper.setPreferenceValue(this,
              PreferenceHelper.DYNAMIC_MENU_KEY, strDynamicMenu);
      // The field is updated before setDynamicMenus because isNeedToShowQuickLaunch reads the
      // field, not its argument.
      this.heMenuData = heMenuData;
      setDynamicMenus(heMenuData);
      // The feed is requested only after the menus, so segment ids and the default sort come from
      // this configuration.
      getUnifiedFeed();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onFinishInvalidDynamicMenu(Result resultFromArtsKeeperAPI) {
    try {
      if (rlGreetings.getVisibility() == View.VISIBLE && isTimerCompleted) {
        rlGreetings.setVisibility(View.GONE);
      }
      // Code -1 shows the authentication dialog. The other codes replace the feed with an error
      // state. Unlike the feed error path, this one does not check whether items are already
      // listed.
      if (resultFromArtsKeeperAPI.getErrorCode() == -1) {
        JalleRel.showAuthenticationErrorDialog(HomeActivity.this, resultFromArtsKeeperAPI.getMessage());
      } else if (resultFromArtsKeeperAPI.getErrorCode() == ErrorCode.HE_SOCKET_TIMEOUT_ERROR) {
        swipeRefreshLayout.setVisibility(View.GONE);
        unifiedLayout.setVisibility(View.VISIBLE);
        setCurrentViewState(VIEW_STATE.ERROR_DATA);
        setConnectivityError(resultFromArtsKeeperAPI.getMessage());
      } else if (resultFromArtsKeeperAPI.getErrorCode() == ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {
        swipeRefreshLayout.setVisibility(View.GONE);
        unifiedLayout.setVisibility(View.VISIBLE);
        setConnectivityError(resultFromArtsKeeperAPI.getMessage());
        setCurrentViewState(VIEW_STATE.ERROR_CONNECTIVITY);
      } else if (resultFromArtsKeeperAPI.getErrorCode() == ErrorCode.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE) {
        swipeRefreshLayout.setVisibility(View.GONE);
        unifiedLayout.setVisibility(View.VISIBLE);
        setConnectivityError(resultFromArtsKeeperAPI.getMessage());
        setCurrentViewState(VIEW_STATE.HE_BAD_GATEWAY_UNAVAILABLE);
      } else {
        swipeRefreshLayout.setVisibility(View.GONE);
        unifiedLayout.setVisibility(View.VISIBLE);
        setConnectivityError(resultFromArtsKeeperAPI.getMessage());
        setCurrentViewState(VIEW_STATE.EMPTY);

      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Only the full-screen loader is hidden here. The blocking dialog is left as it is.
      dismissProgressIndicator();
    }
  }

  /**
   * this method is used to call api to get menu badge count's
   *
   * @param heMenuData
   */
  private void callMenuBadgeCount(HEMenuData heMenuData) {
    // Badge counts are requested for the navigation id of the given menu data. This activity,
    // passed in, implements GetBadgeCountListener.
    HEBadgeCountUseCase heBadgeCountUseCase = new HEBadgeCountUseCase(this, heMenuData.getNavigationID());
    heBadgeCountUseCase.start();
  }

  @Override
  public void onStartBadgeCount() {

  }

  @Override
  public void onFinishSuccessfulBadgeCount(BadgeCount resultFromArtsKeeperAPI) {
    if (resultFromArtsKeeperAPI != null) {
      try {
        ArrayList<HEMenus> result = resultFromArtsKeeperAPI.getMenuBadgeCountData();
        // An empty or null badge list leaves the menus unchanged, but the chat and notification
        // counts below are still applied.
        if (result != null && result.size() > 0) {
          Gson gson = new Gson();
          String strDynamicMenu = PreferenceHelper.getPreferenceValue(this, PreferenceHelper.DYNAMIC_MENU_KEY);
          if (strDynamicMenu != null && strDynamicMenu.length() > 0) {
            HEMenuData hemenuData = gson.fromJson(strDynamicMenu, HEMenuData.class);
            // Each returned badge is looked up across the cached menus. For a parent with
            // submenus, the matching submenu gets the new number and the parent's badge is then
            // set to the sum of all its submenus. Example: submenus A=2 and B=0 with B updated to
            // 5 give B=5 and parent 7.
            for (int i = 0; i < result.size(); i++) {
              for (int j = 0; j < hemenuData.getArlsHEMenus().size(); j++) {
                HEMenus heMenus = hemenuData.getArlsHEMenus().get(j);
                if (heMenus != null && heMenus.isHasSubMenu() && heMenus.getArlstSubMenus() != null && heMenus.getArlstSubMenus().size() > 0) {
                  int menuBadgeCount = 0;
                  for (int k = 0; k < heMenus.getArlstSubMenus().size(); k++) {
                    HEMenus heSubMenus = heMenus.getArlstSubMenus().get(k);
                    if (heSubMenus.getMenuId() == result.get(i).getMenuId()) {
                      heSubMenus.setBadgeNumber(result.get(i).getBadgeNumber());
                    }
                    menuBadgeCount += heSubMenus.getBadgeNumber();
                  }
                  heMenus.setBadgeNumber(menuBadgeCount);
                } else {
                  // Menus without submenus are matched by id and take the returned number
                  // directly.
                  if (heMenus.getMenuId() == result.get(i).getMenuId()) {
                    heMenus.setBadgeNumber(result.get(i).getBadgeNumber());
                  }
                }
              }
            }
            // The merged badges are written back to the cache so a later getSavedMenus draws the
            // same numbers.
            PreferenceHelper.deletePreferenceValue(this, PreferenceHelper.DYNAMIC_MENU_KEY);
            String strFinalDynamicMenu = new Gson().toJson(hemenuData);
            PreferenceHelper.setPreferenceValue(this, PreferenceHelper.DYNAMIC_MENU_KEY, strFinalDynamicMenu);
            setDynamicMenus(hemenuData);
          }


        }
        PreferenceHelper.setUnreadMessageCount(this, resultFromArtsKeeperAPI.getChatMessageCount());
        // The bell shows notifications plus unread chat messages. Example: 4 notifications and 3
        // chats show 7.
        int notificationBadgCount = resultFromArtsKeeperAPI.getNotificationCount() + resultFromArtsKeeperAPI.getChatMessageCount();
        setNotificationCount(notificationBadgCount);

      } catch (JsonSyntaxException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }

  @Override
  public void onFinishInvalidBadgeCount(Result result) {

  }

  private void setNotificationCount(int notificationCount) {
    tvNotificationCount.setVisibility(View.VISIBLE);
    tvNotificationCount.setTypeface(HESdkStyleSheet.getRequiredFonts(tvNotificationCount.getContext(),
            "fonts/roboto_light.ttf"), Typeface.BOLD);
    // Above 99 shows "99+", 1 to 99 shows the number, and 0 or a negative total hides the badge.
    // Example: 150 shows "99+" and 0 hides it.
    if (notificationCount > 99) {
      tvNotificationCount.setText("99+");
    } else if (notificationCount > 0 && notificationCount <= 99) {

      tvNotificationCount.setText("" + notificationCount);
    } else {
      tvNotificationCount.setVisibility(View.GONE);
    }

  }


  private void setDynamicMenus(HEMenuData heMenuData) {
    try {

      // The styles are stored before the status bar and scroll button are styled, so any style
      // these calls read from preferences is already the new one.
      JalleRel.storeAppStyleInPreferences(this, heMenuData.getAppStyle());
      JalleRel.storeMenuStyleInPreferences(this, heMenuData.getMenuStyle());

      Utilities.setUpStatusBarColor(this);
      HESdkStyleSheet.SetUpScrollButtonBackground(this, fbScrollTop);

      setMenusAndBadges(heMenuData);
      // The global search button follows the home-screen option only when both app options and
      // home-screen options are present. Otherwise it keeps its current state.
      if (heMenuData.getAppOptions() != null) {
        if (heMenuData.getAppOptions().getHomeScreen() != null) {
          isGlobalSearchAvailable = heMenuData.getAppOptions().getHomeScreen().isDisplayGlobalSearchButton();
          if (isGlobalSearchAvailable) {
            fbSearch.show();
          } else {
            fbSearch.hide();
          }
        }
      }

      if (heMenuData.unifiedFeedSortOptions != null) {
        // The server's default sort is taken only once. After that the user's choice from
        // onSubActionClick survives menu reloads.
        if (currentSort == null) {
          currentSort = heMenuData.unifiedFeedSortOptions
                  .getCurrentSorting();
        }

        // With sorting enabled and a sort list present, the floating sort panel is filled,
        // preselected and given this activity as its listener. With sorting disabled it is emptied
        // and hidden, and no sort overlay step is added.
        if (heMenuData.unifiedFeedSortOptions.isSortingEnabled()) {
          if (heMenuData.unifiedFeedSortOptions != null && heMenuData.unifiedFeedSortOptions
                  .getSortArrayList() != null) {
            rlMultipleFloatingActionButton.setSortOptions(heMenuData.unifiedFeedSortOptions
                    .getSortArrayList());
            rlMultipleFloatingActionButton.setDefaultSelected(currentSort);
            rlMultipleFloatingActionButton.setActionButtonListener(this);
            isSortActionMenuCreated = true;
            fbSort.show();
          }
        } else {
          rlMultipleFloatingActionButton.removeAllViews();
          fbSort.hide();
          isSortActionMenuCreated = false;
        }
      }

      // The user widget is saved only when the menu data contains one.
      HEUserWidget userWidget = heMenuData.getUserWidget();
      if (userWidget != null) {
        JalleRel.saveUserWidget(this, heMenuData);
      }

      // A colour string that cannot be parsed throws inside setLogoImage. The catch below then
      // skips the quick-launch setup that follows.
      setLogoImage(heMenuData);

      // Reads the heMenuData field, not the argument. That field is set by getSavedMenus and by the
      // menu callback.
      isQuickLaunchAvailable = isNeedToShowQuickLaunch();
      // The search button's end margin is widened when the quick-launch button is shown, so the
      // two buttons sit side by side.
      if (isQuickLaunchAvailable) {
        updateAlignOfGlobalSearch(true);
        fbAdd.show();
      } else {
        updateAlignOfGlobalSearch(false);
        fbAdd.hide();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private boolean isNeedToShowQuickLaunch() {
    boolean canShowQuickLaunch = false;
    try {
      if (heMenuData == null) {
        return canShowQuickLaunch;
      }
      // Quick launch is needed when app options enable either the social post or messages action.
      // Otherwise the menu tree below is searched.
      if (heMenuData.getAppOptions() != null && heMenuData.getAppOptions().getQuickLaunch() != null) {
        SocialPost socialPost = heMenuData.getAppOptions().getQuickLaunch().getSocialPost();
        Messages messages = heMenuData.getAppOptions().getQuickLaunch().getMessages();
        if ((socialPost != null && socialPost.isShow()) || (messages != null && messages.isShow())) {
          return true;
        }
      }

      if (heMenuData == null || heMenuData.getArlsHEMenus() == null) {
        return canShowQuickLaunch;
      }
      ArrayList<HEMenus> heMenus = heMenuData.getArlsHEMenus();
      if (heMenus == null || heMenus.isEmpty()) {
        return canShowQuickLaunch;
      }
      // For a menu with submenus only its submenus are checked, and for others the menu itself.
      // The first one with showInQuickLaunch set returns true, and any exception gives false.
      for (HEMenus menus : heMenus) {
        if (menus != null && menus.isHasSubMenu()) {
          ArrayList<HEMenus> subMenus = menus.getArlstSubMenus();
          for (HEMenus subMenu : subMenus) {
            if (subMenu != null && subMenu.isShowInQuickLaunch()) {
              return true;
            }
          }
        } else {
          if (menus != null && menus.isShowInQuickLaunch()) {
            return true;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return canShowQuickLaunch;
  }

  private void updateAlignOfGlobalSearch(boolean isQuickLaunchActionMenuAvailable) {
    try {
      // New layout params are built every time: bottom-end aligned and using the search height
      // dimension. Only the end margin changes between the max and min dimension.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.globalsearch_height));
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
      layoutParams.addRule(RelativeLayout.START_OF);
      if (isQuickLaunchActionMenuAvailable) {
        layoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.globalsearch_max_margin_end));
      } else {
        layoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.globalsearch_min_margin_end));
      }
      rlGlobalSearch.setLayoutParams(layoutParams);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void setLogoImage(HEMenuData heMenuData) {

    // The toolbar takes the home background colour only when one is set. An unparsable colour
    // throws IllegalArgumentException to the caller.
    if (!TextUtils.isEmpty(heMenuData.getMenuStyle().getHomeBgColor())) {
      toolbar.setBackgroundColor(Color.parseColor(heMenuData.getMenuStyle().getHomeBgColor()));
    }
    // The logo URL comes from preferences, not from the menu data, and an empty URL leaves the
    // current image in place.
    String logoImageUrl = PreferenceHelper.getLogoImageUrl(this);

    if (!TextUtils.isEmpty(logoImageUrl)) {
      ImageLoader.getInstance().displayImage(logoImageUrl, logoImageView, options);
    }
  }


  private void setMenusAndBadges(HEMenuData heMenuData) {

    // An empty or null menu list leaves the menu bar and isMenuAvailable as they were.
    if (heMenuData.getArlsHEMenus() != null && !heMenuData.getArlsHEMenus().isEmpty()) {
      isMenuAvailable = true;
      rvMenus.setBackgroundColor(Color.parseColor(heMenuData.getMenuStyle().getHomeBgColor()));
      // The adapter is made once and later updated through its setters, so the click listener is
      // attached only once.
      if (horizontalMenuAdapter == null) {
        horizontalMenuAdapter = new HorizontalMenuAdapter(this, heMenuData.getArlsHEMenus(), heMenuData.getMenuStyle());
        rvMenus.setAdapter(horizontalMenuAdapter);
        horizontalMenuAdapter.SetOnMenuClickListener(onMenuClickListener);
      } else {
        horizontalMenuAdapter.setHEMenus(heMenuData.getArlsHEMenus());
        horizontalMenuAdapter.setMenuStyle(heMenuData.getMenuStyle());
        horizontalMenuAdapter.notifyDataSetChanged();
      }
    }

  }


  /**
   * shows the sub menu popup after the menu list has scrolled to the item
   */
  private void showActionSheetWithDelay(final View view,
                                        final HEMenus activitySubmenu, final HEMenuStyle menuStyle,
                                        final int position) {
    // The timer fires after 300 ms on its own thread, so the lookup moves to the UI thread. By
    // then the smooth scroll has usually moved the item, and its current view is used as the
    // anchor, or the tapped view if that position is not laid out.
    Timer t = new Timer(false);
    t.schedule(new TimerTask() {
      @Override
      public void run() {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            View childView = mMenuLayoutManager.findViewByPosition(position);
            showActionSheet(activitySubmenu, menuStyle, childView == null ? view : childView);
          }
        });
      }
    }, 300);
  }

  /**
   * Used when the tapped item is already fully visible, so the pop-up anchors on the tapped view
   * at once.
   */
  private void showActionSheetWithoutDelay(final View view,
                                           final HEMenus activitySubmenu, final HEMenuStyle menuStyle,
                                           final int position) {
    showActionSheet(activitySubmenu, menuStyle, view);
  }

  @SuppressWarnings("unchecked")
  private void showActionSheet(HEMenus activitySubmenu, HEMenuStyle menuStyle, View view) {
    showActionSheetForDynamicMenu(activitySubmenu.getArlstSubMenus(),
            menuStyle, view);
  }

  /**
   * show action sheet for dynamic menu item clicks
   *
   * @param activitySubmenu
   * @param menuStyle
   * @param view
   */

  private void showActionSheetForDynamicMenu(
          ArrayList<HEMenus> activitySubmenu, HEMenuStyle menuStyle,
          View view) {
    // Each colour stays the empty string when the style does not define it, and the adapter and
    // pointer receive these strings as they are.
    String menuKeyFG = "";
    String menuKeyBG = "";
    String menuTitleKeyFG = "";
    String menuTitleKeyBG = "";
    if (menuStyle.getSubmenuBgColor() != null) {
      menuKeyBG = menuStyle.getSubmenuBgColor();
    }

    if (menuStyle.getSubmenuFgColor() != null) {
      menuKeyFG = menuStyle.getSubmenuFgColor();
    }

    if (menuStyle.getSubmenuHeaderFgColor() != null) {
      menuTitleKeyFG = menuStyle.getSubmenuHeaderFgColor();
    }

    if (menuStyle.getSubmenuHeaderBgColor() != null) {
      menuTitleKeyBG = menuStyle.getSubmenuHeaderBgColor();
    }


    // A null or empty submenu list leaves the shared list empty, so the pop-up opens with no
    // entries.
    arlstActionSheet.clear();
    if (activitySubmenu != null && !activitySubmenu.isEmpty()) {
      arlstActionSheet.addAll(activitySubmenu);
    }

    actionSheetAdatper = new HEActionSheetAdatperMainScreen(
            this, arlstActionSheet);
    actionSheetAdatper.setMenuStyle(menuKeyFG, menuKeyBG,
            menuTitleKeyFG, menuTitleKeyBG);

    showPopupList(view, menuKeyBG);
  }

  private void showPopupList(View view, String menuKeyBG) {
    // The pop-up spans the screen width returned by Utilities.getWidth. Its pointer drawable is
    // coloured with the submenu background.
    pointerPopupWindow = new PointerPopupWindow(
            this, Utilities.getWidth(this));
    View subMenuLayout = getLayoutInflater().inflate(R.layout.view_submenus,
            null);
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
    RecyclerView rvSubMenus = (RecyclerView) subMenuLayout
            .findViewById(R.id.rvSubMenus);

    rvSubMenus.setLayoutManager(mLayoutManager);
    rvSubMenus.setAdapter(actionSheetAdatper);
    pointerPopupWindow.setContentView(subMenuLayout);
    pointerPopupWindow.setPointerImageDrawable(pointerDrawable, menuKeyBG);
    pointerPopupWindow.showAsPointer(view);
    // Align mode and focusability are set after the pop-up is shown. PopupWindow applies such
    // changes only on update(), which is why the last call is needed.
    pointerPopupWindow.setAlignMode(PointerPopupWindow.AlignMode.DEFAULT);
    pointerPopupWindow.setFocusable(true);
    pointerPopupWindow.update();

  }

  /*
  This will be called when any sub menu item will be clicked
   */
  @Override
  public void onActionSheetClick(final int position) {
    // position indexes selectedMenu's submenus, the same list copied into arlstActionSheet, so
    // selectedMenu must be the menu whose pop-up was open.
    if (pointerPopupWindow != null) {
      pointerPopupWindow.dismiss();
      pointerPopupWindow = null;
    }
    if (actionSheetAdatper != null) {
      actionSheetAdatper = null;
    }

    HEMenus temp = selectedMenu.getArlstSubMenus().get(position);

    onActionSheetClick(temp);
  }

  /**
   * Only the first type counts as contentType. allowUserToSelectCategory is true only when the
   * menu can submit stories and allows choosing a category. Fixed categories are passed only when
   * choosing is not allowed.
   */
  private void onActionSheetClick(final HEMenus temp) {
    final String show = temp.getShow();
    String contentType = "";
    String hashTag = "";
    String sourceId = "";
    Boolean allowUserToSelectCategory = false;
    ArrayList<Category> categories = new ArrayList<>();

    if (temp.getArlstType() != null && temp.getArlstType().size() > 0) {
      contentType = temp.getArlstType().get(0);
    }
    if (temp.getSource() != null) {
      sourceId = temp.getSource();
    }
    if (temp.getOptions() != null && temp.getOptions().isCanSubmitStory() && temp
            .getOptions().isAllowUserToSelectCategory()) {
      allowUserToSelectCategory = temp.getOptions().isAllowUserToSelectCategory();
    }

    if (!allowUserToSelectCategory && temp.getOptions() != null &&
            temp.getOptions().getCategories() != null
            && !temp.getOptions().getCategories().isEmpty()) {
      categories = temp.getOptions().getCategories();
    }

    // Tags are joined with commas, for example ["news", "events", "local"] becomes
    // "news,events,local".
    if (temp.getArlstTags() != null && temp.getArlstTags().size() > 0) {

      for (int i = 0; i < temp.getArlstTags().size(); i++) {
        if (i == 0) {
          hashTag = temp.getArlstTags().get(i);
        } else {
          hashTag += "," + temp.getArlstTags().get(i);
        }
      }
    }
    Utilities.v("TAGS", hashTag);
    // The "show" value picks the target screen. For "content" the first type then picks among
    // scanners, story forms and a content list.
    switch (show) {
      case "link": {
        JalleRel.openBrowser(HomeActivity.this, temp.getLink(), temp.getLabel(), false, temp.isOpenInAppBrowser());
        break;
      }
      case "location":
        // location
        JalleRel.showLocation(HomeActivity.this, temp.getLabel());
        break;

      case "content":
        switch (contentType) {
          // Inside "content", the scanners wait for the camera permission. The top-level "scan-ar"
          // and "scan-qr" cases below start them directly.
          case "scan-qr":
            isBarcodeClicked = true;
            // The scanner opens from onPermissionsGranted (REQUEST_PERMISSIONS_CAMERA) after the
            // camera permission is granted.
            RuntimePermissionsUtils.requestCameraPermission(this);
            break;
          case "scan-ar":
            isARClicked = true;
            RuntimePermissionsUtils.requestCameraPermission(this);
            break;
          // A plain story form gets the tags, label and category settings, but no source id.
          case "submit-story": {
            Intent intent = new Intent(HomeActivity.this,
                    HEPostStory.class);
            intent.putExtra("TAGS", hashTag);
            intent.putExtra("LABEL", temp.getLabel());
            intent.putExtra("extra_allowUserToSelectCategory", allowUserToSelectCategory);
            intent.putExtra("extra_categories", categories);
            startActivity(intent);
            break;
          }
          // Problems and ideas go through the same JalleRel.gotoPostStory call, with "problems" or
          // "ideas" as the kind and -1 as the numeric argument.
          case "submit-problem": {
            JalleRel
                    .gotoPostStory(HomeActivity.this, hashTag,
                            "problems", sourceId, temp.getLabel(),-1, allowUserToSelectCategory, categories);
            break;
          }
          case "submit-idea": {
            JalleRel
                    .gotoPostStory(HomeActivity.this, hashTag,
                            "ideas", sourceId, temp.getLabel(),-1,allowUserToSelectCategory, categories);
            break;
          }
          // Any other content type opens the content list. The story-submission and sort options
          // are added only when the menu has options.
          default: {
            Intent newsIntent = new Intent(HomeActivity.this,
                    HEContentListActivity.class);
            newsIntent.putExtra("TAGS", hashTag);
            newsIntent.putExtra("CONTENT_TYPE", contentType);
            newsIntent.putExtra("SOURCE",
                    sourceId);
            newsIntent.putExtra("LABEL", temp.getLabel());
            newsIntent.putExtra("extra_categories", categories);
            newsIntent.putExtra("extra_allowUserToSelectCategory", allowUserToSelectCategory);
            if (temp.getOptions() != null) {
              newsIntent.putExtra("canSubmitStory", temp.getOptions().isCanSubmitStory());
              newsIntent.putExtra("extra_content_sort", temp
                      .getOptions().getSort());
            }
            startActivity(newsIntent);

          }

        }
        break;

      case "interaction":
        JalleRel
                .ShowInteractions(HomeActivity.this, contentType, temp.getLabel(), hashTag, categories);
        break;

      // Without options the leaderboard is opened unsegmented, and a null options object is passed
      // on.
      case "leaderboard":
        JalleRel.showTopUsers(HomeActivity.this, temp.getLabel(), temp.getOptions() != null ? temp.getOptions().isSegmented() : false, temp.getOptions());
        break;
      case "users":
        // users
        JalleRel.showUserDevelopers(HomeActivity.this, temp.getLabel(), hashTag, contentType);
        break;
      case "socialfeed":

        // public community feed
        if (temp.getOptions() != null) {
          // The static flag keeps the last socialfeed menu's setting when this menu has no
          // options, and hashtag taps later read it.
          SEGMENTED = temp.getOptions().isSegmented();
        }
        JalleRel.showUserFeeds(HomeActivity.this, temp.getLabel(), temp.getSocialChannels(), hashTag, contentType, SEGMENTED, temp.getOptions() != null && temp.getOptions().isIncludeSocialChannels());
        break;

      case "chat":
        JalleRel.geToChatList(HomeActivity.this);
        break;

      // Opened for a result so that a successful return logs the user out to the login screen.
      case "dashboard":
        Intent dashBoardIntent = new Intent(this,
                HEDashBoardActivity.class);
        startActivityForResult(dashBoardIntent, REQUEST_DASHBOARD);
        break;

      case "scan-ar":
        JalleRel.checkAndStartScanner(this);
        break;

      case "scan-qr":
        JalleRel.openScanner(this);
        break;

      case "rewards":
        JalleRel.showRewards(this, temp.getLabel(), contentType);
        break;

      // Unknown "show" values only show the "menu not available" toast.
      default:
        Toast.makeText(this, getString(R.string.menu_not_available),
                Toast.LENGTH_SHORT).show();
        break;
    }

  }

  @Override
  public void onPermissionsGranted(int requestCode) {
    // Request codes: location, storage for the app update download, camera for the scanners.
    if (requestCode == REQUEST_PERMISSIONS_LOCATION) {
      // Location granted: the location library and proximity service start. The flag stored next
      // also stops the pre-M location screen and the notification configuration screen from being
      // shown again.
      JalleRel.initializeHELocationLibrary(getBaseContext(), "com.cybenex");
      JalleRel.startProximityService(this);
      PreferenceHelper.setPreferenceValue(this, "isPermissionAskedSecondTime", true);
    } else if (requestCode == REQUEST_PERMISSIONS_STORAGE) {
      // Uses the update stored by the dialog or onUpdateClick before the permission request.
      Utilities.showDownloadToast(this);
      JalleRel.callAppUpdateServiceWithApk(this,modelAppUpdate);

    } else if(requestCode == REQUEST_PERMISSIONS_CAMERA){
      // When both flags are set, AR wins. Both are reset afterwards so the next camera grant
      // starts nothing unless a scanner is tapped again.
      if(isARClicked){
        JalleRel.checkAndStartScanner(this);
        PreferenceHelper.isScavengerHunt =false;
      } else if(isBarcodeClicked){
        PreferenceHelper.isPerformingAction =true;
        JalleRel.openScanner(this);
      }
      isBarcodeClicked = false;
      isARClicked = false;
    }
  }


  private void checksForGreetings() {

    Calendar c = Calendar.getInstance();

    String bgImage = PreferenceHelper.getBackgroundImageUrl(this);
    String logoImage = PreferenceHelper.getLogoImageUrl(this);
    String greetingText;

    // Hour buckets: 5 to 11 morning, 12 to 16 afternoon, 17 to 18 evening, and anything else
    // hello. Example: 18:30 gives HOUR_OF_DAY 18, the evening bucket.
    int timeOfDay = c.get(Calendar.HOUR_OF_DAY);


    if (timeOfDay >= 5 && timeOfDay < 12) {
      // Each bucket's flag is stored as the greeting starts, so while it stays true later calls in
      // that bucket go straight to afterGreetings.
      if (PreferenceHelper.getBooleanPreferenceValue(this, "goodmorning")) {
        afterGreetings();
      } else {
        greetingText = getString(R.string.good) + "\n" + getString(R.string.morning) + "\n" + JalleRel.getuserName();
        showGreetings(greetingText, bgImage, logoImage);
        PreferenceHelper.setPreferenceValue(this, "goodmorning", true);
      }

    } else if (timeOfDay >= 12 && timeOfDay < 17) {
      if (PreferenceHelper.getBooleanPreferenceValue(this, "goodafternoon")) {
        afterGreetings();
      } else {
        greetingText = getString(R.string.good) + "\n" + getString(R.string.afternoon) + "\n"
                + JalleRel.getuserName();

        showGreetings(greetingText, bgImage, logoImage);
        PreferenceHelper.setPreferenceValue(this, "goodafternoon", true);

      }
    } else if (timeOfDay >= 17 && timeOfDay < 19) {
      if (PreferenceHelper.getBooleanPreferenceValue(this, "goodevening")) {
        afterGreetings();
      } else {
        greetingText = getString(R.string.good) + "\n" + getString(R.string.evening) + "\n"
                + JalleRel.getuserName();
        showGreetings(greetingText, bgImage, logoImage);
        PreferenceHelper.setPreferenceValue(this, "goodevening", true);
      }

    } else {
      if (PreferenceHelper.getBooleanPreferenceValue(this, "hello")) {
        afterGreetings();
      } else {
        greetingText = getString(R.string.hello) + "\n" + JalleRel.getuserName();
        showGreetings(greetingText, bgImage, logoImage);
        PreferenceHelper.setPreferenceValue(this, "hello", true);
      }


    }


  }

  private void showGreetings(final String greetingText, final String bgImage, String logoImage) {
    // Visible before the 3-second timer starts, which the menu callbacks rely on when they check
    // isTimerCompleted.
    rlGreetings.setVisibility(View.VISIBLE);
    HEBaseActivity.initImageLoader(this);

    DisplayImageOptions optionsBg = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new SimpleBitmapDisplayer()).build();

    // Both images load only when a background URL exists, even though the logo has its own URL.
    if (bgImage != null && bgImage.length() > 0) {
      ImageLoader.getInstance().displayImage(bgImage, ivGreetings, optionsBg);
      ImageLoader.getInstance().displayImage(logoImage, ivGreetingLogo, optionsBg);

    }

    // The text fades in over 3000 ms, the same time the thread below sleeps.
    final AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
    animation1.setDuration(3000);


    // show the greeting for 3 seconds
    tvGreetings.setText(greetingText);
    tvGreetings.startAnimation(animation1);
    // The thread sleeps, sets isTimerCompleted, then runs afterGreetings on the UI thread. If it
    // is interrupted, the exception is printed and afterGreetings is not run from here.
    Thread background = new Thread() {
      public void run() {

        try {
          sleep(3 * 1000);
          isTimerCompleted = true;
          // then continue with the home flow
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              afterGreetings();
            }
          });

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    // start thread
    background.start();
  }

  private void afterGreetings() {
    // The greeting is hidden first, so the first overlay condition below is always met here.
    rlGreetings.setVisibility(View.GONE);
    if (rlGreetings.getVisibility() != View.VISIBLE && PreferenceHelper.getBooleanPreferenceValue(this, "FIRST_NOTIFICATION_FLOW") && isHomeVisible && findViewById(R.id.targetLayout).getVisibility() != View.VISIBLE) {
      showOverlay();
    }


    // The permission flow starts only after the greeting, from here and again when the
    // notification permission screen returns.
    permissionFlow();

  }

  private void requestLocationPermission() {
    // From Android 6 the permission is checked at runtime, and the explanation screen appears only
    // on open counts picked by shouldShowNotificationScreens. If it is already granted, the
    // granted handler runs directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!isPermissionGranted(this, RuntimePermissionsUtils.PERMISSIONS_LOCATION)) {
        if (shouldShowNotificationScreens()) {
          Intent intent = new Intent(this, LocationPermissionActivity.class);
          startActivityForResult(intent, RequestCodes.REQUEST_LOCATION_PERMISSION);
        }
      } else {
        onPermissionsGranted(REQUEST_PERMISSIONS_LOCATION);
      }
    } else {
      // Before Android 6 the screen opens with the "bellow6" extra unless the location step has
      // already been recorded as done.
      if (PreferenceHelper.getBooleanPreferenceValue(this, "isPermissionAskedSecondTime")) {

      } else {
        Intent intent = new Intent(this, LocationPermissionActivity.class);
        intent.putExtra("ExtraParamsResult", "bellow6");
        startActivityForResult(intent, RequestCodes.REQUEST_LOCATION_PERMISSION);
      }
    }

  }

  private void permissionFlow() {

    // Two phases: before the first notification flow is marked done, and after. Returning from the
    // notification screen runs this method again through onActivityResult, which moves to the next
    // step.
    if (!PreferenceHelper.getBooleanPreferenceValue(this, "FIRST_NOTIFICATION_FLOW")) {
      // First phase, notifications off: the permission screen opens unless the user skipped it. A
      // skip moves on to the location flow, except in one specific package, which opens the
      // profile screen instead.
      if (!(NotificationManagerCompat.from(this).areNotificationsEnabled())) {
        if (!PreferenceHelper.getBooleanPreferenceValue(this, "NOTIFICATION_SKIPPED")) {
          Intent intent = new Intent(this, NotificationPermissionActivity.class);
          startActivityForResult(intent, RequestCodes.REQUEST_NOTIFICATION_PERMISSION);
        } else {
          if (!getPackageName().equals("com.example.partnerapp")) {
            locationFlow();
          } else if (!PreferenceHelper.getBooleanPreferenceValue(this, "FIRST_NOTIFICATION_FLOW")) {
            Intent intent = new Intent(this, HEProfileActivity.class);
            startActivity(intent);
          }
        }
      } else {
        // First phase, notifications on: the configuration screen opens unless the location step
        // is already recorded.
        if (!PreferenceHelper.getBooleanPreferenceValue(this, "isPermissionAskedSecondTime")) {
          Intent intent = new Intent(this, HENotificationConfigurationActivity.class);
          startActivity(intent);
        }

      }
    } else {

      // Later phase, notifications off: the permission screen opens only on counted app opens.
      // With notifications on, the location request follows.
      if (!(NotificationManagerCompat.from(this).areNotificationsEnabled())) {
        if (shouldShowNotificationScreens()) {
          Intent intent = new Intent(this, NotificationPermissionActivity.class);
          startActivityForResult(intent, RequestCodes.REQUEST_NOTIFICATION_PERMISSION);
        }
      } else {
        if (!getPackageName().equals("com.example.partnerapp")) {
          requestLocationPermission();
        } else if (!PreferenceHelper.getBooleanPreferenceValue(this, "FIRST_NOTIFICATION_FLOW")) {
          Intent intent = new Intent(this, HEProfileActivity.class);
          startActivity(intent);
        }

      }

    }
  }


  /**
   * Same as requestLocationPermission except that, from Android 6, the screen is skipped when the
   * user chose to skip location rather than by open count.
   */
  private void locationFlow() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!isPermissionGranted(this, RuntimePermissionsUtils.PERMISSIONS_LOCATION)) {
        if (!PreferenceHelper.getBooleanPreferenceValue(this, "LOCATION_SKIPPED")) {
          Intent intent = new Intent(this, LocationPermissionActivity.class);
          startActivityForResult(intent, RequestCodes.REQUEST_LOCATION_PERMISSION);
        }
      } else {
        onPermissionsGranted(REQUEST_PERMISSIONS_LOCATION);
      }
    } else {
      if (PreferenceHelper.getBooleanPreferenceValue(this, "isPermissionAskedSecondTime")) {

      } else {
        Intent intent = new Intent(this, LocationPermissionActivity.class);
        intent.putExtra("ExtraParamsResult", "bellow6");
        startActivityForResult(intent, RequestCodes.REQUEST_LOCATION_PERMISSION);
      }
    }
  }

  /**
   * Example: counts 3, 10 and 20 return true, while 4 and 13 return false.
   */
  private boolean shouldShowNotificationScreens() {
    // true on the third app open and on every tenth one (including zero)
    return PreferenceHelper.getIntPreferenceValue(this, "APP_OPEN_COUNT_FOR_NOTIFICATIONS") == 3
            || PreferenceHelper.getIntPreferenceValue(this, "APP_OPEN_COUNT_FOR_NOTIFICATIONS") % 10 == 0;
  }

  private void showAppUpdateActivity() {
    if (!isFirstTime) {
      Intent intent = new Intent(this, HEAppUpdateActivity.class);
      startActivity(intent);
      isFirstTime = true;
    }
  }

  private void checkAppVersionUpdates() {
    PreferenceHelper.APP_CURRENT_VERSION = 1;
    if ((PreferenceHelper.APP_PLAYSTORE_VERSION > PreferenceHelper.APP_MIN_VERSION) && (PreferenceHelper.APP_CURRENT_VERSION < PreferenceHelper.APP_MIN_VERSION)) {
      showAppUpdateActivity();
    }

  }

  @Override
  public void onBackPressed() {

    JalleRel.setDefalutAnimationImage();
    // The held intent is cleared before the default back handling finishes the screen.
    setIntent(null);
    super.onBackPressed();

  }

  private void showProgressIndicator() {

    try {
      rlProgressIndicator.setVisibility(View.VISIBLE);
      rlProgressIndicator.bringToFront();
      // The empty listener makes the loading overlay consume taps, so views under it cannot be
      // used while it shows.
      rlProgressIndicator.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
      });
      loadingAnimation.start();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void dismissProgressIndicator() {
    try {
      rlProgressIndicator.setVisibility(View.GONE);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The animation is stopped in finally, so it stops even if hiding the overlay throws.
      if (loadingAnimation != null) {
        loadingAnimation.stop();
      }
    }

  }

  @Override
  public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
    try {
      Intent intent = new Intent(this, HashFeedActivity.class);
      intent.putExtra("LABEL", matchedText);
      // SCREEN_VIEW_TYPE 1 uses this class's SEGMENTED. Any other value uses MainScreen.SEGMENTED.
      if (PreferenceHelper.getIntPreferenceValue(this, PreferenceHelper.SCREEN_VIEW_TYPE) == 1) {
        intent.putExtra("SEGMENTED", SEGMENTED);
      } else if (PreferenceHelper.getIntPreferenceValue(this, PreferenceHelper.SCREEN_VIEW_TYPE) == 0) {
        intent.putExtra("SEGMENTED", MainScreen.SEGMENTED);
      } else {
        intent.putExtra("SEGMENTED", MainScreen.SEGMENTED);
      }
      intent.putExtra("HASHTAG", matchedText);
      startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void onClick(View v) {
    // The base class handler runs first, then this method handles the three floating buttons.
    super.onClick(v);
    if (v == fbAdd) {
      rlActionMenu.bringToFront();
      if (!isActionMenuVisible) {
        showActionButtonsWithAnimation();
      } else {
        hideActionButtonsWithAnimation();
      }

    } else if (v == fbScrollTop) {
      if (objectArrayList != null && !objectArrayList.isEmpty()) {
        // Beyond position 10 the list jumps to the top and the button hides. Nearer the top it
        // scrolls smoothly. Example: last visible 25 jumps, last visible 6 scrolls.
        if (mLayoutManager.findLastVisibleItemPosition() > 10) {
          rvUnifiedFeed.getLayoutManager().scrollToPosition(0);
          fbScrollTop.hide();
        } else {
          rvUnifiedFeed.getLayoutManager().smoothScrollToPosition(rvUnifiedFeed, null, 0);
        }
        // The app bar is expanded too, so the toolbar and menu bar are visible again at the top.
        appBarLayout.setExpanded(true);
      }
    } else if (v == fbSearch) {
      Intent intent = new Intent(this, GlobalSearchActivity.class);
      startActivity(intent);
    }

  }


  @Override
  public void onActionLayoutClick(String actionMessageType, HEMenus selectedMenu) {
    // The panel closes before any action so it is not left open behind the next screen.
    hideActionButtonsWithAnimation();
    switch (actionMessageType) {
      case "message":
        Intent actionIntent = new Intent(HomeActivity.this, ChatListActivity.class);
        startActivity(actionIntent);
        break;
      // Opened for a result so the new post is added to the top of the feed.
      case "social_post":
        Intent postFeedIntent = new Intent(HomeActivity.this, PostFeedActivity.class);
        startActivityForResult(postFeedIntent, REQUEST_SOCIAL_POST);
        break;
      default:
        if (selectedMenu != null) {
          if (selectedMenu.getOptions() != null) {
            // A quick-launch menu that can submit stories gets its type list replaced by
            // ["submit-story"] on the menu object itself. If its show is "content",
            // onActionSheetClick then opens the story form.
            if (selectedMenu.isShowInQuickLaunch() && selectedMenu.getOptions().isCanSubmitStory()) {
              selectedMenu.setArlstType(new ArrayList<String>());
              selectedMenu.getArlstType().add("submit-story");
            }
          }
          onActionSheetClick(selectedMenu);
        }
        break;
    }
  }

  @Override
  public void onActionLayoutClick(int sortId) {

  }


  @Override
  protected void onDestroy() {

    // Removes the four receivers registered in initView. The two registered in onResume were
    // already removed in onPause.
    mLocalBroadcastManager.unregisterReceiver(socialFeedObjectReceiver);
    mLocalBroadcastManager.unregisterReceiver(menuRefreshFromSocialFeed);
    mLocalBroadcastManager.unregisterReceiver(contentObjectReceiver);
    mLocalBroadcastManager.unregisterReceiver(interactionObjectReceiver);

    if (horizontalMenuAdapter != null) {
      horizontalMenuAdapter = null;
    }
    super.onDestroy();
  }

  /**
   * Registered for "social_feed_object_update_action". Each branch ends with a full redraw, and an
   * action of -1 (no extra) changes nothing but still redraws.
   */
  private BroadcastReceiver socialFeedObjectReceiver =
          new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
              try {
                int action = intent.getIntExtra("extra_social_feed_action", -1);
                int id = intent.getIntExtra("extra_social_feed_id", -1);

                // An edit, like, flag, added or deleted comment replaces the matching post, a
                // delete removes it, and a create adds one at the top. The first post with the
                // same id wins.
                if (action == PreferenceHelper.SOCIAL_FEED_EDIT_REQUEST || action == PreferenceHelper.SOCIAL_FEED_LIKE
                        || action == PreferenceHelper.SOCIAL_FEED_FLAG || action == PreferenceHelper.SOCIAL_FEED_ADD_COMMENT
                        || action == PreferenceHelper.SOCIAL_FEED_DELETE_COMMENT) {
                  if (objectArrayList != null && !objectArrayList.isEmpty()) {
                    SocialFeedPostData tempFeedPostData = intent.getParcelableExtra
                            ("extra_social_feed");
                    for (UnifiedFeed unifiedFeed : objectArrayList) {
                      if (unifiedFeed != null && unifiedFeed.getSocialFeedPostData() != null && tempFeedPostData != null &&
                              id == unifiedFeed.getSocialFeedPostData().getId()) {
                        unifiedFeed.setSocialFeedPostData(HomeActivity.this,tempFeedPostData);
                        break;
                      }
                    }
                  }
                } else if (action == PreferenceHelper.SOCIAL_FEED_DELETE) {
                  if (objectArrayList != null && !objectArrayList.isEmpty()) {
                    SocialFeedPostData tempFeedPostData = intent.getParcelableExtra("extra_social_feed");
                    for (UnifiedFeed unifiedFeed : objectArrayList) {
                      if (unifiedFeed.getSocialFeedPostData() != null && tempFeedPostData != null && id == unifiedFeed.getSocialFeedPostData().getId()) {
                        // The break straight after remove is required: continuing the for-each
                        // after a removal would throw ConcurrentModificationException.
                        objectArrayList.remove(unifiedFeed);
                        break;
                      }
                    }
                  }
                } else if (action == PreferenceHelper.SOCIAL_FEED_CREATE) {
                  // A missing post adds nothing.
                  SocialFeedPostData tempFeedPostData = intent.getParcelableExtra("extra_social_feed");
                  UnifiedFeed tempUnifiedFeed = new UnifiedFeed();
                  if (objectArrayList != null && tempFeedPostData != null) {
                    tempUnifiedFeed.setType("social");
                    tempUnifiedFeed.setSocialFeedPostData(HomeActivity.this,tempFeedPostData);
                    objectArrayList.add(0, tempUnifiedFeed);
                  }
                }
                unifiedFeedAdapter.notifyDataSetChanged();
              } catch (Exception e) {
                e.printStackTrace();
              }

            }
          };

  /**
   * Like and read are matched by the id of the parcelled item. The comment-count update is matched
   * by the separate id extra. A missing count extra becomes -1.
   */
  private BroadcastReceiver contentObjectReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        int action = intent.getIntExtra("extra_content_action", -1);
        int id = intent.getIntExtra("extra_content_id", -1);
        int commentCount = intent.getIntExtra("extra_content_comment_count", -1);
        // A like replaces the item, a read replaces it and marks it viewed, a comment count sets
        // only the comment count.
        if (action == PreferenceHelper.CONTENT_LIKE) {
          if (objectArrayList != null && !objectArrayList.isEmpty()) {
            ContentItem contentItem = intent.getParcelableExtra("extra_content_item");
            for (UnifiedFeed unifiedFeed : objectArrayList) {
              if (unifiedFeed != null && unifiedFeed.getContentItem() != null && contentItem != null && contentItem.getId() == unifiedFeed.getContentItem().getId()) {
                unifiedFeed.setContentItem(contentItem);
                break;
              }
            }
          }

        } else if (action == PreferenceHelper.CONTENT_READ) {
          if (objectArrayList != null && !objectArrayList.isEmpty()) {
            ContentItem contentItem = intent.getParcelableExtra("extra_content_item");
            for (UnifiedFeed unifiedFeed : objectArrayList) {
              if (unifiedFeed != null && unifiedFeed.getContentItem() != null && contentItem != null && contentItem.getId() == unifiedFeed.getContentItem().getId()) {
                // The incoming item is marked viewed before it replaces the stored one, so the row
                // is drawn as read.
                contentItem.setViewed(true);
                unifiedFeed.setContentItem(contentItem);
                break;
              }
            }
          }

        } else if (action == PreferenceHelper.CONTENT_COMMENT_COUNT) {
          if (objectArrayList != null && !objectArrayList.isEmpty()) {
            for (UnifiedFeed unifiedFeed : objectArrayList) {
              if (unifiedFeed != null && unifiedFeed.getContentItem() != null && id == unifiedFeed.getContentItem().getId()) {
                unifiedFeed.getContentItem().setCommentCount(commentCount);
                break;
              }
            }
          }
        }
        unifiedFeedAdapter.notifyDataSetChanged();
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  };

  private BroadcastReceiver interactionObjectReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        int action = intent.getIntExtra("extra_interaction_action", -1);
        int id = intent.getIntExtra("extra_interaction_id", -1);
        // An interaction update marks the matching interaction as submitted.
        if (action == PreferenceHelper.INTERACTION_OBJECT_UPDATE) {
          if (objectArrayList != null && !objectArrayList.isEmpty()) {
            for (UnifiedFeed unifiedFeed : objectArrayList) {
              // Only the first interaction with the id is marked. Other actions only redraw the
              // list.
              if (unifiedFeed != null && unifiedFeed.getInteraction() != null && id == unifiedFeed.getInteraction().getId()) {
                unifiedFeed.getInteraction().setSubmitted(true);
                break;
              }
            }
          }
        }
        unifiedFeedAdapter.notifyDataSetChanged();
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  };

  private BroadcastReceiver menuRefreshFromSocialFeed = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        // reload new menus from shared prefs and display.
        getSavedMenus();
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  };


  /**
   * Handles taps on the menu bar. A tap while a pop-up is showing only closes it, so tapping again
   * toggles the pop-up.
   */
  OnMenuClickListenerNew onMenuClickListener = new OnMenuClickListenerNew() {

    @Override
    public void onItemClick(View view, final HEMenus menu, HEMenuStyle menuStyle, final int position) {
      // Stored so onResume can scroll back to this item.
      trackPosition = position;
      rvMenus.scrollToPosition(trackPosition);

      if (pointerPopupWindow != null && pointerPopupWindow.isShowing()) {
        pointerPopupWindow.dismiss();
      } else {
        if (pointerPopupWindow != null && !isFinishing()) {
          pointerPopupWindow.dismiss();
        }

        // A menu with submenus opens a pop-up. A menu whose submenu list is empty shows a toast. A
        // menu without submenus acts directly.
        if (menu.isHasSubMenu()) {
          if (menu.getArlstSubMenus() != null && !menu.getArlstSubMenus().isEmpty()) {
            selectedMenu = menu;

            if (mMenuLayoutManager != null) {
              // A partly hidden item is scrolled into view and the pop-up waits 300 ms for the
              // scroll. Example: last fully visible 4, tap on 5, scroll then delay.
              if (position > mMenuLayoutManager.findLastCompletelyVisibleItemPosition()) {
                rvMenus.smoothScrollToPosition(position);
                showActionSheetWithDelay(view, menu, menuStyle, position);
              } else if (position < mMenuLayoutManager.findFirstCompletelyVisibleItemPosition()) {
                rvMenus.smoothScrollToPosition(position);
                showActionSheetWithDelay(view, menu, menuStyle, position);
              } else {
                showActionSheetWithoutDelay(view, menu, menuStyle, position);
              }
            } else {
              showActionSheetWithoutDelay(view, menu, menuStyle, position);
            }

          } else {
            Toast.makeText(HomeActivity.this, getString(R.string.menu_not_available), Toast.LENGTH_SHORT).show();
          }

        } else {
          onActionSheetClick(menu);
        }
      }
    }
  };

  /**
   * Drives paging, view tracking and the floating buttons.
   */
  RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      try {

        int visibleItemCount = mLayoutManager.getChildCount();
        int totalItemCount = mLayoutManager.getItemCount();
        int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
        // Every callback adds the last visible position, so saveActivitiesToDatabase can count how
        // far down the user reached.
        integerSet.add(mLayoutManager.findLastVisibleItemPosition());
        if (dy > 0) { //check for scroll down
          if (flag && isLoadMore) {
            // A page load needs a downward scroll, a drag since the last load and a "next" flag
            // from the server, and the end must be in view. Example: first visible 15, 6 on
            // screen, total 21 (20 items plus the null entry): 21 ≥ 21 loads the next page.
            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
              if (HttpURLConnectionManager.IsNetAvailable(HomeActivity.this)) {
                showProgress = false;
                pageIndex++;
                getUnifiedFeed();
                flag = false;
              } else {
                // Without a network the loading entry is removed instead. isLoadMore stays true,
                // so scrolling again with a network can load the page.
                removeProgressWheel();
              }
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      // Only a user drag sets the flag that allows the next page load.
      if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
        flag = true;
      }

      // The quick-launch button shows only when scrolling stops and quick launch exists, and any
      // other state hides it.
      if (newState == RecyclerView.SCROLL_STATE_IDLE && isQuickLaunchAvailable) {
        if (isQuickLaunchAvailable) {
          fbAdd.show();
        } else {
          fbAdd.hide();
        }
      } else {
        fbAdd.hide();
      }

      // Search and sort hide during any scroll and come back when idle if they are enabled.
      if (newState == RecyclerView.SCROLL_STATE_IDLE) {
        if (isGlobalSearchAvailable) {
          fbSearch.show();
        }

        if (isSortActionMenuCreated) {
          fbSort.show();
        }

      } else {
        fbSearch.hide();
        fbSort.hide();
      }

      // Scroll-to-top shows only when idle with a vertical scroll offset of 500 or more.
      if (newState == RecyclerView.SCROLL_STATE_IDLE && rvUnifiedFeed.computeVerticalScrollOffset() >= 500) {
        fbScrollTop.show();
      } else {
        fbScrollTop.hide();
      }
    }
  };


  @Override
  public void onProfileViewClick(View view) {
    try {

      Gson gson = new Gson();
      String strColors = PreferenceHelper.getMenuColorsFromPref(this);
      // The stored menu colours are JSON for a string map. A null map leaves the previous pointer
      // colour.
      Type type = new TypeToken<HashMap<String, String>>() {
      }.getType();
      HashMap<String, String> hmMenuColors = gson.fromJson(strColors, type);

      if (hmMenuColors != null && hmMenuColors.containsKey("submenu_background_color")) {
        subMenuBackroundColor = hmMenuColors.get("submenu_background_color");
      }

      profileMenuArrayList = new ArrayList<>();
      profileMenuArrayList = JalleRel.GetProfileMenus(this);
      // The referral entry goes in at index 2. A base list shorter than two items throws, and the
      // catch stops the pop-up from opening.
      if (!TextUtils.isEmpty(appReferralTitle)) {
        profileMenuArrayList.add(2, new ProfileMenuData(2, appReferralTitle));
      }
      // The adapter is made only on the first open, with the list built that time.
      if (profileMenuAdatper == null) {
        profileMenuAdatper = new ProfileMenuAdatper(this, profileMenuArrayList, hmMenuColors);
      }

      HEUtils.selectLanguage(this,PreferenceHelper.getLocaleValue(this));


      // The profile pop-up is half the screen width and uses the same layout as the submenu
      // pop-ups.
      pointerPopupWindow = new PointerPopupWindow(HomeActivity.this, Utilities.getHalfWidth(this));
      View subMenuLayout = getLayoutInflater().inflate(R.layout.view_submenus,
              null);

      LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

      RecyclerView rvSubMenus = (RecyclerView) subMenuLayout
              .findViewById(R.id.rvSubMenus);

      rvSubMenus.setLayoutManager(mLayoutManager);
      rvSubMenus.setAdapter(profileMenuAdatper);
      profileMenuAdatper.notifyDataSetChanged();

      pointerPopupWindow.setContentView(subMenuLayout);
      pointerPopupWindow.setPointerImageDrawable(pointerDrawable,
              subMenuBackroundColor);
      pointerPopupWindow.showAsPointer(view);
      pointerPopupWindow.setAlignMode(PointerPopupWindow.AlignMode.DEFAULT);
    } catch (Exception exp) {
      exp.printStackTrace();
    }

  }

  @Override
  public void onProfileItemViewClick(int menuType) {
    try {
      switch (menuType) {
        // menuType 0 opens the dashboard, 1 settings, 2 the referral screen, 3 turns the help
        // overlay on and shows it, and 4 logs out.
        case 0:
          JalleRel.showUserDashboard(HomeActivity.this,null);
          break;
        case 1:

          Intent settingsIntent = new Intent(this,
                  HESettingsActivity.class);
          startActivity(settingsIntent);

          break;

        case 2:
          ReferralCodeActivity.StartActivity(this, appReferral);
          break;
        case 3:
          HEUtils.SetHelpOverlayOn(this);
          showOverlay();

          break;
        // Viewed items and the app-exit record are saved first. Logout starts 1500 ms later
        // through a Handler on the main thread.
        case 4:
          saveActivitiesToDatabase();
          callAppCloseActivity(this);
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              logout();
            }
          }, 1500);

          break;
        default:
          break;

      }

      // The pop-up is closed after any choice, including unknown types.
      if (pointerPopupWindow != null) {
        pointerPopupWindow.dismiss();
      }

    } catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  @Override
  public void onStartGetAppReferralCode() {

  }

  @Override
  public void onSuccessAppReferralCode(final Result resultFromArtsKeeperAPI) {
    // The extras are read on the calling thread. The fields and the stored JSON are changed on the
    // UI thread.
    final AppReferralResult appReferralResult = (AppReferralResult) resultFromArtsKeeperAPI
            .getExtras("ExtraParamsResult");
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // A null data object leaves the previous referral and title in place.
        appReferral = appReferralResult.getData();
        if (appReferral != null) {
          PreferenceHelper.deletePreferenceValue(HomeActivity.this, PreferenceHelper.APP_REFERRAL_KEY);
          String appReferralstr = new Gson().toJson(appReferral);
          PreferenceHelper.setPreferenceValue(HomeActivity.this, PreferenceHelper.APP_REFERRAL_KEY, appReferralstr);
          appReferralTitle = appReferral.getTitle();
        }
      }
    });
  }

  @Override
  public void onFailureAppReferralCode(Result resultFromArtsKeeperAPI) {

  }

  /**
   * this method is used to logout user
   */
  private void logout() {
    // Starts the upload chain: this activity, a GetAddActivityList, receives the stored activities
    // in getAllActivities. If the repository is not initialized, only the steps below run.
    databaseRepository = new DatabaseRepository(this);
    if (databaseRepository != null && databaseRepository.isAddActivityInitialized()) {
      databaseRepository.getAllActivitiesModelForUploading(this);
    }
    // Clears the user in HEUtils and sets SCREEN_VIEW_TYPE to 1 or 0, according to an HEUtils
    // check.
    HEUtils.setUserNull();
    if (HEUtils.isKraft(this)) {
      PreferenceHelper.setPreferenceValue(this, PreferenceHelper.SCREEN_VIEW_TYPE, 1);
    } else {
      PreferenceHelper.setPreferenceValue(this, PreferenceHelper.SCREEN_VIEW_TYPE, 0);
    }

  }

  public synchronized void callAppCloseActivity(final Context context) {
    // Records an exit only for a logged-in session that is marked open and not yet closed. The
    // flags are flipped below, so a second call records nothing.
    if (PreferenceHelper.LOGGED_IN_VAL && !PreferenceHelper.getAppClosedFlag(context) && PreferenceHelper.getAppOpenedFlag(context)) {

      activityTrackerModel = new ActivityTrackerModel();
      long seconds;
      long timeDiffInSeconds;
      if (PreferenceHelper.getAppOpenTime(context) > 0) {
        // get the app open session time difference and update the values.

        seconds = (System.currentTimeMillis() / 1000);
        // Example: opened at 1000 s, now 1130 s gives |1130 − 1000 − 2| = 128 seconds. Without a
        // stored open time the duration is left unset.
        timeDiffInSeconds = Math.abs(seconds - PreferenceHelper.getAppOpenTime(context) - 2);
        activityTrackerModel.setDuration(timeDiffInSeconds);
      }

      PreferenceHelper.saveAppOpenedFlag(context, false);
      PreferenceHelper.saveAppClosedFlag(context, true);

      activityTrackerModel.setActivityType("app-exit");
      activityTrackerModel.setActivityTime(HEUtils.getCurrentDateTimeInUTC());
      if (context != null) {
        activityTrackerModel.setRelatedId(PreferenceHelper.getAppOpenSession(PreferenceHelper.context));
      }
      activityTrackerModel.setSessionId(PreferenceHelper.getAppTrackerID(context));
      // Saved as not yet uploaded, so the logout upload that follows includes it.
      activityTrackerModel.setIsUploaded(0);
      ActivityTracker.getActivityTrackerInstance(context).saveActivity(activityTrackerModel);

    }
  }

  @Override
  public void getAllActivities(List<ActivityTrackerModel> activitiesList) {
    // An empty activity list skips both the activity and notification uploads and goes straight to
    // unregistering the device.
    if (activitiesList != null && !activitiesList.isEmpty()) {
      ActivityTrackerUsecase activityTrackerUsecase = new ActivityTrackerUsecase();
      activityTrackerUsecase.setListener(this);
      activityTrackerUsecase.trackActivities(activitiesList);
    } else {
      JalleRel.unRegisterDeviceFromServer(this, this);
    }

  }

  @Override
  public void onStartActivityTracker() {

    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        HEUtils.ShowProgressIndicator(heProgressIndicator, HomeActivity.this);
      }
    });

  }

  @Override
  public void onSuccessActivityTracker(final Result result, final List<ActivityTrackerModel> trackerModelList) {

    try {
      // Notifications are uploaded next only when the result and its status are both successful.
      // An exception only hides the dialog.
      if (result.isTrue()) {
        ActivityTrackerResult activityTrackerResult = (ActivityTrackerResult) result.getExtras("ExtraParamsResult");
        if (activityTrackerResult != null && activityTrackerResult.isStatus()) {
          databaseRepository = new DatabaseRepository(this);
          if (databaseRepository != null && databaseRepository.isAddActivityInitialized()) {
            databaseRepository.getAllNotificationsModelForUploading(this);
          }

        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          HEUtils.DismissProgressIndicator(heProgressIndicator, HomeActivity.this);
        }
      });
    }

  }

  @Override
  public void onFailureActivityTracker(final Result result, final List<ActivityTrackerModel> trackerModelList) {

    try {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          HEUtils.DismissProgressIndicator(heProgressIndicator, HomeActivity.this);
        }
      });
      // A failed upload passes the failed records to updateAddActivityList and removes the exit
      // record. Then the database is wiped and the device is unregistered, so logout goes on
      // regardless.
      if (databaseRepository != null && databaseRepository.isAddActivityInitialized()) {
        databaseRepository.updateAddActivityList(trackerModelList);
      }
      deleteAppExitActivity();
      JalleRel.deleteAllDataFromDatabase(this);
      JalleRel.unRegisterDeviceFromServer(this, this);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void getAllNotificationList(List<NotificationTrackerModel> notificationList) {

    try {
      // An empty notification list hides the dialog, wipes the database and unregisters the device
      // directly.
      if (notificationList != null && !notificationList.isEmpty()) {

        NotificationTrackerUsecase notificationTrackerUsecase = new NotificationTrackerUsecase();
        notificationTrackerUsecase.setListener(this);
        notificationTrackerUsecase.trackNotifications(notificationList);
      } else {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            HEUtils.DismissProgressIndicator(heProgressIndicator, HomeActivity.this);
          }
        });
        JalleRel.deleteAllDataFromDatabase(this);
        JalleRel.unRegisterDeviceFromServer(this, this);
      }
    } catch (Exception e) {
      e.printStackTrace();
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          HEUtils.DismissProgressIndicator(heProgressIndicator, HomeActivity.this);
        }
      });
    }

  }

  @Override
  public void onStartNotificationTracker() {

  }

  @Override
  public void onSuccessNotificationTracker(final Result result, final List<NotificationTrackerModel> notificationTrackerModelList) {

    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          HEUtils.DismissProgressIndicator(heProgressIndicator, HomeActivity.this);
          // Only a successful status wipes the database and unregisters. Any other result only
          // hides the dialog.
          if (result.isTrue()) {
            NotificationTrackerResult notificationTrackerResult = (NotificationTrackerResult) result.getExtras("ExtraParamsResult");
            if (notificationTrackerResult != null && notificationTrackerResult.isStatus()) {
              JalleRel.deleteAllDataFromDatabase(HomeActivity.this);
              JalleRel.unRegisterDeviceFromServer(HomeActivity.this, HomeActivity.this);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    });

  }

  @Override
  public void onFailureNotificationTracker(Result result, List<NotificationTrackerModel> notificationTrackerModelList) {

    try {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          HEUtils.DismissProgressIndicator(heProgressIndicator, HomeActivity.this);
        }
      });
      // A failed notification upload passes the failed records to updateNotificationsModels and
      // removes the exit record. This path does not unregister, so the user stays logged in.
      if (databaseRepository != null && databaseRepository.isAddActivityInitialized()) {
        databaseRepository.updateNotificationsModels(notificationTrackerModelList);
      }
      deleteAppExitActivity();

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Removes the exit record from callAppCloseActivity. It does nothing when the repository is not
   * initialized or no record was made.
   */
  private void deleteAppExitActivity() {
    if (databaseRepository != null && databaseRepository.isAddActivityInitialized()) {
      if (activityTrackerModel != null) {
        databaseRepository.deleteActivityModels(activityTrackerModel);
      }
    }
  }

  @Override
  public void onStartUnRegisteringDevice() {

    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        HEUtils.ShowProgressIndicator(heProgressIndicator, HomeActivity.this);
      }
    });
  }

  @Override
  public void onSuccessfulUnRegisteringDevice() {
    // The last step of logout: it clears user data, the chat and tracking databases, notifications
    // and tokens, cancels scheduled jobs including the message sync, then opens the login screen
    // and finishes.
    deleteUserPreferences();
    JalleRel.deleteChatDB(this);
    JalleRel.deleteAllDataFromDatabase(this);
    JalleRel.clearAllNotifications(this);
    PreferenceHelper.LOGGED_IN_VAL = false;

    PreferenceHelper.onResetToken(this);
    PreferenceHelper.OnReset(this);
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        HEUtils.DismissProgressIndicator(heProgressIndicator, HomeActivity.this);
      }
    });
    JalleRel.cancelAllJobs(this);
    Intent intent = new Intent(this, HELoginActivity.class);
    startActivity(intent);
    finish();
  }

  @Override
  public void onErrorUnRegisteringDevice(String result) {

    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        HEUtils.DismissProgressIndicator(heProgressIndicator, HomeActivity.this);
      }
    });
    // The exit record is removed and the user stays signed in, with an error toast.
    deleteAppExitActivity();
    Toast.makeText(HomeActivity.this, getString(R.string.error_while_logout), Toast.LENGTH_SHORT).show();

  }

  public void deleteUserPreferences() {
    // commit() writes synchronously, so the user info is gone before the login screen opens.
    sharedPreferences.edit().remove("userInfo").commit();
    PreferenceHelper.LOGGED_USER_ID = 0;

  }

  @Override
  public void onMainActionClick() {
    fbScrollTop.hide();
    rlMultipleFloatingActionButton.bringToFront();
  }

  @Override
  public void onSubActionClick(int value) {
    try {
      // Ignored during pull-to-refresh. Otherwise the list is cleared, the new sort is stored for
      // later pages and menu reloads, and page 1 is loaded behind the blocking dialog.
      if (!swipeRefreshLayout.isRefreshing()) {
        if (objectArrayList != null && !objectArrayList.isEmpty()) {
          objectArrayList.clear();
          unifiedFeedAdapter.notifyDataSetChanged();
        }
        currentSort = value;
        showProgress = true;
        pageIndex = 1;
        HEUtils.ShowProgressIndicator(heProgressIndicator, this);
        getUnifiedFeed();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private ArrayList<OverlayData> getOverlayMenus() {
    // Overlay steps come in a fixed order: notifications, info and profile always, then menus,
    // quick launch, search and sort when present, then internal share. Each step's shown state is
    // read from the preference with its own type key.
    overlayMenus = new ArrayList<>();
    try {
      //Notifications
      OverlayData menu1 = new OverlayData();
      menu1.setTitle(getResources().getString(com.jallerel.network.R.string.overlay_notifications));
      menu1.setMessage(getResources().getString(com.jallerel.network.R.string.overlay_notifications_msg));
      menu1.setMenu_type("overlay_menu_notification");
      menu1.setShown(PreferenceHelper.getBooleanPreferenceValue(this, "overlay_menu_notification"));
      menu1.setView(findViewById(R.id.ivNotification));
      overlayMenus.add(menu1);

      //info
      OverlayData menu2 = new OverlayData();
      menu2.setTitle(getResources().getString(com.jallerel.network.R.string.overlay_info));
      menu2.setMessage(getResources().getString(com.jallerel.network.R.string.overlay_get_info));
      menu2.setMenu_type("overlay_menu_info");
      menu2.setShown(PreferenceHelper.getBooleanPreferenceValue(this, "overlay_menu_info"));
      menu2.setView(findViewById(R.id.btnInfo));
      overlayMenus.add(menu2);

      //settings
      OverlayData menu3 = new OverlayData();
      menu3.setTitle(getResources().getString(com.jallerel.network.R.string.profile));
      menu3.setMessage(getResources().getString(com.jallerel.network.R.string.overlay_settings));
      menu3.setMenu_type("overlay_menu_profile");
      menu3.setShown(PreferenceHelper.getBooleanPreferenceValue(this, "overlay_menu_profile"));
      menu3.setView(findViewById(R.id.rlUserProfile));
      overlayMenus.add(menu3);

      if (isMenuAvailable) {
        //Menu
        OverlayData menu4 = new OverlayData();
        menu4.setTitle(getResources().getString(com.jallerel.network.R.string.overlay_menu));
        menu4.setMessage(getResources().getString(com.jallerel.network.R.string.overlay_new_item));
        menu4.setMenu_type("overlay_menu_menus");
        menu4.setShown(PreferenceHelper.getBooleanPreferenceValue(this, "overlay_menu_menus"));
        // Anchored on the first menu child, which exists only after layout. This is why
        // showOverlay posts to rvMenus.
        menu4.setView(rvMenus.getChildAt(0));
        overlayMenus.add(menu4);
      }

      if (isQuickLaunchAvailable) {
        //Action Menu
        OverlayData menu6 = new OverlayData();
        menu6.setTitle(getResources().getString(com.jallerel.network.R.string.overlay_action_menu));
        menu6.setMessage(getResources().getString(com.jallerel.network.R.string.overlay_action_menu_msg));
        menu6.setMenu_type("overlay_menu_quick_menus");
        menu6.setShown(PreferenceHelper.getBooleanPreferenceValue(this, "overlay_menu_quick_menus"));
        menu6.setView(findViewById(R.id.fbAdd));
        overlayMenus.add(menu6);
      }

      if (isGlobalSearchAvailable) {
        OverlayData menu6 = new OverlayData();
        //Global Search
        menu6.setTitle(getResources().getString(com.jallerel.network.R.string.overlay_globle_search));
        menu6.setMessage(getResources().getString(com.jallerel.network.R.string.overlay_globle_search_msg));
        menu6.setMenu_type("overlay_menu_globle_search");
        menu6.setShown(PreferenceHelper.getBooleanPreferenceValue(this, "overlay_menu_globle_search"));
        menu6.setView(findViewById(R.id.fbSearch));
        overlayMenus.add(menu6);
      }

      if (isSortActionMenuCreated) {
        OverlayData menu6 = new OverlayData();
        menu6.setTitle(getResources().getString(com.jallerel.network.R.string.overlay_sort_menu));
        menu6.setMessage(getResources().getString(com.jallerel.network.R.string.overlay_sort_menu_msg));
        menu6.setMenu_type("overlay_menu_sort");
        menu6.setShown(PreferenceHelper.getBooleanPreferenceValue(this, "overlay_menu_sort"));
        menu6.setView(findViewById(R.id.fbSort));
        overlayMenus.add(menu6);
      }

      if(JalleRel.IS_CHAT_MODULE_AVAILABLE()){
        if(objectArrayList != null && !objectArrayList.isEmpty()){
          // Internal share
          OverlayData menu5 = new OverlayData();
          menu5.setTitle(getResources().getString(com.jallerel.network.R.string.internal_share));
          menu5.setMessage(getResources().getString(com.jallerel.network.R.string.internal_share_description));
          menu5.setMenu_type("overlay_menu_internalshare");
          menu5.setShown(PreferenceHelper.getBooleanPreferenceValue(this, "overlay_menu_internalshare"));
          // If no holder is laid out at the first visible position, the null holder throws.
          // Because this step comes last, the catch keeps the earlier steps.
          RecyclerView.ViewHolder viewHolder = rvUnifiedFeed.findViewHolderForAdapterPosition(mLayoutManager.findFirstVisibleItemPosition());
          menu5.setView(viewHolder.itemView.getRootView().findViewById(R.id.footer).findViewById(R.id.ivInternalShare));
          overlayMenus.add(menu5);


        }
      }


    } catch (Exception e) {
      e.printStackTrace();
    }

    return overlayMenus;
  }


  /**
   * The purpose of this method is to check if any external intent is trigerd and to handle it
   */

  private void checkExternalIntent() {
    // Opening a link passes its URI to DeepLinkManager. Sending one or more items opens the post
    // screen with the shared data. The data is cleared afterwards so it is handled only once.
    if (shareIntentData != null) {
      if (shareIntentData.getAction().equals(Intent.ACTION_VIEW)) {
        DeepLinkManager.callDeepLinkIntent(this, shareIntentData.getDeepLinkUri().toString(), false);
      } else if (shareIntentData.getAction().equals(Intent.ACTION_SEND) || shareIntentData.
              getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
        Intent intent = new Intent(this, PostFeedActivity.class);
        intent.putExtra("ExtraParamsResult", shareIntentData);
        startActivity(intent);
      }
      shareIntentData = null;
    }

  }

  /* Interaction New Implementation */


  @Override
  public void onStartLoadingSurvey() {
    // Shows the blocking dialog while the interaction loads.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        HEUtils.ShowProgressIndicator(heProgressIndicator, HomeActivity.this);
      }
    });


  }

  @Override
  public void onFinishSuccessfulLoadingSurvey(Result resultFromArtsKeeperAPI) {

    // The type id and root screen are stored globally before the UI work. startInteraction reads
    // the type id.
    surveyDataResult = (InteractionsSurevyResult) resultFromArtsKeeperAPI.getExtras("ExtraParamsResult");
    PreferenceHelper.INTERACTION_TYPE_ID = surveyDataResult.getSurveyData().getType().getId();
    PreferenceHelper.INTERACTION_ROOT = HomeActivity.class.getName();
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        HEUtils.DismissProgressIndicator(heProgressIndicator, HomeActivity.this);
        // Interactions with a leaderboard or submissions open the actions dialog, and its title is
        // set after it is shown. The others start at once.
        if (surveyDataResult.getSurveyData().isLeaderBoard() || surveyDataResult.getSurveyData().isConsolidatedSubmissions() || surveyDataResult.getSurveyData().isIndividualSubmissions()) {
          final InteractionActionsDialog interactionActionsDialog = new InteractionActionsDialog(HomeActivity.this, surveyDataResult.getSurveyData(), false, HomeActivity.class.getName());
          interactionActionsDialog.show();
          interactionActionsDialog.setTitle(surveyDataResult.getSurveyData().getTitle());
        } else {
          startInteraction();
        }
      }
    });
  }


  private void startInteraction() {
    try {
      InteractionsSurveyData surveyData = surveyDataResult.getSurveyData();
      PreferenceHelper.INTERACTION_ROOT = HomeActivity.class.getName();
      // A welcome message comes first. Otherwise type ids 4 and 5 open the scanner with the
      // scavenger-hunt flag set, and the rest open the survey screen.
      if (surveyDataResult.getSurveyData().getWelcomeMessage().isShowMessage()) {
        Intent intent = new Intent(this, HEInteractionWelcomeActivity.class);
        intent.putExtra("SURVEY_DATA_RESULT", surveyData);
        intent.putExtra("SELECTED_INTERACTION_ID", interactionID);
        startActivity(intent);
      } else if (PreferenceHelper.INTERACTION_TYPE_ID == 5 || PreferenceHelper.INTERACTION_TYPE_ID == 4) {
        PreferenceHelper.isScavengerHunt = true;
        Intent intent = new Intent(this, HEScavengerHuntScannerActivity.class);
        intent.putExtra("SURVEY_DATA_RESULT", surveyData);
        intent.putExtra("SELECTED_INTERACTION_ID", interactionID);
        startActivity(intent);
      } else {

        Intent intent = new Intent(this, HESurveyActivity.class);
        intent.putExtra("SURVEY_DATA_RESULT", surveyData);
        intent.putExtra("SELECTED_INTERACTION_ID", interactionID);
        startActivity(intent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }


  }


  @Override
  public void onFinishInvalidLoadingSurvey(final Result resultFromArtsKeeperAPI) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        HEUtils.DismissProgressIndicator(heProgressIndicator, HomeActivity.this);
        Toast.makeText(HomeActivity.this,resultFromArtsKeeperAPI.getMessage(),Toast.LENGTH_LONG).show();
        // A failed interaction load shows the server message and closes the home screen.
        finish();
      }
    });

  }


  public void showAppUpdateDialog(Context context, final ModelAppUpdate modelAppUpdate){
    AlertDialog.Builder alertDialogBuilder;
    // From Lollipop the platform material alert theme is used, and below it the app's own dialog
    // theme.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
      alertDialogBuilder = new AlertDialog.Builder(this,android.R.style.Theme_Material_Light_Dialog_Alert );
    }else{
      alertDialogBuilder = new AlertDialog.Builder(this,R.style.Theme_AlertDialog );
    }
    alertDialogBuilder.setMessage(getString(R.string.app_update_message));
    // Choosing Update keeps the update and asks for storage. The download starts from the storage
    // branch of onPermissionsGranted.
    alertDialogBuilder.setPositiveButton(getString(R.string.update_capital),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The update model is kept so the storage-permission grant
                // (REQUEST_PERMISSIONS_STORAGE) can start the download with it.
                setModelAppUpdate(modelAppUpdate);
                RuntimePermissionsUtils.requestStoragePermission(HomeActivity.this);
                dialog.dismiss();
              }
            });
    alertDialogBuilder.setNegativeButton(getString(R.string.later), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        PreferenceHelper.setVersionOnLaterClicked(HomeActivity.this,false);
        dialog.dismiss();
      }
    });
    // The dialog cannot be cancelled, so the user must choose Update or Later. Any dialog still
    // showing is dismissed first.
    alertDialogBuilder.setCancelable(false);
    if (alertDialog != null){
      alertDialog.dismiss();

    }
    alertDialog = alertDialogBuilder.create();
    alertDialog.setTitle(getString(R.string.app_update_title));
    alertDialog.setInverseBackgroundForced(true);
    alertDialog.show();

  }

  public void DeepLinkDialog(final Context context) {
    AlertDialog.Builder alertDialogBuilder;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      alertDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
    } else {
      alertDialogBuilder = new AlertDialog.Builder(this, R.style.Theme_AlertDialog);
    }
    // OK handles the pending shared or deep-link data. Cancel leaves it pending, so the next
    // overlay dismissal offers it again.
    alertDialogBuilder.setPositiveButton(getString(R.string.ok),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int arg1) {
                checkExternalIntent();
                dialog.dismiss();
              }
            });
    alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    alertDialogBuilder.setCancelable(false);
    if (alertDialog != null) {
      alertDialog.dismiss();

    }
    alertDialog = alertDialogBuilder.create();
    alertDialog.setTitle(getString(R.string.deeplink_dialog_title));
    alertDialog.setMessage(getString(R.string.deeplink_dialog_message));
    alertDialog.setInverseBackgroundForced(true);
    alertDialog.show();
  }

  private void setModelAppUpdate(ModelAppUpdate modelAppUpdate) {
    this.modelAppUpdate = modelAppUpdate;
  }

  @Override
  public void onLaterClick() {
    PreferenceHelper.setVersionOnLaterClicked(this,false);
  }

  @Override
  public void onUpdateClick(ModelAppUpdate modelAppUpdate) {
    // The download is started only after the storage permission is granted, through the stored
    // update.
    Utilities.showDownloadToast(this);
    setModelAppUpdate(modelAppUpdate);
    RuntimePermissionsUtils.requestStoragePermission(this);
  }
}
