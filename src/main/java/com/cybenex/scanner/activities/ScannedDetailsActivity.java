/*
 * Shows one scanned item passed in the launching intent under "ProductDetails": its title,
 * caption, description and image, plus product page, video and share buttons that appear only when
 * the matching URL is non-empty. onCreate reads the item before calling setUpViews, setToolbar and
 * setFont, because all three use it or the views that setUpViews finds. Sharing runs as a chain:
 * the share button asks JalleRel for a trackable link with this activity as listener, the success
 * callback stores the link id and opens a chooser with request code 15, and onActivityResult then
 * reports the share using that stored id. An embedded web pane can replace the description, and
 * both the back key and toolbar home restore the description before the activity closes.
 */
package com.cybenex.scanner.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer.videoplayer.PlayerActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallerel.network.jsonmodels.AddActivityResult;
import com.jallerel.network.listeners.AddActivityListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.scanner.jsonmodels.ScannerDetailsData;
import com.cybenex.share.listeners.TrackShareLinkListener;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ScannedDetailsActivity extends AppCompatActivity implements View.OnClickListener, TrackShareLinkListener
{

    private ImageView btnDesc, btnShare, btnVideo, imgDesc;
    private TextView txtDesc, txtSubtitle, txtTitle;
    /**
     * The scanned item read from the intent extras in onCreate; every view setup, click and share
     * message reads from it.
     */
    private ScannerDetailsData heARDetailsData;
    private DisplayImageOptions options;
    private Toolbar toolbar;
    Bitmap bitmapImage;
    private RelativeLayout rlHeader, descLayout;
    /**
     * The included web pane and its WebView are looked up lazily on first use in showProductPage,
     * and showWebview records whether that pane is currently replacing descLayout.
     */
    private View viewWeb = null;
    private boolean showWebview = false;
    private WebView webView = null;
    /**
     * Written by onFinishSuccessfulgetTrackableShareLinks and read later in onActivityResult, so
     * it carries the link id across the chooser round trip.
     */
    private int shareLinkId;
    public ActionBar actionBar;
    Class<?> homeActivity;
    private String strJson;
    ProgressDialog heProgressIndicator;
    private ImageView ivClose;
    private String url;
    boolean b;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_details);
        // The item must be read before setUpViews, which fills the text views from it and decides
        // which buttons stay visible.
        if (getIntent().getExtras() != null)
            heARDetailsData = (ScannerDetailsData) getIntent().getExtras().getParcelable("ProductDetails");

        setUpViews();
        // setToolbar and setFont run after setUpViews because they use the toolbar and text views
        // that setUpViews assigns.
        setToolbar();
        setFont();
    }

    /**
     * Sets the font(s)
     */
    private void setFont()
    {
        Typeface contentTitleTypeface = HESdkStyleSheet.getRequiredFonts(ScannedDetailsActivity.this, "fonts/roboto_light.ttf");
        Typeface contentCaptionTypeface = HESdkStyleSheet.getRequiredFonts(ScannedDetailsActivity.this, "fonts/roboto_light.ttf");//Roboto-Light
        Typeface contentBodyTypeface = HESdkStyleSheet.getRequiredFonts(ScannedDetailsActivity.this, "fonts/roboto_light.ttf");

        txtTitle.setTypeface(contentTitleTypeface);
        txtSubtitle.setTypeface(contentCaptionTypeface);
        txtDesc.setTypeface(contentBodyTypeface);
    }

    /**
     * Sets the toolbar
     */
    private void setToolbar()
    {
        // The stored app colors are a JSON object of name to color string, parsed into a map; a
        // null map or a missing key falls back to the bundled blue or strip colors.
        Gson gson = new Gson();
        String strColors = PreferenceHelper.getcolorsFromPref(this);
        Type type = new TypeToken<HashMap<String, String>>()
        {
        }.getType();
        HashMap<String, String> hmAppColors = gson.fromJson(strColors, type);
        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, "");

        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if (hmAppColors != null && hmAppColors.containsKey("APP_STATUS_BAR_COLOR"))
                getWindow().setStatusBarColor(Color.parseColor(hmAppColors.get("APP_STATUS_BAR_COLOR")));
            else
                getWindow().setStatusBarColor(getResources().getColor(R.color.blue_status_bar_bg));
        }
        if (hmAppColors != null && hmAppColors.containsKey("APP_TOOLBAR_COLOR"))
        {
            toolbar.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
        }
        else
        {
            toolbar.setBackgroundColor(getResources().getColor(R.color.blue_nav_bar_bg));
        }
        // Title and caption get the read strip color for an item already viewed; otherwise they
        // use APP_BACKGROUND_COLOR when it is present, or the unread strip color.
        if (heARDetailsData.isViewed())
        {
            txtTitle.setBackgroundColor(getResources().getColor(R.color.content_read_strip));
            txtSubtitle.setBackgroundColor(getResources().getColor(R.color.content_read_strip));
        }
        else
        {
            HESdkStyleSheet.setNavigationBarBlue(this, toolbar, "");
            if ((hmAppColors != null && hmAppColors.containsKey("APP_BACKGROUND_COLOR")))
            {
                txtTitle.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_BACKGROUND_COLOR")));
                txtSubtitle.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_BACKGROUND_COLOR")));
            }
            else
            {
                txtTitle.setBackgroundColor(getResources().getColor(R.color.content_unread_strip));
                txtSubtitle.setBackgroundColor(getResources().getColor(R.color.content_unread_strip));
            }
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
    }

    /**
     * Initialize the views
     */
    private void setUpViews()
    {
        toolbar = (Toolbar) findViewById(R.id.tbDetails);
        // Making the toolbar the support action bar is what routes its navigation icon to
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(ScannedDetailsActivity.this);
        descLayout = (RelativeLayout) findViewById(R.id.scannedDescLayout);
        btnDesc = (ImageView) findViewById(R.id.btnDesc);
        btnShare = (ImageView) findViewById(R.id.btnShare);
        btnVideo = (ImageView) findViewById(R.id.btnVideo);
        imgDesc = (ImageView) findViewById(R.id.img_desc_image);
        txtDesc = (TextView) findViewById(R.id.txt_desc);
        txtSubtitle = (TextView) findViewById(R.id.txt_desc_subtitle);
        txtTitle = (TextView) findViewById(R.id.txt_desc_title);

        btnDesc.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnVideo.setOnClickListener(this);

        txtDesc.setText(heARDetailsData.getDescription());
        txtTitle.setText(heARDetailsData.getTitle());
        txtSubtitle.setText(heARDetailsData.getCaption());

        // A button is hidden when its URL is null or empty, so only actions that have a target are
        // offered.
        if (null == heARDetailsData.getProductPageUrl() || heARDetailsData.getProductPageUrl().equals(""))
            btnDesc.setVisibility(View.GONE);
        if (null == heARDetailsData.getAndroidVideoUrl() || heARDetailsData.getAndroidVideoUrl().equals(""))
            btnVideo.setVisibility(View.GONE);
        if (null == heARDetailsData.getShareUrl() || heARDetailsData.getShareUrl().equals(""))
            btnShare.setVisibility(View.GONE);
        if (null != heARDetailsData.getImage())
        {
            // The logo is shown while loading, for an empty URI and on failure; images are cached
            // in memory and on disk, and they are downsampled by powers of two to fit the view.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.he_logo)
                    .showImageForEmptyUri(R.drawable.he_logo)
                    .showImageOnFail(R.drawable.he_logo)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
            ImageLoader.getInstance().displayImage(heARDetailsData.getImage(), imgDesc, options);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // R.id values are not constants in a library module, so no switch here
        if (id == R.id.btnDesc)
        {
            String url = heARDetailsData.getProductPageUrl();
            if (url != null && !url.equals("") && url.length() > 0)
            {
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
                JalleRel.openWebViewBrowser(this, url, "", false);
            }
        }
        else if (id == R.id.btnShare)
        {
            // When the item has no share URL, a fixed fallback link is sent for tracking instead,
            // so the share flow still runs.
            if (null != heARDetailsData.getShareUrl() && !heARDetailsData.getShareUrl().equals(""))
                JalleRel.getTrackShareLinks(this, heARDetailsData.getShareUrl(), this, heARDetailsData.getId());
            else
                JalleRel.getTrackShareLinks(this, "http://www.sharelink.example/", this, heARDetailsData.getId());
        }
        else if (id == R.id.btnVideo)
        {
            if (heARDetailsData.getAndroidVideoUrl() != null && !heARDetailsData.getAndroidVideoUrl().equals(""))
            {
                // The view is recorded before the player starts; the listener shows a campaign
                // action if the result carries one, or toasts the error.
                addActivityLinkAndVideo("view-video", "Scanned List", "View Video", R.string.idesda_msg, 10, heARDetailsData.getId());
                // The player receives the video URL as intent data, with content_type 3 as an
                // extra.
                Intent mpdIntent = new Intent(this, PlayerActivity.class)
                        .setData(Uri.parse(heARDetailsData.getAndroidVideoUrl()))
                        .putExtra("content_type", 3);
                startActivity(mpdIntent);
            }
            else
                Toast.makeText(this, getString(R.string.no_video_attached_image), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 15 is the request code used for the share chooser in
        // onFinishSuccessfulgetTrackableShareLinks; the share is reported whatever the resultCode,
        // with the link id stored when the link arrived.
        if (requestCode == 15)
        {
            addActivityShare("share", 5, shareLinkId, "idesDaFacebook", "idesDaTwitter");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports a share activity worth the given points through JalleRel; success does nothing
     * further here, and an error is shown as a short toast.
     */
    private void addActivityShare(String activityType, int points, int shareLinkID, String facebookPostID, String twitterPostID)
    {
        AddActivityListener addActivityListener = new AddActivityListener()
        {
            @Override
            public void onSuccessfulAddActivity(AddActivityResult addActivityData, int messageID)
            {
            }

            @Override
            public void onStartAddActivity(){}

            @Override
            public void onErrorAddActivity(String errorMessage)
            {
                Toast.makeText(ScannedDetailsActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        };
        JalleRel.addActivityShare(ScannedDetailsActivity.this, addActivityListener, activityType, points, shareLinkID, facebookPostID, twitterPostID, R.string.shared_message);
    }

    /**
     * Adds an activity record and shows the campaign action if one exists
     *
     * @param activityType       The activity type
     * @param activityTitle      The activity title
     * @param notes              The activity description
     * @param addActivityMessage The string resource of the activity message
     * @param points             The activity points
     * @param relatedId          The id of the related item
     */
    private void addActivityLinkAndVideo(String activityType, String activityTitle, String notes, int addActivityMessage, Integer points, Integer relatedId)
    {
        AddActivityListener addActivityListener = new AddActivityListener()
        {
            @Override
            public void onSuccessfulAddActivity(AddActivityResult addActivityData, int messageID)
            {
                // A campaign action is shown only when the result has a campaign whose action
                // exists.
                if (addActivityData.getCampaign() != null && addActivityData.getCampaign().isActionExists())
                {
                    JalleRel.showAction(ScannedDetailsActivity.this, addActivityData.getCampaign());
                }
            }

            @Override
            public void onStartAddActivity(){}

            @Override
            public void onErrorAddActivity(String errorMessage)
            {
                Utilities.i("OnErrorActivity", errorMessage);
                Toast.makeText(ScannedDetailsActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        };
        JalleRel.addActivity(ScannedDetailsActivity.this, addActivityListener, activityType, activityTitle, notes, addActivityMessage, points, relatedId);
    }

    /**
     * Shows a dialog with the given message formatted with the points
     *
     * @param points    the points put into the message
     * @param messageID the string resource of the message
     */
    private void showAlertDialog(final Integer points, int messageID)
    {
        final Dialog dialog = new Dialog(ScannedDetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.he_dialog_overlay);
        dialog.show();
        TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
        Button ok_button = (Button) dialog.findViewById(R.id.ok_button);

        // The message resource is a format string that receives points; for example, "You earned
        // %d points" with 10 gives "You earned 10 points".
        String str = String.format(getString(messageID), points);
        dialog_title.setText(str);
        ok_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }


    /**
     * Shows the progress bar
     */
    private void showProgressBar()
    {
        // Tracking callbacks may arrive off the main thread, and runOnUiThread makes sure the
        // indicator is always touched on the UI thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                {
                    HEUtils.ShowProgressIndicator(heProgressIndicator, ScannedDetailsActivity.this);
                }
            }
        });
    }

    /**
     * Hides the progress bar
     */
    private void hideProgressBar()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                {
                    HEUtils.DismissProgressIndicator(heProgressIndicator, ScannedDetailsActivity.this);
                }
            }
        });
    }


    /**
     * Swaps the description for the embedded web pane and loads the URL there with JavaScript,
     * overview mode, wide viewport and zoom controls enabled; showWebview is set first so back and
     * home know to restore the description.
     */
    private void showProductPage(String productUrl)
    {
        showWebview = true;
        if (null == viewWeb)
            viewWeb = findViewById(R.id.included_webview);

        descLayout.setVisibility(View.GONE);
        viewWeb.setVisibility(View.VISIBLE);
        if (null == webView)
            webView = (WebView) findViewById(R.id.webview);

        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl(productUrl);
    }

    private class MyWebViewClient extends WebViewClient
    {

        /**
         * Notify the host application that a page has finished loading. Called only
         * for main frame.
         */
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
        }

        /**
         * Notify the host application that a page has started loading. Called only
         * for main frame.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Lets the webview load every url itself
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning false keeps every link navigation inside this WebView instead of handing
            // it to another app.
            return false;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back while the web pane is shown only restores the description; webView is cleared,
            // so the next showProductPage looks it up and configures it again.
            if (showWebview)
            {
                showWebview = false;
                webView = null;
                viewWeb.setVisibility(View.GONE);
                descLayout.setVisibility(View.VISIBLE);
            }
            else
                handled = super.onKeyDown(keyCode, msg);
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {

            // Volume keys return false so the system still adjusts the volume.
            handled = false;

        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {

            handled = false;

        }
        else
        {
            // Any other key closes the activity and is reported as handled.
            finish();
        }
        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu); //return - If you return false the menu will not be displayed.
    }

    /**
     * Home closes the webview if shown, else finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean ret;
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Home while the web pane is shown restores the description and consumes the
                // event; otherwise finish() runs and control falls through to default, which also
                // passes the item to super.
                if (showWebview)
                {
                    showWebview = false;
                    webView = null;
                    viewWeb.setVisibility(View.GONE);
                    descLayout.setVisibility(View.VISIBLE);
                    ret = true;
                    break;
                }
                finish();

            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onStartgetTrackableShareLinks()
    {
        // Shown when the trackable link request starts, and hidden by either the success or the
        // failure callback.
        showProgressBar();
    }

    @Override
    public void onFinishSuccessfulgetTrackableShareLinks(int sharelinkID, String shareLink)
    {
        hideProgressBar();
        shareLinkId = sharelinkID;
        Utilities.i("ShareLink", shareLink);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // For example, a title A, caption B and link L give "Check out A - B - L", followed by a
        // blank line and the description.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Check out " + heARDetailsData.getTitle() + " - " + heARDetailsData.getCaption() + " - " + shareLink + "\n\n" + heARDetailsData.getDescription());

        startActivityForResult(Intent.createChooser(sharingIntent, this.getString(R.string.share_via)), 15);
    }

    @Override
    public void onFinishUnSuccessfulgetTrackableShareLinks(final String errorMessage)
    {
        hideProgressBar();
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(ScannedDetailsActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
