/*
 * Shows the comments of one content item page by page, lets the user post a comment that can
 * mention other users, and lets the user delete their own comments. Each server call runs on a new
 * background thread through a usecase, and the usecase reports back through the listener methods
 * implemented here. Those methods switch to the UI thread with runOnUiThread before they touch
 * arlstComments, the adapter or the progress dialog. arlstComments is the list the adapter draws,
 * and a trailing null entry in it stands for the load-more row. Paging needs pageIndex to be
 * raised before getComments runs. Deleting needs a long press to set selectedCommentPosition
 * before the confirm dialog sends the request.
 */
package com.cybenex.content.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.jsonmodels.ContentCommentDeleteResult;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.listeners.OnItemLognClickListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.ErrorCode;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.app.activities.HomeActivity;
import com.cybenex.app.activities.MainScreen;
import com.cybenex.autolinklibrary.AutoLinkMode;
import com.cybenex.autolinklibrary.AutoLinkOnClickListener;
import com.cybenex.common.view.ObservableScrollViewCallbacks;
import com.cybenex.common.view.ScrollState;
import com.cybenex.content.adapter.HECommentsAdapter;
import com.cybenex.content.jsonmodels.ContentCommentItems;
import com.cybenex.content.jsonmodels.ContentCommentResult;
import com.cybenex.content.jsonmodels.HEAddCommentResult;
import com.cybenex.content.listeners.ContentCommentAddListener;
import com.cybenex.content.listeners.ContentCommentDeleteListener;
import com.cybenex.content.listeners.ContentCommentListener;
import com.cybenex.content.usecases.HEAddContentCommentUsecase;
import com.cybenex.content.usecases.HEContentCommentUsecase;
import com.cybenex.content.usecases.HEDeleteCommentUsecase;
import com.cybenex.socialfeed.activities.HashFeedActivity;
import com.cybenex.socialfeed.adapter.CustomSuggestionsListBuilder;
import com.cybenex.socialfeed.customview.views.RichEditText;
import com.cybenex.socialfeed.customview.views.RichEditorCommentView;
import com.cybenex.socialfeed.listeners.OnItemClickListener;
import com.cybenex.socialfeed.models.Person;
import com.cybenex.socialfeed.suggestions.SuggestionsResult;
import com.cybenex.socialfeed.suggestions.interfaces.SuggestionsResultListener;
import com.cybenex.socialfeed.tokenization.QueryToken;
import com.cybenex.socialfeed.tokenization.interfaces.QueryTokenReceiver;
import com.cybenex.unifiedfeed.dialogs.CommentDetailDialog;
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
 * HEContentCommentsActivity is activity used to display all the comments of the content.Pagination is added to the screen. User can
 * also add comments from this screen and delete own comments.*/



public class HEContentCommentsActivity extends HEBaseConnectivity implements ContentCommentListener, ContentCommentDeleteListener, View.OnClickListener, ContentCommentAddListener,ObservableScrollViewCallbacks, QueryTokenReceiver,UserSearchListener,OnItemLognClickListener,OnItemClickListener,AutoLinkOnClickListener {

    /**
     * Delay in milliseconds that Handler.postDelayed uses in onQueryReceived, so the user search
     * is posted to the main looper about 2 ms after the editor asks for suggestions.
     */
    private static final int PERSON_DELAY = 2;
    /**
     * The same bucket name is returned from onQueryReceived and passed with every suggestions
     * result, which lets the editor match results to the bucket it was told to expect.
     */
    private static final String PERSON_BUCKET = "people-database";
    /**
     * Recycler view from adding the Comments
     */
    private RecyclerView rvComments;

    /**
     * ArrayList for storing all pages comments
     */
    private ArrayList<ContentCommentItems> arlstComments;

    /**
     * Layout manager for giving vertical scrolling to list
     */
    private LinearLayoutManager mLayoutManager;

    /**
     * Adapter of Comments
     */
    private HECommentsAdapter adapter;

    /**
     * Edit text to add comments
     */
    private RichEditText etComment;

    /**
     * One-based page number sent as the "page" query parameter. Only page 1 shows the blocking
     * progress indicator and scrolls to the first row. It is raised only in onItemClick(int, int).
     */
    private int pageIndex = 1;

    /**
     * Button to send a comment
     */
    private Button btnSend;

    /**
     * Progress dialog
     */
    private ProgressDialog heProgressIndicator;

    /**
     * Intent to get Position
     */
    private int position;

    /**
     * Intent to get Content ID
     */
    private Integer contentId;

    /**
     * Intent to get title for content
     */
    private String contentTitle;

    /**
     * Intent to get value for read or unread status
     */
    private boolean isViewed;

    /**
     * Content Usecase for getting Comment
     */
    private HEContentCommentUsecase usecase;

    /**
     * Content Usecase for adding Comment
     */
    private HEAddContentCommentUsecase addCommentUsecase;

    /**
     * Textview for content title
     */
    private TextView tvContentTitle;

    /**
     * Whether the screen was opened from the unified feed
     */
    private boolean isFromUnifiedFeed;

    /**
     * Delete confirmation dialog
     */
    private AlertDialog dialog;

    /**
     * Used only by sendBrodCast, so count updates reach receivers inside this app process.
     */
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Kept so that showCommentDialog can dismiss a detail dialog that is still open before it
     * opens the next one.
     */
    private CommentDetailDialog commentDetailDialog;
    public static int rlSentHeight;

    /**
     * Boolean for handling load more
     */
    private boolean isLoadMore = false;
    /**
     * Set to true once the user starts a drag and back to false after a page request. The
     * load-more row therefore appears only after a real drag, not on onScrolled calls that come
     * from layout alone.
     */
    private boolean flag;
    /**
     * Handling pagination on scroll
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // The three counts below tell whether the last adapter position is on screen. The reversed
        // layout draws that position at the top. Example: 3 visible children starting at position
        // 7 of 10 items gives 3 + 7 = 10 >= 10, so the end is reached.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Recycler view scroll listener used for loading more items on reaching the last item
            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
            if (flag) {
                if (isLoadMore) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // No page is fetched here. With a network, the null placeholder row is
                        // appended. Without one, it is removed. The next page is requested only
                        // from onItemClick(int, int).
                        if (HttpURLConnectionManager.IsNetAvailable(HEContentCommentsActivity.this)) {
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
            // Only the start of a user drag arms the flag. Settling and idle states leave it
            // unchanged.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                flag = true;
            }
        }
    };
    /**
     * The latest suggestions sent to the editor, replayed in initView if it is already set.
     */
    private SuggestionsResult lastPersonSuggestions;
    /**
     * One list object refilled for each successful search and wrapped in a new SuggestionsResult
     * each time.
     */
    private List<Person> suggestions;
    /**
     * Token of the most recent search; each search's results are paired with its own token.
     */
    private QueryToken queryToken;
    private RichEditorCommentView editor;
    /**
     * Row index saved on long press. The delete request and the list removal after success both
     * read it.
     */
    private int selectedCommentPosition;
    private Toolbar toolbar;

    /**
     * initView must come first. setStyleAndFont needs tvContentTitle, toolbar and isViewed from
     * the intent, and getComments needs usecase and contentId.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_he_comments);
        setHomeEnabled(false);
        // Colouring the status bar needs API 21 or higher, so older devices keep the theme colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#0090D4"));
        }
        initView();
        setStyleAndFont();
        getComments();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The title strip uses the read colour when the content was viewed. Otherwise it uses the app
     * colour stored under APP_CONTENT_TITLE_BACKGROUND_COLOR, and falls back to
     * content_unread_strip when the map or that key is missing.
     */
    private void setStyleAndFont() {

        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(this);

        if (isViewed) {
            tvContentTitle.setBackgroundColor(getResources().getColor(R.color.content_read_strip));
        } else {
            if (hmAppColors != null) {
                if (hmAppColors.containsKey("APP_CONTENT_TITLE_BACKGROUND_COLOR")) {
                    tvContentTitle.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_BACKGROUND_COLOR")));
                } else {
                    tvContentTitle.setBackgroundColor(getResources().getColor(R.color.content_unread_strip));
                }
            } else {
                tvContentTitle.setBackgroundColor(getResources().getColor(R.color.content_unread_strip));
            }

        }
        // The toolbar must already be set by initView, and its title is the comment string
        // resource.
        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, getString(R.string.comment));
        Typeface contentCommentTitleTypeface = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        tvContentTitle.setTypeface(contentCommentTitleTypeface);
        tvContentTitle.setTextAppearance(this, R.style.contentCommentTitle);
    }

    /**
     * Webservice call for getting all comments
     */
    private void getComments() {
        // The usecase runs synchronously on this new thread, so its callbacks arrive off the UI
        // thread. That is why every callback below posts its work with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = createURL();
                usecase.getComments(url);
            }
        }).start();
    }

    /**
     * Creating URL
     *
     * @return URL
     */
    private String createURL() {

        // contentId is turned into a string first, because MessageFormat would format a plain
        // Integer with grouping separators, for example 1234 as "1,234" in many locales, and that
        // would break the path.
        String url = MessageFormat.format(PreferenceHelper.CONTENT_COMMENTS_PATTERN, contentId.toString());
        Map<String, String> map = new HashMap<>();
        // For example, pageIndex 2 adds page=2 to the query built by buildGetURL.
        map.put("page", "" + pageIndex);
        return HttpURLConnectionManager.buildGetURL(url, map);
    }

    /**
     * Reloads the current pageIndex, not page 1, so a retry after an error repeats the page that
     * failed.
     */
    @Override
    public void reloadData() {
        getComments();
    }

    /**
     * Initializing view
     */
    private void initView() {
        // getIntent().getExtras() must not be null. Missing individual keys become 0, null or
        // false through the Bundle defaults.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        editor= (RichEditorCommentView)findViewById(R.id.editor);
        editor.setQueryTokenReceiver(this);
        editor.setSuggestionsListBuilder(new CustomSuggestionsListBuilder());
        suggestions = new ArrayList<>();
        // On a fresh create this field is still null, so the replay only happens if suggestions
        // were already received.
        if(lastPersonSuggestions != null){
            editor.onReceiveSuggestionsResult(lastPersonSuggestions,PERSON_BUCKET);
        }
        usecase = new HEContentCommentUsecase();
        usecase.setListener(this);
        // The deleteCommentUsecase field is declared further down, next to the delete callbacks.
        deleteCommentUsecase = new HEDeleteCommentUsecase();
        deleteCommentUsecase.setListener(this);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        // POSITION falls back to 0 when absent. onBackPressed treats -1 as no list position to
        // report.
        position = getIntent().getExtras().getInt("POSITION");
        contentId = getIntent().getExtras().getInt("CONTENT_ID");
        contentTitle = getIntent().getExtras().getString("CONTENT_TITLE");
        isViewed = getIntent().getExtras().getBoolean("IS_VIEWED");
        // Unlike the extras above, getBooleanExtra gives an explicit false default.
        isFromUnifiedFeed = getIntent().getBooleanExtra("IS_FROM_UNIFIED_FEED", false);
        tvContentTitle = (TextView) findViewById(R.id.tvContentTitle);
        tvContentTitle.setText(contentTitle);
        etComment = (RichEditText) findViewById(R.id.etComment);
        btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setTextAppearance(this, R.style.contentCommentPostText);
        btnSend.setOnClickListener(this);
        arlstComments = new ArrayList<>();
        // Every later row change is made by editing arlstComments and then calling a notify method
        // on this adapter.
        adapter = new HECommentsAdapter(this, arlstComments,this,this);
        rvComments = (RecyclerView) findViewById(R.id.rvComments);
        mLayoutManager = new LinearLayoutManager(this);
        // With reverse layout and stack-from-end, position 0 is drawn at the bottom next to the
        // input box. A comment inserted at index 0 therefore appears at the bottom, and
        // scrollToPosition(0) brings it into view.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        rvComments.setLayoutManager(mLayoutManager);
        rvComments.setAdapter(adapter);
        rvComments.addOnScrollListener(onScrollListener);
    }

    /**
     * Showing comemnt dialog
     *
     * @param contentCommentItems item selected
     */
    private void showCommentDialog(ContentCommentItems contentCommentItems) {
        // An open dialog is dismissed only while the activity is alive. The new dialog replaces
        // the reference in every case, so at most one is tracked.
        if (commentDetailDialog != null) {
            if (commentDetailDialog.isShowing()) {
                if (!isDestroyed()) {
                    commentDetailDialog.dismiss();
                    commentDetailDialog = null;
                }
            }
        }
        commentDetailDialog = new CommentDetailDialog(HEContentCommentsActivity.this, contentCommentItems);
        commentDetailDialog.show();
    }

    /**
     * Handling click events
     *
     * @param item to handle click
     * @return true if else false
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through onBackPressed, so it returns the same result intent
        // as the hardware back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Webservice for geting comment call back
     */
    @Override
    public void onStartLoadingComments() {
        // Only the first page switches to the loading state and shows the blocking indicator.
        // Later pages rely on the null placeholder row instead.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pageIndex == 1) {
                    setCurrentViewState(VIEW_STATE.LOADING);
                    HEUtils.ShowProgressIndicator(heProgressIndicator, HEContentCommentsActivity.this);
                }
            }
        });
    }

    @Override
    public void onFinishSuccessfullLoadingComments(Result result) {
        // Assign the result object to the temp variable for use in the UI thread
        final ContentCommentResult contentCommentResult = (ContentCommentResult) result.getExtras("ExtraParamsResult");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEContentCommentsActivity.this);
                displayComments(contentCommentResult);
            }
        });

    }

    private void addProgressWheel() {
        try {
            // A null is added only when the last entry is not already null, so repeated scroll
            // events add at most one placeholder. On an empty list, get(-1) throws
            // IndexOutOfBoundsException, which is caught, so nothing is added.
            if (arlstComments.get(arlstComments.size() - 1) != null) {
                arlstComments.add(null);
                rvComments.getRecycledViewPool().clear();
                adapter.notifyItemInserted(arlstComments.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeProgressWheel() {
        try {
            // A row is removed only when the last entry is the null placeholder, so real comments
            // are never dropped here.
            if (arlstComments != null && !arlstComments.isEmpty() && arlstComments.get(arlstComments.size() - 1) == null) {
                arlstComments.remove(arlstComments.size() - 1);
                rvComments.getRecycledViewPool().clear();
                adapter.notifyItemRemoved(arlstComments.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Displaying commets on the screen
     *
     * @param contentCommentResult Data of comments
     */
    private void displayComments(ContentCommentResult contentCommentResult) {
        // The result may lack data or items, and then the list stays null and the empty branch
        // runs.
        ArrayList<ContentCommentItems> arlstCommentItems = null;
        if (contentCommentResult.getContentCommentData() != null) {
            if (contentCommentResult.getContentCommentData().getArlstCommentItems() != null) {
                arlstCommentItems = contentCommentResult.getContentCommentData().getArlstCommentItems();
            }
        }
        // The placeholder goes first so that new items follow the real comments. Example: 10
        // comments plus null become 10, and a page of 5 fills indices 10 to 14.
        removeProgressWheel();
        if (arlstCommentItems != null && arlstCommentItems.size() > 0) {
            int start = arlstComments.size();
            for (int i = 0; i < arlstCommentItems.size(); i++) {
                arlstComments.add(start + i, arlstCommentItems.get(i));
                // createRichText builds each row's display text from the raw comment and the
                // formatted comment before the adapter binds it.
                arlstComments.get(start + i).createRichText(this, arlstCommentItems.get(i).getRawComment(), arlstCommentItems.get(i).getComment());
                adapter.notifyItemInserted(start + i);
            }
            setCurrentViewState(VIEW_STATE.NORMAL);
        } else {
            // An empty page shows the "no comments yet" state only if nothing has loaded so far.
            // An empty later page leaves the existing rows in place.
            if (arlstComments.size() == 0) {
                setConnectivityError(getString(R.string.no_comments_yet));
                setCurrentViewState(VIEW_STATE.EMPTY);
            }
        }
        // Only the first page jumps to position 0, the bottom of the reversed list. Later pages
        // keep the user's scroll position.
        if (pageIndex == 1) {
            rvComments.scrollToPosition(0);
        }
        if (contentCommentResult.getContentCommentData() != null) {
            if (contentCommentResult.getContentCommentData().getPagination() != null) {
                // Load-more follows the server's next flag. When pagination is missing, the
                // previous value stays, which is false before any page has set it.
                isLoadMore = contentCommentResult.getContentCommentData().getPagination().isNext();
            }
        }

        showEmptyView();
    }

    /**
     * Method for showing empty view
     */
    private void showEmptyView() {
        // Hides the list whenever it has no entries, so the base class's empty or error view can
        // show.
        if (arlstComments != null && arlstComments.size() > 0) {
            rvComments.setVisibility(View.VISIBLE);
        } else {
            rvComments.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {

        // A result is set only for a real list position and a non-empty list. COMMENT_COUNT is the
        // number of entries loaded on this screen, not the server total.
        if (position != -1 && arlstComments != null && !arlstComments.isEmpty()) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("POSITION", position);
            returnIntent.putExtra("COMMENT_COUNT", arlstComments.get(arlstComments.size() - 1) == null ? arlstComments.size() - 1 : arlstComments.size());
            setResult(RESULT_OK, returnIntent);
        } else {
            this.finish();
        }
        super.onBackPressed();
    }

    /**
     * Data is invalid
     *
     * @param result Result of comments
     */
    @Override
    public void onFinishInvalidLoadingComments(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEContentCommentsActivity.this);
                // Error code -1 is handled as an authentication failure, through the shared
                // dialog.
                if (result.getErrorCode() == -1) {
                    JalleRel.showAuthenticationErrorDialog(HEContentCommentsActivity.this, result.getMessage());
                } else {
                    // The "no comments" case is found by comparing the server message text with a
                    // string resource, ignoring case.
                    if (result.getMessage().equalsIgnoreCase(getString(R.string.no_comments_for_content))) {
                        setConnectivityError(getString(R.string.no_comments_yet));
                        setCurrentViewState(VIEW_STATE.EMPTY);
                    } else {
                        // Errors change the view state only when nothing is shown yet: no
                        // internet shows the connectivity overlay, any other code the data error
                        // overlay. Rows already loaded stay visible.
                        if (arlstComments == null || arlstComments.size() == 0) {
                            if (result.getErrorCode() == ErrorCode.HE_SOCKET_TIMEOUT_ERROR) {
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
                    }
                }
                showEmptyView();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, then only the send button is handled here.
        super.onClick(v);
        if (v == btnSend) {
            // Both checks use the trimmed text. Example: 800 characters is over the 750 limit, so
            // the toast reads the "you have" text, then 800, then the "characters allowed" text,
            // and nothing is sent.
            if (etComment.getText().toString().trim().length() == 0) {
                Toast.makeText(this, getString(R.string.enter_comment), Toast.LENGTH_SHORT).show();
            } else if (etComment.getText().toString().trim().length() > 750) {
                Toast.makeText(this, getString(R.string.you_have) + etComment.getText().toString().trim().length() + getString(R.string.characters_allowed), Toast.LENGTH_SHORT).show();
            } else {
                // A new add usecase and listener are set up for each send on its own thread. The
                // request body comes from createJsonPost at that moment.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        addCommentUsecase = new HEAddContentCommentUsecase();
                        addCommentUsecase.setListener(HEContentCommentsActivity.this);
                        addCommentUsecase.addComment(HttpURLConnectionManager.buildURL(PreferenceHelper.CONTENT_ADD_COMMENTS_URL), createJsonPost());
                    }
                }).start();

            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * Creating the JSON for adding the Comment
     *
     * @return JSONObject
     */
    private String createJsonPost() {
        // Builds targetId, the formatted comment, the raw comment, and a mentionUsers array of
        // userID and mentionType pairs. The array is included only when at least one user is
        // mentioned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("targetId", contentId);
            jsonObject.put("comment", etComment.getPostText().toString().trim());
            jsonObject.put("rawComment", etComment.getRawText().toString().trim());
            ArrayList<ChatSearchUser> taggedUserList = etComment.getMentionedUsersFromPostText();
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
     * Hiding the soft keyboard
     */
    public void hideSoftKeyboard() {
        // getCurrentFocus() must return a view. With no focused view this call throws a
        // NullPointerException.
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Adding comments to the server Callback methods
     */
    @Override
    public void onStartAddingComments() {
        // Adding shows the same shared progress indicator as loading and deleting.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HEContentCommentsActivity.this);
            }
        });
    }

    @Override
    public void onFinishSuccessfullAddingComments(final Result result) {
        // The server returns the created comment and the new total count.
        final HEAddCommentResult addCommentResult = (HEAddCommentResult) result.getExtras("ExtraParamsResult");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HEUtils.DismissProgressIndicator(heProgressIndicator, HEContentCommentsActivity.this);
                    // The new comment goes to index 0, the bottom row in the reversed layout.
                    // notifyDataSetChanged then rebinds every row, because all indices have
                    // shifted by one.
                    arlstComments.add(0, addCommentResult.getData().getComment());
                    arlstComments.get(0).createRichText(HEContentCommentsActivity.this, addCommentResult.getData().getComment().getRawComment(), addCommentResult.getData().getComment().getComment());
                    adapter.notifyDataSetChanged();
                    rvComments.scrollToPosition(0);
                    // The static count on HEContentDetailsActivity takes the server total, not a
                    // local increment.
                    HEContentDetailsActivity.commentCount = addCommentResult.getData().getCount();
                    etComment.setText("");
                    setCurrentViewState(VIEW_STATE.NORMAL);
                    showEmptyView();
                    // The local broadcast carries the server total so that other screens can
                    // update the count for this contentId.
                    sendBrodCast(contentId, addCommentResult.getData().getCount(), PreferenceHelper.CONTENT_COMMENT_COUNT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Method for showing error message
     *
     * @param result Server result
     */
    @Override
    public void onFinishInvalidAddingComments(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEContentCommentsActivity.this);
                // Authentication failures get the shared dialog. Any other message is shown as a
                // long toast, and the typed text is kept.
                if (result.getErrorCode() == -1) {
                    JalleRel.showAuthenticationErrorDialog(HEContentCommentsActivity.this, result.getMessage());
                } else {
                    Toast.makeText(HEContentCommentsActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                }
                showEmptyView();
            }
        });
    }

    /**
     * Send broadcast for updating comment count
     *
     * @param id     content id
     * @param count  comment count
     * @param action content action
     */
    private void sendBrodCast(int id, int count, int action) {
        // Receivers must listen for the same action string and read the same extra keys. The
        // action value comes from the caller.
        try {
            Intent intent = new Intent("content_object_update_action");
            intent.putExtra("extra_content_id", id);
            intent.putExtra("extra_content_comment_count", count);
            intent.putExtra("extra_content_action", action);
            mLocalBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Showing delete dialog
     */
    private void showDeleteDialog() {
        // The dialog cannot be cancelled by back or an outside tap. The single-OK button is hidden
        // and the OK/Cancel row is shown.
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.he_custom_alert_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this, R.style.AppCompatAlertDialogStyle);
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
        // This button closes the dialog and also finishes the activity.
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
        // The yes button sends the delete request on a background thread and closes the dialog at
        // once. The result arrives later through the delete callbacks.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String url = HttpURLConnectionManager.buildURL(PreferenceHelper.CONTENT_DELETE_COMMENTS_URL);
                        // The id is joined to an empty string so that MessageFormat inserts it
                        // without grouping separators. The row is read by selectedCommentPosition
                        // when the thread runs.
                        url = MessageFormat.format(url, "" + arlstComments.get(selectedCommentPosition).getId());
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
     * Created in initView, and this activity receives its callbacks.
     */
    private HEDeleteCommentUsecase deleteCommentUsecase;

    /**
     * Callback methods for deleting comment
     */
    @Override
    public void onStartDeletingComment() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HEContentCommentsActivity.this);
            }
        });
    }

    /**
     * Success method
     *
     * @param result result
     */
    @Override
    public void onSuccessDeletingComment(final Result result) {
        // Only getCommentCount is read from the delete result, for the broadcast.
        final ContentCommentDeleteResult c = (ContentCommentDeleteResult) result.getExtras("ExtraParamsResult");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HEUtils.DismissProgressIndicator(heProgressIndicator, HEContentCommentsActivity.this);
                    // Removes by the index saved at long press, which assumes the list has not
                    // shifted since then.
                    arlstComments.remove(selectedCommentPosition);
                    adapter.notifyDataSetChanged();
                    // The static count on HEContentDetailsActivity is lowered by one locally,
                    // while the broadcast below uses the server's count.
                    HEContentDetailsActivity.commentCount--;
                    showEmptyView();
                    // Deleting the last loaded comment switches to the "no comments yet" state.
                    if (arlstComments == null || arlstComments != null && arlstComments.size() == 0) {
                        setConnectivityError(getString(R.string.no_comments_yet));
                        setCurrentViewState(VIEW_STATE.EMPTY);
                    }
                    sendBrodCast(contentId, c.getCommentCount(), PreferenceHelper.CONTENT_COMMENT_COUNT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Error method
     *
     * @param result Result
     */
    @Override
    public void onFailureDeletingComment(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEContentCommentsActivity.this);
                // Same error handling as adding: an authentication dialog for -1, otherwise a
                // toast. The list is unchanged.
                if (result.getErrorCode() == -1) {
                    JalleRel.showAuthenticationErrorDialog(HEContentCommentsActivity.this, result.getMessage());
                } else {
                    Toast.makeText(HEContentCommentsActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                }
                showEmptyView();
            }
        });
    }

    /**
     * The scroll callbacks below are required by ObservableScrollViewCallbacks and do nothing
     * here.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * WebService call for getting users
     */
    private void getSearchUsers(String strSearch, QueryToken queryToken) {
        // The token is stored before the search; a newer query overwrites it. Each search's own
        // listener wraps that search's results with the token it was started for.
        this.queryToken = queryToken;
        final HEGetSearchUsersUsecase getSearchUsersUsecase = new HEGetSearchUsersUsecase();
        getSearchUsersUsecase.setListener(new UserSearchListener() {
            @Override
            public void onStartLoadingUsers() {
                HEContentCommentsActivity.this.onStartLoadingUsers();
            }

            @Override
            public void onFinishSuccessfulLoadingUsers(Result result) {
                showUsers(result, queryToken);
            }

            @Override
            public void onFinishInvalidLoadingUsers(Result result) {
                HEContentCommentsActivity.this.onFinishInvalidLoadingUsers(result);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a background thread, and the search usecase reports back through the
                // user-loading callbacks.
                String url = createUrlForSearch(strSearch);
                getSearchUsersUsecase.getUsers(url);
            }
        }).start();

    }
    /**
     * Creating URL for getting the users
     *
     * @return URL
     */
    private String createUrlForSearch(String filter) {
        Map<String, String> map = new HashMap<>();
        map.put("filter", filter);
        // The search text is sent as the "filter" query parameter.
        String url = HttpURLConnectionManager.buildGetURL(PreferenceHelper.SEARCH_USERS, map);
        return url;
    }

    @Override
    public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
        List<String> buckets = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper());
        buckets.add(PERSON_BUCKET);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSearchUsers(queryToken.getTokenString().substring(1,queryToken.getTokenString().length()), queryToken);
            }
        }, PERSON_DELAY);
        return buckets;

    }

    /**
     * Callback methods for loading users
     */
    @Override
    public void onStartLoadingUsers() {
        // Every keystroke that forms a mention query shows the blocking indicator until the search
        // ends.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HEContentCommentsActivity.this);
            }
        });
    }

    @Override
    public void onFinishSuccessfulLoadingUsers(final Result result) {
        showUsers(result, queryToken);
    }

    private void showUsers(final Result result, final QueryToken token) {
        final LeadersResult leaderResult = (LeadersResult) result.getExtras("ExtraParamsResult");
        // The editor receives results as a SuggestionsResultListener.
        final SuggestionsResultListener listener = editor;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEContentCommentsActivity.this);
                // A null or empty result leaves both the editor and lastPersonSuggestions
                // unchanged.
                if (leaderResult != null && leaderResult.getLeadersData() != null && leaderResult.getLeadersData().size() > 0) {
                    suggestions.clear();
                    for (int i = 0; i < leaderResult.getLeadersData().size(); i++) {
                        // Each leader entry becomes a Person from first name, last name, user id
                        // and image.
                        Person person = new Person(leaderResult.getLeadersData().get(i).getFirstName(), leaderResult.getLeadersData().get(i).getLastName(), leaderResult.getLeadersData().get(i).getUserId(), leaderResult.getLeadersData().get(i).getImage());
                        suggestions.add(person);
                    }
                    lastPersonSuggestions = new SuggestionsResult(token, suggestions);
                    listener.onReceiveSuggestionsResult(lastPersonSuggestions, PERSON_BUCKET);

                }

            }
        });
    }

    @Override
    public void onFinishInvalidLoadingUsers(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed search only hides the indicator, and the editor keeps its previous
                // suggestions.
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEContentCommentsActivity.this);

            }
        });
    }

    @Override
    public void onLongClick(int position) {
        selectedCommentPosition = position;
        int userId;
        if (arlstComments.get(position).getUser().getId() == 0) {
            userId = arlstComments.get(position).getUser().getUserId();
        } else {
            userId = arlstComments.get(position).getUser().getId();
        }
        HEUserData selfUserData = PreferenceHelper.getUserPreferences();
        int selfUserId;
        if (selfUserData.getId() == 0) {
            selfUserId = selfUserData.getUserId();
        } else {
            selfUserId = selfUserData.getId();
        }
        if (userId == selfUserId) {
            showDeleteDialog();
        } else {
            Toast.makeText(this, getString(R.string.not_allowed_delete), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick( int position) {
        showCommentDialog(arlstComments.get(position));

    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the activity window goes away.
        HEUtils.DismissProgressIndicator(heProgressIndicator, this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position, int view) {
        pageIndex++;
        getComments();
        flag = false;
    }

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
}
