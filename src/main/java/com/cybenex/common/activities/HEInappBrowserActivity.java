/*
 * Shows a web page whose address comes from the launching intent's "URL" extra, in a
 * JavaScript-enabled WebView styled with the app colors map. The nested client drives a progress
 * dialog and the view state inherited from HEBaseConnectivity. onReceivedError flags a failure,
 * and onPageFinished consumes that flag to show either an error state or the page. A URL ending in
 * .pdf is reloaded once through the Google Docs viewer prefix, and reloadData repeats the original
 * URL.
 */
package com.cybenex.common.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.util.HEUtils;

import java.util.HashMap;

public class HEInappBrowserActivity extends HEBaseConnectivity {
    private android.support.v7.widget.Toolbar toolbar;
    private String strUrl;
    private WebView wvInapp;
    private RelativeLayout rlMain;
    private ProgressDialog heProgressIndicator;
    private boolean isError = false;
    private String label = "";
    /**
     * Guards the one-time PDF rewrite. The wrapped address still ends in .pdf, so without this
     * flag onPageStarted would wrap it again on every load.
     */
    private boolean isFirstTime = true;
    private String googleDocUrl = "https://docs.google.com/gview?embedded=true&url=";
    private String imageUrl = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inapp_browser);
        initView();
        setFont();
        loadUrl();
    }

    private void loadUrl() {
        wvInapp.loadUrl(strUrl);
    }

    private void setFont() {
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(this);
        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, label);
        // Color.parseColor throws IllegalArgumentException for a malformed stored value. Without
        // an entry, the bundled background color is used.
        if (hmAppColors != null && hmAppColors.containsKey("APP_BACKGROUND_COLOR"))
            rlMain.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_BACKGROUND_COLOR")));
        else
            rlMain.setBackgroundColor(getResources().getColor(R.color.postStoryBgColor));
    }

    private void initView() {
        // The activity must be started with extras holding "URL", since getExtras is dereferenced
        // directly.
        strUrl = getIntent().getExtras().getString("URL");
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(this);
        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hmAppColors != null && hmAppColors.containsKey("APP_STATUS_BAR_COLOR"))
                getWindow().setStatusBarColor(Color.parseColor(hmAppColors.get("APP_STATUS_BAR_COLOR")));
            else
                getWindow().setStatusBarColor(getResources().getColor(R.color.blue_status_bar_bg));
        }

        wvInapp = (WebView) findViewById(R.id.wvInapp);
        wvInapp.getSettings().setJavaScriptEnabled(true);
        wvInapp.getSettings().setBuiltInZoomControls(true);
        wvInapp.getSettings().setDisplayZoomControls(false);
        // With a wide viewport, an initial scale of 1 opens the page zoomed out to its full width.
        // Pinch zoom stays available without the on-screen buttons.
        wvInapp.getSettings().setUseWideViewPort(true);
        wvInapp.setInitialScale(1);

        wvInapp.setWebViewClient(new HEWebViewClients());
        registerForContextMenu(wvInapp);
        rlMain = (RelativeLayout) findViewById(R.id.rlMain);

    }


    @Override
    public void reloadData() {
        // Reloads strUrl, the address from the intent, not any redirected or PDF-wrapped page.
        isFirstTime = true;
        loadUrl();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Loading a blank page stops whatever the current page is still running before the
        // activity closes.
        wvInapp.loadUrl("about:blank");
        finish();
    }


    public class HEWebViewClients extends WebViewClient {
        /**
         * Keeps the last error code. Only isError is reset after each finished page, and this
         * value is read only while isError is set.
         */
        int pageErrorCode = 0;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            setCurrentViewState(VIEW_STATE.LOADING);
            if (!isFinishing())
                HEUtils.ShowProgressIndicator(heProgressIndicator, HEInappBrowserActivity.this);
            // Example: a url ending in /file.pdf becomes googleDocUrl followed by that same url;
            // later PDF links load unchanged.
            if (url.endsWith(".pdf") && isFirstTime) {
                String openPdfUrl = googleDocUrl + url;
                wvInapp.loadUrl(openPdfUrl);
                isFirstTime = false;
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            HEUtils.DismissProgressIndicator(heProgressIndicator, HEInappBrowserActivity.this);
            // A host lookup failure shows the data error state, and any other code shows the
            // connectivity error state; either way the WebView is hidden.
            if (isError) {
                if (pageErrorCode == ERROR_HOST_LOOKUP) {
                    setCurrentViewState(VIEW_STATE.ERROR_DATA);
                    wvInapp.setVisibility(View.GONE);
                } else {
                    setCurrentViewState(VIEW_STATE.ERROR_CONNECTIVITY);
                    wvInapp.setVisibility(View.GONE);
                }
                isError = false;
            } else {
                setCurrentViewState(VIEW_STATE.NORMAL);
                wvInapp.setVisibility(View.VISIBLE);
            }
            Utilities.v("REDIRECTED URL", url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            pageErrorCode = errorCode;
            Utilities.v("WEBVIEW ERROR", description);
            // Only onPageFinished reads and clears this flag.
            isError = true;
        }
    }
}
