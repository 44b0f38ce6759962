/*
 * Shows a paged list of social posts and keeps it in step with the server and with the user's
 * actions on it. getFeeds builds the list URL from the page number and the intent extras, then
 * runs a FeedUsecase on a new thread. The usecase answers through the FeedListener callbacks,
 * which move to the UI thread before they touch the shared posts list, the adapter or the views.
 * pageIndex, loading, hasNextPage and refreshPending tie the calls together: loading is set before
 * each request and cleared by either callback, scrolling loads a further page only while nothing
 * is loading, and a pull-to-refresh made during a load waits until that load answers. Joining a
 * channel and the rows' like, delete and flag results change the same list, after which the
 * adapter is notified.
 */
package com.cybenex.socialfeed.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.autolinklibrary.AutoLinkMode;
import com.cybenex.autolinklibrary.AutoLinkOnClickListener;
import com.cybenex.menus.jsonmodels.SocialChannels;
import com.cybenex.socialfeed.adapter.SocialFeedAdapter;
import com.cybenex.socialfeed.listeners.ChannelSubscribeListener;
import com.cybenex.socialfeed.listeners.FeedListener;
import com.cybenex.socialfeed.models.FeedData;
import com.cybenex.socialfeed.models.FeedResult;
import com.cybenex.socialfeed.models.SocialFeedPostData;
import com.cybenex.socialfeed.usecases.ChannelSubscribeUsecase;
import com.cybenex.socialfeed.usecases.FeedUsecase;
import com.cybenex.unifiedfeed.listeners.OnUnifiedFeedChangeListener;
import com.cybenex.unifiedfeed.models.SocialFeedLikeUserData;
import com.cybenex.unifiedfeed.models.SocialFeedLikeUserResult;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.HESdkStyleSheet;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The social feed: the posts of one channel (extra_social_channel; the "Global" entry is every
 * channel), segmented to the user's groups when SEGMENTED, or one user's posts (extra_user_id,
 * from a profile). A page more loads at the end of the list, pulling down reloads. A channel that
 * the user is not in can be joined (or asked to join) here; home then reloads its menus. The new
 * post button posts into the channel. Posts are liked, deleted, flagged and opened through their
 * rows; a #tag opens its feed.
 */
public class SocialFeedActivity extends HEBaseAppCompatActivity implements FeedListener, ChannelSubscribeListener,
        OnUnifiedFeedChangeListener, AutoLinkOnClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /** Whether one user's posts are shown: then each post shows its channel. */
    public static boolean IS_SHOWING_INDIVIDUAL_POST;

    /**
     * Request code for PostFeedActivity; a RESULT_OK answer with this code reloads the feed from
     * page 1.
     */
    private static final int REQUEST_POST = 556;

    /**
     * The adapter is built on this same list instance, so each change here must be followed by an
     * adapter notify call.
     */
    private final ArrayList<SocialFeedPostData> posts = new ArrayList<>();
    private SocialFeedAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private TextView tvEmpty;
    private View llChannel;
    private Button btnJoin;
    private SocialChannels channel;
    private int userId;
    private boolean segmented;
    /**
     * One-based page of the last request: page 1 replaces the list, a later page is appended to
     * it.
     */
    private int pageIndex = 1;
    private boolean hasNextPage;
    /**
     * True from the start of a request until one of its callbacks runs; while set, scrolling asks
     * for no new page and a refresh is deferred.
     */
    private boolean loading;
    /**
     * Set by a refresh made during a load; the callback of that load then drops its result and
     * reloads from page 1.
     */
    private boolean refreshPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_feed);
        JalleRel.initImageLoader(this);
        channel = getIntent().getParcelableExtra("extra_social_channel");
        // 0 means no user was given, so the feed is a channel or all channels rather than one
        // user's posts.
        userId = getIntent().getIntExtra("extra_user_id", 0);
        segmented = getIntent().getBooleanExtra("SEGMENTED", false);
        IS_SHOWING_INDIVIDUAL_POST = userId != 0;
        String title = userId != 0 ? getIntent().getStringExtra("extra_label") : getIntent().getStringExtra("LABEL");
        HESdkStyleSheet.setNavigationBarBlue(this, (Toolbar) findViewById(R.id.app_bar), title == null ? "" : title);

        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        llChannel = findViewById(R.id.llChannel);
        btnJoin = (Button) findViewById(R.id.btnJoin);
        btnJoin.setOnClickListener(this);
        FloatingActionButton fabPost = (FloatingActionButton) findViewById(R.id.fabPost);
        // New posts can only be made from a channel or global feed, never from one user's posts.
        fabPost.setVisibility(userId == 0 ? View.VISIBLE : View.GONE);
        fabPost.setOnClickListener(this);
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
                // Asks for the next page when scrolling down, the server reported more, nothing is
                // loading and the last post is visible; for example, with 20 posts and last
                // visible position 19, 19 >= 19 loads page 2.
                if (dy > 0 && hasNextPage && !loading && layoutManager.findLastVisibleItemPosition() >= posts.size() - 1) {
                    // The page is raised before the request; getFeeds or the failure callback
                    // lowers it again if the request can't be made or fails.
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

    private boolean isChannel() {
        // A real channel feed: not one user's posts, not the Global entry and with a nonzero id.
        return userId == 0 && channel != null && !channel.isGlobal() && channel.getSocialChannelId() != 0;
    }

    private void getFeeds() {
        if (!HttpURLConnectionManager.IsNetAvailable(this)) {
            // Offline, the raised page is undone so the next scroll asks for the same page again;
            // loading is never set, so nothing stays blocked.
            if (pageIndex > 1) {
                pageIndex--;
            }
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the thread starts, so a scroll event arriving in between can't start a second
        // request.
        loading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageIndex));
        String pattern;
        // One user's posts take precedence over a channel; a channel falls back to the
        // all-channels list when isChannel is false, and SEGMENTED picks the segmented form of
        // either list.
        if (userId != 0) {
            pattern = PreferenceHelper.INDIVIDUAL_LIST_PATTERN;
            params.put("userId", String.valueOf(userId));
        } else if (isChannel()) {
            pattern = segmented ? PreferenceHelper.FEED_LIST_PATTERN_SEGMENTED_SOCIAL_CHANNEL : PreferenceHelper.FEED_LIST_PATTERN_SOCIAL_CHANNEL;
            params.put("socialChannelId", String.valueOf(channel.getSocialChannelId()));
        } else {
            pattern = segmented ? PreferenceHelper.FEED_LIST_PATTERN_SEGMENTED : PreferenceHelper.FEED_LIST_PATTERN;
        }
        final String url = HttpURLConnectionManager.buildGetURL(pattern, params);
        final FeedUsecase usecase = new FeedUsecase();
        usecase.setListener(this);
        // The request runs off the main thread; FeedUsecase reports back to this activity's
        // listener methods from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                usecase.getFeeds(SocialFeedActivity.this, url);
            }
        }).start();
    }

    @Override
    public void onRefresh() {
        // The pull-down spinner stays on until the deferred reload finishes.
        if (loading) {
            refreshPending = true;
            return;
        }
        // Page 1 makes the success callback clear the list instead of appending.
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
                // The answer of the load that was running when refresh was asked is thrown away,
                // and page 1 is asked for at once.
                if (refreshPending) {
                    refreshPending = false;
                    onRefresh();
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                FeedData feedData = ((FeedResult) result.getExtras("ExtraParamsResult")).getFeedData();
                if (pageIndex == 1) {
                    posts.clear();
                }
                if (feedData != null && feedData.getFeedList() != null) {
                    posts.addAll(feedData.getFeedList());
                }
                // A missing feedData or pagination stops further paging.
                hasNextPage = feedData != null && feedData.getPagination() != null && feedData.getPagination().isNext();
                // The channel header is shown only on a real channel feed and only when the reply
                // carries the channel.
                if (feedData != null && feedData.getSocialChannels() != null && isChannel()) {
                    showChannel(feedData.getSocialChannels());
                }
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
                // A failed later page is undone, so page 3 failing leaves pageIndex at 2 and the
                // next scroll asks for 3 again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                swipeRefreshLayout.setRefreshing(false);
                tvEmpty.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
                Toast.makeText(SocialFeedActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The channel as the server has it for the user: its description, and joining when not in it. */
    private void showChannel(SocialChannels serverChannel) {
        llChannel.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvChannelDescription)).setText(serverChannel.getDescription());
        // Three states when not subscribed: already requested gives a disabled "join requested"
        // button, a channel needing a request gives "request to join", otherwise "join channel".
        if (serverChannel.isSubscribed()) {
            btnJoin.setVisibility(View.GONE);
        } else {
            btnJoin.setVisibility(View.VISIBLE);
            btnJoin.setEnabled(!serverChannel.isAlreadyRequested());
            btnJoin.setText(serverChannel.isAlreadyRequested() ? R.string.join_requested
                    : serverChannel.isShouldUserJoinRequest() ? R.string.request_to_join : R.string.join_channel);
        }
    }

    @Override
    public void playVideo(String link, VideoView videoView, ImageView imgFeaturedImage) {
        // The featured image is hidden so the video view takes its place.
        imgFeaturedImage.setVisibility(View.GONE);
        videoView.setVideoPath(link);
        videoView.start();
    }

    @Override
    public void onClick(View view) {
        // The join button is matched by instance; the new post button by its view id.
        if (view == btnJoin) {
            final ChannelSubscribeUsecase usecase = new ChannelSubscribeUsecase();
            usecase.setListener(this);
            // The channel id fills the SUBSCRIBE_CHANNEL pattern, and the same id goes in the JSON
            // body as socialChannelId.
            final String url = HttpURLConnectionManager.buildURL(MessageFormat.format(PreferenceHelper.SUBSCRIBE_CHANNEL,
                    String.valueOf(channel.getSocialChannelId())));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    usecase.subscribeChannel(url, "{\"socialChannelId\":" + channel.getSocialChannelId() + "}");
                }
            }).start();
        } else if (view.getId() == R.id.fabPost) {
            Intent intent = new Intent(this, PostFeedActivity.class);
            // Without a real channel, PostFeedActivity gets no channel extra.
            if (isChannel()) {
                intent.putExtra("extra_social_channel", channel);
            }
            startActivityForResult(intent, REQUEST_POST);
        }
    }

    @Override
    public void onStartChannelSubscribe() {
    }

    @Override
    public void onSuccessChannelSubscribe(Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After the broadcast, onRefresh reloads page 1, whose reply brings the channel's
                // new subscription state to showChannel and so updates or hides the join button.
                LocalBroadcastManager.getInstance(SocialFeedActivity.this).sendBroadcast(new Intent("social_feed_channel_subscribe_action"));
                onRefresh();
            }
        });
    }

    @Override
    public void onFailureChannelSubscribe(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SocialFeedActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A post made here or a post edited from a row, when saved, reloads the list from page 1.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_POST || requestCode == PreferenceHelper.SOCIAL_FEED_EDIT_REQUEST)) {
            onRefresh();
        }
    }

    /** A row's like, delete or flag, as the server answered it. */
    @Override
    public void onUnifiedFeedChange(int position, int action, Result result) {
        // Positions outside the list and answers the server marked as not true are ignored.
        if (position < 0 || position >= posts.size() || !result.isTrue()) {
            return;
        }
        if (action == PreferenceHelper.SOCIAL_FEED_LIKE) {
            // The like answer carries the new count and state; loading is cleared to end the
            // spinner that updateLikeIcon started.
            SocialFeedLikeUserData data = ((SocialFeedLikeUserResult) result.getExtras("ExtraParamsResult")).getData();
            posts.get(position).setLikeCount(data.getLikeCount());
            posts.get(position).setLiked(data.isLiked());
            posts.get(position).setLoading(false);
            if (data.getLikedUserData() != null) {
                posts.get(position).setLikedUserData(data.getLikedUserData());
            }
        } else if (action == PreferenceHelper.SOCIAL_FEED_DELETE) {
            // Removing shifts the later rows up, so the whole list is redrawn below rather than
            // one row.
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
        // Sets the like icon and its loading state on one row before the server answers; only like
        // actions and positions inside the list are handled.
        if (action == PreferenceHelper.SOCIAL_FEED_LIKE && position >= 0 && position < posts.size()) {
            posts.get(position).setLiked(liked);
            posts.get(position).setLoading(isLoading);
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
        if (!TextUtils.isEmpty(matchedText)) {
            Intent intent = new Intent(this, HashFeedActivity.class);
            // The tapped text is both the title and the tag of the hashtag feed, and the segmented
            // setting is carried over.
            intent.putExtra("LABEL", matchedText);
            intent.putExtra("HASHTAG", matchedText);
            intent.putExtra("SEGMENTED", segmented);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Being static, the flag would stay true after this screen closes; it's cleared here so
        // later screens see false.
        IS_SHOWING_INDIVIDUAL_POST = false;
        super.onDestroy();
    }
}
