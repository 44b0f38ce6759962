/*
 * Loads one reward by id and runs the claim-then-redeem flow for it. onCreate wires the views and
 * both use cases, then fetches details on a worker thread, taking the id either from a parcelable
 * reward in the launch intent or from the integer extra set by onIntent. Use-case callbacks arrive
 * off the UI thread and switch back with runOnUiThread to fill the screen, show errors or open the
 * redeem dialog. Claim and redeem both post through the same ClaimRewardUsecase, and the
 * isClaimReward and isRedeemedReward flags decide which dialog a success shows.
 */
package com.cybenex.campaigns.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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

import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.AspectImageViewDetailsViews;
import com.jallerel.network.utils.ErrorCode;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.common.activities.HEBaseActivity;
import com.cybenex.rewards.jsonmodels.ClaimRewardResult;
import com.cybenex.rewards.jsonmodels.InterActionRewards;
import com.cybenex.rewards.jsonmodels.RewardDetailsResult;
import com.cybenex.rewards.listeners.ClaimRewardListener;
import com.cybenex.rewards.listeners.RewardsDetailsListeners;
import com.cybenex.rewards.usecases.ClaimRewardUsecase;
import com.cybenex.rewards.usecases.RewardsDetailsUsecase;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the connectivity base so failed loads can set an error view state and reloadData can
 * retry. It implements both listener interfaces, so one instance receives the details, claim and
 * redeem callbacks.
 */
public class HECampaignRewardActivity extends HEBaseConnectivity implements View.OnClickListener, ClaimRewardListener,RewardsDetailsListeners {
    /**
     * Static, so every instance shares it; onIntent sets it false before launching, which makes
     * onCreate read the REWARD_ID extra instead of the parcelable reward.
     */
    private static boolean isIntentDataPresent = true;
    private AspectImageViewDetailsViews ivRewardImage;
    private Toolbar toolbar;
    private ProgressDialog heProgressIndicator;
    private TextView tvRewardTitle, tvRewardDescription;
    private Button btnClaim;
    private Button btnContinue;
    private ClaimRewardUsecase rewardUsecase;
    FloatingActionButton fabRules;
    private Typeface tfTitle, tfDesc, tfClaim;
    private InterActionRewards rewardData;
    private RewardsDetailsUsecase rewardsDetailsUsecase;
    private HashMap<String, String> hmAppColors;
    /**
     * Set when Claim is pressed; onFinishSuccessfullClaimingReward then shows the dialog instead
     * of the toast branch.
     */
    private boolean isClaimReward = false;
    /**
     * Set just before the redeem request, so the shared success callback can tell a redeem
     * response from a claim response.
     */
    private boolean isRedeemedReward = false;
    DisplayImageOptions options, optionsReward;
    /**
     * Code returned by the claim response and sent back in the redeem request body.
     */
    private String claimCode;
    /**
     * Toolbar title passed to setNavigationBarBlue; stays empty on the onIntent path, which never
     * reads extra_label.
     */
    private String label ="";
    /**
     * Read in setFont from ExtraParamsDeepLink; showAltert shows error dialogs only when it is
     * true.
     */
    private boolean isDeeplink;

    /**
     * SDK invoke method.
     *
     * @param activity Calling activity reference
     */
    public static void onIntent(Activity activity, Integer rewardId) {
        // Must be cleared before startActivity so the new instance's onCreate takes the
        // integer-extra branch.
        isIntentDataPresent = false;
        Intent intent = new Intent(activity, HECampaignRewardActivity.class);
        intent.putExtra("REWARD_ID", rewardId);
        // Marks the launch as a deep link, so load failures also raise an alert dialog.
        intent.putExtra("ExtraParamsDeepLink",true);
        activity.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_activity_welcome);
        // Must run first: setFont and getRewardDetails use the views and the details use case it
        // creates.
        setUpViews();
        if (isIntentDataPresent && !getIntent().hasExtra("REWARD_ID")) {
            // Fills rewardData from the SURVEY_DATA_RESULT parcelable; the next lines read its id,
            // so it must come first.
            getIntentData();
            setFont();
            getRewardDetails(rewardData.getId());
        }else {
            isIntentDataPresent = true;
            setFont();
            // Falls back to -1 when the extra is absent, and that id is still requested as
            // reward/-1.
            getRewardDetails(getIntent().getIntExtra("REWARD_ID",-1));
        }
    }


    /**
     * Runs the request on a plain thread because the use case does blocking network work; the
     * outcome comes back through the RewardsDetailsListeners callbacks on that thread.
     */
    private void getRewardDetails(final int rewardId){
        lastRequestedRewardId = rewardId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Concatenating with "" passes a String to MessageFormat, so no locale number
                // grouping is applied: id 12345 gives reward/12345, not reward/12,345.
                String url = HttpURLConnectionManager.buildGetURL(MessageFormat.format("reward/{0}", "" + rewardId));
                rewardsDetailsUsecase.getRewardDetails(url);
            }
        }).start();
    }
    /**
     * Set by setRewardDetails and read by the instruction strings in showRedeemDialog; it stays
     * null until details have loaded.
     */
    private String couponsOrRewards;
    /**
     * Id passed to the most recent details request, used by reloadData before details have loaded.
     */
    private int lastRequestedRewardId = -1;
    private void setRewardDetails(){
        // The coupon label needs both conditions: a coupon worth 50 points still gets the rewards
        // label.
        if (rewardData.isCoupon() && rewardData.getPointValue()==0) {
            couponsOrRewards = getResources().getString(R.string.coupons_caps);
        }else{
            couponsOrRewards = getResources().getString(R.string.rewards_caps);
        }
        tvRewardTitle.setText(rewardData.getTitle());
        tvRewardDescription.setText(rewardData.getDescription());
        // optionsReward shows the default reward drawable while loading, for an empty URI, and on
        // failure.
        ImageLoader.getInstance().displayImage(rewardData.getImage(), ivRewardImage, optionsReward);
        ivRewardImage.setContentDescription(getString(R.string.image_for) + rewardData.getTitle());
    }

    @Override
    public void reloadData() {
        // Retries with the currently loaded reward's id, or the last requested id while rewardData
        // is null.
        if (rewardData != null) {
            getRewardDetails(rewardData.getId());
        } else {
            getRewardDetails(lastRequestedRewardId);
        }
    }

    private void setFont() {
        // Each color is applied only when its key is present; Color.parseColor throws on a value
        // it cannot parse.
        hmAppColors = Utilities.getAppColorsInHashMap(this);
        if (hmAppColors != null && hmAppColors.containsKey("APP_CONTENT_TITLE_BACKGROUND_COLOR")) {
            tvRewardTitle.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_BACKGROUND_COLOR")));
        }
        if (hmAppColors != null && hmAppColors.containsKey("APP_CONTENT_TITLE_FOREGROUND_COLOR")) {
            tvRewardTitle.setTextColor(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_FOREGROUND_COLOR")));
        }
        HESdkStyleSheet.setNavigationBarBlue(this, toolbar,label);
        tfTitle = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        tfDesc = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        tfClaim = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        tvRewardTitle.setTypeface(tfTitle);
        tvRewardDescription.setTypeface(tfDesc);
        btnContinue.setTypeface(tfClaim);
        // Setting isDeeplink here covers both onCreate branches, and it happens before
        // getRewardDetails starts the thread whose failures read it.
        if (getIntent() != null && getIntent().getExtras() != null) {
            isDeeplink = getIntent().getExtras().getBoolean("ExtraParamsDeepLink");
        }
    }

    private void setUpViews() {
        // Both use cases get this activity as listener before any request can start.
        rewardsDetailsUsecase = new RewardsDetailsUsecase();
        rewardsDetailsUsecase.setListener(this);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        // Reuses the welcome layout, so the reward title, description and image sit in views with
        // survey ids.
        tvRewardTitle = (TextView) findViewById(R.id.tvSurveyTitle);
        tvRewardDescription = (TextView) findViewById(R.id.survey_welcome_message);
        fabRules = (FloatingActionButton) findViewById(R.id.fabRules);
        fabRules.setVisibility(View.GONE);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        btnContinue.setText(getResources().getString(R.string.done));
        btnClaim = (Button) findViewById(R.id.btn_start_new_survey);
        btnClaim.setText(getString(R.string.claim_capital));
        // Only the claim button goes through this class's onClick; the continue button gets its
        // own listener below.
        btnClaim.setOnClickListener(this);
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        rewardUsecase = new ClaimRewardUsecase();
        rewardUsecase.setListener(this);
        ivRewardImage = (AspectImageViewDetailsViews) findViewById((R.id.survey_banner));
        // Sets up the image loader before any displayImage call made through
        // ImageLoader.getInstance().
        HEBaseActivity.initImageLoader(this);
        // No placeholders here: this set is used for the scan image in the redeem dialog, while
        // optionsReward below adds the default drawable for reward pictures.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        optionsReward = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.reward_default2)
                .showImageForEmptyUri(R.drawable.reward_default2)
                .showImageOnFail(R.drawable.reward_default2)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // The continue button carries the done label and just closes the screen; it is shown after
        // a successful claim.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private HEUserData userData;

    private void getIntentData() {
        Intent intent = getIntent();
        // With no extras, rewardData stays null.
        if (intent.getExtras() != null) {
            rewardData = intent.getParcelableExtra("SURVEY_DATA_RESULT");
            userData = intent.getParcelableExtra("HE_USER_DATA");
            label = intent.getStringExtra("extra_label");

            // getStringExtra returns null when the key is missing; the empty string keeps the
            // toolbar title call away from null.
            if (label == null) {
                label = "";
            }
        }
    }

    @Override
    public void onClick(View v) {
        // isClaimReward is set before the request starts, so the success callback takes the dialog
        // branch.
        if (v == btnClaim) {
            isClaimReward = true;
            callClaimedRewardAPI();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A request code 10 result of RESULT_OK marks the stored user data as not a shell.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            userData.setShell(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Call claimed reward api.
     */
    private void callClaimedRewardAPI() {
        // Posts off the UI thread; ClaimRewardListener callbacks report progress and the result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = HttpURLConnectionManager.buildURL("claimReward");
                String jsonToPost = createJsonForClaimReward();
                rewardUsecase.getClaimedReward(jsonToPost, url);
            }
        }).start();
    }

    private ClaimRewardResult claimRewardResult;

    /**
     * Gives the outer activity to code inside the anonymous listener classes.
     */
    private Activity getActivity() {
        return HECampaignRewardActivity.this;
    }

    /**
     * Display dialog to redeem claimed reward
     *
     * @param rewardsData rewards data with redemption data
     * @param isClaimed   is it already claimed or not
     */
    private void showRedeemDialog(final InterActionRewards rewardsData, final boolean isClaimed) {
        String instructionText = "";
        boolean enableLater = false, enableInstruction = true, enableRedeem = false;

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Back press and outside taps cannot close it; only Later, the close icon or the redeem
        // button dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.he_rewards_redeem_dialog);
        RelativeLayout rlHeader = (RelativeLayout) dialog.findViewById(R.id.rlHeader);
        final TextView tvNotificationTitle = (TextView) dialog.findViewById(R.id.tvNotificationTitle);
        final ImageView ivReward = (ImageView) dialog.findViewById(R.id.ivReward);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btnClose);

        final TextView redeemCodeTxt = (TextView) dialog.findViewById(R.id.reward_code);
        final ImageView scanImage = (ImageView) dialog.findViewById(R.id.ivRedeem);

        final TextView instTxt = (TextView) dialog.findViewById(R.id.instructionTxt);
        final Button redeemBtn = (Button) dialog.findViewById(R.id.btnRedeem);
        Button btnLater = (Button) dialog.findViewById(R.id.btnLater);

        Typeface tfTitle = HESdkStyleSheet.getRequiredFonts(getActivity(), "fonts/roboto_regular.ttf");
        Typeface tfCode = HESdkStyleSheet.getRequiredFonts(getActivity(), "fonts/roboto_regular.ttf");
        Typeface tfTap = HESdkStyleSheet.getRequiredFonts(getActivity(), "fonts/roboto_light.ttf");
        Typeface tfRedeem = HESdkStyleSheet.getRequiredFonts(getActivity(), "fonts/roboto_light.ttf");
        tvNotificationTitle.setTypeface(tfTitle);
        redeemCodeTxt.setTypeface(tfCode);
        // Lets a long claim message scroll inside the code view.
        redeemCodeTxt.setMovementMethod(new ScrollingMovementMethod());
        instTxt.setTypeface(tfTap);
        redeemBtn.setTypeface(tfRedeem);
        btnLater.setTypeface(tfRedeem);

        btnClose.setImageResource(R.drawable.ic_action_close_white);
        btnClose.setVisibility(View.VISIBLE);
        if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
            HESdkStyleSheet.setDrawableColor(getActivity(), btnClose, hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR"));
        }
        if (hmAppColors != null && hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {
            HESdkStyleSheet.setBackgroundDrawable(getActivity(), rlHeader, Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
        }
        HESdkStyleSheet.setNavigationBarTextColor(getActivity(), tvNotificationTitle);

        // Claimed mode shows the server's claim message; redeemed mode builds a success sentence
        // from the reward title.
        String notificationTitle = "";
        if (isClaimed) {
            notificationTitle = getString(R.string.dialog_claim_title);
            enableLater = true;
            enableRedeem = true;

            redeemCodeTxt.setText(rewardsData.getClaimMessage());
        } else {
            notificationTitle = getString(R.string.dialog_redeemed_title);

            redeemCodeTxt.setText(getString(R.string.you_have_redeemed) + rewardsData.getTitle() + getString(R.string.successfully));
        }
        tvNotificationTitle.setText(notificationTitle);

        if (rewardsData.getImage() != null && rewardsData.getImage().length() > 0) {
            ivReward.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(rewardsData.getImage(), ivReward, optionsReward);
        } else {
            ivReward.setVisibility(View.GONE);
        }

        scanImage.setVisibility(View.GONE);
        // With no option set, the reward's own image is loaded into the scan view.
        if (rewardsData.getRedemptionOption() == null || rewardsData.getRedemptionOption().equals("")) {
            scanImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(rewardsData.getImage(), scanImage, options);
            redeemBtn.setVisibility(View.GONE);
            instTxt.setVisibility(View.GONE);
            enableRedeem = false;
            enableInstruction = false;
        } else if (rewardsData.getRedemptionOption().equalsIgnoreCase("N")) {
            // Option N hides the instruction and both buttons, even for a claimed reward.
            enableInstruction = false;
            enableLater = false;
            enableRedeem = false;
        } else if (rewardsData.getRedemptionOption().equalsIgnoreCase("O")) {
            if (isClaimed) {
                instructionText = getString(R.string.redeem_now_later, couponsOrRewards);
            } else {
                // Relabelling the button to the cont string is what the click handler below checks
                // to open the redemption URL instead of calling the redeem API.
                enableRedeem = true;
                redeemBtn.setText(getString(R.string.cont));
                instructionText = getString(R.string.press_to_get_offers) + rewardsData.getRedemptionValue();
            }
        } else if (rewardsData.getRedemptionOption().equalsIgnoreCase("C")) {
            if (isClaimed) {
                instructionText = getString(R.string.redeem_now_later_admin, couponsOrRewards);
            }
        } else if (rewardsData.getRedemptionOption().equalsIgnoreCase("B") || rewardsData.getRedemptionOption().equalsIgnoreCase("Q")) {
            if (isClaimed) {
                instructionText = getString(R.string.redeem_to_view_code_later, couponsOrRewards);
            } else {
                scanImage.setVisibility(View.VISIBLE);
                // For B and Q after redeeming, the redemption value is loaded as an image URL into
                // the scan view.
                ImageLoader.getInstance().displayImage(rewardsData.getRedemptionValue(), scanImage, options);
            }
        }

        // The flags are applied only after every option branch has run, so these visibilities win
        // over anything set earlier.
        if (enableInstruction) {
            instTxt.setVisibility(View.VISIBLE);
            instTxt.setText(instructionText);
        } else {
            instTxt.setVisibility(View.GONE);
        }
        if (enableLater) {
            btnLater.setVisibility(View.VISIBLE);
        } else {
            btnLater.setVisibility(View.GONE);
        }
        if (enableRedeem) {
            redeemBtn.setVisibility(View.VISIBLE);
        } else {
            redeemBtn.setVisibility(View.GONE);
        }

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
                // Only an unredeemed option O dialog carries this label, so it opens the
                // redemption URL; every other case calls the redeem API.
                if (redeemBtn.getText().toString().trim().equalsIgnoreCase(getString(R.string.cont)) && !isClaimed) {
                    if (rewardsData.getRedemptionValue() != null && !rewardsData.getRedemptionValue().equals("")) {
                        String url = rewardsData.getRedemptionValue();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        JalleRel.openWebViewBrowser(getActivity(), url, "", false);
                    } else {
                        // Falls back to a fixed page when no redemption value is set.
                        JalleRel.openWebViewBrowser(getActivity(), "http://www.sdk-vendor.example", "", false);
                    }
                } else {
                    callRedeemRewardAPI();
                }
                // The dialog closes whichever branch ran.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Call reward redeem API
     */
    private void callRedeemRewardAPI() {
        // Set before the thread starts, so the shared success callback already sees it. The claim
        // use case is reused, so the response arrives in onFinishSuccessfullClaimingReward.
        isRedeemedReward = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = HttpURLConnectionManager.buildURL("redeemReward");
                String jsonToPost = createJsonForRedeemReward();
                rewardUsecase.getClaimedReward(jsonToPost, url);
            }
        }).start();
    }

    /**
     * Redeem reward api request json
     * @return reward redeem api JSON
     */
    private String createJsonForRedeemReward() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the code saved from the most recent claim response together with the current
            // reward's id.
            jsonObject.put("claimCode", claimCode);
            jsonObject.put("rewardID", rewardData.getId());
        } catch (JSONException e) {
            // A failure here is only logged, and whatever was put so far is still returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Claim reward api request json
     * @return claim reward api JSON
     */
    public String createJsonForClaimReward() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("entityID", 1);
            jsonObject.put("rewardID", rewardData.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onStartClaimingSurvey() {
        // The use case calls this from its worker thread, so the progress dialog is shown through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HECampaignRewardActivity.this);
            }
        });
    }

    @Override
    public void onFinishSuccessfullClaimingReward(final Result result) {
        // Read on the calling thread before posting; the UI runnable then uses the stored field.
        claimRewardResult = (ClaimRewardResult) result.getExtras("ExtraParamsResult");
        // After Claim, isClaimReward is true and isRedeemedReward false, so the claimed dialog
        // opens. After Redeem, both are true, so the redeemed dialog opens.
        if (isClaimReward) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HEUtils.DismissProgressIndicator(heProgressIndicator, HECampaignRewardActivity.this);
                    // Overwritten by every successful response, including the redeem response.
                    claimCode = claimRewardResult.getData().getClaimCode();
                    if (isRedeemedReward){
                        showRedeemDialog(rewardData, false);
                    }else{
                        showRedeemDialog(rewardData, true);
                    }

                    // Swapping Claim for the done button stops a second claim from this screen.
                    btnContinue.setVisibility(View.VISIBLE);
                    btnClaim.setVisibility(View.GONE);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(HECampaignRewardActivity.this, getResources().getString(R.string.sucessfull_reward), Toast.LENGTH_LONG).show();
                    HEUtils.DismissProgressIndicator(heProgressIndicator, HECampaignRewardActivity.this);
                    // Outside the dialog branch, option O rewards open their redemption URL
                    // directly, with the same scheme fix-up and fallback as the dialog.
                    if (rewardData.getRedemptionOption().equalsIgnoreCase("O")){
                        if (rewardData.getRedemptionValue() != null && !rewardData.getRedemptionValue().equals("")) {
                            String url = rewardData.getRedemptionValue();
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }
                            JalleRel.openWebViewBrowser(HECampaignRewardActivity.this, url, "", false);
                        } else {
                            JalleRel.openWebViewBrowser(HECampaignRewardActivity.this, "http://www.sdk-vendor.example", "", false);
                        }
                    }


                    btnContinue.setVisibility(View.VISIBLE);
                    btnClaim.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onFinishInvalidClaimingReward(final Result result) {
        // The claim button stays visible after a failure, so the user can try again; only the
        // server's message is shown.
        claimRewardResult = (ClaimRewardResult) result.getExtras("ExtraParamsResult");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HECampaignRewardActivity.this);
                if (isClaimReward) {
                    Toast.makeText(HECampaignRewardActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(HECampaignRewardActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();

                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of going through the default back handling.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home arrow closes the screen; the item is still passed to super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStartGetRewardsDetails() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HECampaignRewardActivity.this);
            }
        });
    }

    @Override
    public void onFinishSuccessfullGetRewardsDetails(Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HECampaignRewardActivity.this);
                RewardDetailsResult rewardDetailsResult = (RewardDetailsResult) result.getExtras("ExtraParamsResult");
                // The server's data replaces any reward taken from the intent, so later claim and
                // redeem requests use the loaded version.
                rewardData = rewardDetailsResult.getData();
                if (rewardData != null) {
                    setRewardDetails();
                } else {
                    // A successful response with no data is shown as a data error, the same way as
                    // a failed load.
                    setConnectivityError(rewardDetailsResult.getMessage());
                    setCurrentViewState(HEBaseConnectivity.VIEW_STATE.ERROR_DATA);
                    showAltert(HECampaignRewardActivity.this, result);
                }
            }
        });
    }

    @Override
    public void onFinishInvalidGetRewardsDetails(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator,  HECampaignRewardActivity.this);
                // -1 signals an authentication failure
                if (result.getErrorCode() == -1) {
                    JalleRel.showAuthenticationErrorDialog( HECampaignRewardActivity.this, result.getMessage());
                } else if (result.getErrorCode() == ErrorCode.HE_SOCKET_TIMEOUT_ERROR) {
                    setConnectivityError(result.getMessage());
                    setCurrentViewState(HEBaseConnectivity.VIEW_STATE.ERROR_DATA);
                    showAltert(HECampaignRewardActivity.this, result);
                } else if (result.getErrorCode() == ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {
                    setConnectivityError(result.getMessage());
                    setCurrentViewState(HEBaseConnectivity.VIEW_STATE.ERROR_CONNECTIVITY);
                    showAltert(HECampaignRewardActivity.this, result);
                } else {
                    setConnectivityError(result.getMessage());
                    setCurrentViewState(HEBaseConnectivity.VIEW_STATE.ERROR_DATA);
                    showAltert(HECampaignRewardActivity.this, result);
                }
            }
        });
    }

    /**
     * Does nothing unless the screen was opened as a deep link, and uses the generic message when
     * the result is null or its message is empty.
     */
    private void showAltert(Activity activity, Result result) {
        if (isDeeplink) {
            if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                Utilities.errorAlertDialog(activity, result.getMessage());
            } else {
                Utilities.errorAlertDialog(activity, getResources().getString(R.string.something_went_wrong));
            }
        }
    }
}
