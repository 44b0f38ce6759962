/*
 * Drives sign-in through a web page. A login URL built from stored user, device and language
 * values loads in a WebView. Its client reads each finished URL for status, d, key and reason
 * parameters. A good redirect stores the session key and asks JalleRel for app settings; either
 * settings callback then starts a user/get request through HEUserTaskUsecase on a new thread. When
 * user data arrives, the activity saves login state and locale, gets a push token if none is
 * stored, records an app-open event, registers the device, fetches hubs, moves on and finishes.
 * Device-registration callbacks log a login or sign-up activity chosen by the loginType that the
 * redirect set. A local broadcast receiver, registered only between onResume and onPause, shows an
 * app-update prompt.
 */
package com.cybenex.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jallerel.chat.activiyTracker.ActivityTrackerModel;
import com.jallerel.network.ShareIntentData;
import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.jsonmodels.AddActivityResult;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.jsonmodels.UserDataList;
import com.jallerel.network.listeners.AddActivityListener;
import com.jallerel.network.listeners.DialogCallbackListener;
import com.jallerel.network.listeners.HERegisterDeviceListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.RuntimePermissionsUtils;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.auth.listeners.AppSettingsListener;
import com.cybenex.auth.model.AppSettingsResult;
import com.cybenex.auth.model.HomeScreen;
import com.cybenex.users.jsonmodels.ModelAppUpdate;
import com.cybenex.users.listeners.AppUpdateListener;
import com.cybenex.users.listeners.UserListener;
import com.cybenex.users.usecases.HEUserTaskUsecase;
import com.cybenex.util.ActivityTracker;
import com.cybenex.util.HEUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * The SDK Login activity class and user data parser.
 *
 */

public class HELoginActivity extends HEBaseConnectivity implements UserListener, HERegisterDeviceListener, AppSettingsListener, DialogCallbackListener, AppUpdateListener {

    /** - The Toolbar - **/
    private Toolbar toolbar;

    /** - The Web View - **/
    private WebView wvLogin;

    /** - The Device token - **/
    private String deviceToken;

    /** - The Use Case bean for login service - **/
    private HEUserTaskUsecase userDataUseCase;

    /** - The flag to check if any Error occurs while handling the Web View - **/
    private boolean isError = false;

    /** - The Progress Indicator - **/
    private ProgressDialog heProgressIndicator;

    /** - The Refresh Layout for Refresh Button - **/
    private LinearLayout llRefresh;

    /** - The Apps Home Screen Bean - **/
    private HomeScreen homeScreen;

    /** - The Google Cloud Messaging instance object - **/
    GoogleCloudMessaging gcm;

    /** - The LanguageCode denotes the language for the app - **/
    private String languageCode;

    /** - The Model Object on App Update API success - **/
    private ModelAppUpdate modelAppUpdate;

    /** - The login types defines the type of login, i.e. d2 or d3 - **/
    private String loginType = "";

    /**
     * @param savedInstanceState A SaveInstance Bundle state of the activity in memory
     **/
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helogin);

        // A saved locale wins; otherwise the device default language is used, such as "en".
        // languageCode is the last argument of the login URL, so it sets the language the page is
        // requested in. Failure redirects can overwrite it before the next reload.
        if (TextUtils.isEmpty(PreferenceHelper.getLocaleValue(this))) {
            languageCode = Locale.getDefault().getLanguage();
        } else {
            languageCode = PreferenceHelper.getLocaleValue(this);
        }

        // initView must run before loadUrl, because loadUrl uses wvLogin, which initView assigns;
        // in the other order the first load would throw a NullPointerException.
        initView();
        loadUrl();
    }

    /**
     * {@inheritDoc}
     *
     * This method is used to reload data.
     */
    @Override
    public void reloadData() {
        // Rebuilds the URL from the current languageCode, so a language taken from a failed
        // redirect applies on reload.
        loadUrl();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Only REQUEST_PERMISSIONS_STORAGE is handled. It reads modelAppUpdate, which
        // onUpdateClick and the update dialog store before they request the storage permission,
        // so the field is set before a grant arrives. Other codes are ignored.
        switch (requestCode) {
            case REQUEST_PERMISSIONS_STORAGE:
                Utilities.showDownloadToast(this);
                JalleRel.callAppUpdateServiceWithApk(this, modelAppUpdate);
                break;
        }
    }

    /**
     * This method is used to load Login Url in the Web View.
     */
    private void loadUrl() {
        // The URL is rebuilt on every load rather than cached, so changes to languageCode or the
        // stored device id are picked up each time.
        String loginUrl = createURL();
        wvLogin.loadUrl(loginUrl);
    }

    /**
     * This method will create the Url
     *
     * @return the login url
     */
    private String createURL() {

        // MessageFormat fills the pattern's placeholders in argument order: {0} username, {1}
        // device id, {2} the fixed platform name "Android", {3} the language code.
        String url = MessageFormat.format(
                PreferenceHelper.LOGIN_URL_PATTERN,
                PreferenceHelper.USERNAME_VAL,
                PreferenceHelper.DEVICE_ID_VAL,
                "Android",
                languageCode);
        Utilities.v("LOGIN URL", url);
        return url;
    }

    /**
     * This method will provide JSON object to Login Endpoint Service
     *
     * @return the login JSON
     */
    private String getLoginJSON() {
        // A JSONException from put is only printed, so the returned string can hold fewer than the
        // three fields.
        JSONObject loginJsonObject = new JSONObject();
        try {
            loginJsonObject.put("key", PreferenceHelper.USERNAME_VAL);
            loginJsonObject.put("deviceId", PreferenceHelper.DEVICE_ID_VAL);
            loginJsonObject.put("deviceType", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginJsonObject.toString();
    }

    /**
     * This method will initialize all the view components in the Layout
     */
    private void initView() {

        // Local databases and chat storage are wiped and scheduled jobs cancelled before anything
        // else, so data and work from an earlier session do not carry into the new login.
        JalleRel.deleteAllDataFromDatabase(this);
        JalleRel.deleteChatDB(this);

        /** Cancel all scheduled jobs in the app**/
        JalleRel.cancelAllJobs(this);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setVisibility(View.GONE);

        HashMap<String,String> hmAppColors = Utilities.getAppColorsInHashMap(this);
        // Status bar colour needs API 21 or later. A configured APP_STATUS_BAR_COLOR must be a
        // string Color.parseColor accepts, such as "#1565C0"; without that key the resource colour
        // is used.
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if(hmAppColors != null && hmAppColors.containsKey("APP_STATUS_BAR_COLOR")) {
                getWindow().setStatusBarColor(Color.parseColor(hmAppColors.get("APP_STATUS_BAR_COLOR")));
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.blue_status_bar_bg));
            }
        }

        userDataUseCase = new HEUserTaskUsecase();
        // Registering this activity as listener routes the user/get start, success and failure
        // callbacks to the methods below.
        userDataUseCase.setListener(this);
        deviceToken = PreferenceHelper.DEVICE_TOKEN_VALUE;

        // An empty in-memory device id makes Utilities.saveDeviceId run before createURL reads
        // DEVICE_ID_VAL for the login URL.
        if (PreferenceHelper.DEVICE_ID_VAL.equals("")) {
            Utilities.saveDeviceId(this);
        }

        deviceToken = PreferenceHelper.DEVICE_TOKEN_VALUE;
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        wvLogin = (WebView) findViewById(R.id.wvLogin);
        // JavaScript and DOM storage are enabled so that a script-driven login page can run and
        // keep state in the WebView.
        wvLogin.getSettings().setJavaScriptEnabled(true);
        wvLogin.getSettings().setDomStorageEnabled(true);
        // This client sees every page load, and its onPageFinished is where the redirect URL is
        // parsed to decide whether login worked.
        wvLogin.setWebViewClient(new HEWebViewClients());

        llRefresh = (LinearLayout)findViewById(R.id.llRefresh);
        llRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the refresh area reloads the login page; every branch of the client's
                // page callbacks hides this area again.
                loadUrl();
            }
        });
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public void onStartAppSettingsRequest() {

    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public void onFinishSuccessfullAppSettingsRequest(final Result result) {
        // Both settings callbacks post to the main thread and end in getUserDetails, so the user
        // fetch starts whether settings succeeded or not. An exception in the block is only
        // printed and skips getUserDetails.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppSettingsResult appSettingsResult = (AppSettingsResult) result.getExtras("ExtraParamsResult");

                    // When home screen data is missing, SCREEN_VIEW_TYPE keeps its old value.
                    // Otherwise the server's view type is stored, unless the HEUtils app check
                    // forces view type 1.
                    if (appSettingsResult.getHomeScreenData() != null && appSettingsResult.getHomeScreenData().getHomeScreen() != null) {
                        int viewType = appSettingsResult.getHomeScreenData().getHomeScreen().getViewType();
                        if (HEUtils.isKraft(HELoginActivity.this)) {
                            PreferenceHelper.setPreferenceValue(HELoginActivity.this, PreferenceHelper.SCREEN_VIEW_TYPE, 1);
                        } else {
                            PreferenceHelper.setPreferenceValue(HELoginActivity.this, PreferenceHelper.SCREEN_VIEW_TYPE, viewType);
                        }
                    }
                    getUserDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public void onFinishInvalidAppSettingsRequest(Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // On failed settings only the forced view type 1 is applied; otherwise the
                    // stored view type stays unchanged.
                    if (HEUtils.isKraft(HELoginActivity.this)) {
                        PreferenceHelper.setPreferenceValue(HELoginActivity.this, PreferenceHelper.SCREEN_VIEW_TYPE, 1);
                    }
                    getUserDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This method calls the Get User Details API
     */
    private void getUserDetails() {

        // The request starts on a new thread so the use case call stays off the main thread; the
        // use case answers through the UserListener callbacks below, which switch back to the UI
        // thread themselves.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // buildGetURL turns the relative path "user/get" into the full request URL.
                String url = HttpURLConnectionManager.buildGetURL("user/get");
                userDataUseCase.getUserDetails(url);
            }
        }).start();
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public void onStartLoadingUserTask() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the same progress dialog that the WebView client uses; the success and
                // failure callbacks dismiss it.
                HEUtils.ShowProgressIndicator(heProgressIndicator, HELoginActivity.this);
            }
        });
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public void onFinishSuccessfulLoadingUserTask(final Result result) {

        // The result object is read on the calling thread, and the runnable then uses it on the UI
        // thread.
        final UserDataList userDataResult = (UserDataList) result.getExtras("ExtraParamsResult");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                HEUtils.DismissProgressIndicator(heProgressIndicator, HELoginActivity.this);
                // Login state is saved before callAppOpenActivity, which needs
                // PreferenceHelper.LOGGED_IN_VAL to be true; set later, the app-open event would
                // be skipped.
                PreferenceHelper.LOGGED_USER_ID = userDataResult.getUserData().getId();
                PreferenceHelper.LOGGED_IN_VAL = true;

                PreferenceHelper.isAppInForeground = false;
                PreferenceHelper.saveAll(HELoginActivity.this);
                // saveAll runs before storeUserPreferences, so user-specific values are stored
                // after the general save.
                PreferenceHelper.storeUserPreferences(userDataResult.getUserData());

                setLocalInPreference(userDataResult.getUserData());

                // A token is fetched only when none is stored. An IllegalStateException from
                // Firebase is logged, leaving deviceToken empty for the registration call below.
                if (TextUtils.isEmpty(deviceToken)) {
                    try {
                        deviceToken = FirebaseInstanceId.getInstance().getToken();
                        PreferenceHelper.DEVICE_TOKEN_VALUE = deviceToken;
                        PreferenceHelper.saveToken(HELoginActivity.this);
                    } catch (IllegalStateException e) {
                        Utilities.e(HELoginActivity.class.getSimpleName(), "" + e.getMessage());
                    }
                }

                // Call the APP OPEN activity whenever the user logs in to the app
                callAppOpenActivity(HELoginActivity.this);
                // This activity is passed as the registration listener, so the outcome reaches
                // onSuccessfulRegisteringDevice or onErrorRegisteringDevice.
                JalleRel.registerDeviceToServer(HELoginActivity.this, HELoginActivity.this, deviceToken);  //Used to Register Device

                /** Calling the Get Hub Service **/
                JalleRel.callGetHubService(HELoginActivity.this);
                // Share data from the launch intent's "ExtraParamsResult" extra is passed on, or
                // null if the activity was started without it. finish then removes the login
                // screen from the back stack.
                HEUtils.goToHomeAfterLogin(HELoginActivity.this, (ShareIntentData) (getIntent().getParcelableExtra("ExtraParamsResult")));
                HELoginActivity.this.finish();
            }
        });
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public void onFinishInvalidLoadingUserTask(final Result result) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // On a failed user fetch the login page is reloaded, and the server's message is
                // shown when present; otherwise the generic login error string is shown.
                HEUtils.DismissProgressIndicator(heProgressIndicator, HELoginActivity.this);
                loadUrl();
                UserDataList userDataResult = (UserDataList) result.getExtras("ExtraParamsResult");

                if (result != null && userDataResult != null && !TextUtils.isEmpty(userDataResult.getMessage())) {
                    JalleRel.showErrorDialogWithMessage(getString(R.string.information), HELoginActivity.this, userDataResult.getMessage());
                } else {
                    JalleRel.showErrorDialogWithMessage(getString(R.string.information), HELoginActivity.this, getString(R.string.error_while_login));
                }
            }
        });

    }

    private void setLocalInPreference(HEUserData heUserData) {
        // Runs only when the user has a preferred language: "en" is saved as the default locale
        // and the user's language becomes the saved locale and the in-memory LANGUAGE_CODE. An
        // empty value leaves all three unchanged.
        if (!TextUtils.isEmpty(heUserData.getPreferredLanguage())) {
            PreferenceHelper.setDefaultLocaleValue(this, "en");
            PreferenceHelper.setLocaleValue(this, heUserData.getPreferredLanguage());
            PreferenceHelper.LANGUAGE_CODE = heUserData.getPreferredLanguage();
        }
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public void onStartRegisteringDevice() {
        // do nothing
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public void onSuccessfulRegisteringDevice() {
        // loginType "d2" logs a login activity. Any other value, "d3" or the initial empty string,
        // logs a sign-up. Points are 0 either way.
        if (loginType.equalsIgnoreCase("d2")) {
            addActivity("login","Login","",
                    R.string.code_LOGIN,0);
        } else {
            addActivity("sign-up","Signup","",
                    R.string.code_SIGN_UP,0);
        }
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public void onErrorRegisteringDevice(String errorMessage) {
        // Same choice as on success, so the activity is logged whatever the registration outcome.
        if (loginType.equalsIgnoreCase("d2")) {
            addActivity("login","Login","",
                    R.string.code_LOGIN,0);
        } else {
            addActivity("sign-up","Signup","",
                    R.string.code_SIGN_UP,0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button goes through onBackPressed, which finishes the activity; super still
        // runs afterwards.
        switch (item.getItemId()) {
            //Back on the home button click
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen; it does not step back through the WebView's page history.
        finish();
    }

    private void addActivity(String activityType, String activityTitle, String notes,
                             int addActivityMessage, Integer points){
        // Only the success callback acts: a campaign action is shown when the result has a
        // campaign and that campaign reports an action. Start and error are ignored.
        AddActivityListener addActivityListener = new AddActivityListener() {
            @Override
            public void onStartAddActivity() {
            }
            @Override
            public void onSuccessfulAddActivity(AddActivityResult addActivityData, int messageID) {

                if(addActivityData != null && addActivityData.getCampaign() != null &&
                        addActivityData.getCampaign().isActionExists()){
                    JalleRel.showAction(HELoginActivity.this, addActivityData.getCampaign());
                }
            }
            @Override
            public void onErrorAddActivity(String errorMessage) {
            }
        };
        JalleRel.addActivity(this,addActivityListener,activityType,activityTitle,
                notes,addActivityMessage,points);
    }

    @Override
    public void getDialogClickCallback() {
        // This activity is the callback passed with the redirect error dialogs, so closing one
        // reloads the login page with the languageCode the redirect may have set.
        loadUrl();
    }

    @Override
    public void onLaterClick() {
        // Choosing Later stores false through setVersionOnLaterClicked; the same call is used by
        // the update dialog's Later button.
        PreferenceHelper.setVersionOnLaterClicked(this, false);
    }

    @Override
    public void onUpdateClick(ModelAppUpdate modelAppUpdate) {
        Utilities.showDownloadToast(this);
        // The model is stored before permission is requested, because onPermissionsGranted reads
        // it when the grant arrives.
        setModelAppUpdate(modelAppUpdate);
        RuntimePermissionsUtils.requestStoragePermission(this);
    }

    /**
     * <p>
     * This Class handles the Url Loading Events of the login Web View
     * </p>
     */
    public class HEWebViewClients extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // isError is reset for each new page, so an error from an earlier load cannot mark
            // this one as failed. clearCache(true) also clears disk cache, so each page starts
            // uncached.
            setCurrentViewState(VIEW_STATE.LOADING);
            HEUtils.ShowProgressIndicator(heProgressIndicator, HELoginActivity.this);
            isError = false;
            llRefresh.setVisibility(View.GONE);
            wvLogin.setVisibility(View.VISIBLE);
            wvLogin.clearCache(true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both overloads only log the URL and keep WebView's default handling; the String form
            // serves older API levels and the request form newer ones.
            Utilities.i("LOGIN URLS", url);
            return super.shouldOverrideUrlLoading(view, url);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Utilities.i("LOGIN URLS", request.getUrl().toString());
            return super.shouldOverrideUrlLoading(view, request);
        }
        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);

            /** Dismiss the Loading Indicator **/
            HEUtils.DismissProgressIndicator(heProgressIndicator, HELoginActivity.this);

            /** In case there are any Error we notify the User with the connectivity error state **/
            if (isError) {
                // An error flagged by onReceivedError during this load hides the WebView and shows
                // the connectivity error state. The flag is then cleared.
                llRefresh.setVisibility(View.GONE);
                wvLogin.setVisibility(View.GONE);
                setCurrentViewState(HEBaseConnectivity.VIEW_STATE.ERROR_CONNECTIVITY);
                isError = false;

            } else {
                setCurrentViewState(HEBaseConnectivity.VIEW_STATE.NORMAL);
                llRefresh.setVisibility(View.GONE);
                wvLogin.setVisibility(View.VISIBLE);
            }
            Utilities.v("REDIRECTED URL",url);
            // Matching uses contains on the whole URL. Example:
            // ".../done?status=true&d=2&key=abc123" enters the success branch with d=2, the key
            // reads as "abc123", loginType becomes "d2" and app settings are requested. A URL
            // without a status parameter only updates the view state above.
            if (url.contains("?status=") || url.contains("&status=")) {

                /** If status=true, then the user has logged in successfully **/
                if (url.contains("status=true")) {

                    // Loading stops first so the redirect target is not rendered while the result
                    // is handled.
                    wvLogin.stopLoading();

                    /** If the d parameter is 2 or 3, the session key is stored and the app settings are fetched **/
                    if (url.contains("d=2") || url.contains("d=3")) {
                        if (url.contains("key=")) {

                            // UrlQuerySanitizer parses the query string so the key can be read by
                            // name rather than cut out by position.
                            UrlQuerySanitizer mUrlQuerySanitizer = new UrlQuerySanitizer(url);
                            String strKey = mUrlQuerySanitizer.getValue("key");

                            if(!TextUtils.isEmpty(strKey)) {
                                strKey = strKey.trim();
                            }

                            // A literal "null" key sends the user back with the reason. Example:
                            // "...reason=Bad%20user&lang=fr" is cut at the last "reason=", the
                            // prefix removed, split on "&" to "Bad%20user", then decoded to "Bad
                            // user". The two goBack calls step the WebView back two history
                            // entries.
                            if (strKey.equalsIgnoreCase("null")) {
                                try {
                                    String reason = url.contains("reason=") ? url.substring(url.lastIndexOf("reason=")) : "";
                                    String strReason = URLDecoder.decode((reason.replaceAll("reason=", "")).split("&")[0], "UTF-8");
                                    JalleRel.showErrorDialogWithMessage(getString(R.string.information), HELoginActivity.this, strReason, HELoginActivity.this);
                                    wvLogin.goBack();
                                    wvLogin.goBack();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // Any "d=2" in the URL gives "d2"; otherwise this branch was
                                // reached through "d=3" and gives "d3".
                                // onSuccessfulRegisteringDevice later picks the login or sign-up
                                // activity from this value.
                                if (url.contains("d=2")) {
                                    loginType = "d2";
                                } else {
                                    loginType = "d3";
                                }

                                // The session key is stored before getAppSettings starts the chain
                                // of settings, then user details, then home.
                                PreferenceHelper.USER_SESSION_ID_VAL = strKey;
                                JalleRel.getAppSettings(HELoginActivity.this);
                            }
                            System.out.println(strKey);
                        }
                    /** In case the d parameter is 1, then the login fails and an error has been sent through reason=""**/
                    } else if (url.contains("d=1")) {

                        // Here the remainder is split before its first part is decoded. Example:
                        // "reason=Invalid%20login&lang=de" splits into "Invalid%20login" and
                        // "lang=de", and the first decodes to "Invalid login". The second part cut
                        // from its last "=" gives "=de", and removing "=" gives "de". Only exactly
                        // two parts update languageCode.
                        try {
                            wvLogin.goBack();
                            wvLogin.goBack();
                            String reason = url.contains("reason=") ? url.substring(url.lastIndexOf("reason=")) : "";
                            String[] reason_and_lang = reason.replaceAll("reason=", "").split("&");

                            String strReason = URLDecoder.decode(reason_and_lang[0], "UTF-8");
                            if (reason_and_lang.length == 2) {
                                languageCode = reason_and_lang[1].substring(reason_and_lang[1].lastIndexOf("="));
                                languageCode = languageCode.replace("=","");
                            }

                            JalleRel.showErrorDialogWithMessage(getString(R.string.information), HELoginActivity.this, strReason, HELoginActivity.this);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }


                    }

                    /** If there are any errors in the login then the status is set to false **/
                } else {

                    try {
                        // A status other than true is handled only when a reason is present. The
                        // reason and optional language are parsed as in the d=1 branch, and the
                        // login page reloads right after the dialog is shown.
                        wvLogin.stopLoading();
                        if(url.contains("reason=")) {
                            String reason = url.substring(url.lastIndexOf("reason="));
                            String[] reason_and_lang = reason.replaceAll("reason=", "").split("&");

                            String strReason = URLDecoder.decode(reason_and_lang[0], "UTF-8");
                            if (reason_and_lang.length == 2) {
                                languageCode = reason_and_lang[1].substring(reason_and_lang[1].lastIndexOf("="));
                                languageCode = languageCode.replace("=", "");
                            }
                            JalleRel.showErrorDialogWithMessage(getString(R.string.information), HELoginActivity.this, strReason, HELoginActivity.this);
                            loadUrl();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCod, String description, String failingUrl) {
            // This overload only sets the flag that onPageFinished reads to choose the error view,
            // and logs the code and description.
            isError = true;
            Utilities.v("ERROR CODE: ", ""+errorCod);
            Utilities.v("ERROR : ", ""+description);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

            // WebViewClient's default implementation cancels the request, so the page does not
            // load and the dialog only informs. Its OK button just dismisses.
            super.onReceivedSslError(view, handler, error);

            final AlertDialog.Builder builder = new AlertDialog.Builder(HELoginActivity.this);
            final AlertDialog alertDialog = builder.create();

            String message = "SSL Certificate error.";
            // Unlisted error codes keep the generic English message set above.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = getString(R.string.certificate_not_trusted);
                    break;
                case SslError.SSL_EXPIRED:
                    message = getString(R.string.certificate_expired);
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = getString(R.string.certificate_hostname_mismatch);
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = getString(R.string.certificate_not_valid);
                    break;
            }
            alertDialog.setTitle(getString(R.string.ssl_certificate_error));
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    public void callAppOpenActivity(Activity context) {
        // Records an app-open only when logged in, the app is flagged closed and not yet flagged
        // opened. Flipping both flags below makes repeat calls do nothing until the closed flag is
        // set again.
        if(PreferenceHelper.LOGGED_IN_VAL && PreferenceHelper.getAppClosedFlag(context) &&
                !PreferenceHelper.getAppOpenedFlag(context)) {
            PreferenceHelper.saveAppOpenTime(context);
            // The session is saved before getAppOpenSession is read for the related id and
            // APP_ACTIVITY_TRACKER_ID, so both use this open's session.
            PreferenceHelper.saveAppOpenSession(context);
            PreferenceHelper.saveAppOpenedFlag(context, true);
            PreferenceHelper.saveAppClosedFlag(context, false);
            JalleRel.startDynamicMenuService(context);
            ActivityTrackerModel activityTrackerModel = new ActivityTrackerModel();
            activityTrackerModel.setActivityType("app-open");
            activityTrackerModel.setActivityTime(HEUtils.getCurrentDateTimeInUTC());
            activityTrackerModel.setRelatedId(PreferenceHelper.getAppOpenSession(context));
            PreferenceHelper.APP_ACTIVITY_TRACKER_ID = PreferenceHelper.getAppOpenSession(context);
            activityTrackerModel.setSessionId(PreferenceHelper.getAppTrackerID(context));
            // Saved as not uploaded with zero duration; callActivityTrackerWithDelay is called
            // after the save.
            activityTrackerModel.setIsUploaded(0);
            activityTrackerModel.setDuration(0L);
            ActivityTracker.getActivityTrackerInstance(context).saveActivity(activityTrackerModel);
            HEUtils.callActivityTrackerWithDelay(context);
        }
    }

    private final BroadcastReceiver appUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            ModelAppUpdate modelAppUpdate = intent.getParcelableExtra("ExtraParamsResult");

            // The dialog opens only when the broadcast carries a model with non-null data; other
            // app_update broadcasts are ignored.
            if(modelAppUpdate != null && modelAppUpdate.getData() != null) {
                showAppUpdateDialog(HELoginActivity.this, modelAppUpdate);
            }
        }
    };

    private void registerAppUpdateBroadcast() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("app_update");
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            // Registered in onResume and unregistered in onPause, so update prompts appear only
            // while this screen is in front. A failure is only printed.
            localBroadcastManager.registerReceiver(appUpdateBroadcastReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerAppUpdateBroadcast();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            // Unregistering in onPause pairs with the registration in onResume; an exception here,
            // such as for a receiver not registered, is only printed.
            localBroadcastManager.unregisterReceiver(appUpdateBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Holds the current update dialog so that a new broadcast dismisses the old one first, keeping
     * at most one on screen.
     */
    private AlertDialog alertDialog = null;

    public void showAppUpdateDialog(Context context, final ModelAppUpdate modelAppUpdate) {

        AlertDialog.Builder alertDialogBuilder = null;

        // API 21 and later use the platform Material alert theme; older devices use the app's own
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(this, R.style.Theme_AlertDialog);
        }

        alertDialogBuilder.setMessage(getString(R.string.app_update_message));

        alertDialogBuilder.setPositiveButton(getString(R.string.update_capital), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // The model is stored before permission is requested, so onPermissionsGranted can
                // start the download with it.
                setModelAppUpdate(modelAppUpdate);
                RuntimePermissionsUtils.requestStoragePermission(HELoginActivity.this);
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.later), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceHelper.setVersionOnLaterClicked(HELoginActivity.this, false);
                dialog.dismiss();
            }
        });

        // Not cancelable: the user must choose Update or Later to close the prompt.
        alertDialogBuilder.setCancelable(false);

        if(alertDialog != null)
            alertDialog.dismiss();

        alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(getString(R.string.app_update_title));
        alertDialog.setInverseBackgroundForced(true);
        alertDialog.show();
    }

    private void setModelAppUpdate(ModelAppUpdate modelAppUpdate) {
        // The only writer of modelAppUpdate, called from both update paths before the permission
        // request.
        this.modelAppUpdate = modelAppUpdate;
    }

}
