/*
 * Shows, in a dialog, the users who liked a feed post or a content item, fetched page by page from
 * the server. onCreate sizes the window, builds the views and starts the first request. Each
 * request runs on a new thread through SocialFeedLikeUserUsecase, and this dialog receives the
 * results as its listener, moving the work to the UI thread. Each page is appended to likedUsers,
 * the list the adapter shares. Scrolling to the end after a user drag asks for the next page while
 * the server reports one. The first load shows a progress dialog, and later loads show a null
 * footer row instead.
 */
package com.cybenex.socialfeed.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.app.activities.MainScreen;
import com.cybenex.parallax.NewPauseOnScrollListener;
import com.cybenex.socialfeed.activities.HashFeedActivity;
import com.cybenex.socialfeed.activities.SocialFeedDetailActivity;
import com.cybenex.socialfeed.adapter.HELikesRecyclerAdapter;
import com.cybenex.socialfeed.listeners.SocialFeedLikeUserListener;
import com.cybenex.socialfeed.models.LikeData;
import com.cybenex.socialfeed.models.LikedUser;
import com.cybenex.socialfeed.models.SocialFeedLikedUserModel;
import com.cybenex.socialfeed.usecases.SocialFeedLikeUserUsecase;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HEDialogLikes extends Dialog implements SocialFeedLikeUserListener {

    Activity context;
    ImageView ivClose;
    private TextView tvNotificationTitle;
    private LinearLayoutManager mLayoutManager;

    RecyclerView listView;
    RelativeLayout rlEmpty;

    HELikesRecyclerAdapter heLikesAdapter;

    ProgressDialog heProgressIndicator;
    LinearLayout layoutTop;

    //Social Feed Like User Usecase
    private SocialFeedLikeUserUsecase socialFeedLikeUserUsecase;
    private ImageLoader imageLoader;

    /**
     * Backing list handed to the adapter, so each change here is followed by a notify call; while
     * a later page loads, its last entry is a null placeholder.
     */
    List<LikedUser> likedUsers;

    /**
     * True only until the first paged scroll; it picks a blocking progress dialog for the first
     * load and an in-list footer for later ones, and is never set back to true.
     */
    private boolean showProgress = true;

    /**
     * One-based page requested next; raised before each paged request and lowered again if that
     * request fails.
     */
    int page_no = 1;
    /**
     * Set true when a request thread starts and back to false when a page is applied or a request
     * fails.
     */
    boolean loadingMore = false;
    int feedId;
    /**
     * Copied from the server's pagination "next" flag; the scroll listener requests another page
     * only while it is true, and clears it so that request is not repeated.
     */
    private boolean isLoadMore = false;

    /**
     * Chooses the content-likes endpoint instead of the feed-likes one; only the three-argument
     * constructor sets it, and the others leave it false.
     */
    private boolean isContentLikeList;

    public HEDialogLikes(Activity context,int feedId) {
        super(context);
        this.context = context;
        this.feedId = feedId;
    }

    public HEDialogLikes(Activity context, int feedId,boolean isContentLikeList) {
        super(context);
        this.context = context;
        this.feedId = feedId;
        this.isContentLikeList = isContentLikeList;
    }

    public HEDialogLikes(MainScreen context,int feedId) {
        super(context);
        this.context = context;
        this.feedId = feedId;
    }

    public HEDialogLikes(HashFeedActivity context,int feedId) {
        super(context);
        this.context = context;
        this.feedId = feedId;
    }

    public HEDialogLikes(SocialFeedDetailActivity context,int feedId) {
        super(context);
        this.context = context;
        this.feedId = feedId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or Android rejects the
        // request.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);//hide title bar
        setContentView(R.layout.he_likes_dialog);
        // Back presses and outside touches do not close the dialog, so the close icon is the way
        // to dismiss it here.
        setCancelable(false);
        imageLoader = ImageLoader.getInstance();
        setUpDialogHeightWidth();
        initView();
        // Must follow initView, which creates the use case, the list and the adapter that the
        // request and its callbacks use.
        callLikeUserAPI(feedId);
    }



    private void setUpDialogHeightWidth() {
      // Clearing the default window background lets the rounded drawable set on the decor view
      // show its corners.
      getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getWindow().getDecorView().setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_for_dialog));
        // Takes 90% of the display on each side, e.g. a 1080x1920 display gives a 972x1728 dialog.
        getWindow().setLayout((int) (getScreenWidth() * .9), (int) (getScreenHeight() * .90));

    }

    public int getScreenWidth() {
        Point size = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;
    }

    public int getScreenHeight() {
        Point size = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(size);
        return size.y;
    }

    private void initView() {
        layoutTop = findViewById(R.id.rltop);

        ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HEDialogLikes.this.dismiss();
            }
        });

        tvNotificationTitle = findViewById(R.id.tvNotificationTitle);

        HESdkStyleSheet.setNavigationBarColor(context, layoutTop);
        HESdkStyleSheet.setNavigationBarTextColor(context, tvNotificationTitle);

        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(context);
        // The close icon uses the app's configured title color when one exists, and white
        // otherwise.
        if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
            String borderColor = hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR");
            HESdkStyleSheet.setDrawableColor(context, ivClose, borderColor);
        } else {
            HESdkStyleSheet.setDrawableColor(context, ivClose, R.color.white);
        }

        //Usecase initialization
        socialFeedLikeUserUsecase = new SocialFeedLikeUserUsecase(this);
        // Created once and reused for the first-page loading indicator.
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(context);

        listView = findViewById(R.id.view);
        mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);
        rlEmpty = (RelativeLayout) findViewById(R.id.rlEmptyState);
        likedUsers = new ArrayList<>();
        // The adapter holds this same list instance, so later additions and removals reach it
        // directly.
        heLikesAdapter = new HELikesRecyclerAdapter(context, likedUsers);
        listView.setAdapter(heLikesAdapter);

        // Scroll events pass through NewPauseOnScrollListener, which is given the image loader and
        // onScrollListener, so paging is triggered from there.
        listView.addOnScrollListener(new NewPauseOnScrollListener(imageLoader, true, true, onScrollListener));

    }

    private void setListView(LikeData likeData) {
        if (likeData != null) {
            // Any null footer is removed before appending, so new users follow the real last entry
            // and not the placeholder.
            removeProgressWheel();
            likedUsers.addAll(likeData.getSocialFeedLikeUsers());

            heLikesAdapter.notifyDataSetChanged();


            loadingMore = false;
        }

    }

    private void addProgressWheel() {
        try {
            // On an empty list, get(-1) throws; the exception is caught and no footer is added.
            LikedUser likedUser = likedUsers.get(likedUsers.size() - 1);
            if (likedUser != null) {

                // A null entry is the footer placeholder that removeProgressWheel later looks for
                // at the end.
                likedUsers.add(null);
                listView.getRecycledViewPool().clear();

                heLikesAdapter.notifyItemInserted(likedUsers.size() - 1); // Data set changed

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeProgressWheel() {
        try {
            // Removes only a trailing null, so calling it when no footer is present changes
            // nothing.
            if (likedUsers!=null && !likedUsers.isEmpty() && likedUsers.get(likedUsers.size() - 1) == null) {
                likedUsers.remove(likedUsers.size() - 1);
                listView.getRecycledViewPool().clear();

                // After removal, the list size equals the index the footer had, e.g. 21 entries
                // become 20 and position 20 is reported removed.
                heLikesAdapter.notifyItemRemoved(likedUsers.size()); // Data set changed

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*
      * Calling like user API..
      */
    private void callLikeUserAPI(final int feedid) {

        // The request runs off the UI thread, and every callback posts back with runOnUiThread
        // before touching views.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The URL is built on this thread, so it carries whatever page_no holds when the
                // thread runs.
                String url = createURLforSocialLikeUser(feedid);
                loadingMore = true;

                socialFeedLikeUserUsecase.getSocialFeedLikeUser(url);
            }
        }).start();
    }

    /*
        Create SocialFeed Like API URL
     */

    private String createURLforSocialLikeUser(int feedid) {
        String url;
        Map<String, String> map = new HashMap<>();
        // The current page goes in as a query parameter, and the endpoint template is filled with
        // the feed id.
        map.put("page", page_no+"");
        if(!isContentLikeList){
            url = HttpURLConnectionManager.buildGetURL(MessageFormat.format(PreferenceHelper.FEED_LIKE_USER, Integer.toString(feedid)), map);
        }else{
            url = HttpURLConnectionManager.buildGetURL(MessageFormat.format(PreferenceHelper.CONTENT_LIKE_USER, Integer.toString(feedid)), map);
        }
        return url;
    }

    @Override
    public void onStartLoadingSocialFeedLikeUser() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first load blocks with a dialog; paged loads append the footer row
                // instead.
                if (showProgress) {
                    HEUtils.ShowProgressIndicator(heProgressIndicator, context);
                } else {
                    addProgressWheel();
                }
            }
        });
    }

    @Override
    public void onFinishSuccessfullLoading_SocialFeedLikeUser(final SocialFeedLikedUserModel result) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissed on every success, even when the load used the footer rather than the
                // dialog.
                HEUtils.DismissProgressIndicator(heProgressIndicator, context);
                LikeData likeData = result.getLikeData();
                // When only the content-like list is filled, it is copied into the feed-like slot,
                // so one path below handles both endpoints.
                if(likeData != null && likeData.getSocialFeedLikeUsers()==null && likeData != null && likeData.getContentLikeUsers()!=null && likeData.getContentLikeUsers().size()>0){
                    likeData.setSocialFeedLikeUsers(likeData.getContentLikeUsers());
                }
                if (likeData != null && likeData.getSocialFeedLikeUsers() != null && !likeData.getSocialFeedLikeUsers().isEmpty()) {
                    if (likeData.getPagination() != null) {
                        // With no pagination object, isLoadMore keeps its earlier value.
                        isLoadMore = likeData.getPagination().isNext();
                    }
                    setListView(likeData);
                } else {
                    // An empty page shows the empty state only when nothing is loaded yet; after
                    // earlier pages, the existing rows stay.
                    if (likedUsers != null && likedUsers.isEmpty()) {
                        setEmptyData(result.getMessage());
                    }
                }

            }
        });
    }

    private void setEmptyData(String message) {
        ((RelativeLayout)findViewById(R.id.rlEmpty)).setVisibility(View.VISIBLE);
        ImageView defaultIV = (ImageView) rlEmpty.findViewById(R.id.ivConnectivity);
        TextView tvMessage = (TextView) rlEmpty.findViewById(R.id.tvConnectivityTitle);
        TextView tvTryAgain = (TextView)rlEmpty.findViewById(R.id.tvTryAgain);
        tvTryAgain.setVisibility(View.GONE);
        tvMessage.setText(message);
        defaultIV.setImageResource(R.drawable.ic_empty_screen);
    }

    @Override
    public void onFinishInvalidLoading_SocialFeedLikeUser(Result result) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both loading indicators are cleared, since either one may be showing.
                HEUtils.DismissProgressIndicator(heProgressIndicator, context);
                removeProgressWheel();
                loadingMore = false;
                // For a failed paged load, the page number is restored and paging is re-armed;
                // e.g. page 2 fails, page_no returns to 1, and the next drag to the end asks for
                // page 2 again.
                if (!showProgress) {
                    page_no--;
                    isLoadMore = true;
                }
            }
        });
    }

    /*
          * Loads the next page when the list is scrolled to its end
          */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Paging is armed only by a user drag, not by layout changes.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                flag = true;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The end is reached when the first visible position plus the visible count covers the
            // total; e.g. 15 + 5 >= 20 with 20 items.
            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
            if (dy > 0) //check for scroll down
            {

                if (flag && isLoadMore) {

                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // Without a network connection nothing changes, so a later scroll can try
                        // again.
                        if (HttpURLConnectionManager.IsNetAvailable(context)) {
                            // From here on, loads use the in-list footer instead of the progress
                            // dialog.
                            showProgress = false;
                            page_no++;
                            callLikeUserAPI(feedId);
                            // Clearing both guards lets one drag trigger at most one request,
                            // until a result or a new drag re-arms them.
                            flag = false;
                            isLoadMore = false;

                        }
                    }

                }
            }
        }
    };
    /**
     * Set by a drag and cleared once a page request starts.
     */
    private boolean flag;

}
