/*
 * Screen that loads the user's unlocked badges into a grid and shows a dialog with a badge's
 * details when one is tapped. Loading starts in initViews and is repeated by pull-to-refresh and
 * reloadData. Results return through the HEUnlockedBadgesListener callbacks, which switch the
 * inherited view state among loading, normal, empty and error. The showProgress flag and
 * swipeLayout decide whether a blocking progress dialog or the swipe spinner marks a load.
 */
package com.cybenex.badges.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.utils.ErrorCode;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.badges.adapters.UnlockedBadgesAdapter;
import com.cybenex.badges.jsonmodels.UnlockedBadgesData;
import com.cybenex.badges.listeners.HEUnlockedBadgesListener;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

/**
 * This is HEUnlockedBagesActivity. It shows the list of unlocked badges by the user.
 */
public class HEUnlockedBagesActivity extends HEBaseConnectivity implements HEUnlockedBadgesListener,
        SwipeRefreshLayout.OnRefreshListener {

    private Typeface helvitica;
    private GridView gridView;
    /**
     * Starts empty and is replaced whole by each successful load. Grid click positions index into
     * it.
     */
    private ArrayList<UnlockedBadgesData> badgesData;
    private UnlockedBadgesAdapter badgesAdapter;
    private DisplayImageOptions options;
    private SwipeRefreshLayout swipeLayout;
    private Toolbar toolbar;
    ProgressDialog heProgressIndicator;
    /**
     * Set to false on the first swipe refresh and never reset. After that no load, including
     * reloadData, shows the progress dialog.
     */
    private boolean showProgress = true;

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * This is the inital method which is call when Unlocked Badges Activity is initialited.
     *
     * @param savedInstanceState instance of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews finds views by id and starts
        // the first load. setFont then needs the toolbar from initViews.
        setContentView(R.layout.he_activity_unlocked_badges);
        initViews();
        setFont();
    }

    private void setFont() {
        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, getString(R.string.earned_badges));
    }

    @Override
    public void reloadData() {
        // Passes this activity as both context and listener, so results come back through the
        // callbacks below.
        JalleRel.getUnlockedBadgesList(this, this);
    }

    /**
     * This method initializes the view of the activity.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        helvitica = JalleRel.getHelveticaNeueMedium(HEUnlockedBagesActivity.this);
        // Uses the same placeholder drawable while loading, for an empty URI and on failure.
        // Images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defaultreward_popup)
                .showImageForEmptyUri(R.drawable.defaultreward_popup)
                .showImageOnFail(R.drawable.defaultreward_popup)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // Created once and reused for every load that shows progress.
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        gridView = (GridView) findViewById(R.id.gvUnlockedBadges);
        badgesData = new ArrayList<>();
        // Starts the first load before the grid listeners are attached.
        JalleRel.getUnlockedBadgesList(HEUnlockedBagesActivity.this, HEUnlockedBagesActivity.this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // badgesData is the same list given to the adapter, so grid positions line up with
                // list indices.
                showBadgesDialog(badgesData.get(position));
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Enable pull-to-refresh only when the grid is scrolled to the top
                int topRowVerticalPosition =
                        (gridView == null || gridView.getChildCount() == 0) ?
                                0 : gridView.getChildAt(0).getTop();
                // The first child's top is negative once the grid scrolls down, for example -12,
                // which disables the swipe. An empty grid yields 0, so the swipe stays enabled.
                swipeLayout.setEnabled(topRowVerticalPosition >= 0);

            }
        });
    }

    /**
     * This method will be called when the HTTP connection starts to get the badges.
     */
    @Override
    public void onStartGetBadges() {
        // Loading state is set for every load, even a swipe refresh that shows no dialog.
        setCurrentViewState(VIEW_STATE.LOADING);
        if (showProgress) {
            HEUtils.ShowProgressIndicator(heProgressIndicator, HEUnlockedBagesActivity.this);
        }
    }

    /**
     * This method will be called when we did get the badges for this user.
     *
     * @param badgesArrayList will contains the list of unlocked badges.
     */
    @Override
    public void onFinishSuccessfullGetBadges(ArrayList<UnlockedBadgesData> badgesArrayList) {
        // Both indicators are stopped whichever one started the load.
        swipeLayout.setRefreshing(false);
        HEUtils.DismissProgressIndicator(heProgressIndicator, HEUnlockedBagesActivity.this);
        badgesData = badgesArrayList;
        // A null or empty list shows the "not earned" message in the empty state instead of the
        // grid.
        if (badgesData != null && badgesData.size() > 0) {
            // A new adapter is built for each load rather than updating the old one.
            badgesAdapter = new UnlockedBadgesAdapter(HEUnlockedBagesActivity.this, R.layout.row_unlocked_badges, badgesData);
            gridView.setAdapter(badgesAdapter);
            setCurrentViewState(VIEW_STATE.NORMAL);
        } else {
            setConnectivityError(getString(R.string.not_earned_badges));
            setCurrentViewState(VIEW_STATE.EMPTY);
        }
    }

    /**
     * This method will be called when we have any error.
     *
     * @param result object.
     */
    @Override
    public void onFinishInvalidGetBadges(Result result) {
        HEUtils.DismissProgressIndicator(heProgressIndicator, HEUnlockedBagesActivity.this);
        swipeLayout.setRefreshing(false);
        // Error code -1 always shows the authentication dialog, whether or not badges are already
        // shown.
        if (result.getErrorCode() == -1) {
            JalleRel.showAuthenticationErrorDialog(HEUnlockedBagesActivity.this, result.getMessage());
        } else if (badgesData == null || badgesData.size() == 0) {
            if (result.getErrorCode() == ErrorCode.HE_SOCKET_TIMEOUT_ERROR) {
                setCurrentViewState(VIEW_STATE.ERROR_DATA);
                setConnectivityError(result.getMessage());
            } else if (result.getErrorCode() == ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {
                setConnectivityError(result.getMessage());
                setCurrentViewState(VIEW_STATE.ERROR_CONNECTIVITY);
            } else {
                setConnectivityError(result.getMessage());
                setCurrentViewState(VIEW_STATE.ERROR_DATA);
            }
        } else {
            setCurrentViewState(VIEW_STATE.NORMAL);
        }
    }

    /**
     * This method will display the badges information with the title and description.
     *
     * @param badgesData Object of UnlockedBadgesData which holds the information about the unlock badges.
     */

    private void showBadgesDialog(UnlockedBadgesData badgesData) {
        // The dialog has no title and a transparent window background. It cannot be cancelled by
        // back or an outside tap, so only the close button dismisses it.
        final Dialog dialog = new Dialog(HEUnlockedBagesActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.he_component_badges_dialog);
        TextView tvBadgesTitle = (TextView) dialog.findViewById(R.id.tvBadgeTitle);
        TextView tvNotificationText = (TextView) dialog.findViewById(R.id.tvNotificationText);
        tvBadgesTitle.setText(badgesData.getTitle());
        tvNotificationText.setText(badgesData.getUnlockMessage());
        // Lets long unlock messages scroll inside the fixed text view.
        tvNotificationText.setMovementMethod(new ScrollingMovementMethod());
        ImageView ivBadge = (ImageView) dialog.findViewById(R.id.ivBadge);
        // The image description is set only when a title exists, which avoids text like "image for
        // null".
        if (badgesData.getTitle() != null)
            ivBadge.setContentDescription(getString(R.string.image_for) + badgesData.getTitle());
        // A missing or failing image URL falls back to the placeholders in options.
        ImageLoader.getInstance().displayImage(badgesData.getImage(), ivBadge, options);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
        Button btnContinue = (Button) dialog.findViewById(R.id.btnContinue);
        // The continue button is hidden, so its listener only matters if it is shown again.
        btnContinue.setVisibility(View.GONE);
        btnContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home button closes the screen, and the call still passes on to super.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // The swipe spinner already shows progress, so the dialog is turned off for this and all
        // later loads.
        showProgress = false;
        JalleRel.getUnlockedBadgesList(HEUnlockedBagesActivity.this, HEUnlockedBagesActivity.this);
    }
}
