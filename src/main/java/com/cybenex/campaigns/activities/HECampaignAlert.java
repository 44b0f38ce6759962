/*
 * Shows a non-cancelable notification dialog for a campaign tracking record passed in the
 * launching intent. If the user continues, it fetches the campaign on a background thread and
 * routes to the screen that fits its content. The tracking id and the chosen user action are kept
 * in fields that the worker thread reads when it builds the request URL. The campaign and survey
 * use cases report back through listener callbacks that may run off the main thread, so their UI
 * changes are posted with runOnUiThread. Routing counts which kinds of campaign content are
 * present: one kind opens a dedicated screen or dialog, several open a combined list, and social
 * feed posts or social channels take separate paths.
 */
package com.cybenex.campaigns.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerel.network.jsonmodels.CampaignTrackingData;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.auth.HEUnregisterFromServerActivity;
import com.cybenex.campaigns.jsonmodels.BadgesResult;
import com.cybenex.campaigns.jsonmodels.CampaignResult;
import com.cybenex.campaigns.jsonmodels.NewCampaignData;
import com.cybenex.campaigns.listeners.HEGetCampaignListener;
import com.cybenex.campaigns.usecases.HEGetCampaignUsecase;
import com.cybenex.common.activities.HEBaseActivity;
import com.cybenex.content.activities.HEContentDetailsActivity;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.interactions.activities.HEInteractionListActivity;
import com.cybenex.interactions.activities.HEInteractionWelcomeActivity;
import com.cybenex.interactions.activities.HEScavengerHuntScannerActivity;
import com.cybenex.interactions.activities.HESurveyActivity;
import com.cybenex.interactions.jsonmodels.InteractionsSurevyResult;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.interactions.listeners.GetSurveyDetailInfoListener;
import com.cybenex.interactions.usecases.HESurveyUsecase;
import com.cybenex.menus.jsonmodels.HEMenuData;
import com.cybenex.menus.jsonmodels.SocialChannels;
import com.cybenex.rewards.jsonmodels.InterActionRewards;
import com.cybenex.service.HEGetCampaignService;
import com.cybenex.socialfeed.activities.SocialFeedDetailActivity;
import com.cybenex.socialfeed.models.SocialFeedPostData;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so that the campaign use case created in onCreate and the
 * survey use case created in initView deliver their results to this instance.
 */
public class HECampaignAlert extends AppCompatActivity implements HEGetCampaignListener, GetSurveyDetailInfoListener {
    /**
     * Progress indicator created in initView. It is shown when the campaign request starts and
     * dismissed in each campaign result callback.
     */
    ProgressDialog heProgressIndicator;
    /**
     * Holds whichever alert dialog is current, either the campaign prompt or the error dialog.
     * Both show methods check it so that a second dialog is not stacked on one that is still
     * visible.
     */
    AlertDialog dialog;

    private HEGetCampaignUsecase getCampaignUsecase;
    private Typeface tfDesc, tfButton;
    private CampaignResult campaignResult;
    /**
     * Set by a dialog button before the request thread starts, then read on that thread as the
     * userAction query value. Thread.start makes the earlier write visible to the new thread.
     */
    private int userAction;
    /**
     * Taken from the intent in getAlertData and used as the path segment of the campaign request.
     */
    private int campaignTrackingID;
    private CampaignTrackingData campaignTrackingData;
    private InteractionsSurevyResult surveyDataResult;
    private int selectedInteractionID;
    private String surveyUrl;
    private HESurveyUsecase surveyUsecase;
    /**
     * True when the single OK button started the request. That button finishes the activity at
     * once, so the success callback then only dismisses the progress indicator instead of routing.
     */
    private boolean isOkClicked = false;
    /**
     * Image options built in initView and used for the badge image in showBadgesDialog.
     */
    DisplayImageOptions options;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because it creates the progress indicator and image options
        // that the callbacks and the badge dialog use later.
        initView();
        getCampaignUsecase = new HEGetCampaignUsecase();
        // The listener is registered before the alert appears, because a button on the alert
        // starts the request whose callbacks arrive here.
        getCampaignUsecase.setListener(this);
        getAlertData();
    }

    private void getAlertData()
    {
        // The launching intent must carry the tracking data under this key. getParcelableExtra
        // returns null otherwise, and the next line would dereference it.
        campaignTrackingData = getIntent().getParcelableExtra("CAMPAIGN_TRACKING_RESULT");;
        campaignTrackingID = campaignTrackingData.getCampaignTrackingInfo().getCampaignTrackID();

        // Passes dialog type 1 (the two-button continue/later row) when the tracking info reports
        // an action, and type 0 (a single OK button) when it does not.
        if(campaignTrackingData.getCampaignTrackingInfo().isActionExists())
            showCampaignAlertDialog(getString(R.string.notification), campaignTrackingData.getCampaignTrackingInfo().getMessage(), 1);
        else
            showCampaignAlertDialog(getString(R.string.notification), campaignTrackingData.getCampaignTrackingInfo().getMessage(), 0);
    }

    /**
     * Inflates the custom notification layout fresh on each call, but only when no dialog is
     * currently visible, so a repeat call while one is showing does nothing. The title shown is
     * always the notification string resource.
     */
    private void showCampaignAlertDialog(String title, String notificationText, int DialogType) {

        if (dialog == null || !dialog.isShowing()) {
            LayoutInflater li = LayoutInflater.from(this);
            View promptsView = li.inflate(R.layout.he_custom_alert_dialog, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);

            alertDialogBuilder.setView(promptsView);
            // Not cancelable, so back presses and outside taps cannot dismiss it, and every way
            // out goes through one of the buttons below.
            alertDialogBuilder.setCancelable(false);

            tfDesc = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
            tfButton = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_regular.ttf");
            TextView tvNotificationTitle = (TextView) promptsView.findViewById(R.id.tvTitle);
            tvNotificationTitle.setText(getString(R.string.notification));
            TextView tvNotificationText = (TextView) promptsView.findViewById(R.id.tvDescription);
            tvNotificationText.setText(notificationText);
            LinearLayout llOkCancel = (LinearLayout) promptsView.findViewById(R.id.llOkCancel);

            llOkCancel.setVisibility(View.VISIBLE);
            tvNotificationText.setTypeface(tfDesc);

            Button btnSingleOk = (Button) promptsView.findViewById(R.id.btnSingleOk);
            btnSingleOk.setTypeface(tfButton);

            // Any type other than 0 takes the two-button layout.
            if (DialogType == 0) {
                llOkCancel.setVisibility(View.GONE);
                btnSingleOk.setVisibility(View.VISIBLE);
            } else {
                llOkCancel.setVisibility(View.VISIBLE);
                btnSingleOk.setVisibility(View.GONE);
            }

            Button remindLaterBtn = (Button) promptsView.findViewById(R.id.btnRemindLater);
            remindLaterBtn.setTypeface(tfButton);
            // Closes the prompt and the activity without making any request.
            remindLaterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    finish();
                }
            });

            btnSingleOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Marks that this activity is about to finish, so the success callback will
                    // not try to start another screen from it.
                    isOkClicked = true;
                    // CONTINUE_USER_ACTION is sent to the server as a query parameter in
                    // getCampaignFromTrackingID.
                    userAction = HEGetCampaignService.CONTINUE_USER_ACTION;
                    // The request is still sent even though the activity finishes two lines later.
                    // Its result only reaches the branch that dismisses the progress indicator.
                    getCampaignFromTrackingID();
                    dialog.cancel();
                    finish();
                }
            });

            Button btnCancel = (Button) promptsView.findViewById(R.id.btnCancel);
            btnCancel.setTypeface(tfButton);
            btnCancel.setText(getString(R.string.later));
            // Later only closes the prompt and finishes; no request is made.
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.cancel();
                    finish();
                }
            });

            Button btnContinue = (Button) promptsView.findViewById(R.id.btnOk);
            btnContinue.setTypeface(tfButton);
            btnContinue.setText(getString(R.string.cont));
            btnContinue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // False so that the success callback routes to the campaign content.
                    isOkClicked = false;
                    userAction = HEGetCampaignService.CONTINUE_USER_ACTION;
                    getCampaignFromTrackingID();
                    // The activity is not finished here. It stays alive behind the progress
                    // indicator until the result callback decides where to go.
                    dialog.cancel();
                }
            });

            dialog = alertDialogBuilder.create();
            dialog.show();
        }
    }

    /**
     * Runs the request on a new thread because the use case is called directly and network work is
     * not allowed on the Android main thread.
     */
    private void getCampaignFromTrackingID() {

        Thread t = new Thread(new Runnable() {

            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                // The query map carries only the user action, converted to a string.
                map.put("userAction", "" + userAction);
                // Integer.toString is passed instead of the int because MessageFormat formats
                // numbers with locale grouping. For id 12345 the path becomes getCampaign/12345
                // rather than getCampaign/12,345.
                String url = MessageFormat.format("getCampaign/{0}", Integer.toString(campaignTrackingID));
                url = HttpURLConnectionManager.buildGetURL(url, map);
                getCampaignUsecase.getCampaign(url);
            }
        });
        t.start();
    }

    /**
     * Prepares the survey use case, the progress indicator and the badge image options. It only
     * creates objects and shows nothing.
     */
    private void initView() {
        surveyUsecase = new HESurveyUsecase();
        surveyUsecase.setListener(this);

        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);

        //Initilize universal image loader
        HEBaseActivity.initImageLoader(this);


        // Images are cached in memory and on disk and decoded in ARGB_8888 with power-of-two
        // down-sampling. A placeholder shows while loading, and the default reward drawable
        // replaces an empty or failed URL.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.interaction_default_icon_loading)
                .showImageForEmptyUri(R.drawable.defaultreward_popup)
                .showImageOnFail(R.drawable.defaultreward_popup)
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public void onStartGetCampaign() {
        // The use case may call this from the worker thread, so showing the indicator is posted to
        // the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HECampaignAlert.this);
            }
        });

    }

    @Override
    public void onFinishSuccessfullGetCampaign(Result result) {
        // campaignResult is assigned on the calling thread and read inside the posted runnable. If
        // it is null, the runnable simply finishes the activity.
        campaignResult = (CampaignResult) result.getExtras("ExtraParamsResult");
        if(!isOkClicked) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HEUtils.DismissProgressIndicator(heProgressIndicator, HECampaignAlert.this);
                    if (campaignResult != null) {
                        boolean videoFlag = false,badgeFlag = false,arScanFlag = false,webLinkFlag = false,couponsFlag = false,interactionsFlag = false;
                        boolean contentFlag = false;
                        final NewCampaignData campaignData = campaignResult.getNewCampaignData();
                        // Plain campaign content is routed only when there are neither social feed
                        // posts nor social channels. Those two cases are handled by the later
                        // branches.
                        if (campaignData != null && campaignData.getSocialFeedPostData() == null &&
                                campaignData.getSocialChannels() == null) {

                            // Counts each content kind whose object or list is non-null and sets
                            // its flag, so an empty but non-null list still counts. Example: video
                            // and coupons present give a count of 2, which opens the combined
                            // campaign list.
                            int campaignCount = 0;
                            if (campaignData.getVideo() != null) {
                                campaignCount += 1;
                                videoFlag = true;
                            }
                            if (campaignData.getArlstBadges() != null) {
                                campaignCount += 1;
                                badgeFlag = true;
                            }
                            if (campaignData.getArScan() != null) {
                                campaignCount += 1;
                                arScanFlag = true;
                            }
                            if (campaignData.getWeblink() != null) {
                                campaignCount += 1;
                                webLinkFlag = true;
                            }
                            if (campaignData.getArlstCoupons() != null) {
                                campaignCount += 1;
                                couponsFlag = true;
                            }
                            if (campaignData.getArlstInteractions() != null) {
                                campaignCount += 1;
                                interactionsFlag = true;
                            }
                            if (campaignData.getArlstContents() != null) {
                                campaignCount += 1;
                                contentFlag = true;
                            }

                            // With exactly one kind, the flags are tested in a fixed order: video,
                            // web link or AR scan first, then interactions, badges, coupons and
                            // content.
                            if (campaignCount == 1) {
                                // These three kinds all open the campaign list screen with the
                                // whole campaign data.
                                if (videoFlag || webLinkFlag || arScanFlag) {
                                    Intent intent = new Intent(HECampaignAlert.this, HECampaignListActivity.class);
                                    intent.putExtra("CAMPAIGN_DATA", campaignData);
                                    startActivity(intent);
                                    finish();
                                } else if(interactionsFlag){
                                    Intent intent = new Intent(HECampaignAlert.this, HEInteractionListActivity.class);
                                    intent.putExtra("CAMPAIGN_DATA", campaignData);
                                    // CAMPAIGN_TYPE 1 marks interactions. The sub-list branches
                                    // below use 2 for badges, 0 for coupons and 3 for content.
                                    intent.putExtra("CAMPAIGN_TYPE", 1);
                                    intent.putExtra("LABEL", "Interactions");
                                    startActivity(intent);
                                    finish();

                                } else if (badgeFlag) {
                                    // A single badge is shown in a dialog over this activity,
                                    // which finishes only when that dialog is closed. A list of
                                    // any other size opens the badge sub-list.
                                    if (campaignData.getArlstBadges().size() == 1) {
                                        showBadgesDialog(campaignData.getArlstBadges().get(0));

                                    } else {
                                        Intent intent = new Intent(HECampaignAlert.this, HECampaignSubListActivity.class);
                                        intent.putExtra("CAMPAIGN_DATA", campaignData);
                                        intent.putExtra("CAMPAIGN_TYPE", 2);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else if (couponsFlag) {
                                    if (campaignData.getArlstCoupons().size() == 1) {
                                        // A single coupon goes straight to the reward screen;
                                        // otherwise the coupon sub-list opens.
                                        goToRewardScreen(campaignData.getArlstCoupons().get(0));
                                    } else {
                                        Intent intent = new Intent(HECampaignAlert.this, HECampaignSubListActivity.class);
                                        intent.putExtra("CAMPAIGN_DATA", campaignData);
                                        intent.putExtra("CAMPAIGN_TYPE", 0);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else if (contentFlag) {
                                    if (campaignData.getArlstContents().size() == 1) {
                                        // Content type ids 1 through 6 each open the content
                                        // details screen, passing only the item's id.
                                        if (campaignData.getArlstContents().get(0).getContentType().getId() == 1) {
                                            Intent eventIntent = new Intent(HECampaignAlert.this, HEContentDetailsActivity.class);
                                            eventIntent.putExtra("CONTENT_ID", campaignData.getArlstContents().get(0).getId());
                                            startActivity(eventIntent);
                                            finish();
                                        } else if (campaignData.getArlstContents().get(0).getContentType().getId() == 2) {
                                            Intent eventIntent = new Intent(HECampaignAlert.this, HEContentDetailsActivity.class);
                                            eventIntent.putExtra("CONTENT_ID", campaignData.getArlstContents().get(0).getId());
                                            startActivity(eventIntent);
                                            finish();
                                        } else if (campaignData.getArlstContents().get(0).getContentType().getId() == 3) {
                                            Intent eventIntent = new Intent(HECampaignAlert.this, HEContentDetailsActivity.class);
                                            eventIntent.putExtra("CONTENT_ID", campaignData.getArlstContents().get(0).getId());
                                            startActivity(eventIntent);
                                            finish();
                                        } else if (campaignData.getArlstContents().get(0).getContentType().getId() == 4) {
                                            Intent eventIntent = new Intent(HECampaignAlert.this, HEContentDetailsActivity.class);
                                            eventIntent.putExtra("CONTENT_ID", campaignData.getArlstContents().get(0).getId());
                                            startActivity(eventIntent);
                                            finish();
                                        } else if (campaignData.getArlstContents().get(0).getContentType().getId() == 5) {
                                            Intent eventIntent = new Intent(HECampaignAlert.this, HEContentDetailsActivity.class);
                                            eventIntent.putExtra("CONTENT_ID", campaignData.getArlstContents().get(0).getId());
                                            startActivity(eventIntent);
                                            finish();
                                        } else if (campaignData.getArlstContents().get(0).getContentType().getId() == 6) {
                                            Intent eventIntent = new Intent(HECampaignAlert.this, HEContentDetailsActivity.class);
                                            eventIntent.putExtra("CONTENT_ID", campaignData.getArlstContents().get(0).getId());
                                            startActivity(eventIntent);
                                            finish();
                                        }
                                    } else {
                                        Intent intent = new Intent(HECampaignAlert.this, HECampaignSubListActivity.class);
                                        intent.putExtra("CAMPAIGN_DATA", campaignData);
                                        intent.putExtra("CAMPAIGN_TYPE", 3);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                                // Returns after routing a single kind so that the count branches
                                // below are skipped.
                                return;
                            } else if (campaignCount >= 1) {
                                Intent intent = new Intent(HECampaignAlert.this, HECampaignListActivity.class);
                                intent.putExtra("CAMPAIGN_DATA", campaignData);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(HECampaignAlert.this, getString(R.string.no_data_to_display), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else if(campaignData != null && campaignData.getSocialFeedPostData() != null &&
                                campaignData.getSocialFeedPostData().size() > 0){
                            // Only the first feed post is opened. It is passed both as the whole
                            // post and by its id.
                            Intent intent = new Intent(HECampaignAlert.this, SocialFeedDetailActivity.class);
                            intent.putExtra("FEED_DATA", campaignData.getSocialFeedPostData().get(0));
                            intent.putExtra("FEED_ID", (campaignData.getSocialFeedPostData().get(0)).getId());
                            startActivity(intent);
                            finish();
                        } else if(campaignData != null && campaignData.getSocialChannels() != null &&
                                campaignData.getSocialChannels().size() > 0){
                            // Only the first social channel of the campaign is checked, and it is
                            // matched by id against the channels in the app's menu data.
                            HEMenuData heMenuData = JalleRel.GetMenus(HECampaignAlert.this);
                            boolean channelFound = false;
                            if(heMenuData != null && heMenuData.getArlsSocialChannels() != null && heMenuData.getArlsSocialChannels().size() > 0){
                                for(SocialChannels socialChannels : heMenuData.getArlsSocialChannels()){
                                    if(socialChannels.getSocialChannelId() == campaignData.getSocialChannels().get(0).getSocialChannelId()){
                                        // On a match the user feed screen is opened and this
                                        // activity is left running.
                                        JalleRel.showUserFeeds(HECampaignAlert.this, socialChannels.getName(), socialChannels,"","",false, true);
                                        channelFound = true;
                                        break;
                                    }
                                }
                            }
                            // Missing menu data, an empty channel list or no matching id all end
                            // here.
                            if (!channelFound) {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            });
        } else {
            // The single OK path already called finish, so there is nothing to route; only the
            // indicator is dismissed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HEUtils.DismissProgressIndicator(heProgressIndicator, HECampaignAlert.this);
                }
            });
        }
    }

    @Override
    public void onFinishInvalidGetCampaign(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HECampaignAlert.this);
                // Error code -1 leads to the error dialog with the unregister step. Any other code
                // shows the server message as a toast and closes.
                if (result.getErrorCode() == -1) {
                    showAuthenticationErrorDialog(result.getMessage());
                } else {
                    Toast.makeText(HECampaignAlert.this, result.getMessage(), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    private void showAuthenticationErrorDialog(String message) {
        // Also skipped while the activity is finishing, because a dialog cannot be attached to an
        // activity window that is going away.
        if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
            alertDialogBuilder.setTitle(getString(R.string.error));
            alertDialogBuilder
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Opening the unregister screen is tried only when a network is
                            // available; otherwise the user is told to check the connection. The
                            // activity finishes in both cases.
                            if (HttpURLConnectionManager.IsNetAvailable(HECampaignAlert.this)) {
                                Intent intent = new Intent(HECampaignAlert.this, HEUnregisterFromServerActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(HECampaignAlert.this, getResources().getString(R.string.check_internet), Toast.LENGTH_LONG).show();
                            }
                            finish();
                        }
                    });

            dialog = alertDialogBuilder.create();
            dialog.show();
        }
    }
    private void parseJSON() {
        surveyUrl = HttpURLConnectionManager.buildURL("interaction/{InnteractionID}");
        surveyUrl = surveyUrl.replace("{InnteractionID}", "" + selectedInteractionID);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {


                String jsonToPost = createJson();
                surveyUsecase.getSurvey(jsonToPost, surveyUrl);
            }
        });
        t.start();
    }
    public String createJson()
    {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("rewardID",2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Builds a centered dialog with no title and a transparent background around the badges
     * layout. Its local dialog variable is separate from the dialog field, so the field's
     * visibility checks do not see it.
     */
    private void showBadgesDialog(BadgesResult badgesResult) {
        final Dialog dialog = new Dialog(HECampaignAlert.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so only the close button dismisses it and then finishes the activity.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.he_component_badges_dialog);
        TextView tvBadgesTitle = (TextView) dialog.findViewById(R.id.tvBadgeTitle);
        TextView tvNotificationText = (TextView) dialog.findViewById(R.id.tvNotificationText);

        tvBadgesTitle.setText(badgesResult.getTitle());
        tvNotificationText.setText(badgesResult.getUnlockMessage());
        // Long unlock messages scroll inside the text view instead of enlarging the dialog.
        tvNotificationText.setMovementMethod(new ScrollingMovementMethod());

        ImageView ivBadge = (ImageView) dialog.findViewById(R.id.ivBadge);
        // Loads the badge image asynchronously using the options from initView, so a null or
        // failing URL shows the default reward drawable.
        ImageLoader.getInstance().displayImage(badgesResult.getImage(), ivBadge, options);

        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();

        Button btnContinue = (Button) dialog.findViewById(R.id.btnContinue);
        // The continue button is hidden, leaving close as the only exit; its listener does the
        // same as close.
        btnContinue.setVisibility(View.GONE);
        btnContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Passes the single coupon to the reward screen under the SURVEY_DATA_RESULT key, then
     * finishes.
     */
    private void goToRewardScreen(final InterActionRewards interActionRewards)
    {
        Intent intent = new Intent(HECampaignAlert.this, HECampaignRewardActivity.class);
        intent.putExtra("SURVEY_DATA_RESULT", interActionRewards);
        startActivity(intent);
        finish();
    }

    @Override
    public void onStartLoadingSurvey() {
    }

    @Override
    public void onFinishSuccessfulLoadingSurvey(Result result) {
        // Reads the survey result from the extras and stores its type id in a static field on
        // PreferenceHelper, where the branch below and other screens read it.
        surveyDataResult = (InteractionsSurevyResult) result.getExtras("ExtraParamsResult");
        final InteractionsSurveyData surveyData = this.surveyDataResult.getSurveyData();

        PreferenceHelper.INTERACTION_TYPE_ID = surveyDataResult.getSurveyData().getType().getId();
        //Back on UI Thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // When the survey has a welcome message, the welcome screen opens first, whatever
                // the type.
                if (surveyDataResult.getSurveyData().getWelcomeMessage().isShowMessage()) {
                    Intent intent = new Intent(HECampaignAlert.this, HEInteractionWelcomeActivity.class);
                    intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                    intent.putExtra("SELECTED_INTERACTION_ID", selectedInteractionID);
                    startActivity(intent);
                } else {
                    // Types 4 and 5 go to the scanner and set the static scavenger-hunt flag;
                    // every other type opens the survey screen.
                    if (PreferenceHelper.INTERACTION_TYPE_ID == 5 || PreferenceHelper.INTERACTION_TYPE_ID == 4) {
                        PreferenceHelper.isScavengerHunt = true;
                        Intent intent = new Intent(HECampaignAlert.this, HEScavengerHuntScannerActivity.class);
                        intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                        intent.putExtra("SELECTED_INTERACTION_ID", selectedInteractionID);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(HECampaignAlert.this, HESurveyActivity.class);
                        intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                        intent.putExtra("SELECTED_INTERACTION_ID", selectedInteractionID);
                        startActivity(intent);
                    }
                }
                // Finishes after each branch, so this activity does not stay beneath the opened
                // screen.
                finish();
            }
        });
    }

    @Override
    public void onFinishInvalidLoadingSurvey(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On failure the server message is shown as a long toast and the activity closes.
                Toast.makeText(HECampaignAlert.this, result.getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

}
