/*
 * Shows the user's rewards in a pull-to-refresh list, lets the user claim one, and then walks them
 * through redeeming it in a dialog. Loading runs on a plain thread through
 * HEGetUserRewardsUsecase, whose GetRewards callbacks switch to the UI thread to fill the list or
 * set the base class's view state. Claiming posts through the ClaimRewardsTask AsyncTask, saves
 * the returned claim code and user object, and opens the dialog in claimed mode. Pressing Redeem
 * sends that claim code through ClaimRewardUsecase, and on success the dialog reopens in redeemed
 * mode. The rewardsData and claimCode fields carry state from the claim step to the redeem step,
 * so a claim must succeed before redeeming.
 */
package com.cybenex.rewards.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;
import com.jallerel.network.utils.ErrorCode;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.campaigns.activities.HECampaignRewardActivity;
import com.cybenex.rewards.adapters.RewardsAdapter;
import com.cybenex.rewards.jsonmodels.ClaimRewardResult;
import com.cybenex.rewards.jsonmodels.ClaimRewardsData;
import com.cybenex.rewards.jsonmodels.InterActionRewards;
import com.cybenex.rewards.jsonmodels.JsonData;
import com.cybenex.rewards.listeners.ClaimRewardListener;
import com.cybenex.rewards.listeners.GetRewards;
import com.cybenex.rewards.listeners.RewardListInteractionListeners;
import com.cybenex.rewards.usecases.ClaimRewardUsecase;
import com.cybenex.rewards.usecases.HEGetUserRewardsUsecase;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the usecase listener interfaces and the adapter's interaction listener so that
 * loading, claiming, redeeming and list taps all report back here; the callbacks from the usecases
 * wrap UI work in runOnUiThread.
 */
public class HERewardsActivity extends HEBaseConnectivity implements GetRewards, ClaimRewardListener, SwipeRefreshLayout.OnRefreshListener, RewardListInteractionListeners {
    private TextView emptyText;
    private SwipeRefreshLayout swipeLayout;
    /**
     * One progress dialog is shared by list loading, claiming and redeeming.
     */
    ProgressDialog heProgressIndicator;
    private HEGetUserRewardsUsecase userRewardUsecase;
    /**
     * Starts true so that the first load from onCreate shows the progress dialog.
     */
    private boolean showProgress = true;
    /**
     * Starts empty and is replaced only when a load reply holds a non-null reward list, so items
     * from an earlier load survive a failed or list-less reload.
     */
    private ArrayList<InterActionRewards> listDatas;
    private ClaimRewardResult claimRewardResult;
    private RecyclerView rewards_list;
    private LinearLayoutManager mLayoutManager;
    private Toolbar toolbar;
    /**
     * Overwritten from the TYPE extra in setUpViews and may become null; TextUtils.isEmpty treats
     * null as empty, so the unfiltered URL is used in that case.
     */
    private String type = "";
    private String label = "";
    HashMap<String, String> hmAppColors;
    HEUserData userData;
    /**
     * Written on the AsyncTask worker thread from the task's fourth parameter.
     */
    String pointValue;
    private int device_width;
    private DisplayImageOptions optionsReward;
    private DisplayImageOptions options;
    /**
     * Label inserted into the dialog's instruction strings; recomputed every time the dialog
     * opens.
     */
    private String couponsOrRewards;
    /**
     * Claim code returned by a successful claim, sent with the redeem request; it stays null until
     * a claim has succeeded in this activity instance.
     */
    private String claimCode;
    /**
     * The reward most recently passed to claimReward; both dialog modes and the redeem JSON read
     * it.
     */
    private  InterActionRewards rewardsData;
    private ClaimRewardUsecase rewardUsecase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction_leaderboard);
        // Must run before getUsersRewards, because that method needs the usecase and the type
        // filter that setUpViews creates and reads.
        setUpViews();
        getUsersRewards();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Builds the list URL and calls the usecase off the main thread, which the blocking network
     * call requires; results come back through the GetRewards callbacks. Example: type "coupon"
     * gives buildGetURL("rewards?filter=coupon"), and an empty or null type gives
     * buildGetURL("rewards").
     */
    private void getUsersRewards() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                String url;
                if (TextUtils.isEmpty(type))
                    url = HttpURLConnectionManager.buildGetURL("rewards");
                else
                    url = HttpURLConnectionManager.buildGetURL(MessageFormat.format("rewards?filter={0}", type));

                userRewardUsecase.getUserRewards(url);
            }
        }).start();

    }

    private void setUpViews() {
        // Kept for the dialog colours; every use checks it for null and for the key first.
        hmAppColors = Utilities.getAppColorsInHashMap(this);
        label = getIntent().getStringExtra("LABEL");
        type = getIntent().getStringExtra("TYPE");
        toolbar = (Toolbar) findViewById(R.id.app_bar);

        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, label);


        emptyText = (TextView) findViewById(R.id.emptyText);
        // Initializing Swipe Refresh Layout
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // A pull gesture calls onRefresh on this activity.
        swipeLayout.setOnRefreshListener(this);

        heProgressIndicator = HEProgressIndicator.getPregressIndicator(getActivity());
        userRewardUsecase = new HEGetUserRewardsUsecase();
        // The listeners are set here, before any request starts, so no callback is lost.
        userRewardUsecase.setListener(this);
        listDatas = new ArrayList<>();
        rewardUsecase = new ClaimRewardUsecase();
        rewardUsecase.setListener(this);

        rewards_list = (RecyclerView) findViewById(R.id.rvLeaderBoard);

        // Kept in a field because the scroll listener asks it for the first completely visible
        // item.
        mLayoutManager = new LinearLayoutManager(getActivity());
        rewards_list.setLayoutManager(mLayoutManager);

        rewards_list.addOnScrollListener(mRecyclerViewOnScrollListener);

        // May be null, in which case claimReward does nothing.
        userData = PreferenceHelper.getUserPreferences();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        device_width = displaymetrics.widthPixels;

        // Plain display with no placeholders, used for the scan image in the dialog.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).build();

        // Reward thumbnail options: reward_default2 is shown while loading, for an empty URL and
        // on failure, and corners are rounded with radius 5.
        optionsReward = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.reward_default2).showImageForEmptyUri(R.drawable.reward_default2).showImageOnFail(R.drawable.reward_default2)
                .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundedBitmapDisplayer(5)).build();
    }

    /**
     * Returns this, so code inside anonymous classes can reach the activity.
     */
    private Activity getActivity() {
        return this;
    }

    @Override
    public void reloadData() {
        // Unlike onRefresh, a reload through this hook brings back the progress dialog.
        showProgress = true;
        getUsersRewards();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }


    /**
     * Takes the list from the caller rather than the field, stores the chosen reward, and posts
     * the claim through ClaimRewardsTask. The parameters are the action "claimReward", an empty
     * string, the JSON body and the point value. Example: user 12 claiming reward 7 gives the body
     * {"userID":12,"rewardID":7,"entityID":0}. Nothing happens when no user data was stored.
     */
    public void claimReward(int position, ArrayList<InterActionRewards> listDatas) {
        Gson gson = new Gson();
        if (userData != null) {
            // Stored in the field so that onPostExecute and the later redeem request use the same
            // reward.
            rewardsData = listDatas.get(position);
            String strJson = gson.toJson(new ClaimRewardData(
                    userData.getId(), rewardsData.getId()));
            new ClaimRewardsTask().execute("claimReward", "", strJson, String.valueOf(rewardsData.getPointValue()));
        }
    }

    /**
     * Builds and shows the reward dialog in one of two modes. isClaimed true follows a claim and
     * shows the claim message, with Later and Redeem buttons. isClaimed false follows a redeem and
     * shows the success text. The redemption option then adjusts three flags, and these flags
     * decide the final visibility of the instruction text and the two buttons.
     */
    private void showRedeemDialog(final InterActionRewards rewardsData, final boolean isClaimed) {
        // Defaults: instructions shown, both buttons hidden, empty message; the branches below
        // change only what they need.
        boolean buttonLater = false;
        boolean instructions = true;
        boolean redeemButton = false;
        String instructionMessage = "";

        final Dialog dialog = new Dialog(
                getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.he_rewards_redeem_dialog);
        // The coupon label is used only for a coupon worth zero points; a coupon with points still
        // uses the rewards label.
        if (rewardsData.isCoupon() && rewardsData.getPointValue() == 0) {
            couponsOrRewards = getResources().getString(R.string.coupons_caps);
        } else {
            couponsOrRewards = getResources().getString(R.string.rewards_caps);
        }
        RelativeLayout rlHeader = (RelativeLayout) dialog.findViewById(R.id.rlHeader);
        TextView tvNotificationTitle = (TextView) dialog.findViewById(R.id.tvNotificationTitle);
        ImageView ivReward = (ImageView) dialog.findViewById(R.id.ivReward);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btnClose);
        TextView redeemCodeTxt = (TextView) dialog.findViewById(R.id.reward_code);
        ImageView scanImage = (ImageView) dialog.findViewById(R.id.ivRedeem);
        TextView instTxt = (TextView) dialog.findViewById(R.id.instructionTxt);
        final Button redeemBtn = (Button) dialog.findViewById(R.id.btnRedeem);
        Button btnLater = (Button) dialog.findViewById(R.id.btnLater);
        Typeface tfTitle = HESdkStyleSheet.getRequiredFonts(getActivity(), "fonts/roboto_regular.ttf");
        Typeface tfCode = HESdkStyleSheet.getRequiredFonts(getActivity(), "fonts/roboto_regular.ttf");
        Typeface tfTap = HESdkStyleSheet.getRequiredFonts(getActivity(), "fonts/roboto_light.ttf");
        Typeface tfRedeem = HESdkStyleSheet.getRequiredFonts(getActivity(), "fonts/roboto_light.ttf");

        tvNotificationTitle.setTypeface(tfTitle);
        redeemCodeTxt.setTypeface(tfCode);
        redeemCodeTxt.setMovementMethod(new ScrollingMovementMethod());
        instTxt.setTypeface(tfTap);
        redeemBtn.setTypeface(tfRedeem);
        btnLater.setTypeface(tfRedeem);

        btnClose.setImageResource(R.drawable.ic_action_close_white);
        btnClose.setVisibility(View.VISIBLE);
        // The close icon is tinted only when the app colour map has a title colour.
        if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
            HESdkStyleSheet.setDrawableColor(this, btnClose, hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR"));
        }


        if (hmAppColors != null && hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {
            HESdkStyleSheet.setBackgroundDrawable(getActivity(), rlHeader, Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
        }
        HESdkStyleSheet.setNavigationBarTextColor(this, tvNotificationTitle);

        // The claimed mode turns on both buttons; the redeemed mode keeps Later off and leaves
        // Redeem to the option branch.
        if (isClaimed) {

            buttonLater = true;
            redeemButton = true;
            tvNotificationTitle.setText(R.string.dialog_claim_title);
            redeemCodeTxt.setText(rewardsData.getClaimMessage());

        } else {
            buttonLater = false;
            tvNotificationTitle.setText(R.string.dialog_redeemed_title);
            redeemCodeTxt.setText(getString(R.string.you_have_redeemed) + rewardsData.getTitle() + getString(R.string.successfully));

        }

        // Hides the image view when the reward has no image URL, rather than showing only a
        // placeholder.
        if (rewardsData.getImage() != null && rewardsData.getImage().length() > 0) {
            ivReward.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(rewardsData.getImage(), ivReward, optionsReward);
        } else {
            ivReward.setVisibility(View.GONE);

        }

        // The scan image is hidden by default and is shown only for B or Q after redeeming, or
        // when no redemption option is set.
        scanImage.setVisibility(View.GONE);

        // Option codes: N hides the instructions and both buttons. O, C, B and Q each choose their
        // own instruction text. Any other non-empty code keeps the flags from the mode branch with
        // an empty message. Example: O with isClaimed false shows Redeem relabelled as cont, plus
        // the offer text followed by the redemption value. O with isClaimed true shows Later,
        // Redeem and the redeem-now-or-later text.
        if (rewardsData.getRedemptionOption() != null && !rewardsData.getRedemptionOption().equals("")) {
            //Button Layout
            if (rewardsData.getRedemptionOption().equalsIgnoreCase("N")) {
                instructions = false;
                buttonLater = false;
                redeemButton = false;
            } else if (rewardsData.getRedemptionOption().equalsIgnoreCase("O")) {
                if (isClaimed) {
                    instructionMessage = getString(R.string.redeem_now_later, couponsOrRewards);
                } else {
                    redeemButton = true;
                    // This label is the marker that the click listener checks to open the offer
                    // link instead of calling the redeem API.
                    redeemBtn.setText(getString(R.string.cont));
                    instructionMessage = getString(R.string.press_to_get_offers) + rewardsData.getRedemptionValue();

                }
            } else if (rewardsData.getRedemptionOption().equalsIgnoreCase("C")) {
                if (isClaimed) {
                    instructionMessage = getString(R.string.redeem_now_later_admin, couponsOrRewards);
                }
            } else if (rewardsData.getRedemptionOption().equalsIgnoreCase("B") || rewardsData.getRedemptionOption().equalsIgnoreCase("Q")) {
                if (isClaimed) {
                    instructionMessage = getString(R.string.redeem_to_view_code_later, couponsOrRewards);
                } else {
                    scanImage.setVisibility(View.VISIBLE);
                    // For B and Q the redemption value is treated as an image URL and shown in the
                    // scan view.
                    ImageLoader.getInstance().displayImage(rewardsData.getRedemptionValue(), scanImage, options);
                }
            }
        } else {
            // With no redemption option, the reward image itself fills the scan view. buttonLater
            // is not cleared here, so in claimed mode the Later button still shows.
            scanImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(rewardsData.getImage(), scanImage, options);
            // The flags are cleared as well, so the visibility steps below keep these hidden.
            redeemBtn.setVisibility(View.GONE);
            instTxt.setVisibility(View.GONE);
            instructions = false;
            redeemButton = false;

        }

        // The flags are applied only here, so the branches above change only flags and text.
        if (instructions) {
            instTxt.setVisibility(View.VISIBLE);
            instTxt.setText(instructionMessage);
        } else {
            instTxt.setVisibility(View.GONE);
        }

        if (buttonLater) {
            btnLater.setVisibility(View.VISIBLE);
        } else {
            btnLater.setVisibility(View.GONE);
        }
        if (redeemButton) {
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
        // In a redeemed-mode dialog showing the cont label, the button opens the offer link. In
        // every other case it calls the redeem API, whose result opens a new dialog or shows a
        // toast. Either way this dialog is dismissed.
        redeemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (redeemBtn.getText().toString().trim().equalsIgnoreCase(getString(R.string.cont))
                 && !isClaimed) {
                    if (rewardsData.getRedemptionValue() != null && !rewardsData.getRedemptionValue().equals("")) {
                        String url = rewardsData.getRedemptionValue();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        JalleRel.openWebViewBrowser(getActivity(), url, "", false);
                    } else {

                        // Fallback page used when the reward has no redemption value.
                        JalleRel.openWebViewBrowser(getActivity(), "http://www.offers-portal.example", "", false);
                    }
                } else {
                    callRedeemRewardAPI();
                }
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Posts the redeem request on a plain thread; the outcome arrives through the
     * ClaimRewardListener callbacks below.
     */
    private void callRedeemRewardAPI() {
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
     * Builds {"claimCode":..., "rewardID":...} from the fields set by the claim step. On Android,
     * JSONObject.put with a null value removes the key, so before any claim the claimCode key is
     * left out.
     */
    private String createJsonForRedeemReward() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("claimCode", claimCode);
            jsonObject.put("rewardID", rewardsData.getId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onRewardClick(int position) {
        Intent intent = new Intent(this, HECampaignRewardActivity.class);
        intent.putExtra("SURVEY_DATA_RESULT", listDatas.get(position));
        intent.putExtra("HE_USER_DATA", userData);
        intent.putExtra("extra_label", label);
        startActivity(intent);

    }


    @Override
    public void onStartGetRewards() {
        // The base class view state is set on the calling thread, and only the dialog is moved to
        // the UI thread.
        setCurrentViewState(VIEW_STATE.LOADING);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // showProgress is cleared by pull-to-refresh so the swipe spinner is used in place
                // of the dialog; reloadData sets it back so later reloads show the dialog.
                if (showProgress)
                    HEUtils.ShowProgressIndicator(heProgressIndicator, HERewardsActivity.this);
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen; the event is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFinishSuccessfullGetRewards(final com.jallerel.network.jsonmodels.Result result) {
        final JsonData rewardsReply = (JsonData) result.getExtras("ExtraParamsResult");

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HERewardsActivity.this);
                swipeLayout.setRefreshing(false);
                if (rewardsReply != null && rewardsReply.getHeList() != null && rewardsReply.getHeList().getRewards() != null) {
                    listDatas = rewardsReply.getHeList().getRewards();
                }

                if (listDatas != null && listDatas.size() > 0) {
                    // A new adapter is built on every successful load rather than updating the old
                    // one.
                    RewardsAdapter adapter = new RewardsAdapter(getActivity(), listDatas, HERewardsActivity.this);
                    rewards_list.setAdapter(adapter);
                    setCurrentViewState(VIEW_STATE.NORMAL);
                } else {
                    setConnectivityError(getString(R.string.rewards_not_available));
                    setCurrentViewState(VIEW_STATE.EMPTY);
                }
                // List visibility follows the item count separately from the view state set above.
                if (listDatas != null && listDatas.size() > 0) {
                    rewards_list.setVisibility(View.VISIBLE);
                } else {
                    rewards_list.setVisibility(View.GONE);
                }


            }
        });


    }

    @Override
    public void onFinishInvalidGetRewards(final com.jallerel.network.jsonmodels.Result result) {
        Utilities.v("ERROR: ", result.getMessage());
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    HEUtils.DismissProgressIndicator(heProgressIndicator, HERewardsActivity.this);
                    //Check for error code
                    if (result.getErrorCode() == -1) {
                        JalleRel.showAuthenticationErrorDialog(getActivity(), result.getMessage());
                    } else if (listDatas == null || listDatas.size() == 0) {
                        if (result.getErrorCode() == ErrorCode.HE_SOCKET_TIMEOUT_ERROR) {
                            setConnectivityError(result.getMessage());
                            setCurrentViewState(VIEW_STATE.ERROR_DATA);
                        } else if (result.getErrorCode() == ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {
                            setConnectivityError(result.getMessage());
                            setCurrentViewState(VIEW_STATE.ERROR_CONNECTIVITY);
                        } else {
                            setConnectivityError(result.getMessage());
                            setCurrentViewState(VIEW_STATE.ERROR_DATA);
                        }
                    }
                    if (listDatas != null && listDatas.size() > 0) {
                        rewards_list.setVisibility(View.VISIBLE);
                    } else {
                        rewards_list.setVisibility(View.GONE);
                    }

                }
            });
    }

    @Override
    public void onFinishInvalidClaimingReward(final com.jallerel.network.jsonmodels.Result result) {
        claimRewardResult = (ClaimRewardResult) result.getExtras("ExtraParamsResult");

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HERewardsActivity.this);

                if (result.getErrorCode() == -1) {
                    JalleRel.showAuthenticationErrorDialog(getActivity(), result.getMessage());
                } else {
                    Toast.makeText(getActivity(), getString(R.string.unable_redeem_reward), Toast.LENGTH_LONG).show();

                }

            }
        });

    }

    @Override
    public void onFinishSuccessfullClaimingReward(com.jallerel.network.jsonmodels.Result result) {
        claimRewardResult = (ClaimRewardResult) result.getExtras("ExtraParamsResult");

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HERewardsActivity.this);
                showRedeemDialog(rewardsData, false);

            }
        });


    }

    @Override
    public void onStartClaimingSurvey() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HERewardsActivity.this);
            }
        });
    }

    // Pull-to-refresh is only enabled while the first list item is fully visible
    private RecyclerView.OnScrollListener mRecyclerViewOnScrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully
                    // visible, which also keeps refresh disabled.
                    swipeLayout.setEnabled(firstVisibleItemPosition == 0);
                }
            };

    @Override
    public void onRefresh() {
        showProgress = false;
        getUsersRewards();

    }

    /**
     * The parameters are, in order: action, second argument, JSON body and point value. The post
     * runs on the worker thread, while the progress dialog and result handling run on the UI
     * thread.
     */
    class ClaimRewardsTask extends AsyncTask<String, Void, com.jallerel.network.jsonmodels.Result> {
        @Override
        protected  void onPreExecute() {
            super.onPreExecute();
            HEUtils.ShowProgressIndicator(heProgressIndicator, HERewardsActivity.this);

        }

        @Override
        protected com.jallerel.network.jsonmodels.Result doInBackground(String... params) {
            pointValue = params[3];
            return ProcessApi.TaskPost(params[0], params[1], params[2]);
        }

        @Override
        protected  void onPostExecute(com.jallerel.network.jsonmodels.Result result) {
            HEUtils.DismissProgressIndicator(heProgressIndicator, HERewardsActivity.this);
            // The raw result is parsed into ClaimRewardsData, and the parsed object is read back
            // under the "new_Key" extra.
            com.jallerel.network.jsonmodels.Result result1 = ProcessApi.deserializeJson(result, ClaimRewardsData.class);
            ClaimRewardsData claimRewardsData = (ClaimRewardsData) result1.getExtras("new_Key");

            if (result1.isTrue()) {
                // A success reply with no parsed data shows nothing more; the progress dialog is
                // already dismissed.
                if(claimRewardsData != null) {
                    // Saved for createJsonForRedeemReward; it must be set before the user presses
                    // Redeem.
                    claimCode = claimRewardsData.getClaimRewards().getClaimCode();

                    // The user object from the claim reply is stored as JSON under "userInfo" in
                    // the "shared" preferences; commit writes synchronously on this UI thread.
                    SharedPreferences preferences = getActivity().getSharedPreferences("shared", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    Gson gson = new Gson();
                    String json = gson.toJson(claimRewardsData.getClaimRewards().getUser());
                    editor.putString("userInfo", json);
                    editor.commit();

                    showRedeemDialog(rewardsData, true);
                }

            } else {
                // Error code -1 opens the authentication dialog; other failures show the server's
                // message.
                if (result1.getErrorCode() == -1) {
                    JalleRel.showAuthenticationErrorDialog(getActivity(), result1.getMessage());
                } else {
                    Toast.makeText(getActivity(), result1.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Request body for the claim, serialized by Gson, so the field names become the JSON keys and
     * renaming them changes what the server receives.
     */
    class ClaimRewardData {
        int userID;
        int rewardID;
        int entityID;

        public ClaimRewardData(int userID, int rewardID, int entityID) {
            this.userID = userID;
            this.rewardID = rewardID;
            this.entityID = entityID;
        }

        /**
         * Leaves entityID at 0, and Gson still writes it into the JSON.
         */
        public ClaimRewardData(int userID, int rewardID) {
            this.userID = userID;
            this.rewardID = rewardID;

        }
    }


}
