/*
 * Shows the reward attached to an interaction, lets the user claim it, and then offers to redeem
 * it through a dialog. onCreate binds the views and reads the InteractionsSurveyData from the
 * launching intent. It then fills the texts and images and applies fonts and app colors. Pressing
 * claim sets isClaimReward and posts the claim request on a new thread. ClaimRewardUsecase answers
 * through the ClaimRewardListener callbacks, which use runOnUiThread to hide the progress dialog
 * and open the redeem dialog. The dialog's redeem button opens a web view or sends a redeem
 * request through the same use case, so both requests end in one success callback, which tells
 * them apart with the isRedeemedReward flag.
 */
package com.cybenex.interactions.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.AspectImageViewDetailsViews;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.common.activities.HEBaseActivity;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.rewards.jsonmodels.ClaimRewardResult;
import com.cybenex.rewards.jsonmodels.InterActionRewards;
import com.cybenex.rewards.listeners.ClaimRewardListener;
import com.cybenex.rewards.usecases.ClaimRewardUsecase;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HEInteractionRewardActivity extends HEBaseAppCompatActivity
        implements View.OnClickListener, ClaimRewardListener {

    private ImageView ivInteractionClose, ivInteraction;
    private TextView tvRewardTitle, tvRewardDescription, tvInteractionTitle;
    private Button btnClaim;
    private Button btnContinue;
    /**
     * Holds the last parsed server response. Both the success and the failure callback write it
     * before posting UI work that reads it.
     */
    private ClaimRewardResult claimRewardResult;
    ProgressDialog heProgressIndicator;
    private AspectImageViewDetailsViews ivRewardImage;
    private RelativeLayout rlInteractionDetails;
    /**
     * Set only by the claim button. The success callback uses it to choose between the dialog path
     * and the toast-and-web-view path.
     */
    private boolean isClaimReward = false;
    private Toolbar toolbar;
    /**
     * options loads plain images without placeholders; optionsReward adds a default drawable for
     * loading, empty and failed URLs and rounds corners, and is used only for the reward image
     * inside the dialog.
     */
    DisplayImageOptions options, optionsReward;
    private ClaimRewardUsecase rewardUsecase;
    /**
     * Filled in setFont, so it is null before that runs; every lookup in this class checks for
     * null and for the key first.
     */
    private HashMap<String, String> hmAppColors;
    /**
     * Read from the intent extra "SURVEY_DATA_RESULT". setData, setFont and both JSON builders
     * dereference it and its incentives chain without null checks, so the launching intent must
     * carry it.
     */
    private InteractionsSurveyData surveyData;
    /**
     * Copied from the claim response on the UI thread and sent back later as "claimCode" in the
     * redeem request.
     */
    private String claimCode;
    /**
     * Set on the UI thread just before the redeem worker thread starts. A later success then shows the
     * already-redeemed form of the dialog.
     */
    private boolean isRedeemedReward = false;
    /**
     * Holds either the coupons_caps or the rewards_caps string, chosen per claim response and
     * inserted into the dialog's instruction strings.
     */
    private String couponsOrRewards;
    private Typeface helvitica;
    FloatingActionButton fabRules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: setUpViews binds the views, reads surveyData and builds the
        // image options that setData uses. setFont runs last because it needs surveyData for the
        // toolbar title.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.he_activity_reward_claim);
        setHomeEnabled(false);

        setHomeEnabled(false);
        setUpViews();
        setData();
        setFont();
    }

    /**
     * Loads the app color map, sets fonts on the visible texts and buttons, and tints the header
     * and title from optional color keys.
     */
    private void setFont() {
        hmAppColors = Utilities.getAppColorsInHashMap(this);
        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, surveyData.getTitle());
        helvitica = JalleRel.getHelveticaNeueMedium(this);
        Typeface tfInteractionTitle = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        Typeface tfContinue = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        Typeface tfTitle = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        Typeface tfDesc = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");

        tvRewardTitle.setTypeface(tfTitle);
        tvRewardDescription.setTypeface(tfDesc);
        tvInteractionTitle.setTypeface(tfInteractionTitle);
        btnClaim.setTypeface(tfContinue);
        btnContinue.setTypeface(tfContinue);

        // Turns off the action bar's own title and up arrow, so the custom title text and close
        // icon are the header's only content.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHideOnContentScrollEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Removes the toolbar's start and end insets so the custom header layout spans the full
        // width.
        toolbar.setContentInsetsAbsolute(0, 0);

        // Each color key is checked on its own, so a missing key leaves that view with its layout
        // default. Color.parseColor throws IllegalArgumentException on a malformed value. The
        // toolbar color is also applied to the details panel so both share one background.
        if (hmAppColors != null && hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {
            toolbar.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
            rlInteractionDetails.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
        }

        if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
            tvInteractionTitle.setTextColor(Color.parseColor(hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR")));
        }

        if (hmAppColors != null && hmAppColors.containsKey("APP_CONTENT_TITLE_BACKGROUND_COLOR")) {
            tvRewardTitle.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_BACKGROUND_COLOR")));
        }

        if (hmAppColors != null && hmAppColors.containsKey("APP_CONTENT_TITLE_FOREGROUND_COLOR")) {
            tvRewardTitle.setTextColor(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_FOREGROUND_COLOR")));
        }
    }

    /**
     * Empty because this screen handles no permission results.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * Fills the reward title, description and image from incentives.rewards, and the header title
     * and logo from the interaction. Both images use options, which has no placeholders.
     */
    private void setData() {
        tvRewardTitle.setText(surveyData.getIncentives().getRewards().getTitle());
        tvRewardDescription.setText(surveyData.getIncentives().getRewards().getDescription());

        ImageLoader.getInstance().displayImage(surveyData.getIncentives().getRewards().getImage(), ivRewardImage, options);
        tvInteractionTitle.setText(surveyData.getTitle());
        ImageLoader.getInstance().displayImage(surveyData.getLogo(), ivInteraction, options);
    }

    private void setUpViews() {
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        rlInteractionDetails = (RelativeLayout) findViewById(R.id.rlInteractionDetails);
        // The details panel is forced visible and the rules button hidden, whatever the shared
        // layout declares.
        rlInteractionDetails.setVisibility(View.VISIBLE);

        tvRewardTitle = (TextView) findViewById(R.id.tvSurveyTitle);
        tvRewardDescription = (TextView) findViewById(R.id.survey_welcome_message);
        fabRules = (FloatingActionButton) findViewById(R.id.fabRules);
        fabRules.setVisibility(View.GONE);
        ivInteractionClose = (ImageView) findViewById(R.id.ivClose);
        ivInteractionClose.setOnClickListener(this);
        tvInteractionTitle = (TextView) findViewById(R.id.tvInteractionTitle);
        ivInteraction = (ImageView) findViewById(R.id.ivInteractionHeader);

        btnClaim = (Button) findViewById(R.id.btn_start_new_survey);
        // The claim label is set in code, replacing the layout's text on this reused button id.
        btnClaim.setText(HEInteractionRewardActivity.this.getString(R.string.claim));
        btnClaim.setOnClickListener(this);
        btnContinue = (Button) findViewById(R.id.btnContinue);

        // One progress dialog is created here and reused by the start, success and failure
        // callbacks.
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        rewardUsecase = new ClaimRewardUsecase();
        // The listener is registered before any request can start, so no callback is lost.
        rewardUsecase.setListener(this);

        ivRewardImage = (AspectImageViewDetailsViews) findViewById(R.id.survey_banner);
        // surveyData is read before setData and setFont run, which both depend on it.
        surveyData = getIntent().getParcelableExtra("SURVEY_DATA_RESULT");

        // The image loader is initialized before any displayImage call below.
        HEBaseActivity.initImageLoader(this);
        // IN_SAMPLE_POWER_OF_2 decodes large images with power-of-two subsampling; ARGB_8888 keeps
        // full color depth. Results are cached in memory and on disc.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).build();

         // RoundedBitmapDisplayer(5) draws the dialog's reward image with corners rounded by a
         // radius of 5 pixels.
         optionsReward = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.reward_default2)
                .showImageForEmptyUri(R.drawable.reward_default2)
                .showImageOnFail(R.drawable.reward_default2)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(5)).build();


        // Continue closes the screen through onBackPressed, which reports RESULT_OK. The success
        // callback shows it in place of the claim button.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference. The two checks are independent, but a click can only
        // match one of them.
        if (v == btnClaim) {
            isClaimReward = true;
            callClaimedRewardAPI();
        }

        if (v == ivInteractionClose) {
            onBackPressed();
        }
    }

    /**
     * Builds the claim URL and body and calls the use case on a fresh thread, off the UI thread.
     * Each listener callback therefore posts its UI work with runOnUiThread.
     */
    private void callClaimedRewardAPI() {
        new Thread(new Runnable() {
            public void run() {
                String url = HttpURLConnectionManager.buildURL("claimReward");
                String jsonToPost = createJsonForClaimReward();
                rewardUsecase.getClaimedReward(jsonToPost, url);
            }
        }).start();
    }

    private Activity getActivity() {
        return this;
    }

    /**
     * Builds a dialog for a reward. isClaimed true means it was just claimed; false means it was
     * already redeemed. Three flags start as: instruction shown, later hidden, redeem hidden. They
     * are changed by isClaimed and then by the redemption option, and applied to the views at the
     * end.
     */
    private void showRedeemDialog(final InterActionRewards rewardsData, boolean isClaimed) {
        boolean showLater, showInstructionText, showRedeem;
        String argumentText, instructionText;

        showRedeem = false;
        showInstructionText = true;
        showLater = false;
        instructionText = "";

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back and outside taps do nothing. Only Later, the close icon or the
        // redeem button dismiss it.
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.he_rewards_redeem_dialog);

        //header row
        RelativeLayout rlHeader = (RelativeLayout) dialog.findViewById(R.id.rlHeader);
        //notification title
        TextView tvNotificationTitle = (TextView) dialog.findViewById(R.id.tvNotificationTitle);
        //notification reward image
        ImageView ivReward = (ImageView) dialog.findViewById(R.id.ivReward);
        //close dialogue button
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btnClose);
        //reward code
        TextView redeemCodeTxt = (TextView) dialog.findViewById(R.id.reward_code);
        //qr code
        ImageView scanImage = (ImageView) dialog.findViewById(R.id.ivRedeem);
        //instructions txt
        TextView instTxt = (TextView) dialog.findViewById(R.id.instructionTxt);
        //redeem button
        Button redeemBtn = (Button) dialog.findViewById(R.id.btnRedeem);
        //later button
        Button btnLater = (Button) dialog.findViewById(R.id.btnLater);

        Typeface tfTitle = HESdkStyleSheet.getRequiredFonts(getActivity(), "fonts/roboto_regular.ttf");
        Typeface tfCode = HESdkStyleSheet.getRequiredFonts(getActivity(), "fonts/roboto_regular.ttf");
        Typeface tfTap = HESdkStyleSheet.getRequiredFonts(getActivity(), "fonts/roboto_light.ttf");
        Typeface tfRedeem = HESdkStyleSheet
                .getRequiredFonts(getActivity(),
                        "fonts/roboto_light.ttf");

        tvNotificationTitle.setTypeface(tfTitle);
        redeemCodeTxt.setTypeface(tfCode);
        // A scrolling movement method lets a long claim message scroll inside the code text view.
        redeemCodeTxt.setMovementMethod(new ScrollingMovementMethod());
        instTxt.setTypeface(tfTap);
        redeemBtn.setTypeface(tfRedeem);
        btnLater.setTypeface(tfRedeem);

        btnClose.setImageResource(R.drawable.ic_action_close_white);
        btnClose.setVisibility(View.VISIBLE);

        if (hmAppColors != null
                && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
            HESdkStyleSheet.setDrawableColor(getActivity(), btnClose,
                    hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR"));
        }

        if (hmAppColors != null && hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {
            HESdkStyleSheet.setBackgroundDrawable(getActivity(), rlHeader, Color
                    .parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
        }

        HESdkStyleSheet.setNavigationBarTextColor(getActivity(), tvNotificationTitle);

        // A fresh claim shows both Later and Redeem by default and puts the server's claim message
        // in the code text.
        if (isClaimed) {
            showLater = true;
            showRedeem = true;
            argumentText = getString(R.string.dialog_claim_title);
            redeemCodeTxt.setText(rewardsData.getClaimMessage());

        } else {
            showLater = false; //hide later button for already redeemed rewards.
            argumentText = getString(R.string.dialog_redeemed_title);
            redeemCodeTxt.setText(getString(R.string.you_have_redeemed) + rewardsData.getTitle() + getString(R.string.successfully));
        }
        // The title string is chosen above: the claim title for a fresh claim, the redeemed title
        // otherwise.
        tvNotificationTitle.setText(argumentText);

        // The reward image row is shown only for a non-null, non-empty image URL. Otherwise it
        // collapses.
        if (rewardsData.getImage() != null && rewardsData.getImage().length() > 0) {
            ivReward.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(rewardsData.getImage(), ivReward,  optionsReward);
        } else {
            ivReward.setVisibility(View.GONE);
        }

        // The scan image starts hidden. Only the no-option branch and the redeemed B or Q branch
        // show it.
        scanImage.setVisibility(View.GONE);

        // no redemption option: show the reward image instead
        if (rewardsData.getRedemptionOption() == null || rewardsData.getRedemptionOption().equals("")) {
            scanImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(rewardsData.getImage(), scanImage, options);
            redeemBtn.setVisibility(View.GONE);
            instTxt.setVisibility(View.GONE);
            showRedeem = false;
            showInstructionText = false;
        } else if (rewardsData.getRedemptionOption().equalsIgnoreCase("N")) {
            showInstructionText = false;
            showLater = false;
            showRedeem = false;

        } else if (rewardsData.getRedemptionOption().equalsIgnoreCase("O")) {
            if (isClaimed) {
                instructionText = getString(R.string.redeem_now_later, couponsOrRewards);
            } else {
                showRedeem = true;
                redeemBtn.setText(getString(R.string.cont));
                instructionText = getString(R.string.press_to_get_offers) + rewardsData.getRedemptionValue();
            }
        } else if (rewardsData.getRedemptionOption().equalsIgnoreCase("C")) {
            if (isClaimed) {
                instructionText = getString(R.string.redeem_now_later_admin,
                        couponsOrRewards);
            }
        } else if (rewardsData.getRedemptionOption().equalsIgnoreCase("B")
                || rewardsData.getRedemptionOption().equalsIgnoreCase("Q")) {
            if (isClaimed) {
                instructionText = getString(R.string.redeem_to_view_code_later, couponsOrRewards);
            } else {
                scanImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(rewardsData.getRedemptionValue(), scanImage, options);
            }
        }

        // The flags are applied after every branch, so they decide the final visibility of the
        // instruction, Later and Redeem, even where a branch above set it directly.
        if (showInstructionText) {
            instTxt.setVisibility(View.VISIBLE);
            instTxt.setText(instructionText);
        } else {
            instTxt.setVisibility(View.GONE);
        }

        if (showLater) {
            btnLater.setVisibility(View.VISIBLE);
        } else {
            btnLater.setVisibility(View.GONE);
        }

        if (showRedeem) {
            redeemBtn.setVisibility(View.VISIBLE);
        } else {
            redeemBtn.setVisibility(View.GONE);
        }

        // Later and the close icon only dismiss the dialog. They send no request.
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        redeemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (redeemBtn
                        .getText()
                        .toString()
                        .trim()
                        .equalsIgnoreCase(
                                getString(R.string.cont)) && !isClaimed) {

                    if (rewardsData.getRedemptionValue() == null
                            || rewardsData.getRedemptionValue().equals("")) {
                        JalleRel.openWebViewBrowser(getActivity(), "http://www.rewards-portal.example",  "", false);
                    } else {
                        String url = rewardsData.getRedemptionValue();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        JalleRel.openWebViewBrowser(getActivity(), url, "", false);
                    }

                } else {
                    // call redeem api
                    callRedeemRewardAPI();
                }
                // The dialog is dismissed on both paths, before any redeem response arrives. The
                // response reopens it through the success callback.
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Uses the same use case and listener as the claim, so its result arrives in
     * onFinishSuccessfullClaimingReward. The flag is set on the calling thread before the worker
     * thread starts.
     */
    private void callRedeemRewardAPI() {
        isRedeemedReward = true;
        new Thread(new Runnable() {
            public void run() {
                String url = HttpURLConnectionManager.buildURL("redeemReward");
                String jsonToPost = createJsonForRedeemReward();
                rewardUsecase.getClaimedReward(jsonToPost, url);
            }
        }).start();
    }

    /**
     * The redeem body pairs the stored claimCode with the reward id from the intent data.
     */
    private String createJsonForRedeemReward() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("claimCode", claimCode);
            jsonObject.put("rewardID", surveyData.getIncentives().getRewards().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The claim body sends a fixed entityID of 1 and the reward id from the intent data.
     */
    public String createJsonForClaimReward() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("entityID", 1);
            jsonObject.put("rewardID", surveyData.getIncentives().getRewards().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    /**
     * Called when a request starts. It shows the shared progress dialog on the UI thread.
     */
    @Override
    public void onStartClaimingSurvey() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HEInteractionRewardActivity.this);
            }
        });
    }


    /**
     * Shared by claim and redeem. The response is read from the "ExtraParamsResult" extra. A
     * coupon worth 0 points gets the coupons label; a coupon worth 10 points, or any non-coupon,
     * gets the rewards label. The label is chosen on the calling thread before any UI work is
     * posted.
     */
    @Override
    public void onFinishSuccessfullClaimingReward(Result result) {

        claimRewardResult = (ClaimRewardResult) result.getExtras("ExtraParamsResult");
        if (claimRewardResult.getData().getReward() != null && claimRewardResult.getData().getReward().isCoupon() && claimRewardResult.getData().getReward().getPointValue() == 0) {
            couponsOrRewards = getResources().getString(R.string.coupons_caps);
        } else {
            couponsOrRewards = getResources().getString(R.string.rewards_caps);
        }

        if (isClaimReward) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HEUtils.DismissProgressIndicator(heProgressIndicator, HEInteractionRewardActivity.this);
                    // claimCode is stored before the dialog opens, so a redeem started from it
                    // sends the code.
                    claimCode = claimRewardResult.getData().getClaimCode();
                    // The dialog shows the reward from the intent data, not the one in the
                    // response. The response only supplies the label and the claim code.
                    if (isRedeemedReward) {
                        showRedeemDialog(surveyData.getIncentives().getRewards(), false);
                    } else {
                        showRedeemDialog(surveyData.getIncentives().getRewards(), true);
                    }
                    // After a success, continue replaces claim, so the claim button cannot be
                    // pressed again on this screen.
                    btnContinue.setVisibility(View.VISIBLE);
                    btnClaim.setVisibility(View.GONE);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(HEInteractionRewardActivity.this, getResources().getString(R.string.sucessfull_reward), Toast.LENGTH_LONG).show();
                    HEUtils.DismissProgressIndicator(heProgressIndicator, HEInteractionRewardActivity.this);

                    // This path uses the reward from the response. It opens the redemption URL
                    // only for option "O", with the same empty-value and scheme handling as the
                    // dialog.
                    InterActionRewards rewardsData = claimRewardResult.getData().getReward();

                    if (rewardsData != null && "O".equalsIgnoreCase(rewardsData.getRedemptionOption())) {
                        if (rewardsData.getRedemptionValue() == null || rewardsData.getRedemptionValue().equals("")) {
                            JalleRel.openWebViewBrowser(HEInteractionRewardActivity.this, "http://www.rewards-portal.example",  "", false);
                        } else {
                            String url = rewardsData.getRedemptionValue();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            JalleRel.openWebViewBrowser(HEInteractionRewardActivity.this, url, "", false);
                        }
                    }
                    btnContinue.setVisibility(View.VISIBLE);
                    btnClaim.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * A failure also stores the response. An error code of -1 shows the SDK's authentication error
     * dialog; any other code shows the server message as a toast.
     */
    @Override
    public void onFinishInvalidClaimingReward(final Result result) {
        claimRewardResult = (ClaimRewardResult) result.getExtras("ExtraParamsResult");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEInteractionRewardActivity.this);
                if (result.getErrorCode() == -1) {
                    JalleRel.showAuthenticationErrorDialog(HEInteractionRewardActivity.this, result.getMessage());
                } else {
                    Toast.makeText(HEInteractionRewardActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Always finishes with RESULT_OK, so the caller gets the same result code whether the user
     * claimed, redeemed or just closed.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item also goes through onBackPressed. The call to super still runs afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
