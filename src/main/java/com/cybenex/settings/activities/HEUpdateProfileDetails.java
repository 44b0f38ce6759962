/*
 * Shows the edit-profile web page in a WebView and acts on the redirect URLs it reaches. The URL
 * is built from EDIT_PROFILE_URL_PATTERN with the stored username, device id and session id, and
 * is loaded on create and again through reloadData. HEWebViewClients shows the progress dialog as
 * each page starts and records load errors in isError. When a page finishes, it sets the view
 * state, then reads the status, key and reason parameters from the URL to show a message and
 * either step back or close.
 */
package com.cybenex.settings.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.util.HEUtils;

import java.text.MessageFormat;
import java.util.HashMap;

public class HEUpdateProfileDetails extends HEBaseConnectivity {

    private Toolbar toolbar;
    private WebView wvUpdateProfile;
    private RelativeLayout rlMain;
    /**
     * Set by onReceivedError and read and reset in onPageFinished, so an error affects only the
     * page load during which it occurred.
     */
    private boolean isError=false;
    private ProgressDialog heProgressIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile_details);
        initView();
        setFont();
        loadUrl();
    }

    /**
     * Method to load the edit profile URL.
     */
    private void loadUrl() {
        String editProfileUrl = createURL();
        wvUpdateProfile.loadUrl(editProfileUrl);
    }

    private String createURL() {
        // Placeholders in the pattern are filled in order with username, device id and session id.
        String url =  MessageFormat.format(PreferenceHelper.EDIT_PROFILE_URL_PATTERN, PreferenceHelper.USERNAME_VAL, PreferenceHelper.DEVICE_ID_VAL, PreferenceHelper.USER_SESSION_ID_VAL);
        return url;
    }

    /**
     * Method to set the Fonts and colors to the views.
     */
    private void setFont() {
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(this);
        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, getResources().getString(R.string.update_profile_details));

        if (hmAppColors != null) {
            if (hmAppColors.containsKey("APP_BACKGROUND_COLOR")) {
                rlMain.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_BACKGROUND_COLOR")));
            }
        }
    }

    /**
     * method to initialize the views.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        wvUpdateProfile = (WebView) findViewById(R.id.wvUpdateProfile);
        wvUpdateProfile.getSettings().setJavaScriptEnabled(true);
        // The client is attached before any loadUrl call, so the first page already reports to
        // HEWebViewClients.
        wvUpdateProfile.setWebViewClient(new HEWebViewClients());
        rlMain = (RelativeLayout) findViewById(R.id.rlMain);
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from staying attached to a destroyed activity if a page
        // is still loading.
        HEUtils.DismissProgressIndicator(heProgressIndicator, this);
    }

    @Override
    public void reloadData() {
        // Rebuilds the URL, so the reload uses the current preference values.
        loadUrl();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * Class to handle WebViewClient.
     */
    public class HEWebViewClients extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            HEUtils.ShowProgressIndicator(heProgressIndicator, HEUpdateProfileDetails.this);
            setCurrentViewState(VIEW_STATE.LOADING);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Defers to the default behaviour, so the WebView keeps following links itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            HEUtils.DismissProgressIndicator(heProgressIndicator, HEUpdateProfileDetails.this);
            // On error the WebView is hidden behind the connectivity error state, and the flag is
            // cleared so the next load starts clean.
            if (isError) {
                setCurrentViewState(VIEW_STATE.ERROR_CONNECTIVITY);
                wvUpdateProfile.setVisibility(View.GONE);
                isError = false;
            } else {
                setCurrentViewState(VIEW_STATE.NORMAL);
                wvUpdateProfile.setVisibility(View.VISIBLE);
            }
            String[] segments;
            String strReason;
            Utilities.v("REDIRECTED URL", url);
            // Any URL with a status query parameter is handled. For
            // "...?status=true&reason=Saved%20ok&key=abc" the key is "abc", the reason becomes
            // "Saved ok", a toast shows and the screen closes. The key runs from the last "key="
            // to the end of the URL, and only %20 is decoded.
            if (url.contains("?status=") || url.contains("&status=")) {
                if (url.contains("status=true")) {
                    if (url.contains("key=")) {
                        String strKey = url.substring(url.lastIndexOf("key="));
                        strKey = strKey.replaceAll("key=", "");
                        if (strKey.equalsIgnoreCase("null")) {
                            segments = url.substring(reasonStart(url)).replaceAll("reason=", "").split("&");
                            strReason = segments[0];
                            strReason = strReason.replaceAll("%20", " ");
                            JalleRel.showErrorDialogWithMessage("Information", HEUpdateProfileDetails.this, strReason);
                            // Two goBack calls step back two history entries.
                            wvUpdateProfile.goBack();
                            wvUpdateProfile.goBack();
                        } else {
                            segments = url.substring(reasonStart(url)).replaceAll("reason=", "").split("&");
                            strReason = segments[0];
                            strReason = strReason.replaceAll("%20", " ");
                            Toast.makeText(HEUpdateProfileDetails.this, strReason, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } else {
                    // When the status is not true, the reason runs from "reason=" to the end of
                    // the URL with no split on "&". It is shown in a dialog before going back
                    // twice.
                    wvUpdateProfile.stopLoading();
                    strReason = url.substring(reasonStart(url)).replaceAll("reason=", "");
                    strReason = strReason.replaceAll("%20", " ");
                    JalleRel.showErrorDialogWithMessage("Information", HEUpdateProfileDetails.this, strReason);
                    wvUpdateProfile.goBack();
                    wvUpdateProfile.goBack();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only records the error; onPageFinished, which follows, applies it to the view state.
            isError = true;
        }

        private int reasonStart(String url) {
            int index = url.lastIndexOf("reason=");
            return index < 0 ? url.length() : index;
        }
    }
}
