/*
 * Shows the signed-in user's claimed rewards in a list that can be pulled down to refresh.
 * onCreate wires the views and then calls getUserClaimed. That method asks the use case, on a new
 * thread, to fetch "user/claimed". The use case reports back through the onStart/onFinish
 * callbacks, which hop to the UI thread to toggle the progress dialog and either fill the adapter
 * or switch the connectivity overlay to an empty or error state. The adapter gets this activity as
 * its listener, so claimReward opens the claim screen for result code 10, and a RESULT_OK return
 * reloads the list.
 */
package com.cybenex.rewards.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;
import com.jallerel.network.utils.ErrorCode;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.rewards.adapters.UserClaimedAdapter;
import com.cybenex.rewards.jsonmodels.ClaimData;
import com.cybenex.rewards.jsonmodels.ClaimRewardsData;
import com.cybenex.rewards.jsonmodels.UserClaimed;
import com.cybenex.rewards.listeners.ClaimUserRewardListener;
import com.cybenex.rewards.listeners.HEClaimRewardListener;
import com.cybenex.rewards.usecases.HEUserRewardClaimedUsecase;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

/**
 * Acts as the swipe-refresh listener, the adapter's claim listener and the use case's result
 * listener, so every path back into the screen goes through this class.
 */
public class HEClaimedRewards extends HEBaseConnectivity implements SwipeRefreshLayout.OnRefreshListener,ClaimUserRewardListener, HEClaimRewardListener {

    private RecyclerView rewards_list;
    private LinearLayoutManager  mLayoutManager;
    /**
     * Holds the list last handed to the adapter; the error callback checks it so a failed refresh
     * does not replace data already on screen.
     */
    private ArrayList<ClaimData> listDatas;
    private Toolbar toolbar;
    private DisplayImageOptions options;
    private SwipeRefreshLayout swipeLayout;
    private HEUserRewardClaimedUsecase claimedRewardUsecase;
    private int device_width;
    ProgressDialog heProgressIndicator;
    /**
     * Starts true and only onRefresh sets it, to false, so after the first swipe no later load
     * shows the progress dialog, including reloads after a claim.
     */
    private boolean showProgress = true;
    /**
     * Written by ClaimRewardsTask from params[3] on its background thread and read by
     * displayOverlay once that task finishes.
     */
    String pointValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction_leaderboard);

        setHomeEnabled(false);
        // Must run before getUserClaimed, because the use case, its listener and the swipe layout
        // used by the callbacks are created there.
        setUpViews();

        HESdkStyleSheet.setNavigationBarBlue(this,toolbar, getString(R.string.claimed_rewards));

        getUserClaimed();
    }

    /*
    For connectivity overlay
     */
    @Override
    public void reloadData() {
        getUserClaimed();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    private void setUpViews() {
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);

        rewards_list = (RecyclerView) findViewById(R.id.rvLeaderBoard);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        rewards_list.setLayoutManager(mLayoutManager);
        // Keeps swipe-to-refresh enabled only while the first row is fully visible.
        rewards_list.addOnScrollListener(mRecyclerViewOnScrollListener);

        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        claimedRewardUsecase = new HEUserRewardClaimedUsecase();
        claimedRewardUsecase.setListener(this);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Only used to size the square reward image in displayOverlay.
        device_width = displaymetrics.widthPixels;

        Utilities.v("ON CREATE VIEW: ","ON CREATE VIEW: ");

        // The same placeholder drawable is shown while loading, for an empty URI and on failure;
        // images are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.reward_default2)
                .showImageForEmptyUri(R.drawable.reward_default2)
                .showImageOnFail(R.drawable.reward_default2)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Each call starts its own thread, so the use case's network call never runs on the main
     * thread; results come back only through the listener callbacks.
     */
    private void getUserClaimed() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = HttpURLConnectionManager.buildGetURL("user/claimed");
                claimedRewardUsecase.getClaimedRewards(url);
            }
        }).start();
    }

    public void setViews(final UserClaimed userClaimed){

        // A null or empty claim list counts as "nothing claimed" and switches the overlay to EMPTY
        // with that message instead of attaching an adapter.
        listDatas = userClaimed.getUserClaimedData().getClaimDatas();
        if(listDatas != null && listDatas.size() > 0){
            // A new adapter is built on every successful load, replacing the old one rather than
            // updating it in place.
            UserClaimedAdapter adapter = new UserClaimedAdapter(this,listDatas,this);
            rewards_list.setAdapter(adapter);
            setCurrentViewState(VIEW_STATE.NORMAL);
        }else{
            setConnectivityError(getString(R.string.not_claimed_rewards_coupons));
            setCurrentViewState(VIEW_STATE.EMPTY);

        }

    }


    /**
     * Builds a title-less dialog with the claim code, the reward description, the point value kept
     * in pointValue and the reward image loaded asynchronously with the shared options.
     */
    protected void displayOverlay(final ClaimRewardsData claimRewardsData) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.he_rewards_overlay);

        TextView pointVal = (TextView) dialog.findViewById(R.id.point_value);
        TextView reward_code= (TextView) dialog.findViewById(R.id.reward_code);
        TextView reward_title= (TextView) dialog.findViewById(R.id.reward_title);
        ImageView img = (ImageView) dialog.findViewById(R.id.rewards_over_img);
        pointVal.setText(pointValue);
        reward_code.setText(claimRewardsData.getClaimRewards().getClaimCode());
        reward_title.setText(claimRewardsData.getClaimRewards().getReward().getDescription());
        // Makes the image a square 50 px narrower than the screen, for example 1080 px wide gives
        // 1030 by 1030.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(device_width-50, device_width-50);
        img.setLayoutParams(layoutParams);

        ImageLoader.getInstance().displayImage(claimRewardsData.getClaimRewards().getReward().getImage(), img,options);
        dialog.show();
    }

    /**
     * Expects four strings: the first three go straight to processTaskPost and the fourth is kept
     * as the point value shown in the overlay.
     */
    class ClaimRewardsTask extends AsyncTask<String, Void, Result> {

        @Override
        protected Result doInBackground(String... params) {
            pointValue = params[3];
            return ProcessApi.processTaskPost(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(Result result) {

            swipeLayout.setRefreshing(false);
            Result result_am = ProcessApi.deserializeJson(result, ClaimRewardsData.class);

            // The deserialized claim is read from the "new_Key" extra, while the use case path
            // reads "ExtraParamsResult".
            final ClaimRewardsData claimRewardsData = (ClaimRewardsData)result_am.getExtras("new_Key");
            displayOverlay(claimRewardsData);

        }
    }

    /**
     * Posts with the same three parameters as ClaimRewardsTask; a null deserialized result leaves
     * the list and view state unchanged.
     */
    protected class HEUserClaimed extends AsyncTask<String, Void, Result> {

        @Override
        protected Result doInBackground(String... params) {
            return ProcessApi.processTaskPost(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(Result result) {

            swipeLayout.setRefreshing(false);

            Result result_am = ProcessApi.deserializeJson(result, UserClaimed.class);

            final UserClaimed userClaimed = (UserClaimed)result_am.getExtras("new_Key");

            if(userClaimed != null){
                setViews(userClaimed);
            }

        }
    }

    /**
     * When the two-argument constructor is used, entityID keeps the int default of 0.
     */
    class ClaimRewardData {
        int userID,rewardID,entityID;
        public ClaimRewardData(int userID, int rewardID,int entityID) {
            this.userID = userID;
            this.rewardID = rewardID;
            this.entityID = entityID;
        }
        public ClaimRewardData(int userID, int rewardID) {
            this.userID = userID;
            this.rewardID = rewardID;
        }
    }

    @Override
    public void onStartClaimedRewards() {
        // This runs on whichever thread the use case calls from; only the progress dialog is
        // posted to the UI thread.
        setCurrentViewState(VIEW_STATE.LOADING);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(showProgress){
                    HEUtils.ShowProgressIndicator(heProgressIndicator,HEClaimedRewards.this);
                }
            }
        });
    }

    @Override
    public void onFinishSuccessfullClaimedRewards(Result result) {
        // Cast before posting to the UI thread so the runnable captures a final reference.
        final UserClaimed userClaimed = (UserClaimed)result.getExtras("ExtraParamsResult");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator,HEClaimedRewards.this);
                setViews(userClaimed);
                // Clears the pull-to-refresh spinner for both swipe and non-swipe loads; calling
                // it when not refreshing does no harm.
                swipeLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onFinishInvalidClaimedRewards(final Result result) {
        Utilities.v("ERROR: ",result.getMessage());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                HEUtils.DismissProgressIndicator(heProgressIndicator,HEClaimedRewards.this);
                swipeLayout.setRefreshing(false);
                // Error code -1 always shows the authentication dialog, even when a list is
                // already displayed.
                if(result.getErrorCode() == -1){
                    JalleRel.showAuthenticationErrorDialog(HEClaimedRewards.this,result.getMessage());
                }else {
                    // List is already loaded with data and there is an error refreshing the list irrespective of error cause
                    if(listDatas != null && listDatas.size() != 0) return;

                    // A missing connection shows the connectivity overlay; a timeout or any other
                    // code shows the data error overlay.
                    if (result.getErrorCode() == ErrorCode.HE_SOCKET_TIMEOUT_ERROR) {
                        setConnectivityError(result.getMessage());
                        setCurrentViewState(HEBaseConnectivity.VIEW_STATE.ERROR_DATA);
                    } else if (result.getErrorCode() == ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {
                        setConnectivityError(result.getMessage());
                        setCurrentViewState(HEBaseConnectivity.VIEW_STATE.ERROR_CONNECTIVITY);
                    } else {
                        setConnectivityError(result.getMessage());
                        setCurrentViewState(HEBaseConnectivity.VIEW_STATE.ERROR_DATA);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 matches the request code used in claimReward, so only a successful return from the
        // claim screen triggers a reload.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            getUserClaimed();
        }
    }

    @Override
    public void claimReward(ClaimData claimData) {

        Intent intent = new Intent(this, HEClaimRewardsActivity.class);
        intent.putExtra("CLAIM_DATA", claimData);
        // The result comes back in onActivityResult under request code 10.
        startActivityForResult(intent, 10);
    }

    @Override
    public void onBackPressed() {
        // Closes this screen directly instead of running the default back handling.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // The home case still falls through to the superclass after finish, and its return value
        // is passed back unchanged.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Suppresses the progress dialog because the swipe layout already shows its own spinner.
        showProgress = false;
        getUserClaimed();
    }

    private RecyclerView.OnScrollListener mRecyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // allow swipe-to-refresh only while the list is scrolled to the top
            final int firstVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
            swipeLayout.setEnabled(firstVisibleItemPosition == 0);
        }
    };
}
