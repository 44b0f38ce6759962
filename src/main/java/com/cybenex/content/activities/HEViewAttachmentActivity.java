/*
 * Displays one attachment URL, taken from the intent's "URL" extra, in a WebView with a styled
 * toolbar and a percentage progress ring. A save menu action queues a DownloadManager download of
 * that URL. onCreate wires the views, styles the toolbar and then starts the load.
 * HEWebViewClients sends PDF URLs through an online document viewer once per attempt. It records
 * errors in onReceivedError and turns them into a view state when the page finishes.
 */
package com.cybenex.content.activities;

import android.app.DownloadManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.common.view.CircularProgressBar;

import java.io.File;
import java.util.HashMap;

public class HEViewAttachmentActivity extends HEBaseConnectivity {

    private Toolbar toolbar;
    private WebView wvInapp;
    private CircularProgressBar heCircularProgressBar;
    private RelativeLayout rlMain;
    private String strUrl;
    private boolean isError = false;
    private String downloadUrl = "";
    private String label;
    private boolean isFirstTime = true;
    private String googleDocUrl = "https://docs.google.com/gview?embedded=true&url=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This default title is replaced in setFont when a "LABEL" extra is present.
        label = getString(R.string.view_attachment);
        setContentView(R.layout.activity_inapp_browser);
        // initView must come first: setFont uses toolbar and wvInapp, and loadUrl uses strUrl, all
        // assigned there.
        initView();
        setFont();
        loadUrl();
    }

    private void loadUrl() {
        wvInapp.loadUrl(strUrl);
    }

    private void setFont() {
        Utilities.getAppColorsInHashMap(this);

        // A supplied label also switches the navigation icon to the close icon.
        if (getIntent().hasExtra("LABEL")) {
            label = getIntent().getStringExtra("LABEL");
            toolbar.setNavigationIcon(R.drawable.ic_action_close_white);
        }

        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, label);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_close_white);
        wvInapp.setBackgroundColor(getResources().getColor(R.color.attachmentBgColor));

    }

    private void initView() {
        // The intent must carry extras, or getExtras() is null. downloadUrl keeps this original
        // URL, so saving fetches the file itself even after a PDF is re-routed to the viewer page.
        strUrl = getIntent().getExtras().getString("URL");
        downloadUrl = strUrl;
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        heCircularProgressBar = (CircularProgressBar) findViewById(R.id.circularProgressBar);

        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(this);
        // Status bar colour can only be set from Lollipop on. The app colour map wins when it has
        // the key; otherwise the bundled blue is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hmAppColors != null && hmAppColors.containsKey("APP_STATUS_BAR_COLOR")) {
                this.getWindow().setStatusBarColor(Color.parseColor(hmAppColors.get("APP_STATUS_BAR_COLOR")));
            } else {
                this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.blue_status_bar_bg));
            }
        }

        wvInapp = (WebView) findViewById(R.id.wvInapp);
        wvInapp.getSettings().setJavaScriptEnabled(true);
        wvInapp.getSettings().setBuiltInZoomControls(true);
        wvInapp.getSettings().setDisplayZoomControls(false);
        wvInapp.getSettings().setUseWideViewPort(true);
        // Together with the wide viewport, an initial scale of 1 opens wide pages zoomed out to
        // fit the screen.
        wvInapp.setInitialScale(1);
        wvInapp.setWebViewClient(new HEWebViewClients());
        registerForContextMenu(wvInapp);
        rlMain = (RelativeLayout) findViewById(R.id.rlMain);

        wvInapp.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The progress value (0 to 100) becomes the ring's title, e.g. 45 shows "45%".
                updateProgress(progress);
            }
        });
    }

    private void updateProgress(int progress) {
        heCircularProgressBar.setTitle(progress + "%");
    }

    @Override
    public void reloadData() {
        // The flag is reset so a retried PDF load is wrapped in the viewer again.
        isFirstTime = true;
        loadUrl();
    }

    @Override
    public void onPermissionsGranted(int requestcode) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        // Home and save are checked separately; save shows a toast, then queues the download.
        if (item.getItemId() == R.id.action_save) {
            Toast.makeText(this, getString(R.string.downloading), Toast.LENGTH_LONG).show();
            downloadFile();
        }
        return super.onOptionsItemSelected(item);
    }

    private void downloadFile() {
        // The target is the app's external Downloads directory, named after the URL's last path
        // segment.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), getFilenameFromURL(downloadUrl));
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setDestinationUri(Uri.fromFile(file));
        // The system notification stays visible after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager.enqueue(request);
    }

    /**
     * Worked example: "files/report.pdf?v=2" splits into "files" and "report.pdf?v=2", and the
     * query is cut, giving "report.pdf". A trailing "/" gives the segment before it, since split
     * drops trailing empty strings.
     */
    protected String getFilenameFromURL(String url) {
        // Take the last path segment and strip any query string
        String[] segments = url.split("/");
        String filename = segments[segments.length - 1];
        if (filename.indexOf("?") > -1) {
            filename = filename.substring(0, filename.indexOf("?"));
        }

        return filename;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_view_attachment, menu);
        // The inflated menu supplies the save item handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    public class HEWebViewClients extends WebViewClient {
        /**
         * Holds the code of the last reported error. It is not cleared, but it is read only while
         * isError is set.
         */
        int pageErrorCode = 0;
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // This runs for every page start, including the viewer load, so the spinner and
            // loading state reappear for it.
            setCurrentViewState(VIEW_STATE.LOADING);
            heCircularProgressBar.setVisibility(View.VISIBLE);

            // The viewer address is the prefix plus the original URL, so it also ends in ".pdf".
            // Without isFirstTime, each viewer load would start another wrap, without end. The
            // flag is reset only by reloadData, so only the first PDF load of each attempt is wrapped.
            if(url.endsWith(".pdf") && isFirstTime) {
              String viewerUrl = googleDocUrl + url;
              wvInapp.loadUrl(viewerUrl);
              isFirstTime = false;
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default returns false, so the WebView follows links itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Progress is forced to full and hidden whether the load succeeded or failed.
            heCircularProgressBar.setProgress(100);
            heCircularProgressBar.setVisibility(View.GONE);
            if (isError) {
                // ERROR_HOST_LOOKUP is shown as a data error. Every other code is shown as a
                // connectivity error. Either way the WebView is hidden.
                if(pageErrorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                    setCurrentViewState(VIEW_STATE.ERROR_DATA);
                    wvInapp.setVisibility(View.GONE);
                }else {
                    setCurrentViewState(VIEW_STATE.ERROR_CONNECTIVITY);
                    wvInapp.setVisibility(View.GONE);
                }
                // The flag is cleared so the next load is judged on its own errors.
                isError = false;
            } else {
                setCurrentViewState(VIEW_STATE.NORMAL);
                wvInapp.setVisibility(View.VISIBLE);
            }
            // Logs the final URL, which differs from strUrl after a PDF is wrapped or a redirect
            // is followed.
            Utilities.v("REDIRECTED URL", url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            pageErrorCode = errorCode;
            Utilities.v("WEBVIEW ERROR", description);
            // Only sets the flag; the view state changes in onPageFinished, which the WebView
            // still calls after an error.
            isError = true;
        }
    }
}
