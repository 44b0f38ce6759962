/*
 * Shows one social-feed post: an author bar, rich text, a media strip, tagged users, the like
 * state and a paged list of comments. The user can like the post, comment with @-style mention
 * suggestions and delete their own comments. The post comes either as a parcel in the launching
 * intent or, when started through onIntent, from a feed-details request whose success callback
 * runs the same setup steps. Network calls run on plain threads or an AsyncTask, and use-case
 * callbacks switch back with runOnUiThread before touching views or arlstComments. Changes made
 * here are sent as local broadcasts, and the same receiver records changes made elsewhere while
 * this screen is paused; onResume then acts on them.
 */
package com.cybenex.socialfeed.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer.videoplayer.PlayerActivity;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.dragtodismiss.DragToDismissActivity;
import com.jallerel.network.listeners.OnItemLognClickListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.ErrorCode;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.app.activities.HomeActivity;
import com.cybenex.app.activities.MainScreen;
import com.cybenex.autolinklibrary.AutoLinkMode;
import com.cybenex.autolinklibrary.AutoLinkOnClickListener;
import com.cybenex.autolinklibrary.LinkTouchMovementMethod;
import com.cybenex.autolinklibrary.TouchableSpan;
import com.cybenex.socialfeed.adapter.CustomSuggestionsListBuilder;
import com.cybenex.socialfeed.adapter.HEFeedCommentsAdapter;
import com.cybenex.socialfeed.adapter.HEMediaAdapter;
import com.cybenex.socialfeed.customview.views.RichEditText;
import com.cybenex.socialfeed.customview.views.RichEditorCommentView;
import com.cybenex.socialfeed.dialogs.HEDialogLikes;
import com.cybenex.socialfeed.listeners.FeedCommentAddListener;
import com.cybenex.socialfeed.listeners.FeedCommentDeleteListener;
import com.cybenex.socialfeed.listeners.FeedCommentListener;
import com.cybenex.socialfeed.listeners.FeedDetailsListener;
import com.cybenex.socialfeed.listeners.MediaInteractionListener;
import com.cybenex.socialfeed.listeners.OnItemClickListener;
import com.cybenex.socialfeed.listeners.ViewMoreClickListener;
import com.cybenex.socialfeed.models.FeedDetailResult;
import com.cybenex.socialfeed.models.FeedResult;
import com.cybenex.socialfeed.models.HEAddFeedCommentResult;
import com.cybenex.socialfeed.models.LikedUser;
import com.cybenex.socialfeed.models.Person;
import com.cybenex.socialfeed.models.SocialFeedPostData;
import com.cybenex.socialfeed.suggestions.SuggestionsResult;
import com.cybenex.socialfeed.suggestions.interfaces.SuggestionsResultListener;
import com.cybenex.socialfeed.tokenization.QueryToken;
import com.cybenex.socialfeed.tokenization.interfaces.QueryTokenReceiver;
import com.cybenex.socialfeed.usecases.FeedDetailsUsecase;
import com.cybenex.socialfeed.usecases.HEAddFeedCommentUsecase;
import com.cybenex.socialfeed.usecases.HEDeleteFeedCommentUsecase;
import com.cybenex.socialfeed.usecases.HEFeedCommentUsecase;
import com.cybenex.socialfeed.view.ExpandableTextView;
import com.cybenex.unifiedfeed.dialogs.CommentDetailDialog;
import com.cybenex.unifiedfeed.models.SocialFeedLikeUserData;
import com.cybenex.users.jsonmodels.LeadersResult;
import com.cybenex.users.listeners.UserSearchListener;
import com.cybenex.users.usecases.HEGetSearchUsersUsecase;
import com.cybenex.util.HEUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every listener the screen's use cases, adapters and widgets call back into, so one
 * instance receives comment loading, adding and deleting, user search, feed details, media taps,
 * link taps and list clicks. Most of these callbacks come from worker threads, which is why they
 * wrap their view work in runOnUiThread.
 */
public class SocialFeedDetailActivity extends HEBaseConnectivity implements OnItemLognClickListener,
        FeedCommentListener, FeedCommentDeleteListener, View.OnClickListener, FeedCommentAddListener, QueryTokenReceiver, UserSearchListener, FeedDetailsListener, MediaInteractionListener, AutoLinkOnClickListener, ViewMoreClickListener, OnItemClickListener {
    /**
     * The constant TYPE.
     */
    public static final String TYPE = "SOCIAL_FEED";
    /**
     * Read from the intent's POSITION extra and passed to the expandable text view together with
     * mCollapsedStatus, so the collapsed or expanded state is keyed by this position.
     */
    private int feedItemPosition;
    /**
     * Server id of the post. It fills the comment list, add-comment and like URLs. createURL
     * leaves its URL empty while this is null, while createURLToAddComment calls toString on it
     * without a check.
     */
    private Integer contentId;
    /**
     * Comments backing the adapter. Index 0 is the newest and sits at the bottom of the reversed
     * layout. A null entry at the end stands for the load-more progress row.
     */
    private ArrayList<SocialFeedPostData> arlstComments;
    private RecyclerView recyclerView;
    private ProgressDialog heProgressIndicator;
    private HEFeedCommentUsecase usecase;
    private HEDeleteFeedCommentUsecase deleteCommentUsecase;
    private HEAddFeedCommentUsecase addCommentUsecase;
    private CommentDetailDialog commentDetailDialog;
    private Button btnSend;
    private RichEditText etPostText;
    private HEFeedCommentsAdapter heFeedCommentsAdapter;
    /**
     * Index of the comment last long-pressed. The delete dialog reads it to build the delete URL,
     * and onSuccessDeletingComment reads it to remove that entry, so it must stay valid until the
     * delete completes.
     */
    private int selectedCommentPosition;
    /**
     * isLoadMore mirrors the pagination's isNext flag from the last response. isLoading is true
     * from the start of a comment load until its success callback, and it blocks the scroll
     * listener from adding another progress row in that window.
     */
    private boolean isLoadMore, isLoading;
    private RelativeLayout rlSocialChannel;
    LinearLayoutManager mLayoutManager;
    private AlertDialog dialog;
    /**
     * Static, so a value written by onIntent is seen by every later instance in the process.
     * onCreate reads it, and whether the intent carries a FEED_DATA parcel, to choose between
     * using the intent's parcelled post and fetching the post by id. Only onIntent writes it.
     */
    private static boolean isIntentDataPresent = true;
    private RecyclerView rvMedia;
    /**
     * Page number of the comment request, starting at 1. Page 1 alone gets the full-screen loading
     * state, the progress dialog and the scroll back to the top. onItemClick(int, int) advances
     * it.
     */
    private int pageIndex = 1;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * True between onPause and onResume. The broadcast receiver only acts while it is set, so
     * broadcasts this screen sends while visible are not applied to itself.
     */
    private boolean isCurrentActivityInvisible;
    private TextView tvLikes;
    private ImageView ivLike;
    /**
     * Kept so onDestroy can cancel a like request that is still running.
     */
    private LikeAsync likeAsync;
    /**
     * Target like state for the current request. LikeAsync reads it both when posting and when
     * applying the response, so it has to hold the requested value until onPostExecute finishes.
     */
    private boolean isLiked;
    /**
     * Set by the receiver when comments for this post change elsewhere. onResume consumes it once,
     * clearing the list and reloading.
     */
    private boolean isNeedToCallCommentsAPI;
    /**
     * Set by the receiver when this post is deleted elsewhere. onResume consumes it and finishes
     * the screen.
     */
    private boolean isNeedToSkipActivity;
    private SocialFeedPostData socialFeedPostData;
    private TextView tvPostUser;
    private RichEditorCommentView editor;
    private List<Person> suggestions;
    /**
     * Most recent suggestion result built from a user search, as handed to the editor.
     */
    private SuggestionsResult lastPersonSuggestions;
    /**
     * Token of the latest mention query. It is stored before the search thread starts; each
     * search's results are paired with the token that search was started for.
     */
    private QueryToken queryToken;
    /**
     * Bucket name returned from onQueryReceived and attached to suggestion results. initView
     * passes the same text as a literal.
     */
    private static final String PERSON_BUCKET = "people-database";
    /**
     * Delay passed to Handler.postDelayed in onQueryReceived, so it counts milliseconds.
     */
    private static final int PERSON_DELAY = 2;
    /**
     * The Expandable text view.
     */
    private ExpandableTextView expandableTextView;

    /**
     * Keeps the expand or collapse state of the post text per position, as used by
     * ExpandableTextView.setText.
     */
    private SparseBooleanArray mCollapsedStatus;
    private FeedDetailsUsecase feedDetailsUsecase;
    private PreferenceHelper.FeedDetailListenerListener feedDetailListener;

    /**
     * initView must run first because it finds the views and creates the use cases and adapter the
     * later steps use. On the intent path everything is drawn at once and comments load straight
     * away. On the other path the drawing and the comment load wait until the feed-details request
     * succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_feed_details);
        setHomeEnabled(false);
        // Window.setStatusBarColor exists only from API 21, so the status bar colour is applied
        // only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#0090D4"));
        }
        initView();

        if (isIntentDataPresent || getIntent().hasExtra("FEED_DATA")) {
            getIntentData();
            setCustomNavigationBar();
            setView();
            setLikesView(socialFeedPostData);
            getComments();
        } else {
            // FEED_ID defaults to -1 when the extra is missing, and that value is then put into
            // the details URL as is.
            callSocialFeedDetailsAPI(getIntent().getIntExtra("FEED_ID", -1));
        }
    }

    /**
     * Created activity from Intent
     *
     * @param activity - context for intent
     * @param feedId   - feed id
     */
    public static void onIntent(Activity activity, Integer feedId) {
        // Written before the intent is built so that the new instance's onCreate takes the
        // details-request path. Only FEED_ID travels in the intent; no FEED_DATA parcel is sent.
        isIntentDataPresent = false;
        Intent intent = new Intent(activity, SocialFeedDetailActivity.class);
        intent.putExtra("FEED_ID", feedId);
        activity.startActivity(intent);
    }

    /**
     * Fills contentId, socialFeedPostData and feedItemPosition from the intent extras.
     * Bundle.getInt returns 0 when a key is absent. createRichText must run here because
     * setRawText later reads getRichText from the same object.
     */
    private void getIntentData() {
        if (getIntent() != null) {
            contentId = getIntent().getExtras().getInt("FEED_ID");
            socialFeedPostData = getIntent().getExtras().getParcelable("FEED_DATA");
            if (socialFeedPostData != null) {
                socialFeedPostData.createRichText(this);
            }
            feedItemPosition = getIntent().getExtras().getInt("POSITION");
        }
    }

    /**
     * Builds every view, listener and use case before any data is drawn. The receiver is
     * registered first so updates are caught from the start. The comment list uses a reversed,
     * stacked-from-end layout, so index 0, the newest comment, shows at the bottom next to the
     * input, and the null progress row at the end of the list shows at the top.
     */
    private void initView() {

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mLocalBroadcastManager.registerReceiver(socialFeedObjectReceiver, new IntentFilter("social_feed_object_update_action"));
        mCollapsedStatus = new SparseBooleanArray();
        expandableTextView = (ExpandableTextView) findViewById(R.id.expand_text_view);
        editor = (RichEditorCommentView) findViewById(R.id.editor);
        editor.setQueryTokenReceiver(this);
        editor.setSuggestionsListBuilder(new CustomSuggestionsListBuilder());
        suggestions = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        if (lastPersonSuggestions != null) {
            editor.onReceiveSuggestionsResult(lastPersonSuggestions, "people-database");
        }
        ivLike = (ImageView) findViewById(R.id.ivLike);
        tvLikes = (TextView) findViewById(R.id.tvLikes);

        // With zero likes the count text acts as a like button. Otherwise it opens the dialog that
        // lists the users who liked the post. The isLoading check on the post stops a second
        // request from starting while one is in flight.
        tvLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLiked is set to the target state before updateLikedIcon and LikeAsync run,
                // because both read the field rather than a parameter.
                if (socialFeedPostData != null && !socialFeedPostData.isLoading()) {
                    if (socialFeedPostData.getLikeCount() == 0) {
                        isLiked = true;
                        socialFeedPostData.setLoading(true);
                        updateLikedIcon(isLiked);
                        likeAsync = new LikeAsync(contentId);
                        likeAsync.execute();
                    } else {
                        HEDialogLikes heDialogLikes = new HEDialogLikes(SocialFeedDetailActivity.this, socialFeedPostData.getId());
                        heDialogLikes.show();
                    }
                }

            }
        });

        // Toggles the like. The requested state is the opposite of the post's stored isLiked. The
        // loading flag is set before updateLikedIcon so it draws the optimistic preview instead of
        // the stored post.
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (socialFeedPostData != null && !socialFeedPostData.isLoading()) {
                    if (socialFeedPostData.isLiked()) {
                        isLiked = false;
                        socialFeedPostData.setLoading(true);
                        updateLikedIcon(isLiked);
                        likeAsync = new LikeAsync(contentId);
                        likeAsync.execute();
                    } else if (!socialFeedPostData.isLiked()) {
                        isLiked = true;
                        socialFeedPostData.setLoading(true);
                        updateLikedIcon(isLiked);
                        likeAsync = new LikeAsync(contentId);
                        likeAsync.execute();
                    }
                }
            }
        });

        tvPostUser = (TextView) findViewById(R.id.tvPostUser);
        rvMedia = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager mLinLayoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvMedia.setLayoutManager(mLinLayoutManager);
        rvMedia.setHasFixedSize(true);
        rvMedia.setItemAnimator(null);

        arlstComments = new ArrayList<>();
        etPostText = (RichEditText) findViewById(R.id.etComment);
        etPostText.setTextColor(Color.BLACK);
        LinearLayout layoutLikes = (LinearLayout) findViewById(R.id.layoutLikes);
        layoutLikes.setOnClickListener(this);
        btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setTextAppearance(this, R.style.contentCommentPostText);
        btnSend.setOnClickListener(this);

        // The adapter is given this list object, so every later change to the comments has to go
        // through arlstComments followed by a notify call on heFeedCommentsAdapter.
        arlstComments = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.view);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(null);

        heFeedCommentsAdapter = new HEFeedCommentsAdapter(this, arlstComments, this, this);
        recyclerView.setAdapter(heFeedCommentsAdapter);
        // Posted so the scroll runs after the first layout pass, when the reversed list can place
        // index 0 at the bottom.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
            }
        });
        recyclerView.addOnScrollListener(onScrollListener);

        usecase = new HEFeedCommentUsecase();
        usecase.setListener(this);

        deleteCommentUsecase = new HEDeleteFeedCommentUsecase();
        deleteCommentUsecase.setListener(this);
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);

        // A single static hook in PreferenceHelper that other code calls with like data for a post
        // id. It is assigned here and again in onResume, and onPause sets it to null. The id check
        // keeps updates for other posts from touching this screen. The surrounding try catches the
        // null-pointer case where no post is loaded yet.
        PreferenceHelper.feedDetailListenerListener = feedDetailListener = new PreferenceHelper.FeedDetailListenerListener() {
            @Override
            public void onUpdate(Object actionObject, int seltedPostID) {
                try {
                    if (actionObject instanceof SocialFeedLikeUserData) {
                        //Sync Current View
                        if (seltedPostID == socialFeedPostData.getId()) {
                            SocialFeedLikeUserData socialFeedLikeUserData = (SocialFeedLikeUserData) actionObject;
                            // The stored post takes the count, liked flag and liker list from the
                            // incoming data, and then the bar, body and likes row are drawn again
                            // from it.
                            socialFeedPostData.setLikeCount(socialFeedLikeUserData.getLikeCount());
                            socialFeedPostData.setLiked(socialFeedLikeUserData.isLiked());
                            socialFeedPostData.setLikedUserData(socialFeedLikeUserData.getLikedUserData());
                            setCustomNavigationBar();
                            setView();
                            setLikesView(socialFeedPostData);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }


    /**
     * Replaces the action bar content with the inflated user_app_bar layout and fills it from
     * socialFeedPostData. Everything sits in one try, so a missing action bar or missing author
     * data only logs the exception and leaves the bar partly filled.
     */
    private void setCustomNavigationBar() {
        try {
            HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View customNav = inflater.inflate(R.layout.user_app_bar, null);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            HESdkStyleSheet.setStatusBarBlue(this);
            // The toolbar colour from the app colour map overrides the layout's background only
            // when that key is present.
            if (hmAppColors != null && hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {
                customNav.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR"))));
            }

            getSupportActionBar().setCustomView(customNav);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHideOnContentScrollEnabled(false);
            // The custom view's parent Toolbar gets zero content insets so the bar spans the full
            // width.
            Toolbar parent = (Toolbar) customNav.getParent();
            parent.setContentInsetsAbsolute(0, 0);

            RelativeLayout appMainBar = (RelativeLayout) customNav.findViewById(R.id.rlMain);
            appMainBar.setVisibility(View.VISIBLE);
            ImageView ivBack = (ImageView) customNav.findViewById(R.id.ivBack);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            TextView mTitleTextView = (TextView) customNav.findViewById(R.id.tvUserName);
            mTitleTextView.setTextAppearance(this, R.style.chatUsernameText);
            final TextView tvLastseen = (TextView) customNav.findViewById(R.id.tvLastSeen);
            tvLastseen.setTextAppearance(this, R.style.chatLastSeen);
            // The title is the author's first and last name joined by a space, and the subtitle is
            // the post date as a relative time from HEUtils. If that conversion fails, the
            // subtitle is left empty.
            mTitleTextView.setText(socialFeedPostData.getHeUserData().getFirstName() + " " + socialFeedPostData.getHeUserData().getLastName());
            try {
                String strTime = HEUtils.getDateDifferenceinGMT(getApplicationContext(), socialFeedPostData.getPostDate());
                tvLastseen.setText(" " + strTime);
                tvLastseen.setText(" " + strTime);
            } catch (Exception e) {
                tvLastseen.setText("");
            }

            rlSocialChannel = (RelativeLayout) customNav.findViewById(R.id.rlSocialChannel);
            rlSocialChannel.setOnClickListener(this);
            ImageView ivChannel = (ImageView) customNav.findViewById(R.id.ivChannel);
            TextView tvChannel = (TextView) customNav.findViewById(R.id.tvChannel);
            // Only the first social channel is shown: its name always, and its image only when the
            // image string is not empty. With no channels the row is hidden, and onClick reads the
            // same first channel when the row is tapped.
            if (socialFeedPostData.getSocialChannelsArrayList() != null && !socialFeedPostData.getSocialChannelsArrayList().isEmpty()) {
                rlSocialChannel.setVisibility(View.VISIBLE);
                tvChannel.setText(socialFeedPostData.getSocialChannelsArrayList().get(0).getName());
                if (!TextUtils.isEmpty(socialFeedPostData.getSocialChannelsArrayList().get(0).getImage())) {
                    ivChannel.setVisibility(View.VISIBLE);

                    Glide.with(this).load(socialFeedPostData.getSocialChannelsArrayList().get(0).getImage()).crossFade().into(ivChannel);
                } else {
                    ivChannel.setVisibility(View.GONE);
                }
            } else {
                rlSocialChannel.setVisibility(View.GONE);
            }


            LinearLayout llUser = (LinearLayout) customNav.findViewById(R.id.llUser);
            llUser.setOnClickListener(this);
            UserProfileImageView ivUser = (UserProfileImageView) customNav.findViewById(R.id.ivUser);
            ivUser.bringToFront();
            String imageUrl = socialFeedPostData.getHeUserData().getProfileImage();
            // The profile view gets the author's display name and image URL. Utilities.getName
            // builds the name that UserProfileImageView receives alongside the image.
            ivUser.setUser(Utilities.getName(socialFeedPostData.getHeUserData().getFirstName(), socialFeedPostData.getHeUserData().getLastName()), imageUrl);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * Listens on the same action string that sendBoradCast uses. Every branch requires the
     * broadcast id to match the shown post, so updates for other posts are ignored.
     */
    private BroadcastReceiver socialFeedObjectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                //Only react to updates from other screens while this one is in the background
                if (isCurrentActivityInvisible) {
                    // Both extras default to -1, and an id of -1 is never matched against the
                    // post, so broadcasts without these extras change nothing.
                    int action = intent.getIntExtra("extra_social_feed_action", -1);
                    int id = intent.getIntExtra("extra_social_feed_id", -1);
                    if (action == PreferenceHelper.SOCIAL_FEED_DELETE) {
                        //The feed has been deleted, so this screen is closed on resume
                        if (id != -1) {
                            if (socialFeedPostData.getId() == id) {
                                isNeedToSkipActivity = true;
                            }
                        }
                    } else if (action == PreferenceHelper.SOCIAL_FEED_ADD_COMMENT || action == PreferenceHelper.SOCIAL_FEED_DELETE_COMMENT) {
                        //Comments changed elsewhere, so they are reloaded on resume
                        if (id != -1) {
                            if (socialFeedPostData.getId() == id) {
                                isNeedToCallCommentsAPI = true;
                            }
                        }
                    } else if (action == PreferenceHelper.SOCIAL_FEED_LIKE || action == PreferenceHelper.SOCIAL_FEED_EDIT_REQUEST) {
                        //Sync Current View
                        if (id != -1) {
                            if (socialFeedPostData.getId() == id) {
                                // The shown post is replaced with the object from the broadcast,
                                // and syncCurrentView redraws from it. The catch covers a null
                                // socialFeedPostData before the post has loaded.
                                socialFeedPostData = intent.getParcelableExtra("extra_social_feed");
                                syncCurrentView();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * createRichText has to run before setView, because setRawText reads the rich text stored on
     * the post and a freshly unparcelled object does not have it yet.
     */
    private void syncCurrentView() {
        socialFeedPostData.createRichText(this);
        setView();
        setLikesView(socialFeedPostData);
    }


    /**
     * Sends the whole post, its id and an action code on the local broadcast action. This screen
     * sends a like after a like succeeds, and an added or deleted comment after changing one.
     * Exceptions, such as a null post, are only logged.
     */
    private void sendBoradCast(SocialFeedPostData socialFeedPostData, int action) {
        try {
            Intent intent = new Intent("social_feed_object_update_action");
            intent.putExtra("extra_social_feed", socialFeedPostData);
            intent.putExtra("extra_social_feed_id", socialFeedPostData.getId());
            intent.putExtra("extra_social_feed_action", action);
            mLocalBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws the post body in three independent parts: text, media strip and tagged-user line.
     */
    private void setView() {
        setRawText();
        setSocialFeedMediaView();
        setSocialFeedTaggedUser();
    }

    /**
     * Shows the prepared rich text in the expandable view and hides the view when the text is
     * empty. The screen registers itself for "view more" taps, and its onViewMoreClick does
     * nothing.
     */
    private void setRawText() {
        SpannableStringBuilder spannableStringBuilder = socialFeedPostData.getRichText();

        if (!TextUtils.isEmpty(spannableStringBuilder)) {
            expandableTextView.setVisibility(View.VISIBLE);
            expandableTextView.setText(spannableStringBuilder, mCollapsedStatus, feedItemPosition);
            expandableTextView.setViewMoreClickListener(this);
        } else {
            expandableTextView.setVisibility(View.GONE);
        }

    }

    /**
     * A new HEMediaAdapter is set each time, so a redraw after a sync shows the latest media list.
     * With no media the strip is hidden.
     */
    private void setSocialFeedMediaView() {
        if (socialFeedPostData.getMediaDatas() != null && !socialFeedPostData.getMediaDatas().isEmpty()) {
            rvMedia.setVisibility(View.VISIBLE);
            rvMedia.setAdapter(new HEMediaAdapter(this, socialFeedPostData.getMediaDatas(), this));
        } else {
            rvMedia.setVisibility(View.GONE);
        }
    }

    /**
     * getUserString is built twice: once to test whether any taggable names exist and once for the
     * text. The result is the gray "with" label followed by clickable names.
     * LinkTouchMovementMethod is set so the TouchableSpans receive taps.
     */
    private void setSocialFeedTaggedUser() {
        if (!TextUtils.isEmpty(getUserString(socialFeedPostData.getTaggedUserList()))) {
            tvPostUser.setVisibility(View.VISIBLE);
            SpannableStringBuilder resultSpanBuilder = new SpannableStringBuilder();
            SpannableString withSpan = new SpannableString(getString(R.string.with));
            withSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.gray_common)), 0, withSpan.length(), 0);
            resultSpanBuilder.append(withSpan);
            resultSpanBuilder.append(getUserString(socialFeedPostData.getTaggedUserList()));
            tvPostUser.setText(resultSpanBuilder);
            tvPostUser.setMovementMethod(new LinkTouchMovementMethod());
        } else {
            tvPostUser.setVisibility(View.GONE);
        }
    }

    /**
     * Only users whose type is 1 are added. The first name is added bare, and each later one gets
     * a ", " prefix, with its span covering the prefix too. For example, names "Ann Lee" then "Bo
     * Kim" give "Ann Lee, Bo Kim", and the second span runs from 0 to 6+2=8 of ", Bo Kim". An
     * empty or null list gives an empty builder, which hides the line.
     */
    private SpannableStringBuilder getUserString(ArrayList<ChatSearchUser> userArrayList) {
        SpannableStringBuilder namesSpanBuilder = new SpannableStringBuilder();
        if (userArrayList != null && userArrayList.size() > 0) {
            for (ChatSearchUser chatSearchUser : userArrayList) {
                if (chatSearchUser.getType() == 1) {
                    String strNames;
                    if (namesSpanBuilder.length() > 0) {
                        strNames = Utilities.getUserName(chatSearchUser.getFirstName(), chatSearchUser.getLastName());
                        SpannableString strSpan = new SpannableString(", " + strNames);
                        strSpan.setSpan(getSpan(ContextCompat.getColor(this, R.color.contentCommentUsernameColor), chatSearchUser.getUserID(), chatSearchUser.profileImageUrlFromID()), 0, strNames.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        namesSpanBuilder.append(strSpan);
                    } else {
                        strNames = Utilities.getUserName(chatSearchUser.getFirstName(), chatSearchUser.getLastName());
                        SpannableString strSpan = new SpannableString(strNames);
                        strSpan.setSpan(getSpan(ContextCompat.getColor(this, R.color.contentCommentUsernameColor), chatSearchUser.getUserID(), chatSearchUser.profileImageUrlFromID()), 0, strNames.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        namesSpanBuilder.append(strSpan);
                    }
                }
            }
        }
        return namesSpanBuilder;
    }

    /**
     * Each span holds its own user id and image URL and opens that user's profile screen when
     * tapped, with light gray as the second colour passed to TouchableSpan.
     */
    private TouchableSpan getSpan(int currentColor, final int userId, final String imageUrl) {
        TouchableSpan clickableSpan = new TouchableSpan(currentColor, Color.LTGRAY, false) {
            @Override
            public void onClick(View tv) {
                HEUtils.goToProfileScreen(SocialFeedDetailActivity.this, userId, imageUrl, true);
            }

        };
        return clickableSpan;
    }


    /**
     * The use case is called on a new thread, and its callbacks arrive on that thread, which is
     * why every comment callback posts its view work with runOnUiThread.
     */
    private void getComments() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = createURL();
                usecase.getComments(url);
            }
        }).start();
    }


    /**
     * Formats the comment URL pattern with the post id and adds the page query value. For example,
     * pageIndex 2 sends page=2. With a null contentId the URL stays empty.
     */
    private String createURL() {
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + pageIndex);
        String url = "";
        if (contentId != null)
            url = HttpURLConnectionManager.buildGetURL(MessageFormat.format(PreferenceHelper.FEED_COMMENTS_PATTERN, contentId.toString()), map);
        return url;
    }

    /**
     * Builds the base add-comment URL and then puts contentId into its placeholder. contentId must
     * already be set.
     */
    private String createURLToAddComment() {
        String url = HttpURLConnectionManager
                .buildURL(PreferenceHelper.FEED_ADD_COMMENTS_URL);
        return MessageFormat.format(url,
                contentId.toString());
    }

    /**
     * Builds the add-comment body. "comment" holds the editor's post text and "rawComment" its raw
     * text, both trimmed. "mentionUsers" is added only when mentions exist, one object per mention
     * with userID and mentionType. For example, one mention of user 7 of type 1 gives a single
     * {"userID":7,"mentionType":1} element. A JSONException is logged and whatever was built so
     * far is sent.
     */
    private String createJsonPost() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("comment", etPostText.getPostText().toString().trim());
            jsonObject.put("rawComment", etPostText.getRawText().toString().trim());
            ArrayList<ChatSearchUser> taggedUserList = etPostText.getMentionedUsersFromPostText();
            if (taggedUserList != null && !taggedUserList.isEmpty()) {
                JSONArray taggedUsersArray = new JSONArray();
                for (int i = 0; i < taggedUserList.size(); i++) {
                    JSONObject userObject = new JSONObject();
                    userObject.put("userID", taggedUserList.get(i).getUserID());
                    userObject.put("mentionType", taggedUserList.get(i).getType());
                    taggedUsersArray.put(userObject);
                }
                jsonObject.put("mentionUsers", taggedUsersArray);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Marks a load in progress. Only page 1 switches to the loading state and shows the progress
     * dialog; later pages rely on the progress row in the list.
     */
    @Override
    public void onStartLoadingComments() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                if (pageIndex == 1) {
                    setCurrentViewState(VIEW_STATE.LOADING);
                    HEUtils.ShowProgressIndicator(heProgressIndicator, SocialFeedDetailActivity.this);
                }
            }
        });
    }

    /**
     * The result payload is read on the calling thread, and everything else runs on the UI thread.
     * isLoading is cleared only after displayComments has changed the list, so scroll events
     * caused by the insertion cannot add a progress row in the middle.
     */
    @Override
    public void onFinishSuccessfullLoadingComments(com.jallerel.network.jsonmodels.Result result) {
        final FeedResult feedCommentResult = (FeedResult) result.getExtras("ExtraParamsResult");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (feedCommentResult != null && feedCommentResult.getFeedData() != null && feedCommentResult.getFeedData().getPagination() != null) {
                    isLoadMore = feedCommentResult.getFeedData().getPagination().isNext();
                }
                displayComments(feedCommentResult);
                isLoading = false;

                if (pageIndex == 1) {
                    HEUtils.DismissProgressIndicator(heProgressIndicator, SocialFeedDetailActivity.this);
                }
            }
        });
    }

    /**
     * An error code of -1 opens the authentication error dialog. A message equal to the localized
     * "no comments" text is treated as an empty list rather than an error. No internet connection
     * gets the connectivity state, and every other failure gets the data-error state with the
     * server message.
     */
    @Override
    public void onFinishInvalidLoadingComments(final com.jallerel.network.jsonmodels.Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
                removeProgressWheel();
                HEUtils.DismissProgressIndicator(heProgressIndicator, SocialFeedDetailActivity.this);
                if (result.getErrorCode() == -1) {
                    JalleRel.showAuthenticationErrorDialog(SocialFeedDetailActivity.this, result.getMessage());
                } else if (result.getMessage().equalsIgnoreCase(getString(R.string.no_comments_for_content))) {
                    setConnectivityError(getString(R.string.no_comments_yet));
                    setCurrentViewState(VIEW_STATE.EMPTY);

                } else {
                    if ((arlstComments != null && arlstComments.size() != 0)) {
                        setCurrentViewState(VIEW_STATE.ERROR_DATA);
                        setConnectivityError(result.getMessage());
                    } else if (result.getErrorCode() == ErrorCode.HE_SOCKET_TIMEOUT_ERROR) {
                        setCurrentViewState(VIEW_STATE.ERROR_DATA);
                        setConnectivityError(result.getMessage());
                    } else if (result.getErrorCode() == ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {
                        setConnectivityError(result.getMessage());
                        setCurrentViewState(VIEW_STATE.ERROR_CONNECTIVITY);
                    } else {
                        setCurrentViewState(VIEW_STATE.ERROR_DATA);
                        setConnectivityError(result.getMessage());
                    }
                }
                showEmptyView();
            }
        });
    }

    /**
     * Fires on every scroll. When no load is running, more pages exist and the last item is
     * visible, it appends the progress row if the network is available and otherwise removes it.
     * For example, 5 visible children, first visible 15 and 20 items give 5+15 >= 20, so the row
     * is added. This listener does not request the next page; onItemClick(int, int) does.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading) {
                if (isLoadMore) {
                    if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                        if (HttpURLConnectionManager.IsNetAvailable(SocialFeedDetailActivity.this)) {
                            addProgressWheel();
                        } else {
                            removeProgressWheel();
                        }
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Any drag sets flag, and onItemClick(int, int) clears it.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                flag = true;
            }
        }
    };

    /**
     * Appends the null progress row only when the last entry is a real comment, so repeated scroll
     * events add at most one. On an empty list the get throws, the exception is caught and nothing
     * is added. The recycled view pool is cleared before the adapter is notified.
     */
    private void addProgressWheel() {
        try {
            if (arlstComments.get(arlstComments.size() - 1) != null) {
                arlstComments.add(null);
                recyclerView.getRecycledViewPool().clear();
                heFeedCommentsAdapter.notifyItemInserted(arlstComments.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the trailing null progress row, if there is one, and tells the adapter. It does
     * nothing on an empty list or when the last entry is a real comment.
     */
    private void removeProgressWheel() {
        try {
            if (arlstComments != null && !arlstComments.isEmpty() && arlstComments.get(arlstComments.size() - 1) == null) {
                arlstComments.remove(arlstComments.size() - 1);
                recyclerView.getRecycledViewPool().clear();
                heFeedCommentsAdapter.notifyItemRemoved(arlstComments.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress row is removed first, so a page's comments are appended after the real comments
     * rather than after the null entry. Each new comment gets its rich text built from its raw and
     * display text. For example, with 10 comments shown, a page of 5 fills indices 10 to 14. An
     * empty page leaves an existing list unchanged and turns an empty one into the no-comments
     * state.
     */
    private void displayComments(FeedResult contentCommentResult) {
        ArrayList<SocialFeedPostData> arlstCommentItems = null;
        if (contentCommentResult.getFeedData() != null && contentCommentResult.getFeedData().getCommentList() != null) {
            arlstCommentItems = contentCommentResult.getFeedData().getCommentList();
        }
        removeProgressWheel();
        if (arlstCommentItems != null && arlstCommentItems.size() > 0) {
            int start = arlstComments.size();
            for (int i = 0; i < arlstCommentItems.size(); i++) {
                arlstComments.add(start + i, arlstCommentItems.get(i));
                arlstComments.get(start + i).createRichText(SocialFeedDetailActivity.this, arlstCommentItems.get(i).getRawComment(), arlstCommentItems.get(i).getComment());
                heFeedCommentsAdapter.notifyItemInserted(start + i);
            }
            setCurrentViewState(VIEW_STATE.NORMAL);
        } else if (arlstComments.size() == 0) {
            setConnectivityError(getString(R.string.no_comments_yet));
            setCurrentViewState(VIEW_STATE.EMPTY);
        }

        heFeedCommentsAdapter.notifyDataSetChanged();
        // Only the first page scrolls back to index 0, so the newest comment is shown. Later pages
        // keep the user's position while older comments are added above.
        if (pageIndex == 1) {
            recyclerView.scrollToPosition(0);
        }
        if (contentCommentResult.getFeedData() != null && contentCommentResult.getFeedData().getPagination() != null) {
            isLoadMore = contentCommentResult.getFeedData().getPagination().isNext();
        }
        if (pageIndex == 1) {
            mLayoutManager.scrollToPosition(0);
            recyclerView.scrollToPosition(0);
            recyclerView.smoothScrollToPosition(0);
        }

        if (contentCommentResult.getFeedData() != null && contentCommentResult.getFeedData().getPagination() != null) {
            isLoadMore = contentCommentResult.getFeedData().getPagination().isNext();
        }

        showEmptyView();

    }

    /**
     * Shows the comment list only when it has at least one entry, counting the progress row.
     */
    private void showEmptyView() {
        if (arlstComments != null && arlstComments.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    /**
     * Opens the detail dialog for the tapped comment.
     */
    @Override
    public void onItemClick(int position) {
        showCommentDialog(arlstComments.get(position));
    }

    /**
     * A dialog that is already showing is dismissed first, so at most one comment dialog is open
     * at a time.
     */
    private void showCommentDialog(SocialFeedPostData commentItems) {
        if (commentDetailDialog != null && commentDetailDialog.isShowing()) {
            if (!isDestroyed()) {
                commentDetailDialog.dismiss();
                commentDetailDialog = null;
            }
        }
        commentDetailDialog = new CommentDetailDialog(this, commentItems);
        commentDetailDialog.show();

    }

    /**
     * Builds a custom confirmation dialog from he_custom_alert_dialog, showing the OK/Cancel row
     * and hiding the single OK button. "No" only closes the dialog. The remind-later button closes
     * it and finishes the screen. "Yes" sends the delete request on a worker thread.
     */
    private void showDeleteDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.he_custom_alert_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(false);

        Typeface helviticaFont = JalleRel.getHelveticaNeueMedium(this);

        TextView tvNotificationTitle = (TextView) promptsView.findViewById(R.id.tvTitle);
        tvNotificationTitle.setText(getString(R.string.delete));

        TextView tvNotificationText = (TextView) promptsView.findViewById(R.id.tvDescription);
        tvNotificationText.setText(getString(R.string.want_to_delete_comment));

        LinearLayout llOkCancel = (LinearLayout) promptsView.findViewById(R.id.llOkCancel);
        llOkCancel.setVisibility(View.VISIBLE);

        tvNotificationTitle.setTypeface(helviticaFont);
        tvNotificationText.setTypeface(helviticaFont);
        Button btnSingleOk = (Button) promptsView.findViewById(R.id.btnSingleOk);
        btnSingleOk.setTypeface(helviticaFont);
        llOkCancel.setVisibility(View.VISIBLE);
        btnSingleOk.setVisibility(View.GONE);
        Button remindLaterBtn = (Button) promptsView.findViewById(R.id.btnRemindLater);
        remindLaterBtn.setTypeface(helviticaFont);

        remindLaterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });

        Button btnCancel = (Button) promptsView.findViewById(R.id.btnCancel);
        btnCancel.setTypeface(helviticaFont);
        btnCancel.setText(getString(R.string.no));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        Button btnContinue = (Button) promptsView.findViewById(R.id.btnOk);
        btnContinue.setTypeface(helviticaFont);
        btnContinue.setText(getString(R.string.yes));
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The delete URL gets the selected comment's feed-post id and its own id,
                        // read from arlstComments at selectedCommentPosition when the thread runs.
                        String url = HttpURLConnectionManager.buildURL(PreferenceHelper.FEED_DELETE_COMMENTS_URL);
                        url = MessageFormat.format(url, "" + arlstComments.get(selectedCommentPosition).getFeedPostId(), "" + arlstComments.get(selectedCommentPosition).getId());
                        deleteCommentUsecase.deleteComment(url);
                    }
                }).start();
                dialog.cancel();

            }
        });

        dialog = alertDialogBuilder.create();
        dialog.show();
    }

    /**
     * The send button checks the trimmed editor text first. Empty text shows a prompt, and more
     * than 750 characters shows the current count, so 800 characters gives a toast containing 800.
     * Otherwise a new add-comment use case is created on a worker thread, with this screen as its
     * listener. While the post is not loaded, a tap disables the send button instead.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnSend) {
            if (socialFeedPostData != null) {
                if (etPostText.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, getString(R.string.enter_comment), Toast.LENGTH_SHORT).show();
                } else if (etPostText.getText().toString().trim().length() > 750) {
                    Toast.makeText(this, getString(R.string.you_have) + etPostText.getText().toString().trim().length() + getString(R.string.characters_allowed), Toast.LENGTH_SHORT).show();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            addCommentUsecase = new HEAddFeedCommentUsecase();
                            addCommentUsecase.setListener(SocialFeedDetailActivity.this);
                            addCommentUsecase.addComment(createURLToAddComment(), createJsonPost());

                        }
                    }).start();
                }
            } else {
                btnSend.setEnabled(false);
            }

        }

        // Opens the feed of the post's first social channel, the same channel shown in the bar.
        if (v == rlSocialChannel) {
            JalleRel.showUserFeeds(SocialFeedDetailActivity.this, socialFeedPostData.getSocialChannelsArrayList().get(0).getName(), socialFeedPostData.getSocialChannelsArrayList().get(0), "", "", HomeActivity.SEGMENTED, true);
        }

    }

    /**
     * Shows the progress dialog while the delete request runs.
     */
    @Override
    public void onStartDeletingComment() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, SocialFeedDetailActivity.this);
            }
        });
    }

    /**
     * Removes the comment at selectedCommentPosition and lowers the post's comment count by one,
     * so 4 becomes 3. It then broadcasts action 12 so other screens can update. An empty list
     * after removal switches to the no-comments state.
     */
    @Override
    public void onSuccessDeletingComment(com.jallerel.network.jsonmodels.Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HEUtils.DismissProgressIndicator(heProgressIndicator, SocialFeedDetailActivity.this);
                    if (!arlstComments.isEmpty()) {
                        arlstComments.remove(selectedCommentPosition);
                        heFeedCommentsAdapter.notifyDataSetChanged();
                    }
                    showEmptyView();
                    if (arlstComments == null || (arlstComments != null && arlstComments.size() == 0)) {
                        setConnectivityError(getString(R.string.no_comments_yet));
                        setCurrentViewState(VIEW_STATE.EMPTY);
                    }
                    socialFeedPostData.setCommentCount(socialFeedPostData.getCommentCount() - 1);
                    sendBoradCast(socialFeedPostData, PreferenceHelper.SOCIAL_FEED_DELETE_COMMENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An error code of -1 opens the authentication dialog, and any other failure shows the server
     * message. The comment list is left unchanged.
     */
    @Override
    public void onFailureDeletingComment(final com.jallerel.network.jsonmodels.Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, SocialFeedDetailActivity.this);
                if (result.getErrorCode() == -1) {
                    JalleRel.showAuthenticationErrorDialog(SocialFeedDetailActivity.this, result.getMessage());

                } else {
                    Toast.makeText(SocialFeedDetailActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                }
                showEmptyView();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Set when the user starts dragging the comment list and cleared in onItemClick(int, int).
     */
    private boolean flag;

    /**
     * Applies what the receiver recorded while the screen was paused. A deleted post finishes the
     * screen. Changed comments clear the list before reloading, so displayComments appends the
     * fresh comments to an empty list.
     */
    @Override
    protected void onResume() {
        isCurrentActivityInvisible = false;
        PreferenceHelper.feedDetailListenerListener = feedDetailListener;
        if (isNeedToSkipActivity) {
            isNeedToSkipActivity = false;
            finish();
        } else if (isNeedToCallCommentsAPI) {
            isNeedToCallCommentsAPI = false;
            if (arlstComments != null && !arlstComments.isEmpty()) {
                arlstComments.clear();
                heFeedCommentsAdapter.notifyDataSetChanged();
            }
            pageIndex = 1;
            getComments();
        }
        super.onResume();
    }

    /**
     * The static like-sync hook is cleared before the screen leaves the foreground, and the
     * receiver switches to recording updates for onResume.
     */
    @Override
    protected void onPause() {
        PreferenceHelper.feedDetailListenerListener = null;
        isCurrentActivityInvisible = true;
        super.onPause();
    }

    /**
     * Unregisters the receiver registered in initView and cancels a running like request.
     */
    @Override
    protected void onDestroy() {
        mLocalBroadcastManager.unregisterReceiver(socialFeedObjectReceiver);
        if (likeAsync != null) {
            likeAsync.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hook from the connectivity base class. It requests the current pageIndex again.
     */
    @Override
    public void reloadData() {
        getComments();
    }

    /**
     * Hides the keyboard for the currently focused view. getCurrentFocus must not be null here.
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Deleting is offered only when the comment's author matches the signed-in user's id. Other
     * users' comments show a "not allowed" message. The position is stored first because the
     * delete dialog and its callbacks read it later.
     */
    @Override
    public void onLongClick(final int position) {
        selectedCommentPosition = position;
        int userId = 0;
        //An id of 0 means it is unset, so the user id is used instead
        if (arlstComments.get(position).getHeUserData().getId() == 0)
            userId = arlstComments.get(position).getHeUserData().getUserId();
        else
            userId = arlstComments.get(position).getHeUserData().getId();
        if (userId == PreferenceHelper.getUserPreferences().getId())
            showDeleteDialog();
        else
            Toast.makeText(this, getString(R.string.not_allowed_delete), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * While a like request is pending, this draws a preview built on a new SocialFeedPostData, so
     * the stored post keeps server values until LikeAsync returns. A like adds 1 to the count and
     * puts the current user at the front of the likers. An unlike subtracts 1 and removes the user
     * only from a one- or two-entry list. For example, count 3 with likers [self, A] previews as
     * count 2 with [A]. Once loading is cleared, as in LikeAsync's failure paths, it redraws the
     * stored post.
     */
    private void updateLikedIcon(boolean isLiked) {
        try {
            if (socialFeedPostData.isLoading()) {
                SocialFeedPostData postData;
                if (isLiked) {
                    postData = new SocialFeedPostData();
                    postData.setLiked(true);
                    postData.setLikeCount(socialFeedPostData.getLikeCount() + 1);
                    postData.setLikedUserData(new ArrayList<LikedUser>());
                    if (socialFeedPostData.getLikedUserData() != null) {
                        postData.getLikedUserData().addAll(socialFeedPostData.getLikedUserData());
                    }
                    postData.getLikedUserData().add(0, JalleRel.GetSelfAsLikedUser());
                } else {
                    postData = new SocialFeedPostData();
                    postData.setLiked(false);
                    postData.setLikeCount(socialFeedPostData.getLikeCount() - 1);
                    postData.setLikedUserData(new ArrayList<LikedUser>());
                    if (socialFeedPostData.getLikedUserData() != null && socialFeedPostData.getLikedUserData().size() > 0) {
                        postData.getLikedUserData().addAll(socialFeedPostData.getLikedUserData());
                    }

                    if (postData.getLikedUserData() != null && !postData.getLikedUserData().isEmpty()) {
                        if (postData.getLikedUserData().size() == 1 && postData.getLikedUserData().get(0).getUserID() == PreferenceHelper.getUserPreferences().getId()) {
                            postData.getLikedUserData().remove(0);
                        } else if (postData.getLikedUserData().size() == 2) {
                            if (postData.getLikedUserData().get(0).getUserID() == HEUtils.getUserId()) {
                                postData.getLikedUserData().remove(0);
                            } else if (postData.getLikedUserData().get(1).getUserID() == HEUtils.getUserId()) {
                                postData.getLikedUserData().remove(1);
                            }
                        }
                    }

                }
                setLikesView(postData);
            } else {
                setLikesView(socialFeedPostData);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter hides the field, so previews can be drawn without changing the stored post.
     * The text depends on the like count: 1 gives one name, 2 gives two names, and more than 2
     * gives the first liker plus count-1 others. A liker matching the signed-in user is shown as
     * "you". A count of 0 or less gives the plain "Like" label. The heart icon follows isLiked.
     */
    private void setLikesView(SocialFeedPostData socialFeedPostData) {
        try {
            String name = "";
            if (socialFeedPostData.getLikeCount() == 1) {
                if (socialFeedPostData != null && socialFeedPostData.getLikedUserData() != null && !socialFeedPostData.getLikedUserData().isEmpty()) {
                    if (PreferenceHelper.getUserPreferences().getId() == socialFeedPostData.getLikedUserData().get(0).getUserID()) {
                        name = getString(R.string.you) + getString(R.string.like_this);
                    } else {
                        name = socialFeedPostData.getLikedUserData().get(0).getFirstName() + getString(R.string.like_this);
                    }
                    tvLikes.setText(name);
                    tvLikes.setTextColor(getResources().getColor(R.color.contentCommentUsernameColor));
                }
            } else if (socialFeedPostData.getLikeCount() == 2) {
                if (socialFeedPostData != null && socialFeedPostData.getLikedUserData() != null && !socialFeedPostData.getLikedUserData().isEmpty()) {
                    if (socialFeedPostData.getLikedUserData().size() == 2) {
                        if (PreferenceHelper.getUserPreferences().getId() == socialFeedPostData.getLikedUserData().get(0).getUserID()) {
                            name = getString(R.string.and, getString(R.string.you), socialFeedPostData.getLikedUserData().get(1).getFirstName()) + getString(R.string.like_this);
                        } else if (PreferenceHelper.getUserPreferences().getId() == socialFeedPostData.getLikedUserData().get(1).getUserID()) {
                            name = getString(R.string.and, socialFeedPostData.getLikedUserData().get(0).getFirstName(), getString(R.string.you)) + getString(R.string.like_this);
                        } else {
                            name = getString(R.string.and, socialFeedPostData.getLikedUserData().get(0).getFirstName(), socialFeedPostData.getLikedUserData().get(1).getFirstName()) + getString(R.string.like_this);
                        }
                    } else if (socialFeedPostData.getLikedUserData().size() == 1) {
                        // In this branch the count is 2, so count is 1 and the singular "other"
                        // text is chosen. For example, a like count of 2 with one known liker
                        // gives that name joined to "1" plus the "other" string.
                        int count = socialFeedPostData.getLikeCount() - 1;
                        String cnt = "";
                        if (count == 1) {
                            cnt = String.valueOf(count) + getString(R.string.other);
                        } else if (count > 1) {
                            cnt = String.valueOf(count) + getString(R.string.others);
                        }
                        if (PreferenceHelper.getUserPreferences().getId() == socialFeedPostData.getLikedUserData().get(0).getUserID()) {
                            name = getString(R.string.and, getString(R.string.you), cnt) + getString(R.string.like_this);
                        } else {
                            name = getString(R.string.and, socialFeedPostData.getLikedUserData().get(0).getFirstName(), cnt) + getString(R.string.like_this);
                        }
                    }
                    tvLikes.setText(name);
                    tvLikes.setTextColor(getResources().getColor(R.color.contentCommentUsernameColor));
                }
            } else if (socialFeedPostData.getLikeCount() > 2) {
                // For example, a like count of 5 gives count 4 and the plural "others" string. If
                // the first liker is the signed-in user, the you_count format is used instead of
                // the two-name format.
                if (socialFeedPostData != null && socialFeedPostData.getLikedUserData() != null && socialFeedPostData.getLikedUserData().size() >= 1) {
                    int count = socialFeedPostData.getLikeCount() - 1;
                    String str = "";
                    if (count == 1) {
                        str = count + getString(R.string.other);
                    } else if (count > 1) {
                        str = count + getString(R.string.others);
                    }

                    if (PreferenceHelper.getUserPreferences().getId() == socialFeedPostData.getLikedUserData().get(0).getUserID()) {
                        name = getString(R.string.you_count, str) + getString(R.string.like_this);
                    } else {
                        name = getString(R.string.and, socialFeedPostData.getLikedUserData().get(0).getFirstName(), str) + getString(R.string.like_this);
                    }

                    SpannableString spannableString = new SpannableString(name);

                    tvLikes.setText(spannableString);
                    tvLikes.setTextColor(getResources().getColor(R.color.contentCommentUsernameColor));
                }
            } else {
                tvLikes.setText(getString(R.string.like));
                tvLikes.setTextColor(getResources().getColor(R.color.contentCommentTimeColor));
                tvLikes.setContentDescription(getString(R.string.action_menu_like));
            }

            if (socialFeedPostData.isLiked()) {
                ivLike.setImageResource(R.drawable.feed_like);
            } else {
                ivLike.setImageResource(R.drawable.feed_like_default);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Requests the next page of comments. pageIndex is raised before getComments, so the new
     * request uses it and its results are appended by displayComments.
     */
    @Override
    public void onItemClick(int position, int view) {
        pageIndex = pageIndex + 1;
        getComments();
        flag = false;

    }

    /**
     * Shows the progress dialog while the new comment is sent.
     */
    @Override
    public void onStartAddingComments() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, SocialFeedDetailActivity.this);
            }
        });
    }

    /**
     * The returned comment is inserted at index 0, which is the bottom of the reversed list where
     * the newest comment belongs, and its rich text is built. The input is cleared and the post's
     * comment count is taken from the response. Action 11 is then broadcast. A null result payload
     * throws inside the try, and the exception is only logged.
     */
    @Override
    public void onFinishSuccessfullAddingComments(com.jallerel.network.jsonmodels.Result result) {
        final HEAddFeedCommentResult addCommentResult = (HEAddFeedCommentResult) result.getExtras("ExtraParamsResult");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    arlstComments.add(0, addCommentResult.getData());
                    arlstComments.get(0).createRichText(SocialFeedDetailActivity.this, addCommentResult.getData().getRawComment(), addCommentResult.getData().getComment());
                    heFeedCommentsAdapter.notifyDataSetChanged();
                    if (!arlstComments.isEmpty()) {
                        recyclerView.scrollToPosition(0);
                    }
                    etPostText.setText("");
                    setCurrentViewState(VIEW_STATE.NORMAL);
                    showEmptyView();
                    recyclerView.smoothScrollToPosition(0);
                    HEUtils.DismissProgressIndicator(heProgressIndicator, SocialFeedDetailActivity.this);
                    socialFeedPostData.setCommentCount(addCommentResult.getData().getCommentCount());
                    sendBoradCast(socialFeedPostData, PreferenceHelper.SOCIAL_FEED_ADD_COMMENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An error code of -1 opens the authentication dialog, and any other failure shows the server
     * message. The typed comment stays in the editor.
     */
    @Override
    public void onFinishInvalidAddingComments(final com.jallerel.network.jsonmodels.Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, SocialFeedDetailActivity.this);
                if (result.getErrorCode() == -1) {
                    JalleRel.showAuthenticationErrorDialog(SocialFeedDetailActivity.this, result.getMessage());
                } else {
                    Toast.makeText(SocialFeedDetailActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                }
                showEmptyView();

            }
        });
    }

    /**
     * A post with one media item whose video has a non-empty Android URL opens the player directly
     * with that item's URL. In every other case, all media items are turned into MediaData
     * entries, with a video URL for videos, and DragToDismissActivity opens at the tapped position
     * with the tapped view.
     */
    @Override
    public void onMediaClick(int position, View view) {
        try {
            if (socialFeedPostData.getMediaDatas() != null && socialFeedPostData.getMediaDatas().size() == 1) {
                if (socialFeedPostData.getMediaDatas().get(0).getVideoItem() != null && !TextUtils.isEmpty(socialFeedPostData.getMediaDatas().get(0).getVideoItem().getAndroidUrl())) {
                    Intent mpdIntent = new Intent(this, PlayerActivity.class)
                            .setData(Uri.parse(socialFeedPostData.getMediaDatas().get(0).getVideoItem().getUrl()))
                            .putExtra("content_type", 3);
                    startActivity(mpdIntent);

                } else {
                    ArrayList<com.jallerel.network.dragtodismiss.MediaData> mediaList = new ArrayList<>();
                    for (int i = 0; i < socialFeedPostData.getMediaDatas().size(); i++) {
                        com.jallerel.network.dragtodismiss.MediaData mediaData = new com.jallerel.network.dragtodismiss.MediaData();
                        mediaData.setId(socialFeedPostData.getMediaDatas().get(i).getId());
                        mediaData.setImageUrl(socialFeedPostData.getMediaDatas().get(i).getImageUrl());
                        if (socialFeedPostData.getMediaDatas().get(i).isVideo()) {
                            mediaData.setVideo(true);
                            mediaData.setVideoUrl(socialFeedPostData.getMediaDatas().get(i).getVideoItem().getUrl());
                        }
                        mediaList.add(mediaData);
                    }
                    DragToDismissActivity.onIntent(this, mediaList, socialFeedPostData.getId(), position, view);
                }
            } else if (socialFeedPostData.getMediaDatas() != null && !socialFeedPostData.getMediaDatas().isEmpty()) {
                ArrayList<com.jallerel.network.dragtodismiss.MediaData> mediaList = new ArrayList<>();
                for (int i = 0; i < socialFeedPostData.getMediaDatas().size(); i++) {
                    com.jallerel.network.dragtodismiss.MediaData mediaData = new com.jallerel.network.dragtodismiss.MediaData();
                    mediaData.setId(socialFeedPostData.getMediaDatas().get(i).getId());
                    mediaData.setImageUrl(socialFeedPostData.getMediaDatas().get(i).getImageUrl());
                    if (socialFeedPostData.getMediaDatas().get(i).isVideo()) {
                        mediaData.setVideo(true);
                        mediaData.setVideoUrl(socialFeedPostData.getMediaDatas().get(i).getVideoItem().getUrl());
                    }
                    mediaList.add(mediaData);
                }
                DragToDismissActivity.onIntent(this, mediaList, socialFeedPostData.getId(), position, view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Required by MediaInteractionListener, and this screen does nothing with it.
     */
    @Override
    public void goToMediaList(int position) {

    }

    /**
     * Every auto-link tap opens HashFeedActivity with the matched text as both LABEL and HASHTAG,
     * whatever the link mode. SEGMENTED comes from HomeActivity when the stored screen view type
     * is 1 and from MainScreen in all other cases.
     */
    @Override
    public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
        try {
            Intent intent = new Intent(this, HashFeedActivity.class);
            intent.putExtra("LABEL", matchedText);
            if (PreferenceHelper.getIntPreferenceValue(this, PreferenceHelper.SCREEN_VIEW_TYPE) == 1) {
                intent.putExtra("SEGMENTED", HomeActivity.SEGMENTED);
            } else if (PreferenceHelper.getIntPreferenceValue(this, PreferenceHelper.SCREEN_VIEW_TYPE) == 0) {
                intent.putExtra("SEGMENTED", MainScreen.SEGMENTED);
            } else {
                intent.putExtra("SEGMENTED", MainScreen.SEGMENTED);
            }
            intent.putExtra("HASHTAG", matchedText);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by ViewMoreClickListener, and this screen does nothing with it.
     */
    @Override
    public void onViewMoreClick() {

    }

    /**
     * Reads the liker fields in order. A missing or mistyped key throws JSONException at that
     * field, so later fields stay unset and the partly filled LikedUser is still returned. For
     * example, without "userEmail", the user id and image are never set.
     */
    private LikedUser parseLikedUser(JSONObject socialLikeUser) {
        LikedUser likedUser = new LikedUser();
        try {
            likedUser.setFirstName(socialLikeUser.getString("firstName"));
            likedUser.setLastName(socialLikeUser.getString("lastName"));
            likedUser.setUserEmail(socialLikeUser.getString("userEmail"));
            likedUser.setUserID(socialLikeUser.getInt("userId"));
            likedUser.setUserImg(socialLikeUser.getString("image"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return likedUser;
    }

    /**
     * Posts the like state for one post id off the UI thread and applies the server's answer to
     * socialFeedPostData on the UI thread.
     */
    private class LikeAsync extends AsyncTask<String, String, com.jallerel.network.jsonmodels.Result> {

        private int feedId;

        public LikeAsync(int feedId) {
            this.feedId = feedId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected com.jallerel.network.jsonmodels.Result doInBackground(String... params) {
            com.jallerel.network.jsonmodels.Result result = new com.jallerel.network.jsonmodels.Result();
            try {
                String url = HttpURLConnectionManager.buildURL(PreferenceHelper.FEED_LIKE_PATTERN);
                url = MessageFormat.format(url, "" + feedId);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("like", isLiked);
                result = HttpURLConnectionManager.executePost(url, jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(com.jallerel.network.jsonmodels.Result result) {
            super.onPostExecute(result);
            socialFeedPostData.setLoading(false);
            String data = (String) result.getExtras("NewResult");
            try {
                JSONObject jsonObject = new JSONObject(data);
                boolean status = jsonObject.getBoolean("status");
                String message = jsonObject.getString("message");
                if (status) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    socialFeedPostData.setLikeCount(dataObject.getInt("likeCount"));
                    socialFeedPostData.setLiked(isLiked);
                    if (dataObject.getJSONArray("likedUsers").length() > 0) {
                        if (socialFeedPostData.getLikedUserData() != null) {
                            socialFeedPostData.getLikedUserData().clear();
                        } else {
                            socialFeedPostData.setLikedUserData(new ArrayList<LikedUser>());
                        }
                        JSONArray jsonArray = dataObject.getJSONArray("likedUsers");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject likeUserObj = jsonArray.getJSONObject(i);
                            socialFeedPostData.getLikedUserData().add(parseLikedUser(likeUserObj));
                        }
                    }
                    sendBoradCast(socialFeedPostData, PreferenceHelper.SOCIAL_FEED_LIKE);
                } else {
                    updateLikedIcon(!isLiked);
                    Toast.makeText(SocialFeedDetailActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                updateLikedIcon(isLiked ? false : true);
                e.printStackTrace();
            }
        }
    }

    /**
     * Each search gets its own use case, so the results that come back are labelled with the
     * query that asked for them.
     */
    private void getSearchUsers(final String strSearch, final QueryToken queryToken) {
        this.queryToken = queryToken;
        final HEGetSearchUsersUsecase getSearchUsersUsecase = new HEGetSearchUsersUsecase();
        getSearchUsersUsecase.setListener(new UserSearchListener() {
            @Override
            public void onStartLoadingUsers() {
                SocialFeedDetailActivity.this.onStartLoadingUsers();
            }

            @Override
            public void onFinishSuccessfulLoadingUsers(com.jallerel.network.jsonmodels.Result result) {
                showUsers(result, queryToken);
            }

            @Override
            public void onFinishInvalidLoadingUsers(com.jallerel.network.jsonmodels.Result result) {
                SocialFeedDetailActivity.this.onFinishInvalidLoadingUsers(result);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = createUrlForSearch(strSearch);
                getSearchUsersUsecase.getUsers(url);
            }
        }).start();
    }

    /**
     * Adds the typed text as the filter query value to the user-search URL.
     */
    private String createUrlForSearch(String filter) {
        Map<String, String> map = new HashMap<>();
        map.put("filter", filter);
        String url = "";
        url = HttpURLConnectionManager.buildGetURL(PreferenceHelper.SEARCH_USERS, map);
        return url;
    }

    @Override
    public void onStartLoadingUsers() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, SocialFeedDetailActivity.this);
            }
        });
    }

    /**
     * Each returned leader becomes a Person with name, user id and image, and replaces the
     * previous suggestions. The editor receives them under PERSON_BUCKET. An empty or missing
     * result delivers nothing, so the editor keeps whatever it last showed.
     */
    @Override
    public void onFinishSuccessfulLoadingUsers(com.jallerel.network.jsonmodels.Result result) {
        showUsers(result, queryToken);
    }

    private void showUsers(com.jallerel.network.jsonmodels.Result result, final QueryToken token) {
        final LeadersResult leaderResult = (LeadersResult) result.getExtras("ExtraParamsResult");
        final SuggestionsResultListener listener = editor;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, SocialFeedDetailActivity.this);
                if (leaderResult != null && leaderResult.getLeadersData() != null && leaderResult.getLeadersData().size() > 0) {
                    suggestions.clear();
                    for (int i = 0; i < leaderResult.getLeadersData().size(); i++) {
                        Person person = new Person(leaderResult.getLeadersData().get(i).getFirstName(), leaderResult.getLeadersData().get(i).getLastName(), leaderResult.getLeadersData().get(i).getUserId(), leaderResult.getLeadersData().get(i).getImage());
                        suggestions.add(person);
                    }
                    lastPersonSuggestions = new SuggestionsResult(token, suggestions);
                    listener.onReceiveSuggestionsResult(lastPersonSuggestions, PERSON_BUCKET);
                }
            }
        });

    }

    /**
     * Only dismisses the progress dialog; no suggestions are delivered.
     */
    @Override
    public void onFinishInvalidLoadingUsers(com.jallerel.network.jsonmodels.Result result) {
        HEUtils.DismissProgressIndicator(heProgressIndicator, this);
    }

    /**
     * Tells the editor at once that results will come for PERSON_BUCKET, then runs the search
     * after PERSON_DELAY milliseconds on the main looper. The first character of the token is
     * dropped before searching, so a four-character token searches its last three characters.
     */
    @NonNull
    @Override
    public List<String> onQueryReceived(@NonNull final QueryToken queryToken) {
        List<String> buckets = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper());
        buckets.add(PERSON_BUCKET);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSearchUsers(queryToken.getTokenString().substring(1, queryToken.getTokenString().length()), queryToken);
            }
        }, PERSON_DELAY);
        return buckets;
    }


    /**
     * Creates the details use case with this screen as listener and fetches the post on a worker
     * thread, with the id formatted into the details URL.
     */
    private void callSocialFeedDetailsAPI(final Integer feedId) {
        feedDetailsUsecase = new FeedDetailsUsecase();
        feedDetailsUsecase.setListener(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = HttpURLConnectionManager.buildURL(PreferenceHelper.FEED_DETAILS_URL);
                url = MessageFormat.format(url, "" + String.valueOf(feedId));
                feedDetailsUsecase.getFeed(SocialFeedDetailActivity.this, url);
            }
        }).start();
    }

    @Override
    public void onStartLoadingFeedDetails() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, SocialFeedDetailActivity.this);
            }
        });
    }

    /**
     * Runs on the worker thread. The post is assigned and its rich text built there, and then the
     * bar, body, likes and first comment page are set up on the UI thread. contentId is read again
     * from FEED_ID, the only extra onIntent sends. A missing payload throws, and an error dialog
     * shows the server message or a generic one.
     */
    @Override
    public void onFinishSuccessfullLoadingFeedDetails(final com.jallerel.network.jsonmodels.Result result) {
        try {
            final FeedDetailResult feedDetailResult = (FeedDetailResult) result.getExtras("ExtraParamsResult");
            contentId = getIntent().getExtras().getInt("FEED_ID");
            socialFeedPostData = feedDetailResult.getData();
            if (socialFeedPostData != null) {
                socialFeedPostData.createRichText(this);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setCustomNavigationBar();
                    setView();
                    setLikesView(socialFeedPostData);
                    btnSend.setEnabled(true);
                    getComments();
                }
            });
            HEUtils.DismissProgressIndicator(heProgressIndicator, SocialFeedDetailActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                        Utilities.errorAlertDialog(SocialFeedDetailActivity.this, result.getMessage());
                    } else {
                        Utilities.errorAlertDialog(SocialFeedDetailActivity.this, getResources().getString(R.string.something_went_wrong));
                    }
                }
            });
        }

    }

    /**
     * Dismisses the progress dialog and shows the server message, or a generic message when none
     * is given. The screen stays open without a post.
     */
    @Override
    public void onFinishInvalidLoadingFeedDetails(final com.jallerel.network.jsonmodels.Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, SocialFeedDetailActivity.this);
                if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                    Utilities.errorAlertDialog(SocialFeedDetailActivity.this, result.getMessage());
                } else {
                    Utilities.errorAlertDialog(SocialFeedDetailActivity.this, getResources().getString(R.string.something_went_wrong));
                }
            }
        });
    }

}
