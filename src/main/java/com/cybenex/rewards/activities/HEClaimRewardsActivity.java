/*
 * Shows one claimed reward passed in the launching intent under "CLAIM_DATA" and lets the user
 * redeem it. onCreate reads the extra, then setUpViews fills the screen and wires a
 * ClaimRewardUsecase with this activity as its listener, then setFont applies app colors, fonts
 * and the toolbar title. A tap on the button posts the claim code and reward id from a background
 * thread, and the usecase answers through the listener methods. Those methods switch to the UI
 * thread to toggle the progress dialog and show either the redeem dialog or a toast. The redeemed
 * flag is set on success and is never cleared; it turns the button into a way out and makes back
 * and home return RESULT_OK.
 */
package com.cybenex.rewards.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.cybenex.rewards.jsonmodels.ClaimData;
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

/**
 * Class to call for get rewards from server and display reward code and description in dialog.
 */
public class HEClaimRewardsActivity extends HEBaseAppCompatActivity implements ClaimRewardListener {

    private Button redeemBtn;
    private TextView description, redeemText, rewardTitle, tvRewardMessage;
    private ClaimData claimData;
    private AspectImageViewDetailsViews rewardImg;
    private Toolbar toolbar;
    /**
     * Set only in onFinishSuccessfullClaimingReward; it decides whether the screen's button
     * redeems or leaves, and whether closing reports RESULT_OK.
     */
    private boolean redeemed = false;
    /**
     * Filled in setFont and read again by showRedeemDialogNew, so the dialog's header colors
     * depend on setFont having run first.
     */
    private HashMap<String, String> hmAppColors;
    /**
     * Options with no placeholder images, used for the main reward image and for the barcode or QR
     * image in the dialog.
     */
    DisplayImageOptions options;
    /**
     * Options for the dialog thumbnail: reward_default2 is shown while loading, for an empty URI
     * and on failure, and corners are rounded with radius 5.
     */
    DisplayImageOptions optionsReward;
    /**
     * Created once in setUpViews and shared by the start and finish callbacks, which show and
     * dismiss the same instance.
     */
    ProgressDialog heProgressIndicator;
    private ClaimRewardUsecase rewardUsecase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_claim_rewards);
        setHomeEnabled(false);
        if (getIntent().getExtras() != null) {
            // claimData must be read before setUpViews, which reads the reward from it right away.
            claimData = getIntent().getExtras().getParcelable("CLAIM_DATA");
        }
        setUpViews();
        // setFont runs after setUpViews because it styles the views and the toolbar bound there.
        setFont();
    }

    /**
     * Left empty; a permission grant triggers nothing on this screen.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * Set fonts
     */
    private void setFont() {
        hmAppColors = Utilities.getAppColorsInHashMap(HEClaimRewardsActivity.this);
        // Each color is applied only when its key is present, so a missing map or key leaves the
        // layout's own colors.
        if (hmAppColors != null && hmAppColors.containsKey("APP_CONTENT_TITLE_BACKGROUND_COLOR")) {
            rewardTitle.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_BACKGROUND_COLOR")));
        }
        if (hmAppColors != null && hmAppColors.containsKey("APP_CONTENT_TITLE_FOREGROUND_COLOR")) {
            rewardTitle.setTextColor(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_FOREGROUND_COLOR")));
        }

        // Picks the toolbar title. A coupon worth 0 points gets the coupon string, any reward
        // worth more than 0 gets the reward string, and anything else gets an empty title. For
        // example, a coupon worth 50 points fails the first test (it needs exactly 0) and shows
        // the reward string.
        if (claimData != null && claimData.getReward() != null && claimData.getReward().isCoupon()
                && claimData.getReward().getPointValue() == 0) {
            HESdkStyleSheet.setNavigationBarBlue(HEClaimRewardsActivity.this, toolbar,
                    getString(R.string.coupon));
        } else if (claimData != null && claimData.getReward() != null && claimData.getReward().getPointValue() > 0) {
            HESdkStyleSheet.setNavigationBarBlue(HEClaimRewardsActivity.this, toolbar,
                    getString(R.string.reward));
        } else {
            HESdkStyleSheet.setNavigationBarBlue(HEClaimRewardsActivity.this, toolbar, "");
        }

        // All three typefaces load the same font file; each view still gets its own variable.
        Typeface tfTitle = HESdkStyleSheet.getRequiredFonts(HEClaimRewardsActivity.this, "fonts/roboto_light.ttf");
        Typeface tfDesc = HESdkStyleSheet.getRequiredFonts(HEClaimRewardsActivity.this, "fonts/roboto_light.ttf");
        Typeface tfClaim = HESdkStyleSheet.getRequiredFonts(HEClaimRewardsActivity.this, "fonts/roboto_light.ttf");

        description.setTypeface(tfDesc);
        rewardTitle.setTypeface(tfTitle);
        redeemBtn.setTypeface(tfClaim);
    }

    /**
     * bind all views to the object and set the click listener to the views
     */
    private void setUpViews() {

        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).build();

        optionsReward = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.reward_default2).showImageForEmptyUri(R.drawable.reward_default2).showImageOnFail(R.drawable.reward_default2).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundedBitmapDisplayer(5)).build();
        toolbar = (Toolbar) findViewById(R.id.app_bar);

        // One progress dialog is made here and reused for every redeem attempt.
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);

        rewardUsecase = new ClaimRewardUsecase();
        // The listener must be set before any getClaimedReward call, or the results would not
        // reach this activity.
        rewardUsecase.setListener(HEClaimRewardsActivity.this);

        redeemBtn = (Button) findViewById(R.id.btnRedeem);
        description = (TextView) findViewById(R.id.rewardDescTxt);
        rewardTitle = (TextView) findViewById(R.id.tvRewardTitle);
        redeemText = (TextView) findViewById(R.id.redeemText);
        tvRewardMessage = (TextView) findViewById(R.id.tvRewardMessage);
        rewardImg = (AspectImageViewDetailsViews) findViewById(R.id.rewardImg);
        // The accessibility description is the image_for string followed by the title, and is set
        // only when a title exists.
        if (claimData.getReward().getTitle() != null)
            rewardImg.setContentDescription(getString(R.string.image_for) + claimData.getReward().getTitle());
        description.setText(claimData.getReward().getDescription());
        rewardTitle.setText(claimData.getReward().getTitle());
        // The claim message row appears only for a non-empty message, prefixed with the
        // claim_message string; otherwise it takes no space.
        if (claimData != null && claimData.getReward() != null && !TextUtils.isEmpty(claimData.getReward().getClaimMessage())) {
            tvRewardMessage.setVisibility(View.VISIBLE);
            tvRewardMessage.setText(getString(R.string.claim_message) + claimData.getReward().getClaimMessage());
        } else {
            tvRewardMessage.setVisibility(View.GONE);
        }

        ImageLoader.getInstance()
                .displayImage(claimData.getReward().getImage(), rewardImg, options);

        redeemBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Before a successful redeem the button calls the API; afterwards it acts like
                // back and closes the screen with RESULT_OK.
                if (redeemed) {
                    onBackPressed();
                } else {
                    callRedeemRewardAPI();
                }
            }
        });

        // Runs last because it may hide the redeem button that was just wired.
        setRedeemMessage();
    }

    /**
     * Set message for redeem as per selected redemption option .
     */
    private void setRedeemMessage() {
        // A null or empty redemption option hides redeemText entirely. A matched letter sets the
        // text; any other non-empty value leaves redeemText visible with the text the layout gave
        // it.
        if (claimData != null && claimData.getReward() != null && claimData.getReward().getRedemptionOption() != null && !claimData.getReward().getRedemptionOption().equals("")) {
            redeemText.setVisibility(View.VISIBLE);

            // "N" blanks the text and removes the button, so no redeem call can start from this
            // screen.
            if (claimData.getReward().getRedemptionOption().equalsIgnoreCase("N")) {
                redeemText.setText("");
                redeemBtn.setVisibility(View.GONE);
            } else if (claimData.getReward().getRedemptionOption().equalsIgnoreCase("O")) {
                redeemText.setText(getString(R.string.claim_rewards_msg_online));
            } else if (claimData.getReward().getRedemptionOption().equalsIgnoreCase("C")) {
                redeemText.setText(getString(R.string.claim_rewards_msg_cashier));
            } else if (claimData.getReward().getRedemptionOption().equalsIgnoreCase("B") || claimData.getReward().getRedemptionOption().equalsIgnoreCase("Q")) {
                redeemText.setText(getString(R.string.claim_rewards_msg_barcode_qrcode));
            }

        } else {
            redeemText.setVisibility(View.GONE);
        }
    }


    /**
     * Display dialog for Redeem dialog .
     *
     * @param claimData
     * @param orderCode
     */
    private void showRedeemDialogNew(final ClaimData claimData, String orderCode) {
        // The dialog cannot be cancelled with back or an outside touch; only the close icon or the
        // dialog's own button dismisses it.
        final Dialog dialog = new Dialog(HEClaimRewardsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.he_rewards_redeem_dialog);

        RelativeLayout rlHeader = (RelativeLayout) dialog.findViewById(R.id.rlHeader);
        TextView tvNotificationTitle = (TextView) dialog.findViewById(R.id.tvNotificationTitle);
        ImageView ivReward = (ImageView) dialog.findViewById(R.id.ivReward);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btnClose);
        TextView redeemCodeTxt = (TextView) dialog.findViewById(R.id.reward_code);
        final ImageView scanImage = (ImageView) dialog.findViewById(R.id.ivRedeem);
        TextView instTxt = (TextView) dialog.findViewById(R.id.instructionTxt);
        // This local button hides the field of the same name, so changes below affect only the
        // dialog's button.
        Button redeemBtn = (Button) dialog.findViewById(R.id.btnRedeem);

        Typeface tfTitle = HESdkStyleSheet.getRequiredFonts(HEClaimRewardsActivity.this, "fonts/roboto_regular.ttf");
        Typeface tfCode = HESdkStyleSheet.getRequiredFonts(HEClaimRewardsActivity.this, "fonts/roboto_regular.ttf");
        Typeface tfTap = HESdkStyleSheet.getRequiredFonts(HEClaimRewardsActivity.this, "fonts/roboto_light.ttf");
        Typeface tfRedeem = HESdkStyleSheet.getRequiredFonts(HEClaimRewardsActivity.this, "fonts/roboto_light.ttf");

        tvNotificationTitle.setTypeface(tfTitle);
        redeemCodeTxt.setTypeface(tfCode);
        instTxt.setTypeface(tfTap);
        redeemBtn.setTypeface(tfRedeem);

        btnClose.setImageResource(R.drawable.ic_action_close_white);
        btnClose.setVisibility(View.VISIBLE);

        // Header tinting uses the colors loaded in setFont; missing keys keep the dialog layout's
        // defaults.
        if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
            HESdkStyleSheet.setDrawableColor(HEClaimRewardsActivity.this, btnClose, hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR"));
        }
        if (hmAppColors != null && hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {
            HESdkStyleSheet.setBackgroundDrawable(HEClaimRewardsActivity.this, rlHeader, Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
        }

        HESdkStyleSheet.setNavigationBarTextColor(HEClaimRewardsActivity.this, tvNotificationTitle);
        tvNotificationTitle.setText(getString(R.string.dialog_redeemed_title));

        // The message is the you_have_redeemed string, then the reward title, then the
        // successfully string.
        redeemCodeTxt.setText(getString(R.string.you_have_redeemed) + claimData.getReward().getTitle() + getString(R.string.successfully));

        if (claimData.getReward().getImage() != null && claimData.getReward().getImage().length() > 0) {
            ivReward.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(claimData.getReward().getImage(), ivReward, optionsReward);
        } else {
            ivReward.setVisibility(View.GONE);
        }

        // The scan image, button and instruction text start hidden, and the option check below
        // reveals only what applies.
        scanImage.setVisibility(View.GONE);
        redeemBtn.setVisibility(View.GONE);
        instTxt.setVisibility(View.GONE);

        // "O" shows the button labelled with the cont string, plus instruction text with the
        // redemption value appended when that value is non-empty. "B" and "Q" load the redemption
        // value as an image URI into scanImage. A null or empty option shows the reward image in
        // scanImage instead. Any other letter, such as "C", shows only the header, thumbnail and
        // message.
        if ((claimData.getReward().getRedemptionOption() != null) && (!claimData.getReward().getRedemptionOption().equals(""))) {
            if (claimData.getReward().getRedemptionOption().equalsIgnoreCase("O")) {
                redeemBtn.setVisibility(View.VISIBLE);
                redeemBtn.setText(getString(R.string.cont));
                if (claimData.getReward().getRedemptionValue() != null && claimData.getReward().getRedemptionValue().length() > 0) {
                    instTxt.setVisibility(View.VISIBLE);
                    instTxt.setText(getString(R.string.press_to_get_offers) + claimData.getReward().getRedemptionValue());
                }
            } else if (claimData.getReward().getRedemptionOption().equalsIgnoreCase("B") || claimData.getReward().getRedemptionOption().equalsIgnoreCase("Q")) {
                scanImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(claimData.getReward().getRedemptionValue(), scanImage, options);
            }
        } else {
            scanImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(claimData.getReward().getImage(), scanImage, options);
        }

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        redeemBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only an "O" reward with a non-empty redemption value opens the browser; every
                // other case just closes the dialog.
                if ((claimData.getReward().getRedemptionOption().equalsIgnoreCase("O")) && (claimData.getReward().getRedemptionValue() != null) && (!claimData.getReward().getRedemptionValue().equals(""))) {
                    String s = claimData.getReward().getRedemptionValue();
                    if (!s.startsWith("http://") && !s.startsWith("https://")) {
                        s = "http://" + s;
                    }
                    JalleRel.openWebViewBrowser(HEClaimRewardsActivity.this, s, "", false);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Redeem Create Json
     *
     * @return redeem to String
     */
    private String createJsonForRedeemReward() {
        // Builds a body of the form {"claimCode": ..., "rewardID": ...}. If put throws, the error
        // is printed and whatever was already added is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("claimCode", claimData.getClaimCode());
            jsonObject.put("rewardID", claimData.getReward().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * CallRedeemReward API
     */
    private void callRedeemRewardAPI() {
        // The request runs off the UI thread. The button stays disabled until the usecase answers.
        redeemBtn.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The endpoint is named "redeemReward"; HttpURLConnectionManager turns that name
                // into the full URL.
                String url = HttpURLConnectionManager.buildURL("redeemReward");
                String jsonToPost = createJsonForRedeemReward();
                rewardUsecase.getClaimedReward(jsonToPost, url);
            }
        }).start();
    }


    @Override
    public void onStartClaimingSurvey() {

        // The callback may arrive on the worker thread from callRedeemRewardAPI, so the progress
        // dialog is shown through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HEClaimRewardsActivity.this);
            }
        });
    }

    @Override
    public void onFinishSuccessfullClaimingReward(final Result result) {

        // The flag and the result are set on the calling thread before the UI work is queued. A
        // back press that runs before the runnable still finishes with RESULT_OK.
        redeemed = true;
        setResult(RESULT_OK);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                HEUtils.DismissProgressIndicator(heProgressIndicator, HEClaimRewardsActivity.this);
                // Shows the success dialog, then relabels the screen's button; with redeemed now
                // true, a tap on it closes the screen.
                showRedeemDialogNew(claimData, claimData.getClaimCode());
                redeemBtn.setText(getString(R.string.cont));
                redeemBtn.setEnabled(true);

            }
        });
    }

    @Override
    public void onFinishInvalidClaimingReward(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEClaimRewardsActivity.this);
                redeemBtn.setEnabled(true);
                // Shows the server's message. redeemed stays false, so another tap retries the
                // call.
                Toast.makeText(HEClaimRewardsActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. finish() always closes the screen, and RESULT_OK is
        // reported only after a successful redeem.
        if (redeemed) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home arrow follows the same rule as back: RESULT_OK only after success,
            // then finish.
            case android.R.id.home:
                if (redeemed) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }

        // Every item, home included, is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
