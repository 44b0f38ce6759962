/*
 * Shows one user's profile screen. The user id comes from the launching intent, the record is
 * fetched on a background thread through HEUserTaskUsecase, and the result comes back through the
 * UserListener callbacks, which fill name, title, bio, two info lists and the avatar on the UI
 * thread. heUserData is the shared state: it is set when data arrives and read later by the share
 * button, the image viewer and the chat actions. Row taps come back through onItemClick, and chat
 * features are reached by reflection on a separately packaged class.
 */
package com.cybenex.users.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.helpoverlay.HelpOverlayManager;
import com.jallerel.network.helpoverlay.OverlayData;
import com.jallerel.network.jsonmodels.Entity;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.jsonmodels.UserDataList;
import com.jallerel.network.listeners.OnItemClickListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.AlphabetWithBorderImageView;
import com.jallerel.network.utils.DividerItemDecoration;
import com.jallerel.network.utils.ErrorCode;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.ReflectionUtils;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.location.activities.HELocationDetailsActivity;
import com.cybenex.socialfeed.activities.SocialFeedActivity;
import com.cybenex.users.adapters.UseInfoAdapter;
import com.cybenex.users.listeners.UserListener;
import com.cybenex.users.usecases.HEUserTaskUsecase;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class HEUserProfileActivity extends HEBaseConnectivity implements View.OnClickListener, UserListener, OnItemClickListener {

    private TextView tvName, tvMemberSince, tvBio;
    private ProgressDialog heProgressIndicator;
    private HEUserTaskUsecase userDataUseCase;
    private Button btnMessage;
    private AlphabetWithBorderImageView dashboard_image;
    private DisplayImageOptions options;
    private RelativeLayout rlMain;
    private ScrollView svMain;
    private CardView cvBioInfo;
    private TextView tvBioInfo;
    private RecyclerView rvOtherInfo;
    /**
     * Whether the caller asked for the message button; it is one of four conditions checked in
     * initView before the button is shown.
     */
    private boolean isShowMessageButton;
    /**
     * Id read from the USER_ID extra and used both to build the request path and as the target of
     * the chat and social feed screens.
     */
    private int userId;
    /**
     * Null until the first successful load, so any action that reads it before then receives null.
     */
    private HEUserData heUserData;
    private RecyclerView rvBasicInfo;
    private FloatingActionButton fbInternalShare;
    private Toolbar toolbar;
    private RelativeLayout rlPost;
    private TextView tvPost;
    /**
     * Set only from the ExtraParamsDeepLink extra; when false, showAltert never shows an error
     * dialog.
     */
    private boolean isDeeplink;

    /**
     * Starts the profile screen for userId, always asking for the message button and marking the
     * launch as a deep link, so load errors from this entry point always produce an alert dialog.
     */
    public static void onIntent(Activity mContext, Integer userId) {
        Intent userIntent = new Intent(mContext, HEUserProfileActivity.class);
        userIntent.putExtra("USER_ID", userId);
        userIntent.putExtra("IS_SHOW_MESSAGE_BUTTON", true);
        userIntent.putExtra("ExtraParamsDeepLink", true);
        mContext.startActivity(userIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enabled before setContentView so that vector drawables referenced by the inflated layout
        // can be resolved.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_user_profile);
        setHomeEnabled(false);
        // Order matters: initView reads the intent and binds every view, setFont then styles those
        // views, and only then does getUserDetails start the request that needs userId and
        // userDataUseCase.
        initView();
        setFont();
        getUserDetails();

    }

    /**
     * Each call starts a new thread, so a reload while a request is still running issues a second
     * request. The listener callbacks that follow may arrive on that worker thread, which is why
     * each of them posts its UI work with runOnUiThread.
     */
    private void getUserDetails() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The id is converted to a string before formatting so MessageFormat cannot insert
                // locale grouping; for example, id 1234 gives "user/1234" rather than
                // "user/1,234".
                String userUrl = MessageFormat.format("user/{0}", Integer.toString(userId));
                userUrl = HttpURLConnectionManager.buildGetURL(userUrl);
                userDataUseCase.getUserDetails(userUrl);
            }
        }).start();
    }

    /**
     * Applies the app background colour, toolbar title and fonts to views that initView must
     * already have bound.
     */
    private void setFont() {
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(this);
        if (hmAppColors != null) {
            if (hmAppColors.containsKey("APP_BACKGROUND_COLOR")) {
                // Color.parseColor throws IllegalArgumentException if the stored value is not a
                // colour string it recognises.
                svMain.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_BACKGROUND_COLOR")));
            }
        }
        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, getString(R.string.profile));
        isShowMessageButton = getIntent().getExtras().getBoolean("IS_SHOW_MESSAGE_BUTTON");
        Typeface tfUserName = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_regular.ttf");
        Typeface tfSince = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        Typeface tfLogout = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        Typeface tfRewardText = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        tvName.setTypeface(tfUserName);
        tvMemberSince.setTypeface(tfSince);
        tvBio.setTypeface(tfSince);
        btnMessage.setTypeface(tfLogout);
        // The post label is drawn in bold light Roboto.
        tvPost.setTypeface(tfRewardText, Typeface.BOLD);
    }

    private void initView() {
        // The launching intent must carry extras here; USER_ID falls back to 0 when the key is
        // absent.
        userId = getIntent().getExtras().getInt("USER_ID");
        isShowMessageButton = getIntent().getExtras().getBoolean("IS_SHOW_MESSAGE_BUTTON");
        if (getIntent() != null && getIntent().getExtras() != null) {
            isDeeplink = getIntent().getExtras().getBoolean("ExtraParamsDeepLink");
        }
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        tvName = (TextView) findViewById(R.id.tvName);
        tvMemberSince = (TextView) findViewById(R.id.tvMemberSince);
        tvBio = (TextView) findViewById(R.id.tvBio);
        svMain = (ScrollView) findViewById(R.id.svMain);
        dashboard_image = (AlphabetWithBorderImageView) findViewById(R.id.dashboard_image);
        dashboard_image.setOnClickListener(this);
        dashboard_image.setOval(true);
        btnMessage = (Button) findViewById(R.id.btnMessage);

        // The message button appears only when the chat module is packaged, is available at
        // runtime, the user widget's isDisplayMessageOnProfile is true and the caller requested it.
        // Every other combination hides it.
        if (PreferenceHelper.IS_CHAT_MODULE_PRESENT) {
            if (JalleRel.IS_CHAT_MODULE_AVAILABLE() && PreferenceHelper.isDisplayMessageOnProfile
                    && isShowMessageButton) {
                btnMessage.setVisibility(View.VISIBLE);
                btnMessage.setOnClickListener(this);
            } else {
                btnMessage.setVisibility(View.GONE);
            }
        } else {
            btnMessage.setVisibility(View.GONE);
        }

        rlMain = (RelativeLayout) findViewById(R.id.rlMain);
        // A single dialog is created here and reused for every load, so show and dismiss calls
        // always act on the same instance.
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        userDataUseCase = new HEUserTaskUsecase();
        userDataUseCase.setListener(this);
        // Avatars are cached in memory and on disk and downsampled by powers of two to fit the
        // view.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).build();
        cvBioInfo = (CardView) findViewById(R.id.cvBioInfo);
        tvBioInfo = (TextView) findViewById(R.id.tvBioInfo);
        rvOtherInfo = (RecyclerView) findViewById(R.id.rvOtherInfo);
        HESdkStyleSheet.setBackgroundDrawable(this, rvOtherInfo, Color.WHITE);
        rvOtherInfo.addItemDecoration(new DividerItemDecoration(this));

        rvBasicInfo = (RecyclerView) findViewById(R.id.rvBasicInfo);
        HESdkStyleSheet.setBackgroundDrawable(this, rvBasicInfo, Color.WHITE);
        rvBasicInfo.addItemDecoration(new DividerItemDecoration(this));

        rlPost = (RelativeLayout) findViewById(R.id.rlPost);
        tvPost = (TextView) findViewById(R.id.tvPost);
        HESdkStyleSheet.setBackgroundDrawable(this, rlPost, Color.WHITE);

        fbInternalShare = (FloatingActionButton) findViewById(R.id.fbInternalShare);
        HESdkStyleSheet.SetUpScrollButtonBackground(this, fbInternalShare);
        // Shares whatever heUserData holds at tap time, which is null before the first load
        // completes. Any exception is only logged.
        fbInternalShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JalleRel.ChatShare(HEUserProfileActivity.this, heUserData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Initial visibility only; the load callbacks set it again once the outcome is known.
        if (JalleRel.IS_CHAT_MODULE_AVAILABLE()) {
            fbInternalShare.setVisibility(View.VISIBLE);
        } else {
            fbInternalShare.setVisibility(View.GONE);
        }

        rlPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSocialFeeds();
            }
        });
    }

    /**
     * Method to go to social feed screen
     */
    private void goToSocialFeeds() {
        // The feed screen receives the current post label text, which is the formatted name label
        // once setUserData has run.
        try {
            Intent intent = new Intent(this, SocialFeedActivity.class);
            intent.putExtra("extra_user_id", userId);
            intent.putExtra("extra_label", tvPost.getText().toString());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Re-runs the same request through the same use case and listener.
     */
    @Override
    public void reloadData() {
        getUserDetails();
    }

    @Override
    public void onClick(View v) {
        // Compares view identity against the stored views, so only the message button and the
        // avatar react.
        if (v == btnMessage) {
            goToChatScreen();
        } else if (v == dashboard_image) {
            viewProfileImage();
        }
    }

    private void viewProfileImage() {
        try {

            // The viewer opens only after data has loaded and the profile image URL is non-empty;
            // otherwise the tap does nothing.
            if (heUserData != null && !TextUtils.isEmpty(heUserData.getProfileImage())) {
                Intent mpIntent = new Intent(this, HEUserProfileImageViewActivity.class);
                mpIntent.putExtra("IMAGE_URL", heUserData.getProfileImage());
                startActivity(mpIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * Looks up a static goToChatScreen(Context, int, HEUserData) on the class named by
     * PreferenceHelper.CHAT_CLASS and invokes it with a null receiver, so this screen has no
     * compile-time dependency on the chat module. Any lookup or invocation failure is only logged,
     * and the tap then has no effect.
     */
    private void goToChatScreen() {

        if (PreferenceHelper.IS_CHAT_MODULE_PRESENT) {
            if (ReflectionUtils.isClassPresent(PreferenceHelper.CHAT_CLASS)) {
                Class<?> chatPreferenceClass = ReflectionUtils.getRequiredClass(PreferenceHelper.CHAT_CLASS);
                try {
                    Method method = chatPreferenceClass.getDeclaredMethod("goToChatScreen", Context.class, int.class, HEUserData.class);
                    // Makes a non-public method callable before it is invoked.
                    if (!method.isAccessible()) {
                        method.setAccessible(true);
                    }
                    method.invoke(null, this, userId, heUserData);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Uses the same reflective pattern as goToChatScreen but calls getCurrentUserChatId. Its
     * return value is discarded.
     */
    private void getMyChatRoomId() {
        if (PreferenceHelper.IS_CHAT_MODULE_PRESENT) {
            if (ReflectionUtils.isClassPresent(PreferenceHelper.CHAT_CLASS)) {
                Class<?> chatPreferenceClass = ReflectionUtils.getRequiredClass(PreferenceHelper.CHAT_CLASS);
                try {
                    Method method = chatPreferenceClass.getDeclaredMethod("getCurrentUserChatId", Context.class, int.class, HEUserData.class);
                    if (!method.isAccessible()) {
                        method.setAccessible(true);
                    }
                    method.invoke(null, this, userId, heUserData);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onStartLoadingUserTask() {
        // The view state is changed on the calling thread, while the progress dialog is shown on
        // the UI thread.
        setCurrentViewState(VIEW_STATE.LOADING);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HEUserProfileActivity.this);

            }
        });

    }

    @Override
    public void onFinishSuccessfulLoadingUserTask(final Result result) {
        // The payload is read and cast to UserDataList on the calling thread; a result that lacks
        // a UserDataList in ExtraParamsResult fails at this cast.
        final UserDataList userDataResult = (UserDataList) result.getExtras("ExtraParamsResult");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEUserProfileActivity.this);
                rlMain.setVisibility(View.VISIBLE);
                // A successful response with no user data is treated as empty: the share button is
                // hidden and an alert is shown for deep-link launches.
                if (userDataResult.getUserData() != null) {
                    setUserData(userDataResult.getUserData());
                    setCurrentViewState(VIEW_STATE.NORMAL);
                    if (JalleRel.IS_CHAT_MODULE_AVAILABLE()) {
                        fbInternalShare.setVisibility(View.VISIBLE);
                    } else {
                        fbInternalShare.setVisibility(View.GONE);
                    }

                } else {
                    setCurrentViewState(VIEW_STATE.EMPTY);
                    fbInternalShare.setVisibility(View.GONE);
                    showAltert(HEUserProfileActivity.this, result);
                }
            }
        });
    }

    /**
     * Stores the user and fills every section. Empty fields hide their sections, and the two info
     * lists are rebuilt with new adapters on each call.
     */
    private void setUserData(HEUserData userData) {
        heUserData = userData;
        if (PreferenceHelper.getBooleanPreferenceValue(this, "isDisplayUserPost")) {
            rlPost.setVisibility(View.VISIBLE);
            // The whole formatted string is uppercased, including the first name followed by "'s".
            tvPost.setText(getString(R.string.post, heUserData.getFirstName() + "'s").toUpperCase());
        } else {
            rlPost.setVisibility(View.GONE);
        }

        tvName.setText(HEUtils.getUserName(userData.getFirstName(), userData.getLastName()));

        dashboard_image.setContentDescription(getString(R.string.image_for) + HEUtils.getUserName(userData.getFirstName(), userData.getLastName()));

        // The member-since view shows the user's title, and is hidden when the title is empty.
        if (!TextUtils.isEmpty(userData.getTitle())) {
            tvMemberSince.setText(userData.getTitle());
            tvMemberSince.setVisibility(View.VISIBLE);
        } else {
            tvMemberSince.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(userData.getBio())) {
            tvBio.setText(userData.getBio());
            tvBioInfo.setText(userData.getBio());
            cvBioInfo.setVisibility(View.VISIBLE);
        } else {
            cvBioInfo.setVisibility(View.GONE);
        }


        // Drop other-info entries that have no value
        if (userData.getOtherInfo() != null && userData.getOtherInfo().size() > 0) {
            // Entries are removed through the iterator so the map can be changed during traversal
            // without ConcurrentModificationException. Every value must be a String or null,
            // because each one is cast.
            Iterator it = userData.getOtherInfo().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                String key = (String) e.getKey();
                String value = (String) e.getValue();
                if (TextUtils.isEmpty(value)) {
                    it.remove();
                }
            }
        } else {
            // An empty map replaces a missing one so the other-info adapter always receives a
            // non-null map.
            userData.setOtherInfo(new LinkedHashMap<String, Object>());
        }

        // Insertion order fixes the row order: email, phone, location, department, id. A key is
        // added only when its value is present, and location and department are stored as whole
        // objects rather than names.
        LinkedHashMap<String, Object> basicInfoLinkedHashMap = new LinkedHashMap<String, Object>();
        if (!TextUtils.isEmpty(userData.getEmail())) {
            basicInfoLinkedHashMap.put("email", userData.getEmail());
        }
        if (!TextUtils.isEmpty(userData.getPhoneNo())) {
            basicInfoLinkedHashMap.put("phone", userData.getPhoneNo());
        }
        if (userData.getLocation() != null) {
            if (!TextUtils.isEmpty(userData.getLocation().getName()))
                basicInfoLinkedHashMap.put("location", userData.getLocation());
        }
        if (userData.getDepartment() != null) {
            if (!TextUtils.isEmpty(userData.getDepartment().getName()))
                basicInfoLinkedHashMap.put("department", userData.getDepartment());
        }

        try {

            // The employee id is listed under "id" only when it is non-null.
            Integer employeeId = userData.getEmployeeId();
            if (employeeId != null)
                basicInfoLinkedHashMap.put("id", employeeId);

        } catch (Exception e) {
            e.printStackTrace();
        }


        LinearLayoutManager mLayoutManagerBasic = new LinearLayoutManager(this);
        rvBasicInfo.setLayoutManager(mLayoutManagerBasic);
        // Passing this activity as the listener routes row taps back to onItemClick.
        UseInfoAdapter useBasicInfoAdapter = new UseInfoAdapter(this, basicInfoLinkedHashMap, this, UseInfoAdapter.TYPE_BASIC);
        rvBasicInfo.setAdapter(useBasicInfoAdapter);
        rvBasicInfo.setNestedScrollingEnabled(false);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        rvOtherInfo.setLayoutManager(mLayoutManager);
        UseInfoAdapter useInfoAdapter = new UseInfoAdapter(this, userData.getOtherInfo(), this, UseInfoAdapter.TYPE_OTHER);
        rvOtherInfo.setAdapter(useInfoAdapter);
        rvOtherInfo.setNestedScrollingEnabled(false);

        // The avatar loads asynchronously and is cleared on start, failure and cancel so no
        // earlier bitmap is left showing.
        ImageLoader.getInstance().displayImage(heUserData.getProfileImage(), dashboard_image, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                dashboard_image.setImageDrawable(null);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                dashboard_image.setImageDrawable(null);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                dashboard_image.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                dashboard_image.setImageDrawable(null);
            }
        });
        dashboard_image.setLetter(Utilities.getName(userData.getFirstName(), userData.getLastName()));

        // The overlay is requested only after the screen is populated, because it targets the
        // share button.
        showOverLay();

    }

    /**
     * The overlay runs only when chat is available, since its single entry describes the share
     * button. Its dismiss callback posts an empty runnable, and any exception is only logged.
     */
    private void showOverLay() {
        try {
            if (JalleRel.IS_CHAT_MODULE_AVAILABLE()) {
                HelpOverlayManager.profileOverlay(this, getOverlayMenus(), R.id.targetLayout, "userprofileoverlay", new HelpOverlayManager.OverlayListener() {
                    @Override
                    public void OnDismiss() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the one overlay entry for the share button; whether it has already been shown is read
     * from a preference keyed by the same string as its menu type.
     */
    private ArrayList<OverlayData> getOverlayMenus() {
        ArrayList<OverlayData> overlayMenus = new ArrayList<>();
        try {
            OverlayData menu;
            menu = new OverlayData();
            menu.setTitle(getResources().getString(com.jallerel.network.R.string.internal_share));
            menu.setMessage(getResources().getString(com.jallerel.network.R.string.internal_share_description));
            menu.setMenu_type("overlay_profile_internalshare");
            menu.setShown(PreferenceHelper.getBooleanPreferenceValue(this, "overlay_profile_internalshare"));
            menu.setView(findViewById(R.id.fbInternalShare));
            overlayMenus.add(menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return overlayMenus;
    }

    /**
     * Any failure hides the content and the share button. Error code -1 opens the authentication
     * dialog; a socket timeout or any other code sets ERROR_DATA, and no connection sets
     * ERROR_CONNECTIVITY. The message is stored in every case except the authentication error.
     */
    @Override
    public void onFinishInvalidLoadingUserTask(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEUserProfileActivity.this);
                rlMain.setVisibility(View.GONE);
                fbInternalShare.setVisibility(View.GONE);
                if (result.getErrorCode() == -1) {
                    JalleRel.showAuthenticationErrorDialog(HEUserProfileActivity.this, result.getMessage());
                } else if (result.getErrorCode() == ErrorCode.HE_SOCKET_TIMEOUT_ERROR) {
                    setConnectivityError(result.getMessage());
                    setCurrentViewState(VIEW_STATE.ERROR_DATA);
                    showAltert(HEUserProfileActivity.this, result);
                } else if (result.getErrorCode() == ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {
                    setConnectivityError(result.getMessage());
                    setCurrentViewState(VIEW_STATE.ERROR_CONNECTIVITY);
                    showAltert(HEUserProfileActivity.this, result);
                } else {
                    setConnectivityError(result.getMessage());
                    setCurrentViewState(VIEW_STATE.ERROR_DATA);
                    showAltert(HEUserProfileActivity.this, result);
                }

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow finishes the screen through onBackPressed, and the item is still
        // passed on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onItemClick(int position, Object data) {
        if (data != null && data instanceof Entity) {
            Intent locationIntent = new Intent(this, HELocationDetailsActivity.class);
            locationIntent.putExtra("ExtraParamsResult", (Entity) data);
            startActivity(locationIntent);
        } else if (data != null && data instanceof String && PreferenceHelper.emailValidator((String) data)) {
            String mail = (String) data;
            HEUtils.sendEmail(this, mail);
        } else if (data != null && data instanceof String) {
            String number = (String) data;
            HEUtils.makeCall(this, number);
        }


    }

    private void showAltert(Activity activity, Result result) {
        // Alerts appear only for deep-link launches. The result's message is used when present;
        // otherwise the generic something-went-wrong text is shown.
        if (isDeeplink) {
            if (result != null && !TextUtils.isEmpty(result.getMessage()))
                Utilities.errorAlertDialog(activity, result.getMessage());
            else
                Utilities.errorAlertDialog(activity, getResources().getString(R.string.something_went_wrong));
        }
    }
}
