/*
 * Lets the user pick one or more chat recipients and send them the shared item carried in the
 * launching intent. Recent chats from the intent fill the list at start. Typing three or more
 * characters schedules a delayed user search that runs on a background thread, and its results
 * come back through listener callbacks that regroup them under Recent Chat and Other header rows.
 * The current selection lives in static state on ChatListActivity, which the item click handler,
 * the send bar and the outgoing JSON all read. The send button posts one request for every
 * selected recipient and closes the screen with RESULT_OK on success.
 */
package com.jallerel.chat.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import com.jallerel.album.util.ColorUtil;
import com.jallerel.chat.ChatPreferences.ChatApiUrl;
import com.jallerel.chat.JalleRelChat;
import com.jallerel.chat.R;
import com.jallerel.chat.adapter.SearchUserAdapter;
import com.jallerel.chat.listeners.SearchChatUserListener;
import com.jallerel.chat.listeners.SendMessageToMultipleListener;
import com.jallerel.chat.model.ChatListMessages;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.chat.model.SearchChatUserResult;
import com.jallerel.chat.model.SendMessageToMultipleResult;
import com.jallerel.chat.usecases.HESearchUserUsecase;
import com.jallerel.chat.usecases.SendMessageToMultipleUsecase;
import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.jsonmodels.InternalShare;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.ErrorCode;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for both the search use case and the send use case. Their callbacks may
 * arrive off the main thread, so every callback that touches views goes through runOnUiThread.
 */
public class SearchChatUsers extends HEBaseConnectivity implements
        SearchView.OnQueryTextListener,
        SearchView.OnCloseListener,
        SearchChatUserListener,
        SendMessageToMultipleListener {

    RecyclerView        rvChatUsers;

    SearchUserAdapter   usersAdapter;

    ProgressDialog      heProgressIndicator;

    SearchView          searchView = null;

    private ConstraintLayout    sendLayout;

    private HorizontalScrollView scrollable;

    private FloatingActionButton fabSend;

    private EditText tvSendUserName;
    private Toolbar toolbar;

    private HESearchUserUsecase searchUserUsecase;

    /**
     * Holds the most recent successful search response, as cast from the result extras under
     * "ExtraParamsResult".
     */
    private SearchChatUserResult searchChatUserResult;

    /**
     * The rows currently handed to the adapter, header rows included. The click handler indexes it
     * by adapter position, so it must be replaced together with the adapter and never separately.
     */
    private ArrayList<ChatSearchUser> arlstChatUser;

    /**
     * Untrimmed query text, used by reloadData.
     */
    private String strSearchUser = "";

    private Handler handler = new Handler();
    /**
     * Time of the last qualifying keystroke, in epoch milliseconds. It is read by
     * input_finish_checker when the delayed search fires.
     */
    private long last_text_edit = 0;
    private long delay = 800; // ms to wait after the user stops typing

    /**
     * Trimmed query text. The delayed search sends it, and the click handler tests it to tell
     * search mode from the default recent-chat list.
     */
    private String strSearch = "";

    SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();

    private InternalShare internalShare;

    /**
     * Recent conversations passed in by the caller. It must be non-null before onResume, because
     * setDefaultUsers and setSortedList iterate it without a check.
     */
    private ArrayList<ChatListMessages> chatList;

    Drawable defaultUserIconDrawable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setStyleAndFont, because it assigns the toolbar that
        // setStyleAndFont styles.
        setContentView(R.layout.activity_chat_list);
        setHomeEnabled(false);
        initView();

        setStyleAndFont();
        fabSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending needs at least one recipient in ChatListActivity's shared selection.
                // With none selected, the tap is ignored.
                if (ChatListActivity.getSelectedItems() != null && ChatListActivity.getSelectedItems().size() >= 1) {
                    Utilities.hideSoftKeyboard(SearchChatUsers.this);
                    sendMessage();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen rebuilds the recent-chat list and
        // drops any search results shown before.
        setDefaultUsers();
    }

    /**
     * Method to set chat users list in startup
     */
    private void setDefaultUsers(){
        arlstChatUser = new ArrayList<>();

        // A first full pass hands every recent user to ChatListActivity.checkSelectedUser with
        // false, before any of them is added to the list. The search path passes true instead.
        for (int i=0; i<chatList.size(); i++){
            ChatListActivity.checkSelectedUser(chatList.get(i).getChatDataValue().getMessage().getUser(), false);
        }

        for (int i=0; i<chatList.size(); i++){
            ChatSearchUser chatSearchUser = chatList.get(i).getChatDataValue().getMessage().getUser();

            // For a group, the row shows the conversation's recipient name. The user object is the
            // same instance held in chatList, so that entry is renamed too.
            if(chatSearchUser.isGroup()){
                chatSearchUser.setName(chatList.get(i).getChatDataValue().getMessage().getToUser().getName());
            }

            arlstChatUser.add(chatSearchUser);
        }


        if (arlstChatUser != null && arlstChatUser.size() > 0) {
            usersAdapter = new SearchUserAdapter(this, arlstChatUser, defaultUserIconDrawable);
            usersAdapter.setInternalShare(internalShare);
            rvChatUsers.setAdapter(usersAdapter);

            // The adapter was just recreated, so the click listener has to be attached to the new
            // instance.
            sendItemClickListerner();
            setCurrentViewState(VIEW_STATE.NORMAL);
        } else {
            setConnectivityError(getString(R.string.no_user_matched));
            setCurrentViewState(VIEW_STATE.EMPTY);
        }
        updateSendBar();
    }

    /**
     * Method to updating send layout
     */
    private void updateSendBar(){
        // The bar slides only when its visibility must change, so repeated calls with the same
        // selection do not restart an animation. When the selection empties, the shared
        // selectedUsers text is reset here as well.
        if (ChatListActivity.selectedUserMap.size() > 0){
            tvSendUserName.setText(ChatListActivity.selectedUsers);
            if(sendLayout.getVisibility() != View.VISIBLE){
                startUpAnimation();
            }
        }else{
            ChatListActivity.selectedUsers = "";
            tvSendUserName.setText("");
            if(sendLayout.getVisibility() == View.VISIBLE){
                startDownAnimation();
            }
        }
    }

    /**
     * Method to set style and font
     */
    private void setStyleAndFont() {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_status_bar_bg));
        }

        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, "");

        getSupportActionBar().setIcon(null);
        toolbar.setLogo(null);
    }

    @Override
    public void reloadData() {
        // Retry hook: it re-issues the search for the last query text when that text has at least
        // two characters. Shorter text leaves the screen as it is.
        if (strSearchUser.length() >= 2) {
            callSearchAPI(strSearchUser);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    private void initView() {

        sendLayout = (ConstraintLayout) findViewById(R.id.send_layout);
        fabSend =   (FloatingActionButton) findViewById(R.id.fbSend);
        tvSendUserName = (EditText) findViewById(R.id.tvUserName);
        scrollable = (HorizontalScrollView) findViewById(R.id.scrollable);
        // When the app color map is present, the send bar, its text and the button are tinted from
        // it. When it is null, they keep their layout defaults.
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(this);

        if(hmAppColors != null) {
            tvSendUserName.setTextColor(Color.parseColor(hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR")));
            scrollable.setBackgroundColor(Color.parseColor(ColorUtil.getTransparentColor("B3",Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")))));
            fabSend.setBackgroundTintList(new ColorStateList(new int[][]{{Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR"))}},
                    new int[]{Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR"))}));

            Drawable sendIcon =   ContextCompat.getDrawable(this, R.drawable.ic_send_white);
            // mutate gives this drawable its own state, so the color filter does not tint other
            // places that load the same send icon.
            sendIcon.mutate();
            sendIcon.setColorFilter(Color.parseColor(hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR")), PorterDuff.Mode.SRC_ATOP);
            fabSend.setImageDrawable(sendIcon);
        }


        toolbar = (Toolbar) findViewById(R.id.app_bar);
        rvChatUsers = (RecyclerView) findViewById(R.id.rvChat);

        rvChatUsers.setLayoutManager(new LinearLayoutManager(this));
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);

        searchUserUsecase = new HESearchUserUsecase();
        searchUserUsecase.setListener(this);

        arlstChatUser = new ArrayList<>();

        int defaultUserIcon = JalleRelChat.getDefaultUserIcon(this);
        defaultUserIconDrawable = getResources().getDrawable(defaultUserIcon);

        // Reads the intent extras last, after the views and the adapter inputs are ready.
        getInternalShareObject();
    }

    /**
     * Method to fetch Internal share object
     */
    private void getInternalShareObject() {
        // The shared item goes under "internalShare" and the recent conversations under
        // "ExtraParamsResult". Both are needed later, by the adapter and by createJson.
        internalShare = getIntent().getParcelableExtra("internalShare");
        chatList = getIntent().getParcelableArrayListExtra("ExtraParamsResult");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Expanding the search item right away opens the search field as soon as the screen
        // appears.
        searchItem.expandActionView();

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        /** Getting SearchView from MenuItem */
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }

        /** Getting the searchable infomation and assign to seach view */
        if (searchView != null) {
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getComponentName()));
        }

        searchView.setQueryHint(getString(R.string.search_user_to_message));
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Integer.MAX_VALUE lets the search field fill the whole toolbar width instead of the
        // default cap.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setIconified(false);

        SearchView.SearchAutoComplete textArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        if (!(TextUtils.isEmpty(HESdkStyleSheet.getNavigationBarTextColor(this)))) {
            textArea.setHintTextColor(Color.parseColor(HESdkStyleSheet.getNavigationBarTextColor(this)));
            // This second call replaces the first, so the hint ends up in the navigation text
            // color at alpha 127 out of 255, about half opacity.
            textArea.setHintTextColor(ColorUtils.setAlphaComponent(Color.parseColor(HESdkStyleSheet.getNavigationBarTextColor(this)), 127));
        } else {
            textArea.setHintTextColor(Color.WHITE);
            textArea.setHintTextColor(ColorUtils.setAlphaComponent(Color.WHITE, 127));
        }

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search field closes the whole screen, because there is no view
                // here without search.
                finish();
                return true; // Return true to collapse action view
            }

            public boolean onMenuItemActionExpand(MenuItem item) {
                return true; // Return true to expand action view
            }
        });
        /** Setting an action listener */
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onClose() {
        // Returning false keeps SearchView's default close behavior.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String strSearch) {
        // The parameter shadows the field. The trimmed copy goes to this.strSearch, but the length
        // checks below use the raw text. For example, "ann " is 4 characters and schedules a
        // search, and that search sends "ann".
        this.strSearch = strSearch.trim();
        strSearchUser = strSearch;

        // Emptying the query brings back the recent-chat list. One or two characters change
        // nothing that is shown. Three or more restart the 800 ms timer, so only the last
        // keystroke in a burst leads to a request. A search still pending for a longer query is
        // dropped first.
        handler.removeCallbacks(input_finish_checker);
        if (strSearch.length() == 0) {
            setDefaultUsers();
        } else if (strSearch.length() >= 3) {
            last_text_edit = System.currentTimeMillis();
            handler.postDelayed(input_finish_checker, delay);
        } else {
            if (usersAdapter != null) {
                // Only the field is cleared, and the list already on the RecyclerView stays
                // visible. Until a new adapter is built, sendItemClickListerner does nothing.
                usersAdapter = null;
            }
        }
        return false;
    }

    private void callSearchAPI(final String strSearch) {
        // A new thread is started for each search, so the network call runs off the main thread.
        // The use case reports back through this activity's listener methods.
        Thread searchThread = new Thread(new Runnable() {
            public void run() {
                String url = HttpURLConnectionManager.buildURL("user/search");
                try {
                    // URL encoding keeps spaces and symbols in the query from breaking the URL.
                    // For example, "ann lee" becomes "?filter=ann+lee". UTF-8 support is
                    // guaranteed on Java platforms, so the catch branch only appends the raw text.
                    url += "?filter=" + URLEncoder.encode(strSearch, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    url += "?filter=" + strSearch;
                }
                searchUserUsecase.getSearchChatUsers(url);
            }
        });
        searchThread.start();
    }

    @Override
    public void onStartLoadingChatUsers() {
        setCurrentViewState(VIEW_STATE.LOADING);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is a view, so it is shown on the UI thread even when this
                // callback arrives on the search thread.
                heProgressIndicator.show();
            }
        });
    }
    @Override
    public void onBackPressed() {
            finish();
    }

    @Override
    public void onFinishSuccessfulLoadingChatUsers(Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The response model comes back inside the Result extras under "ExtraParamsResult"
                // and is cast to the search result type.
                searchChatUserResult = (SearchChatUserResult) result.getExtras("ExtraParamsResult");

                if (heProgressIndicator != null) {
                    heProgressIndicator.dismiss();
                }

                if (searchChatUserResult.getArlstChatUser() != null && searchChatUserResult.getArlstChatUser().size() > 0) {

                    // setSortedList builds a new adapter, so the click listener is attached only
                    // afterwards. When the search finds nothing, the empty state is shown and the
                    // previous list and adapter are kept.
                    setSortedList(searchChatUserResult.getArlstChatUser());
                    sendItemClickListerner();

                } else {
                    setConnectivityError(getString(R.string.no_user_matched));
                    setCurrentViewState(VIEW_STATE.EMPTY);
                }

            }
        });

    }

    /**
     * Method to group search results into recent chat users and other users
     * @param searchUsers
     */
    private void setSortedList(ArrayList<ChatSearchUser> searchUsers){
        // Splits the results by whether their userID matches a recent conversation. For example,
        // with results A (id 5) and B (id 9), where only id 9 is in chatList, the rows become:
        // Recent Chat header, B, Other header, A. A header is added only when its group is
        // non-empty.
        arlstChatUser = new ArrayList<>();
        ArrayList<ChatSearchUser> recentlyChatUsers = new ArrayList<>();
        ArrayList<ChatSearchUser> otherChatUser = new ArrayList<>();

        if (searchUsers != null && searchUsers.size()>0 ){
            for (int i=0; i<searchUsers.size(); i++){
                ChatSearchUser searchChatUsers = searchUsers.get(i);
                // Every result is first handed to ChatListActivity.checkSelectedUser with true,
                // the search flag, before it is grouped.
                ChatListActivity.checkSelectedUser(searchChatUsers, true);

                boolean isChatUser = false;
                for (int j = 0; j < chatList.size(); j++){
                    // A matching result takes the room id and selected flag from the recent
                    // conversation and is marked as not a search result. Later, createJson sends
                    // it to the room rather than to the user id. Only the first match counts.
                    if (chatList.get(j).getChatDataValue().getMessage().getUser().getUserID() == searchChatUsers.getUserID()){
                        searchChatUsers.setRoomId(chatList.get(j).getChatDataValue().getMessage().getUser().getRoomId() );
                        searchChatUsers.setSelected(chatList.get(j).getChatDataValue().getMessage().getUser().isSelected());
                        searchChatUsers.setSearch(false);

                        recentlyChatUsers.add(searchChatUsers);
                        isChatUser = true;
                        break;
                    }
                }

                if (!isChatUser) {
                    // Results with no matching conversation are marked as search results and carry
                    // no room id from chatList.
                    searchChatUsers.setSearch(true)   ;
                    otherChatUser.add(searchChatUsers);
                }
            }

            if (recentlyChatUsers != null && recentlyChatUsers.size()>0){
                ChatSearchUser header = new ChatSearchUser();
                header.setHeader(true);
                header.setName("Recent Chat");
                arlstChatUser.add(header);
            }
            arlstChatUser.addAll(recentlyChatUsers);

            if (otherChatUser != null && otherChatUser.size()>0) {
                ChatSearchUser header = new ChatSearchUser();
                header.setHeader(true);
                header.setName("Other");
                arlstChatUser.add(header);
            }
            arlstChatUser.addAll(otherChatUser);

            if (arlstChatUser != null && arlstChatUser.size() > 0) {
                usersAdapter = new SearchUserAdapter(this, arlstChatUser, defaultUserIconDrawable);
                usersAdapter.setInternalShare(internalShare);
                rvChatUsers.setAdapter(usersAdapter);
                setCurrentViewState(VIEW_STATE.NORMAL);
            } else {
                if (usersAdapter != null){
                    usersAdapter.notifyDataSetChanged();
                }
                setConnectivityError(getString(R.string.no_user_matched));
                setDefaultUsers();
            }
        }

    }

    /**
     * Scans the map's values linearly and returns true at the first entry whose userID equals the
     * given id. An empty map returns false.
     */
    private boolean isUserPresentInHashmap(HashMap<String, ChatSearchUser> map, int userid){
        Set<String> keys = map.keySet();
        Iterator<String> itr = keys.iterator();

        while(itr.hasNext()) {
            String key = itr.next();
            ChatSearchUser value = map.get(key);
            if (value.getUserID() == userid) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFinishInvalidLoadingChatUsers(Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (heProgressIndicator != null) {
                    heProgressIndicator.dismiss();
                }

                // Error states are shown only when no list is on screen. Only a socket timeout and
                // a missing connection change the view state, and any other error code leaves the
                // state as it was.
                if (arlstChatUser == null || arlstChatUser.size() == 0) {
                    if (result.getErrorCode() == ErrorCode.HE_SOCKET_TIMEOUT_ERROR) {
                        setConnectivityError(result.getMessage());
                        setCurrentViewState(VIEW_STATE.ERROR_DATA);
                    } else if (result.getErrorCode() == ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {
                        setConnectivityError(result.getMessage());
                        setCurrentViewState(VIEW_STATE.ERROR_CONNECTIVITY);
                    }
                }

                sendItemClickListerner();
            }
        });

    }

    public void showEmptyView(int type) {
        // Exactly 1 selects the empty state. Any other value, 0 included, selects the normal
        // state.
        if (type == 1) {
            setConnectivityError(getString(R.string.no_user_matched));
            setCurrentViewState(VIEW_STATE.EMPTY);
        } else {
            setCurrentViewState(VIEW_STATE.NORMAL);
        }
    }

    private void sendItemClickListerner(){
        if (usersAdapter != null) {
            usersAdapter.setOnItemClickListener(new SearchUserAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Activity context, final int position, ChatSearchUser user, String sentDate, InternalShare internalShare) {
                    try {

                        // The entry at this position gets the user's selected flag, and the shared
                        // selection is updated. The flag passed to ChatListActivity is true while
                        // a trimmed query is active and false on the default recent list.
                        if (user.isSelected()) {
                            if (!TextUtils.isEmpty(strSearch)) {
                                arlstChatUser.get(position).setSelected(true);
                                ChatListActivity.addSelectedUser(user, true);
                            } else {
                                arlstChatUser.get(position).setSelected(true);
                                ChatListActivity.addSelectedUser(user, false);
                            }
                        } else {
                            if (!TextUtils.isEmpty(strSearch)) {
                                arlstChatUser.get(position).setSelected(false);
                                ChatListActivity.removeSelectedUser(user, true);
                            } else {
                                arlstChatUser.get(position).setSelected(false);
                                ChatListActivity.removeSelectedUser(user, false);
                            }

                        }

                        // This runs inside the try, so when an exception is caught the send bar is
                        // not refreshed for that click.
                        updateSendBar();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Method to animate layout up
     */
    private void startUpAnimation(){
        final Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slideUp.setFillEnabled(true);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The layout becomes visible as the slide starts, so it is seen moving in. The
                // send button is shown only once the slide has finished.
                sendLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fabSend.setVisibility(View.VISIBLE);
            }
        });
        sendLayout.startAnimation(slideUp);
    }

    /**
     * Method to animate layout down
     */
    private void startDownAnimation(){
        final Animation hide = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layout stays visible throughout the slide-down and is removed from layout
                // only at the end.
                sendLayout.setVisibility(View.GONE);
            }
        });
        sendLayout.startAnimation(hide);
    }


    private void showProgressIndicator() {
        // Nothing is done while the activity is finishing, so no dialog is shown on a window that
        // is going away.
        if (!(isFinishing())) {
            if (heProgressIndicator != null) {
                heProgressIndicator.show();
            }
        }
    }

    /**
     * This function is used to hide progress indicator
     */
    private void dissmissProgressIndicator() {
        if (!(isFinishing())) {
            if (heProgressIndicator != null) {
                heProgressIndicator.dismiss();
            }
        }
    }

    public void sendMessage() {
        String url = ChatApiUrl.buildURLForChat(ChatApiUrl.SEND_MESSAGE_TO_MULTIPLES);
        // The JSON body is built right now from the current shared selection. Selections made
        // after this call are not part of the request.
        SendMessageToMultipleUsecase sendMessagesUsecase = new SendMessageToMultipleUsecase(url, createJson(), this);
        sendMessagesUsecase.start();
    }

    /**
     * This function is used to create json object for user details
     */
    private String createJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonMessage = new JSONObject();
        JSONArray userArray = new JSONArray();
        try {
            jsonMessage.put("type", internalShare.getType());
            jsonMessage.put("message", MessageFormat.format("app:///?{0}={1}", internalShare.getType(), String.valueOf(internalShare.getId())));

            for (int i = 0; i < ChatListActivity.getSelectedItems().size(); i++) {
                ChatSearchUser chatSearchUser = ChatListActivity.getSelectedItems().get(i);

                JSONObject jsonUser = new JSONObject();
                jsonUser.put("isGroup",chatSearchUser.isGroup());

                // A recipient with a room id is addressed by that room and marked isSearch false.
                // One without a room id is addressed by user id and marked isSearch true.
                if (!TextUtils.isEmpty(chatSearchUser.getRoomId())){
                    jsonUser.put("isSearch", false);
                    jsonUser.put("to", chatSearchUser.getRoomId());
                } else{
                    jsonUser.put("isSearch",true);
                    jsonUser.put("to", chatSearchUser.getUserID());
                }
                // Each recipient entry gets its own generated localDBId, even though all entries
                // share the same message.
                jsonUser.put("localDBId", Utilities.generateUniqueMessageID());
                userArray.put(jsonUser);
            }

            jsonObject.put("message", jsonMessage);
            jsonObject.put("to", userArray);
        } catch (JSONException e) {
            // If a put fails, the exception is only printed and the object is serialized as built
            // so far, so the request can go out incomplete.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public void onStartSendMessageToMultiple() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressIndicator();
            }
        });
    }

    @Override
    public void onFinishSuccessfullSendMessageToMultiple(Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
               SendMessageToMultipleResult sendMessageResult = (SendMessageToMultipleResult) result.getExtras("ExtraParamsResult");
               if (sendMessageResult != null && !TextUtils.isEmpty(sendMessageResult.getMessage())) {
                   Toast.makeText(SearchChatUsers.this, "" + sendMessageResult.getMessage(), Toast.LENGTH_SHORT).show();
               }
               dissmissProgressIndicator();
               // RESULT_OK tells the launching screen the share went through, and the activity
               // then closes.
               setResult(Activity.RESULT_OK);
               finish();
            }
        });
    }

    @Override
    public void onFinishInvalidSendMessageToMultiple(Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On failure the screen stays open with its selection intact. The toast shows the
                // server's message if there is one, otherwise a generic error string.
                dissmissProgressIndicator();
                SendMessageToMultipleResult sendMessageResult = (SendMessageToMultipleResult) result.getExtras("ExtraParamsResult");
                if (sendMessageResult != null && !TextUtils.isEmpty(sendMessageResult.getMessage())) {
                    Toast.makeText(SearchChatUsers.this, "" + sendMessageResult.getMessage(), Toast.LENGTH_SHORT).show();
                } else{
                    Toast.makeText(SearchChatUsers.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private Runnable input_finish_checker = new Runnable() {
        public void run() {
            // The runnable is posted 800 ms after the last qualifying keystroke. By then the
            // current time is past last_text_edit + 300, so a normally posted run sends the
            // trimmed query.
            if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                callSearchAPI(strSearch);
            }
        }
    };

}
