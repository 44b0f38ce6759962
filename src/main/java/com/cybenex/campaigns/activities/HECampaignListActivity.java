/*
 * Shows one campaign's items as a column of tappable rows (coupons, interactions, badges, content,
 * video, AR scan, web link, menu and app referral), built from the NewCampaignData passed in the
 * launch intent. onCreate finds the views and hides every row whose data is absent. Each visible
 * row gets either a generic plural label when it holds several items, or the single item's own
 * title and image. onClick then opens a list screen for a multi-item row or acts on the single
 * item directly. A single interaction without result views is fetched on a worker thread through
 * HESurveyUsecase, whose callbacks hop back to the UI thread to pick the next screen. Scanner
 * results return through onActivityResult.
 */
package com.cybenex.campaigns.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer.videoplayer.PlayerActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.AddActivityResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.listeners.AddActivityListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.RuntimePermissionsUtils;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.app.activities.ReferralCodeActivity;
import com.cybenex.app.model.AppReferral;
import com.cybenex.campaigns.jsonmodels.BadgesResult;
import com.cybenex.campaigns.jsonmodels.NewCampaignData;
import com.cybenex.content.activities.HEContentDetailsActivity;
import com.cybenex.content.activities.HEContentListActivity;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.interactions.activities.HEInteractionListActivity;
import com.cybenex.interactions.activities.HEInteractionWelcomeActivity;
import com.cybenex.interactions.activities.HEScavengerHuntScannerActivity;
import com.cybenex.interactions.activities.HESurveyActivity;
import com.cybenex.interactions.dialog.InteractionActionsDialog;
import com.cybenex.interactions.jsonmodels.Interaction;
import com.cybenex.interactions.jsonmodels.InteractionsSurevyResult;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.interactions.listeners.GetSurveyDetailInfoListener;
import com.cybenex.interactions.usecases.HESurveyUsecase;
import com.cybenex.menus.jsonmodels.HEMenuData;
import com.cybenex.menus.jsonmodels.HEMenus;
import com.cybenex.rewards.jsonmodels.InterActionRewards;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the click listener for the fixed rows and the survey listener, so row taps
 * and survey callbacks both land in this instance and share its fields.
 */
public class HECampaignListActivity extends HEBaseAppCompatActivity implements View.OnClickListener, GetSurveyDetailInfoListener {

    ListView lvCampaign;
    private TextView tvCoupon, tvInteraction, tvBadges, tvVideo, tvARScan, tvWebLink, tvMenu, tvAppReferral, tvAnonymous, tvContent;
    /**
     * Row containers. A row set to GONE in ManageCampaigns can no longer be tapped, which is what
     * keeps onClick from reaching the null lists or objects behind hidden rows.
     */
    private RelativeLayout rlCoupon, rlInteraction, rlBadges, rlVideo, rlARScan, rlWebLink, rlMenu, rlAppReferral, rlContent;
    private Typeface helvitica;
    /**
     * Read once from the CAMPAIGN_DATA extra in initView and forwarded unchanged to every sub-list
     * screen. Every row method reads it, so it must be non-null before ManageCampaigns runs.
     */
    NewCampaignData campaignData;
    /**
     * Image options with placeholders for loading, empty URI and failure. They are used only for
     * the badge dialog image, whose URL is not checked beforehand.
     */
    DisplayImageOptions options;
    /**
     * Options without placeholders, used for row thumbnails. Rows load through them only after
     * checking that the URL is non-null and non-empty, and fall back to a bundled icon otherwise.
     */
    private DisplayImageOptions ivOptions;
    private Context mContext;
    /**
     * Shared progress dialog. The survey callbacks show and dismiss it, and it is also handed to
     * the scanner lookup in onActivityResult.
     */
    ProgressDialog heProgressIndicator;
    private ScrollView svMain;
    private Toolbar toolbar;
    private ImageView ivCouponsImage, ivBadgesImage, ivContentImage, ivInteractionImage;
    /**
     * Id of the single interaction tapped in onClick. parseJSON puts it into the request URL and
     * the success callback forwards it to the next screen, so it must be set before parseJSON
     * runs.
     */
    private int selectedInteractionID;
    /**
     * Written by parseJSON on the UI thread before the worker thread starts, so the worker reads
     * the finished URL.
     */
    private String surveyUrl;
    private HESurveyUsecase surveyUsecase;
    /**
     * Assigned in the success callback before runOnUiThread and read again inside the posted
     * runnable.
     */
    private InteractionsSurevyResult surveyDataResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_activity_campaign_list);
        mContext = this;
        // initView must run first. It reads the campaign extra, finds the toolbar and text views
        // that the next two calls style, and fills the rows through ManageCampaigns.
        initView();
        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, getString(R.string.actions));
        setFonts();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Only the camera request code opens the scanner; grants for any other code are ignored
        // here.
        if (requestCode == REQUEST_PERMISSIONS_CAMERA) {
            // Marks in the shared static PreferenceHelper state that an action is under way,
            // before the scanner is opened.
            PreferenceHelper.isPerformingAction = true;
            JalleRel.openScanner(this);
        }
    }

    private void initView() {
        // getParcelableExtra returns null when the extra is missing, and ManageCampaigns then
        // fails on its first call. The launching intent must therefore always carry CAMPAIGN_DATA.
        campaignData = getIntent().getParcelableExtra("CAMPAIGN_DATA");

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        ivBadgesImage = (ImageView) findViewById(R.id.ivBadgesImage);
        ivCouponsImage = (ImageView) findViewById(R.id.ivCouponImage);
        ivInteractionImage = (ImageView) findViewById(R.id.ivInteractionImage);
        ivContentImage = (ImageView) findViewById(R.id.ivContentImage);
        svMain = (ScrollView) findViewById(R.id.svMain);

        rlCoupon = (RelativeLayout) findViewById(R.id.rlCoupon);
        rlCoupon.setOnClickListener(this);

        rlInteraction = (RelativeLayout) findViewById(R.id.rlInteraction);
        rlInteraction.setOnClickListener(this);

        rlBadges = (RelativeLayout) findViewById(R.id.rlBadges);
        rlBadges.setOnClickListener(this);

        rlVideo = (RelativeLayout) findViewById(R.id.rlVideo);
        rlVideo.setOnClickListener(this);

        rlARScan = (RelativeLayout) findViewById(R.id.rlARScan);
        rlARScan.setOnClickListener(this);

        rlWebLink = (RelativeLayout) findViewById(R.id.rlWebLink);
        rlWebLink.setOnClickListener(this);

        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        rlContent.setOnClickListener(this);

        // The menu and app referral rows get no listener here. ManageCampaigns attaches one only
        // when it finds a menu or referral to open.
        rlMenu = (RelativeLayout) findViewById(R.id.rlMenu);

        rlAppReferral = (RelativeLayout) findViewById(R.id.rlAppReferral);

        tvCoupon = (TextView) findViewById(R.id.tvCoupon);
        tvInteraction = (TextView) findViewById(R.id.tvInteraction);
        tvAnonymous = (TextView) findViewById(R.id.tvAnonymous);
        tvBadges = (TextView) findViewById(R.id.tvBadges);
        tvVideo = (TextView) findViewById(R.id.tvVideo);
        tvARScan = (TextView) findViewById(R.id.tvARScan);
        tvWebLink = (TextView) findViewById(R.id.tvWebLink);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvMenu = (TextView) findViewById(R.id.tvMenu);
        tvAppReferral = (TextView) findViewById(R.id.tvAppReferral);

        // IN_SAMPLE_POWER_OF_2 halves the decode size while the result stays at least as large as
        // the target. For example, a 1600 px image for a 300 px view decodes at 400 px, trading
        // some sharpness for memory.
        ivOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.interaction_default_icon_loading)
                .showImageForEmptyUri(R.drawable.defaultreward_popup)
                .showImageOnFail(R.drawable.defaultreward_popup)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // Created once and reused for every load. The usecase reports back to this activity
        // through the listener registered below, which has to be in place before parseJSON can
        // start a request.
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        surveyUsecase = new HESurveyUsecase();
        surveyUsecase.setListener(this);

        ManageCampaigns();
    }

    private void setFonts() {
        // The background colour applies only when the app colours map holds APP_BACKGROUND_COLOR;
        // otherwise the layout's own background stays.
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(this);
        if (hmAppColors != null && hmAppColors.containsKey("APP_BACKGROUND_COLOR")) {
            svMain.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_BACKGROUND_COLOR")));
        }

        // The same typeface is reused later by showBadgesDialog, which works because setFonts runs
        // in onCreate before any row can be tapped.
        helvitica = JalleRel.getHelveticaNeueMedium(this);
        tvCoupon.setTypeface(helvitica);
        tvInteraction.setTypeface(helvitica);
        tvAnonymous.setTypeface(helvitica);
        tvBadges.setTypeface(helvitica);
        tvVideo.setTypeface(helvitica);
        tvARScan.setTypeface(helvitica);
        tvWebLink.setTypeface(helvitica);
        tvContent.setTypeface(helvitica);
        tvMenu.setTypeface(helvitica);
        tvAppReferral.setTypeface(helvitica);

    }

    /**
     * Every block follows one rule: a null list hides the row, more than one item shows a generic
     * plural label, and otherwise item 0 supplies the title and image. A non-null list is
     * therefore expected to hold at least one item, because the else branch reads index 0 without
     * a size check. For example, a campaign with three coupons and one badge shows the coupons
     * string on the coupon row, and that badge's own title and image on the badge row.
     */
    private void ManageCampaigns() {
        if (campaignData.getArlstCoupons() != null) {
            if (campaignData.getArlstCoupons().size() > 1) {
                tvCoupon.setText(getString(R.string.coupons));
            } else {
                tvCoupon.setText(campaignData.getArlstCoupons().get(0).getTitle());
                if (campaignData.getArlstCoupons().get(0).getImage() != null && !campaignData.getArlstCoupons().get(0).getImage().equals("")) {
                    ImageLoader.getInstance().displayImage(campaignData.getArlstCoupons().get(0).getImage(), ivCouponsImage, ivOptions);
                } else {
                    ivCouponsImage.setImageResource(R.drawable.ic_coupons);
                }
            }
        } else {
            rlCoupon.setVisibility(View.GONE);
        }

        if (campaignData.getArlstInteractions() != null) {
            if (campaignData.getArlstInteractions().size() > 1) {
                tvInteraction.setText(getString(R.string.interaction));
            } else {
                // The interaction row uses the interaction's banner, not an image field, as its
                // thumbnail.
                if (campaignData.getArlstInteractions().get(0).getBanner() != null && !campaignData.getArlstInteractions().get(0).getBanner().equals("")) {
                    ImageLoader.getInstance().displayImage(campaignData.getArlstInteractions().get(0).getBanner(), ivInteractionImage, ivOptions);
                } else {
                    ivInteractionImage.setImageResource(R.drawable.ic_interactions);
                }
                // The anonymous marker is decided only for a single interaction; with several
                // interactions, tvAnonymous keeps whatever visibility the layout gives it.
                if (campaignData.getArlstInteractions().get(0).isAnonymousSubmission()) {
                    Drawable leftDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_invisible);
                    tvAnonymous.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
                    tvAnonymous.setVisibility(View.VISIBLE);
                } else {
                    tvAnonymous.setVisibility(View.GONE);
                }
                tvInteraction.setText(campaignData.getArlstInteractions().get(0).getTitle());

            }
        } else {
            rlInteraction.setVisibility(View.GONE);
        }

        if (campaignData.getArlstBadges() != null) {
            if (campaignData.getArlstBadges().size() > 1) {
                tvBadges.setText(getString(R.string.badges));
            } else {
                if (campaignData.getArlstBadges().get(0).getImage() != null && !campaignData.getArlstBadges().get(0).getImage().equals("")) {
                    ImageLoader.getInstance().displayImage(campaignData.getArlstBadges().get(0).getImage(), ivBadgesImage, ivOptions);
                } else {
                    ivBadgesImage.setImageResource(R.drawable.ic_badges);
                }
                tvBadges.setText(campaignData.getArlstBadges().get(0).getTitle());
            }
        } else {
            rlBadges.setVisibility(View.GONE);
        }

        if (campaignData.getArlstContents() != null) {
            if (campaignData.getArlstContents().size() > 1) {
                tvContent.setText(getString(R.string.contents));
            } else {
                if (campaignData.getArlstContents().get(0).getImage() != null && !campaignData.getArlstContents().get(0).getImage().equals("")) {
                    ImageLoader.getInstance().displayImage(campaignData.getArlstContents().get(0).getImage(), ivContentImage, ivOptions);
                } else {
                    ivContentImage.setImageResource(R.drawable.ic_news);
                }
                tvContent.setText(campaignData.getArlstContents().get(0).getTitle());
            }
        } else {
            rlContent.setVisibility(View.GONE);
        }

        // Video, AR scan and web link are single objects rather than lists. A null object hides
        // the row, and a null title falls back to a default string.
        if (campaignData.getVideo() != null) {
            if (campaignData.getVideo().getTitle() != null) {
                tvVideo.setText(campaignData.getVideo().getTitle());
            } else {
                tvVideo.setText(getString(R.string.video_txt));
            }
        } else {
            rlVideo.setVisibility(View.GONE);
        }

        if (campaignData.getArScan() != null) {
            if (campaignData.getArScan().getTitle() != null) {
                tvARScan.setText(campaignData.getArScan().getTitle());
            } else {
                tvARScan.setText(getString(R.string.ar_scan));
            }
        } else {
            rlARScan.setVisibility(View.GONE);
        }

        if (campaignData.getWeblink() != null) {
            if (campaignData.getWeblink().getTitle() != null) {
                tvWebLink.setText(campaignData.getWeblink().getTitle());
            } else {
                tvWebLink.setText(getString(R.string.weblink));
            }
        } else {
            rlWebLink.setVisibility(View.GONE);
        }

        // The menu row needs both a non-zero navigation id and a non-zero menu id; either one at
        // zero hides it. If GetSelectedMenu finds no match the row is hidden too. An empty label
        // keeps the layout's default text, but the row stays tappable.
        if(campaignData.getNavigationID() != 0 && campaignData.getMenuID() != 0) {
            HEMenuData heMenuData = JalleRel.GetMenus(this);
            // Declared final so the click listener below can capture it.
            final HEMenus menu = JalleRel.GetSelectedMenu(heMenuData, campaignData);
            if (menu != null) {
                if (!TextUtils.isEmpty(menu.getLabel())) {
                    tvMenu.setText(getString(R.string.open) + " " + menu.getLabel());
                }

                rlMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JalleRel.OpenSelectedMenu(HECampaignListActivity.this, menu);
                    }
                });
            } else {
                rlMenu.setVisibility(View.GONE);
            }
        }else{
            rlMenu.setVisibility(View.GONE);
        }

        if (campaignData.isAppReferral()) {
            final AppReferral appReferral = JalleRel.GetAppReferral(this);
            // A click listener is attached only when a referral with a non-empty title is found.
            if (appReferral != null && !TextUtils.isEmpty(appReferral.getTitle())) {
                tvAppReferral.setText(appReferral.getTitle());

                rlAppReferral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReferralCodeActivity.StartActivity(HECampaignListActivity.this, appReferral);
                    }
                });
            } else {
                rlAppReferral.setVisibility(View.GONE);
            }
        } else {
            rlAppReferral.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the tapped view by identity with each row field. The checks are separate ifs, but a
     * view matches at most one row. Multi-item rows pass the whole campaignData to the next screen
     * together with a CAMPAIGN_TYPE code: 0 for coupons, 1 for interactions, 2 for badges and 3
     * for content.
     */
    @Override
    public void onClick(View v) {
        if (v == rlCoupon) {
            if (campaignData.getArlstCoupons().size() > 1) {
                Intent intent = new Intent(this, HECampaignSubListActivity.class);
                intent.putExtra("CAMPAIGN_DATA", campaignData);
                intent.putExtra("CAMPAIGN_TYPE", 0);
                startActivity(intent);
            } else {
                goToRewardScreen(campaignData.getArlstCoupons().get(0));
            }
        }

        if (v == rlInteraction) {
            if (campaignData.getArlstInteractions().size() > 1) {
                Intent intent = new Intent(this, HEInteractionListActivity.class);
                intent.putExtra("CAMPAIGN_DATA", campaignData);
                intent.putExtra("CAMPAIGN_TYPE", 1);
                intent.putExtra("LABEL", "Interactions");
                startActivity(intent);
            } else {
                // The id is kept here for parseJSON and the survey callback, and is also copied
                // into the static PreferenceHelper field.
                selectedInteractionID = campaignData.getArlstInteractions().get(0).getId();
                PreferenceHelper.SELECTED_INTERACTION_ID = selectedInteractionID;
                // If any of the leaderboard, consolidated or individual submission flags is set,
                // the tap goes to InteractionActionsDialog instead of loading the survey. The
                // dialog receives this class name.
                if (campaignData.getArlstInteractions().get(0).isLeaderBoard() || campaignData.getArlstInteractions().get(0).isConsolidatedSubmissions() || campaignData.getArlstInteractions().get(0).isIndividualSubmissions()) {
                    InteractionActionsDialog interactionActionsDialog = new InteractionActionsDialog(this, campaignData.getArlstInteractions().get(0), false, HECampaignListActivity.class.getName());
                    interactionActionsDialog.show();
                    interactionActionsDialog.setTitle(campaignData.getArlstInteractions().get(0).getTitle());
                } else {
                    // The survey is requested only when the network check passes; otherwise a
                    // toast appears and nothing else changes.
                    if (HttpURLConnectionManager.IsNetAvailable(this))
                    {
                        parseJSON();
                    }
                    else
                    {
                        Toast.makeText(this, getResources().getString(R.string.check_internet), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        if (v == rlBadges) {
            if (campaignData.getArlstBadges().size() > 1) {
                Intent intent = new Intent(this, HECampaignSubListActivity.class);
                intent.putExtra("CAMPAIGN_DATA", campaignData);
                intent.putExtra("CAMPAIGN_TYPE", 2);
                startActivity(intent);
            } else {
                showBadgesDialog(campaignData.getArlstBadges().get(0));
            }
        }

        if (v == rlContent) {
            if (campaignData.getArlstContents().size() > 1) {
                Intent intent = new Intent(this, HEContentListActivity.class);
                intent.putExtra("CAMPAIGN_DATA", campaignData);
                intent.putExtra("CAMPAIGN_TYPE", 3);
                intent.putExtra("LABEL", "Content");
                startActivity(intent);
            } else {
                // Content type ids 1 through 7 all open HEContentDetailsActivity with the same
                // CONTENT_ID extra. A null content type or any other id leaves the tap without
                // effect.
                if (campaignData.getArlstContents().get(0).getContentType() != null) {
                    if (campaignData.getArlstContents().get(0).getContentType().getId() == 1) {
                        Intent eventIntent = new Intent(this, HEContentDetailsActivity.class);
                        eventIntent.putExtra("CONTENT_ID", campaignData.getArlstContents().get(0).getId());
                        startActivity(eventIntent);
                    } else if (campaignData.getArlstContents().get(0).getContentType().getId() == 2) {
                        Intent eventIntent = new Intent(this, HEContentDetailsActivity.class);
                        eventIntent.putExtra("CONTENT_ID", campaignData.getArlstContents().get(0).getId());
                        startActivity(eventIntent);
                    } else if (campaignData.getArlstContents().get(0).getContentType().getId() == 3) {
                        Intent eventIntent = new Intent(this, HEContentDetailsActivity.class);
                        eventIntent.putExtra("CONTENT_ID", campaignData.getArlstContents().get(0).getId());
                        startActivity(eventIntent);
                    } else if (campaignData.getArlstContents().get(0).getContentType().getId() == 4) {
                        Intent eventIntent = new Intent(this, HEContentDetailsActivity.class);
                        eventIntent.putExtra("CONTENT_ID", campaignData.getArlstContents().get(0).getId());
                        startActivity(eventIntent);
                    } else if (campaignData.getArlstContents().get(0).getContentType().getId() == 5) {
                        Intent eventIntent = new Intent(this, HEContentDetailsActivity.class);
                        eventIntent.putExtra("CONTENT_ID", campaignData.getArlstContents().get(0).getId());
                        startActivity(eventIntent);
                    } else if (campaignData.getArlstContents().get(0).getContentType().getId() == 6) {
                        Intent eventIntent = new Intent(this, HEContentDetailsActivity.class);
                        eventIntent.putExtra("CONTENT_ID", campaignData.getArlstContents().get(0).getId());
                        startActivity(eventIntent);
                    } else if (campaignData.getArlstContents().get(0).getContentType().getId() == 7) {
                        Intent eventIntent = new Intent(this, HEContentDetailsActivity.class);
                        eventIntent.putExtra("CONTENT_ID", campaignData.getArlstContents().get(0).getId());
                        startActivity(eventIntent);
                    }
                }
            }
        }

        if (v == rlVideo) {
            // A null or empty video URL shows a toast instead of starting the player.
            String videoUrl = campaignData.getVideo().getVideoUrl();
            if (videoUrl != null && !videoUrl.equalsIgnoreCase("")) {
                playVideo(videoUrl);
            } else {
                Toast.makeText(this, getString(R.string.no_video_attached), Toast.LENGTH_LONG).show();
            }
        }

        if (v == rlARScan) {
            // This only asks for camera permission. The scanner opens later in
            // onPermissionsGranted, and only for REQUEST_PERMISSIONS_CAMERA.
            RuntimePermissionsUtils.requestCameraPermission(this);
        }

        if (v == rlWebLink) {
            if (campaignData.getWeblink().getLink() != null) {
                String url = campaignData.getWeblink().getLink();
                if (url.length() > 0) {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    JalleRel.openWebViewBrowser(this, url, "", false);
                }
            } else {
                Toast.makeText(this, getString(R.string.url_not_found), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hands the reward and the campaign's user data to HECampaignRewardActivity under the
     * SURVEY_DATA_RESULT and HE_USER_DATA extras.
     */
    private void goToRewardScreen(InterActionRewards interActionRewards) {
        Intent intent = new Intent(this, HECampaignRewardActivity.class);
        intent.putExtra("SURVEY_DATA_RESULT", interActionRewards);
        intent.putExtra("HE_USER_DATA", campaignData.getUserData());
        startActivity(intent);
    }

    /**
     * Builds a custom dialog that cannot be cancelled, so back presses and outside taps are
     * ignored and btnClose is the way to dismiss it. The badge image uses options, so a missing or
     * failing URL shows the default popup drawable. btnContinue is hidden for badges.
     */
    private void showBadgesDialog(BadgesResult badgesResult) {
        final Dialog dialog = new Dialog(this);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.he_component_badges_dialog);

        TextView tvBadgesTitle = (TextView) dialog.findViewById(R.id.tvBadgeTitle);

        TextView tvNotificationText = (TextView) dialog.findViewById(R.id.tvNotificationText);


        tvBadgesTitle.setTypeface(helvitica);
        tvNotificationText.setTypeface(helvitica);

        tvBadgesTitle.setText(badgesResult.getTitle());
        tvNotificationText.setText(badgesResult.getUnlockMessage());
        // Lets a long unlock message scroll inside the fixed-size dialog text view.
        tvNotificationText.setMovementMethod(new ScrollingMovementMethod());
        ImageView ivBadge = (ImageView) dialog.findViewById(R.id.ivBadge);
        ImageLoader.getInstance().displayImage(badgesResult.getImage(), ivBadge, options);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        Button btnContinue = (Button) dialog.findViewById(R.id.btnContinue);
        btnContinue.setVisibility(View.GONE);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == IntentIntegrator.REQUEST_CODE) {
                final IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null) {
                    final String qrCodeData = result.getContents();
                    if (!TextUtils.isEmpty(qrCodeData)) {
                        // The lookup runs on a new worker thread and gets the shared progress
                        // dialog, which keeps the network work off the UI thread.
                        if (HttpURLConnectionManager.IsNetAvailable(mContext)) {
                            Thread qrCodeThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    JalleRel.getContentDetailsForScanner(mContext, qrCodeData, heProgressIndicator, false);
                                }
                            });
                            qrCodeThread.start();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.check_internet), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.no_data_found), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.no_data_found), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void playVideo(String videoUrl) {
        // The view-video activity is recorded before the player starts; its outcome arrives
        // through the listener built in addActivityLinkAndVideo. The URL becomes the intent data
        // for PlayerActivity.
        this.addActivityLinkAndVideo("view-video", "Content", "View Video", R.string.product_content, 0);
        Intent mpdIntent = new Intent(this, PlayerActivity.class)
                .setData(Uri.parse(videoUrl))
                .putExtra("content_type", 3);
        startActivity(mpdIntent);
    }

    /**
     * Reports the activity through JalleRel.addActivity. On success, a campaign attached to the
     * response is shown only if it has an action. An error becomes a short toast with the returned
     * message, and the start callback does nothing.
     */
    private void addActivityLinkAndVideo(String activityType, String activityTitle, String notes, int addActivityMessage, Integer points) {
        AddActivityListener addActivityListener = new AddActivityListener() {
            @Override
            public void onSuccessfulAddActivity(AddActivityResult addActivityData, final int messageID) {
                if (addActivityData.getCampaign() != null && addActivityData.getCampaign().isActionExists())
                    JalleRel.showAction(HECampaignListActivity.this, addActivityData.getCampaign());
            }

            @Override
            public void onStartAddActivity() {
            }

            @Override
            public void onErrorAddActivity(String errorMessage) {
                Toast.makeText(HECampaignListActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        };

        JalleRel.addActivity(this, addActivityListener, activityType, activityTitle, notes, addActivityMessage, points);
    }

    /*
     *  Builds the URL of the selected interaction and loads its survey on a background thread.
     */
    private void parseJSON() {
        surveyUrl = HttpURLConnectionManager.buildURL("interaction/{InnteractionID}");
        // The placeholder must match the text passed to buildURL exactly, including its spelling.
        // For example, with selectedInteractionID 42 the path becomes interaction/42.
        surveyUrl = surveyUrl.replace("{InnteractionID}", "" + selectedInteractionID);
        Thread surveyListThread = new Thread(new Runnable() {
            public void run() {

                // The body and the request are both built on this worker thread. The usecase
                // answers through the listener methods below, which post to the UI thread before
                // touching views.
                String jsonToPost = createJson();
                surveyUsecase.getSurvey(jsonToPost, surveyUrl);
            }
        });
        surveyListThread.start();
    }

    /**
     * Method to create a JSON to call API.
     *
     * @return JSON string
     */
    public String createJson() {

        //Create Jason Object to Post Request on Server
        JSONObject jsonObject = new JSONObject();
        try {
            // The body is always the same single field, {"rewardID":2}, whichever interaction was
            // chosen. put cannot fail for an int under this non-null key, so the catch only logs.
            jsonObject.put("rewardID", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    @Override
    public void onStartLoadingSurvey() {
        // Posted to the UI thread because this callback can arrive on the worker thread that
        // started the request.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HECampaignListActivity.this);
            }
        });
    }

    @Override
    public void onFinishSuccessfulLoadingSurvey(Result result) {

        // The survey payload comes from the result's ExtraParamsResult extra. Its type id is
        // copied into the static PreferenceHelper field before the switch to the UI thread.
        surveyDataResult = (InteractionsSurevyResult) result.getExtras("ExtraParamsResult");

        final InteractionsSurveyData surveyData = surveyDataResult.getSurveyData();
        PreferenceHelper.INTERACTION_TYPE_ID = surveyDataResult.getSurveyData().getType().getId();


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HECampaignListActivity.this);
                // Stores this class name in the shared INTERACTION_ROOT field before any of the
                // three screens starts.
                PreferenceHelper.INTERACTION_ROOT = HECampaignListActivity.class.getName();
                // The order of checks matters. A welcome message wins over everything; then type
                // ids 5 or 4 go to the scavenger hunt scanner with its static flag set; every
                // other type opens HESurveyActivity. All three screens get the same
                // SURVEY_DATA_RESULT and SELECTED_INTERACTION_ID extras.
                if (surveyDataResult.getSurveyData().getWelcomeMessage().isShowMessage()) {
                    Intent intent = new Intent(HECampaignListActivity.this, HEInteractionWelcomeActivity.class);
                    intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                    intent.putExtra("SELECTED_INTERACTION_ID", selectedInteractionID);
                    startActivity(intent);
                } else if (PreferenceHelper.INTERACTION_TYPE_ID == 5 || PreferenceHelper.INTERACTION_TYPE_ID == 4) {
                    PreferenceHelper.isScavengerHunt = true;
                    Intent intent = new Intent(HECampaignListActivity.this, HEScavengerHuntScannerActivity.class);
                    intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                    intent.putExtra("SELECTED_INTERACTION_ID", selectedInteractionID);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HECampaignListActivity.this, HESurveyActivity.class);
                    intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                    intent.putExtra("SELECTED_INTERACTION_ID", selectedInteractionID);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onFinishInvalidLoadingSurvey(final Result result) {
        // On an invalid result the progress dialog is dismissed, the returned message is shown as
        // a toast, and this screen closes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HECampaignListActivity.this);
                Toast.makeText(HECampaignListActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                HECampaignListActivity.this.finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home arrow closes the screen. super still runs afterwards, and its
            // return value is passed on.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
