/*
 * Shows a leaderboard screen: the first three leaders fill a podium header with avatar and name,
 * and any further leaders go into a RecyclerView list. onCreate reads the title, segmentation flag
 * and options from the launching intent, then getLeaders builds a request URL on a background
 * thread and hands it to HEGetLeadersUsecase, which reports back through the LeaderListener
 * callbacks. Those callbacks move to the UI thread to dismiss the progress dialog, stop the swipe
 * spinner, fill the podium and list, or switch to an empty or error view state. Pull-to-refresh
 * reruns the same request without the dialog, and podium taps open the profile of the matching
 * leader from the last stored result.
 */
package com.cybenex.users.activities;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.ErrorCode;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.SquareTextView;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.menus.jsonmodels.Options;
import com.cybenex.users.adapters.TopUsersAdapter;
import com.cybenex.users.jsonmodels.LeadersResult;
import com.cybenex.users.listeners.LeaderListener;
import com.cybenex.users.usecases.HEGetLeadersUsecase;
import com.cybenex.util.HEUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HETopUsersActivity extends HEBaseConnectivity implements LeaderListener, SwipeRefreshLayout.OnRefreshListener{

    private Toolbar toolbar;
    private SwipeRefreshLayout swipeLayout;
    private ProgressDialog heProgressIndicator;
    private RecyclerView top_user_list;
    /**
     * Created only when a response has more than three leaders; reloadData and the error callback
     * treat null as "no list content shown yet".
     */
    private TopUsersAdapter adapter;
    /**
     * Built once in initViews with this activity as its listener, so getLeaders can only run after
     * initViews.
     */
    private HEGetLeadersUsecase getLeaderUsecase;
    private String label;
    private Options options;
    private boolean isSegmented;
    private RelativeLayout rlFirstRank, rlSecondRank, rlThirdRank;
    private LinearLayout llLeaderboardTopLayout;
    private UserProfileImageView ivSecondRank, ivFirstRank, ivThirdRank;
    private TextView tvThirdRankUser, tvFirstRankUser, tvSecondRankUser;
    private TextView tvSecondRank, tvFirstRank, tvThirdRank;
    private Typeface tfUsername;
    /**
     * Last successful response, written in onFinishSuccessfullGetLeaders and read later by the UI
     * runnable and by podium taps in goToPofile.
     */
    private LeadersResult leaderResult;
    /**
     * True for the first load only; onRefresh clears it so a pull-to-refresh shows just the swipe
     * spinner and not the dialog.
     */
    private boolean showProgress = true;
    private LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_users);

        // Must come before getLeaders, because it creates getLeaderUsecase and registers the
        // listener the request reports to.
        initViews();

        // With no extras, options stays null and isSegmented stays false, so getLeaders falls
        // through to the plain "leaders" endpoint with segmented=false.
        if(getIntent().getExtras()!=null) {
            label = getIntent().getExtras().getString("LABEL");
            isSegmented = getIntent().getBooleanExtra("SEGMENTED",false);
            options = getIntent().getParcelableExtra("OPTIONS");
            HESdkStyleSheet.setNavigationBarBlue(HETopUsersActivity.this, toolbar, label);
        }else {
            label = getString(R.string.leaders_title);
            HESdkStyleSheet.setNavigationBarBlue(HETopUsersActivity.this, toolbar, label);
        }

        getLeaders();
    }

    /**
     * Fills the podium from leaders 0 to 2 and hides the whole header when the list is null or
     * empty.
     */
    private void initTopLayout(LeadersResult result) {
        if(result!=null && result.getLeadersData()!=null && !result.getLeadersData().isEmpty()) {
            llLeaderboardTopLayout.setVisibility(View.VISIBLE);

            // Raises each rank badge to the top of its parent's drawing order, then requests
            // layout and redraw so the new order takes effect.
            tvFirstRank.bringToFront();
            tvFirstRank.requestLayout();

            tvSecondRank.bringToFront();
            tvSecondRank.requestLayout();

            tvThirdRank.bringToFront();
            tvThirdRank.requestLayout();

            rlFirstRank.invalidate();
            rlSecondRank.invalidate();
            rlThirdRank.invalidate();
            llLeaderboardTopLayout.invalidate();

            // Shows as many slots as there are leaders, up to three; unused slots are INVISIBLE
            // rather than GONE, so they keep their space in the row.
            if(result.getLeadersData().size()==1) {
                rlFirstRank.setVisibility(View.VISIBLE);
                rlSecondRank.setVisibility(View.INVISIBLE);
                rlThirdRank.setVisibility(View.INVISIBLE);
            }else if(result.getLeadersData().size()==2) {
                rlFirstRank.setVisibility(View.VISIBLE);
                rlSecondRank.setVisibility(View.VISIBLE);
                rlThirdRank.setVisibility(View.INVISIBLE);
            }else {
                rlFirstRank.setVisibility(View.VISIBLE);
                rlSecondRank.setVisibility(View.VISIBLE);
                rlThirdRank.setVisibility(View.VISIBLE);
            }

            // Each slot is filled only if it was made visible above, so get(1) and get(2) are
            // never read past the end; with 2 leaders the third block is skipped.
            if(rlFirstRank.getVisibility()==View.VISIBLE) {
                ivFirstRank.setUser(Utilities.getName(result.getLeadersData().get(0).getFirstName(), result.getLeadersData().get(0).getLastName()), result.getLeadersData().get(0).profileImageUrlFromID());
                tvFirstRankUser.setText(Utilities.getUserName(result.getLeadersData().get(0).getFirstName() ,result.getLeadersData().get(0).getLastName() ));
            }
            if(rlSecondRank.getVisibility()==View.VISIBLE) {
                ivSecondRank.setUser(Utilities.getName(result.getLeadersData().get(1).getFirstName(), result.getLeadersData().get(1).getLastName()), result.getLeadersData().get(1).profileImageUrlFromID());
                tvSecondRankUser.setText(Utilities.getUserName(result.getLeadersData().get(1).getFirstName() ,result.getLeadersData().get(1).getLastName() ));
            }

            if(rlThirdRank.getVisibility()==View.VISIBLE) {
                ivThirdRank.setUser(Utilities.getName(result.getLeadersData().get(2).getFirstName(), result.getLeadersData().get(2).getLastName()), result.getLeadersData().get(2).profileImageUrlFromID());
                tvThirdRankUser.setText(Utilities.getUserName(result.getLeadersData().get(2).getFirstName() ,result.getLeadersData().get(2).getLastName() ));
            }
        }else {
            llLeaderboardTopLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void reloadData() {
        // Refetches only while no list adapter exists; with three or fewer leaders the adapter
        // stays null, so a reload still fetches.
        if(adapter==null) {
            getLeaders();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * Each call starts a new thread that builds the URL and runs the use case; view work in the
     * callbacks is posted with runOnUiThread.
     */
    private void getLeaders() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "";
                Map<String, String> queryParams = new HashMap<String, String>();
                // A "Content" type (any case) targets "leaders/content", adding sort only when one
                // is set; anything else, including null options, targets "leaders". Example: type
                // "content", sort "likes", isSegmented true gives leaders/content with
                // segmented=true and sort=likes.
                if(options!=null && !TextUtils.isEmpty(options.getType()) && options.getType().equalsIgnoreCase("Content")) {
                    if(!TextUtils.isEmpty(options.getSort())) {
                        // String concatenation turns the flag into "true" or "false".
                        queryParams.put("segmented", ""+isSegmented);
                        queryParams.put("sort", options.getSort());
                        url = HttpURLConnectionManager.buildGetURL("leaders/content",queryParams);
                    }else {
                        queryParams.put("segmented", ""+isSegmented);
                        url = HttpURLConnectionManager.buildGetURL("leaders/content",queryParams);
                    }
                }else {
                    queryParams.put("segmented", ""+isSegmented);
                    url = HttpURLConnectionManager.buildGetURL("leaders",queryParams);
                }
                getLeaderUsecase.getLeaders(url);
            }
        }).start();
    }

    private void initViews() {

        tfUsername = HESdkStyleSheet.getRequiredFonts(this , "fonts/roboto_regular.ttf");

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        top_user_list = (RecyclerView) findViewById(R.id.list_content);
        // One progress dialog is built here and reused by every show and dismiss call.
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        getLeaderUsecase = new HEGetLeadersUsecase();
        getLeaderUsecase.setListener(this);
        mLayoutManager =  new LinearLayoutManager(this);

        rlSecondRank = (RelativeLayout) findViewById(R.id.rlSecondRank);
        rlFirstRank = (RelativeLayout) findViewById(R.id.rlFirstRank);
        rlThirdRank = (RelativeLayout) findViewById(R.id.rlThirdRank);

        llLeaderboardTopLayout = (LinearLayout) findViewById(R.id.llLeaderboardTopLayout);

        tvSecondRank = (SquareTextView) findViewById(R.id.tvSecondRank);
        ivSecondRank = (UserProfileImageView) findViewById(R.id.ivSecondRank);
        tvSecondRankUser = (TextView) findViewById(R.id.tvSecondRankUser);

        tvFirstRank = (SquareTextView) findViewById(R.id.tvFirstRank);
        ivFirstRank = (UserProfileImageView) findViewById(R.id.ivFirstRank);
        tvFirstRankUser  = (TextView) findViewById(R.id.tvFirstRankUser);

        tvThirdRank = (SquareTextView) findViewById(R.id.tvThirdRank);
        ivThirdRank = (UserProfileImageView) findViewById(R.id.ivThirdRank);
        tvThirdRankUser = (TextView) findViewById(R.id.tvThirdRankUser);

        tvSecondRankUser.setTypeface(tfUsername);
        tvFirstRankUser.setTypeface(tfUsername);
        tvThirdRankUser.setTypeface(tfUsername);

        // Each slot passes its list index to goToPofile: first slot 0, second 1, third 2.
        rlSecondRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPofile(1);
            }
        });

        rlFirstRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPofile(0);
            }
        });

        rlThirdRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPofile(2);
            }
        });

    }

    private void goToPofile(int position) {
        // Opens a profile only when position lies in 0..size-1 of the stored result; taps before
        // any successful load, or on a slot past the list end, do nothing.
        if(leaderResult!=null && leaderResult.getLeadersData()!=null && leaderResult.getLeadersData().size()>0 && leaderResult.getLeadersData().size()>position && position>-1) {
            HEUtils.goToProfileScreen(HETopUsersActivity.this, leaderResult.getLeadersData().get(position).getUserId(), leaderResult.getLeadersData().get(position).profileImageUrlFromID(), true);
        }
    }

    @Override
    public void onStartGetLeaders() {
        setCurrentViewState(VIEW_STATE.LOADING);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped after a pull-to-refresh, where the swipe spinner already shows progress.
                if(showProgress) {
                    HEUtils.ShowProgressIndicator(heProgressIndicator, HETopUsersActivity.this);
                }
            }
        });
    }

    @Override
    public void onFinishSuccessfullGetLeaders(Result result) {
        // Stored in the field before posting, so the UI runnable and later podium taps read the
        // same result.
        leaderResult = (LeadersResult) result.getExtras("ExtraParamsResult");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both progress indicators are stopped before the outcome is checked, so neither
                // stays up on an empty response.
                HEUtils.DismissProgressIndicator(heProgressIndicator, HETopUsersActivity.this);
                swipeLayout.setRefreshing(false);
                if(leaderResult!=null && leaderResult.getLeadersData()!=null && leaderResult.getLeadersData().size()>0) {
                    initTopLayout(leaderResult);
                    // The first three leaders go to the podium and the rest to the list. Example:
                    // 10 leaders fill the podium with indexes 0 to 2 and the adapter with 7 users
                    // from index 3; with three or fewer, the list adapter is removed.
                    if(leaderResult.getLeadersData().size()>3) {
                        // Copies the sublist into a new ArrayList, so the adapter holds its own
                        // list rather than a view of the result's list.
                        ArrayList<HEUserData> users = new ArrayList<>(leaderResult.getLeadersData().subList(3,leaderResult.getLeadersData().size()));
                        adapter = new TopUsersAdapter(HETopUsersActivity.this,users);
                        top_user_list.setAdapter(adapter);
                        top_user_list.setLayoutManager(mLayoutManager);
                    }else {
                        adapter = null;
                        top_user_list.setAdapter(null);
                    }
                    setCurrentViewState(VIEW_STATE.NORMAL);
                }else {
                    // An empty leader list reuses the connectivity message slot to show the
                    // empty-leaders text.
                    setConnectivityError(getString(R.string.empty_leaders));
                    setCurrentViewState(VIEW_STATE.EMPTY);
                }
            }
        });
    }

    @Override
    public void onFinishInvalidGetLeaders(final Result result) {
        Utilities.v("ERROR: ", result.getMessage());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HETopUsersActivity.this);
                swipeLayout.setRefreshing(false);
                // -1 signals an authentication failure
                if (result.getErrorCode() == -1) {
                    JalleRel.showAuthenticationErrorDialog(HETopUsersActivity.this, result.getMessage());
                } else if (adapter == null || (adapter != null && adapter.getItemCount() <= 0)) {
                    // No connection shows the connectivity overlay; a timeout or any other error
                    // code shows the data error overlay.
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
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button closes the screen; the call still falls through to super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Cleared before the request so onStartGetLeaders skips the dialog for this and every
        // later load.
        showProgress = false;
        getLeaders();
    }
}
