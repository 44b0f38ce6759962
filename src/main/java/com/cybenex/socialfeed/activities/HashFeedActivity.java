/*
 * Shows a paged list of posts for one tag in a RecyclerView whose adapter reads the shared posts
 * list directly. getFeeds builds the GET address from pageIndex and the tag, then runs FeedUsecase
 * on a new thread. The result callbacks move their work to the main thread with runOnUiThread
 * before touching posts or views. The loading flag stops scrolling from starting a second request,
 * and refreshPending remembers a pull-down that came during a request so it can be replayed when
 * that request ends. Row actions report back through onUnifiedFeedChange and updateLikeIcon, which
 * change the post at the given position in place.
 */
package com.cybenex.socialfeed.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.autolinklibrary.AutoLinkMode;
import com.cybenex.autolinklibrary.AutoLinkOnClickListener;
import com.cybenex.socialfeed.adapter.SocialFeedAdapter;
import com.cybenex.socialfeed.listeners.FeedListener;
import com.cybenex.socialfeed.models.FeedData;
import com.cybenex.socialfeed.models.FeedResult;
import com.cybenex.socialfeed.models.SocialFeedPostData;
import com.cybenex.socialfeed.usecases.FeedUsecase;
import com.cybenex.unifiedfeed.listeners.OnUnifiedFeedChangeListener;
import com.cybenex.unifiedfeed.models.SocialFeedLikeUserData;
import com.cybenex.unifiedfeed.models.SocialFeedLikeUserResult;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.HESdkStyleSheet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The posts that carry a tag (HASHTAG, as tapped in a post or comment, e.g. "#launch"), newest
 * first (HASHTAG_LIST_PATTERN), titled with LABEL; a page more at the end of the list, pulling
 * down reloads. Posts are liked, deleted, flagged and opened through their rows; another tag opens
 * its own feed.
 */
public class HashFeedActivity extends HEBaseAppCompatActivity implements FeedListener, OnUnifiedFeedChangeListener,
        AutoLinkOnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shared by reference with the adapter, so every change here must be followed by a notify
     * call.
     */
    private final ArrayList<SocialFeedPostData> posts = new ArrayList<>();
    private SocialFeedAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private TextView tvEmpty;
    private String hashTag;
    /**
     * The page to request, starting at 1. It is raised before a scroll request and lowered again
     * when that request cannot go out or fails.
     */
    private int pageIndex = 1;
    private boolean hasNextPage;
    /**
     * True from the moment a request is sent until its callback runs on the main thread. While
     * true it blocks further page loads and defers refreshes.
     */
    private boolean loading;
    private boolean refreshPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_feed);
        JalleRel.initImageLoader(this);
        hashTag = getIntent().getStringExtra("HASHTAG");
        String title = getIntent().getStringExtra("LABEL");
        HESdkStyleSheet.setNavigationBarBlue(this, (Toolbar) findViewById(R.id.app_bar), title == null ? "" : title);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        RecyclerView rvFeed = (RecyclerView) findViewById(R.id.rvFeed);
        layoutManager = new LinearLayoutManager(this);
        rvFeed.setLayoutManager(layoutManager);
        adapter = new SocialFeedAdapter(this, posts);
        rvFeed.setAdapter(adapter);
        rvFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page only when all four hold: the list scrolls down, the server
                // reported a next page, nothing is loading, and the last post is visible. For
                // example, with 20 posts, last visible position 19 requests page 2.
                if (dy > 0 && hasNextPage && !loading && layoutManager.findLastVisibleItemPosition() >= posts.size() - 1) {
                    pageIndex++;
                    getFeeds();
                }
            }
        });
        getFeeds();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    private void getFeeds() {
        if (!HttpURLConnectionManager.IsNetAvailable(this)) {
            swipeRefreshLayout.setRefreshing(false);
            // Undoes the increment made by the scroll listener, never going below 1. On a refresh
            // pageIndex is already 1 and stays there.
            pageIndex = Math.max(1, pageIndex - 1);
            Toast.makeText(this, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        loading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageIndex));
        // Every "#" is removed before sending, so "#launch" becomes "launch". A missing tag is
        // sent as an empty string.
        params.put("hashtag", hashTag == null ? "" : hashTag.replace("#", "").trim());
        final String url = HttpURLConnectionManager.buildGetURL(PreferenceHelper.HASHTAG_LIST_PATTERN, params);
        final FeedUsecase usecase = new FeedUsecase();
        usecase.setListener(this);
        // Runs off the main thread; the callbacks below move their work back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                usecase.getFeeds(HashFeedActivity.this, url);
            }
        }).start();
    }

    @Override
    public void onRefresh() {
        // A pull-down during a load is not dropped. It is remembered and started when that load's
        // callback runs.
        if (loading) {
            refreshPending = true;
            return;
        }
        pageIndex = 1;
        getFeeds();
    }

    @Override
    public void onStartLoadingFeed() {
    }

    @Override
    public void onFinishSuccessfullLoadingFeed(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                // A deferred refresh wins over this result: the result is discarded and page 1 is
                // requested instead, so the spinner keeps running.
                if (refreshPending) {
                    refreshPending = false;
                    onRefresh();
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                FeedData feedData = ((FeedResult) result.getExtras("ExtraParamsResult")).getFeedData();
                // Page 1 replaces the list and later pages append, so after a refresh the old
                // posts are cleared before the new first page goes in.
                if (pageIndex == 1) {
                    posts.clear();
                }
                if (feedData != null && feedData.getFeedList() != null) {
                    posts.addAll(feedData.getFeedList());
                }
                // Missing data or missing pagination counts as no further page, which stops the
                // scroll listener from loading more.
                hasNextPage = feedData != null && feedData.getPagination() != null && feedData.getPagination().isNext();
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onFinishInvalidLoadingFeed(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (refreshPending) {
                    refreshPending = false;
                    onRefresh();
                    return;
                }
                // The failed page is given back, so the same page is requested again on the next
                // scroll; posts already shown stay.
                pageIndex = Math.max(1, pageIndex - 1);
                swipeRefreshLayout.setRefreshing(false);
                tvEmpty.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
                Toast.makeText(HashFeedActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void playVideo(String link, VideoView videoView, ImageView imgFeaturedImage) {
        imgFeaturedImage.setVisibility(View.GONE);
        videoView.setVideoPath(link);
        videoView.start();
    }

    /** A row's like, delete or flag, as the server answered it. */
    @Override
    public void onUnifiedFeedChange(int position, int action, Result result) {
        // Ignores out-of-range positions and any result the server did not mark true, leaving the
        // row as it was.
        if (position < 0 || position >= posts.size() || !result.isTrue()) {
            return;
        }
        if (action == PreferenceHelper.SOCIAL_FEED_LIKE) {
            SocialFeedLikeUserData data = ((SocialFeedLikeUserResult) result.getExtras("ExtraParamsResult")).getData();
            posts.get(position).setLikeCount(data.getLikeCount());
            posts.get(position).setLiked(data.isLiked());
            posts.get(position).setLoading(false);
            if (data.getLikedUserData() != null) {
                posts.get(position).setLikedUserData(data.getLikedUserData());
            }
        } else if (action == PreferenceHelper.SOCIAL_FEED_DELETE) {
            // Removing a post shifts every later post up one place. notifyDataSetChanged below
            // then redraws the whole list.
            posts.remove(position);
        } else if (action == PreferenceHelper.SOCIAL_FEED_FLAG) {
            posts.get(position).setFlagged(true);
            Toast.makeText(this, getString(R.string.post_flagged), Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateLikeIcon(int position, int action, boolean liked, boolean isLoading) {
        // Changes only the liked and loading marks and redraws just that row; the like count is
        // set only in onUnifiedFeedChange.
        if (action == PreferenceHelper.SOCIAL_FEED_LIKE && position >= 0 && position < posts.size()) {
            posts.get(position).setLiked(liked);
            posts.get(position).setLoading(isLoading);
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
        // A tap on the tag already shown, compared ignoring case, opens nothing. Any other tapped
        // text opens a new feed with that text as both title and tag, passing on the SEGMENTED
        // flag.
        if (!TextUtils.isEmpty(matchedText) && !matchedText.equalsIgnoreCase(hashTag)) {
            Intent intent = new Intent(this, HashFeedActivity.class);
            intent.putExtra("LABEL", matchedText);
            intent.putExtra("HASHTAG", matchedText);
            intent.putExtra("SEGMENTED", getIntent().getBooleanExtra("SEGMENTED", false));
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
