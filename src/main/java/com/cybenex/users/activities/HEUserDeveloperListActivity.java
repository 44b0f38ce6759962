/*
 * Shows a list of users for a group, a server-side user search, or both, depending on the mode
 * passed in the launching intent. initView reads the intent extras and reduces the mode to one of
 * three constants. It then builds two RecyclerViews, each with its own list and adapter, and
 * registers this activity as the listener of both use cases. Each request runs on a new background
 * thread, and the listener callbacks switch back to the UI thread to update the lists, the
 * progress dialog and the view state. Toolbar search text is debounced through a Handler before
 * handleSearch runs, and scrolling the main list to its end fetches the next page.
 */
package com.cybenex.users.activities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.ErrorCode;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.content.jsonmodels.UserGroupResults;
import com.cybenex.users.adapters.UserDevelopersAdapter;
import com.cybenex.users.jsonmodels.LeadersResult;
import com.cybenex.users.listeners.LeaderListener;
import com.cybenex.users.listeners.UserSearchListener;
import com.cybenex.users.usecases.HEGetSearchUsersUsecase;
import com.cybenex.users.usecases.HEGetUserGroups;
import com.cybenex.util.HEUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HEUserDeveloperListActivity extends HEBaseConnectivity implements LeaderListener,UserSearchListener,SearchView.OnQueryTextListener,SearchView.OnCloseListener{

    /**
     * Progress dialog shown by the start callbacks and dismissed by the success and failure
     * callbacks.
     */
    private ProgressDialog heProgressIndicator;
    private RecyclerView rvUserDevelopers;
    private UserDevelopersAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Backs the main adapter; onFinishSuccessfullGetLeaders appends each page to it, so pages
     * accumulate in order.
     */
    private ArrayList<HEUserData> arlstUsers;
    private Toolbar toolbar;
    /**
     * Set true on every scroll state change and cleared once a page request starts. This allows
     * only one page request per scroll gesture, even though onScrolled fires many times.
     */
    private boolean flag;
    private String groupName="";
    /**
     * Raw mode from the intent; initView trims it and replaces any unknown value with the
     * search-only constant.
     */
    private String search_type="search-only";
    private static final String SEARCH_TYPE_SEARCH_ONLY = "search-only";
    private static final String SEARCH_TYPE_SEARCH_LIST = "searchlist";
    private static final String SEARCH_TYPE_LIST_ONLY = "list-only";
    /**
     * True only in search-only mode; both adapters receive it, and it selects which empty-state
     * message handleSearch shows.
     */
    private boolean isSearchOnly;
    /**
     * Page number sent by createURL; starts at 1 and is incremented by the scroll listener just
     * before getUsers runs.
     */
    int pageIndex = 1;
    private HEGetUserGroups getUserGroups;
    private String label="Users";
    SearchView searchView = null;
    /**
     * Trimmed query from the last onQueryTextChange; handleSearch and reloadData decide from its
     * length.
     */
    private String strSearchUser = "";
    private LinearLayoutManager mLayoutManagerSearch;
    private RecyclerView rvUserSearch;
    private UserDevelopersAdapter searchAdapter;
    private ArrayList<HEUserData>  arlstSearchUsers;
    private HEGetSearchUsersUsecase getSearchUsersUsecase;
    private LinearLayout llSearch;
    private EditText edtSearch;
    /**
     * Allows the scroll listener to load another page. It is set from the server's pagination
     * flag, and the search text watcher also sets it.
     */
    private boolean isLoadMore=false;
    /**
     * Time in milliseconds of the latest query change, read by input_finish_checker.
     */
    long last_text_edit=0;
    // debounce interval after the user stops typing
    long delay=800;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables such as
     * input_finish_checker run on the UI thread.
     */
    Handler handler =  new Handler();

    private Runnable input_finish_checker=new Runnable() {
        @Override
        public void run() {
            // Runs delay (800 ms) after the last change, so last_text_edit + 300 has normally
            // passed. For example, an edit at t=1000 is checked at about t=1800, and 1800 > 1300
            // holds.
            if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                handleSearch();
            }
        }
    };


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_developers);
        initView();
        setStyle();
        // List and searchlist modes load the first page when the screen opens; search-only mode
        // shows nothing until a query is entered.
        if(TextUtils.isEmpty(search_type) || !search_type.toLowerCase().equals(SEARCH_TYPE_SEARCH_ONLY)) {
            getUsers();
        }
    }

    private void getUsers() {
        // Each call starts a fresh thread. The use case reports back through the listener methods,
        // which post their UI work with runOnUiThread.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                String url=createURL();
                Utilities.v("DEVELOPERS URL", url);
                getUserGroups.getUsetGroups(url);
            }
        });
        thread.start();
    }

    private void getSearchUsers(final String strSearch) {
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                String url=createUrlForSearch(strSearch);
                Utilities.v("DEVELOPERS URL", url);
                getSearchUsersUsecase.getUsers(url);
            }
        });
        thread.start();
    }

    private void setStyle() {
        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, label);
    }

    private void initView() {
        // The launching intent must carry an extras bundle, because getExtras() is dereferenced
        // directly for each key.
        if(getIntent().getExtras().getString("LABEL")!=null){
            label=getIntent().getExtras().getString("LABEL");
        }
        if(getIntent().getExtras().getString("TAGS")!=null){
            groupName=getIntent().getExtras().getString("TAGS");
        }
        if(getIntent().getExtras().getString("TYPE")!=null){
            search_type=getIntent().getExtras().getString("TYPE");
        }
        // Example: " list-only " is trimmed and kept, "LIST-ONLY" is kept in upper case, and
        // "search" becomes "search-only". Later checks compare with toLowerCase or
        // equalsIgnoreCase, so case does not matter.
        if(TextUtils.isEmpty(search_type)){
            search_type=SEARCH_TYPE_SEARCH_ONLY;
        }else {
            search_type=search_type.trim();
            if(!search_type.equalsIgnoreCase(SEARCH_TYPE_SEARCH_LIST) && !search_type.equalsIgnoreCase(SEARCH_TYPE_LIST_ONLY)){
                search_type=SEARCH_TYPE_SEARCH_ONLY;
            }
        }
        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        rvUserDevelopers=(RecyclerView)findViewById(R.id.rvUserDevelopers);
        mLayoutManager= new LinearLayoutManager(this);
        mLayoutManagerSearch= new LinearLayoutManager(this);
        rvUserSearch=(RecyclerView)findViewById(R.id.rvUserSearch);
        rvUserSearch.setLayoutManager(mLayoutManagerSearch);
        rvUserDevelopers.setLayoutManager(mLayoutManager);
        // Only the main list pages on scroll; search results arrive in a single response.
        rvUserDevelopers.addOnScrollListener(mRecyclerViewOnScrollListener);
        arlstUsers=new ArrayList<>();
        arlstSearchUsers=new ArrayList<HEUserData>();
        toolbar=(Toolbar)findViewById(R.id.app_bar);
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        getUserGroups=new HEGetUserGroups();
        getUserGroups.setListener(this);
        getSearchUsersUsecase=new HEGetSearchUsersUsecase();
        getSearchUsersUsecase.setListener(this);
        if(!TextUtils.isEmpty(search_type) && search_type.toLowerCase().equals(SEARCH_TYPE_SEARCH_ONLY)){
            isSearchOnly=true;
        }else {
            isSearchOnly=false;
        }
        adapter=new UserDevelopersAdapter(this,arlstUsers,isSearchOnly);
        searchAdapter=new UserDevelopersAdapter(this,arlstSearchUsers,isSearchOnly);
        rvUserDevelopers.setAdapter(adapter);
        rvUserSearch.setAdapter(searchAdapter);
        // The local filter bar starts hidden, but its text watcher still filters the main adapter
        // when text changes.
        llSearch.setVisibility(View.GONE);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty filter text turns paging back on; non-empty text turns it off, so
                // scrolling a filtered list does not fetch more pages.
                String text = edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                if(text.length()==0){
                    isLoadMore=true;
                }else {
                    isLoadMore=false;
                }
                if(adapter!=null && adapter.getFilter()!=null){
                    adapter.getFilter().filter(text);
                }
            }
        });

    }

    /**
     * Reads a JSON map of app colours from preferences and returns the title colour. It returns ""
     * when there is no stored map or the key is absent.
     */
    private String getNavigationBarTextColor() {
        String color="";
        Gson gson = new Gson();
        String strColors = PreferenceHelper.getcolorsFromPref(this);
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> hmAppColors = gson.fromJson(strColors, type);
        if (hmAppColors != null) {
            if(hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
                color = hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR");
            }
        }
        return color;
    }

    /**
     * Example: pageIndex 2 and groupName "x" give the parameters page=2 and groups=x, which
     * buildGetURL combines with the developers pattern.
     */
    private String createURL() {
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + pageIndex);
        map.put("groups", groupName);
        String url = HttpURLConnectionManager.buildGetURL(PreferenceHelper.USER_DEVELOPERS_PATTERN, map);
        return url;
    }

    /**
     * The search request sends the group and the filter text only, with no page parameter.
     */
    private String createUrlForSearch(String filter) {
        Map<String, String> map = new HashMap<>();
        map.put("groups", groupName);
        map.put("filter", filter);
        String url = HttpURLConnectionManager.buildGetURL(PreferenceHelper.SEARCH_USERS, map);
        return url;
    }

    @Override
    public void reloadData() {
        // A query of 0 or 1 characters reloads the list page; 2 or more characters repeats the
        // search. handleSearch, by contrast, searches only from 3 characters.
        if(TextUtils.isEmpty(strSearchUser) || !(strSearchUser.length()>=2)) {
            getUsers();
        }else {
            getSearchUsers(strSearchUser);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes on the toolbar home button, then still hands the item to the
                // superclass.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStartGetLeaders() {
        // Marks the screen as loading, then shows the dialog on the UI thread.
        setCurrentViewState(VIEW_STATE.LOADING);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HEUserDeveloperListActivity.this);
            }
        });
    }

    @Override
    public void onFinishSuccessfullGetLeaders(final Result result) {
        // The payload is read from the result's extras under "ExtraParamsResult" before switching
        // to the UI thread.
        final UserGroupResults userGroupResults=(UserGroupResults)result.getExtras("ExtraParamsResult");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEUserDeveloperListActivity.this);
                if(userGroupResults.getData()!=null) {
                    if (userGroupResults.getData().getItems() != null && userGroupResults.getData().getItems().size() > 0) {
                        // Appends rather than replaces, so each new page adds to the rows already
                        // shown.
                        arlstUsers.addAll(userGroupResults.getData().getItems());
                        adapter.notifyDataSetChanged();
                    } else
                    {
                        // An empty page keeps existing rows visible. Only when nothing is loaded
                        // does the screen show the label followed by the retry message.
                        if (arlstUsers != null && arlstUsers.size()>0){
                            setCurrentViewState(VIEW_STATE.NORMAL);
                        }else
                        {
                            HEUserDeveloperListActivity.this.setConnectivityError(label + getString(R.string.check_after_sometime));
                            setCurrentViewState(VIEW_STATE.EMPTY);
                        }
                    }
                    if(userGroupResults.getData().getPagination()!=null){
                        // The next page is allowed only when the server says one exists; with no
                        // pagination block, the previous value stays.
                        isLoadMore=userGroupResults.getData().getPagination().isNext();
                    }
                }else{
                    if (arlstUsers != null && arlstUsers.size()>0){
                        setCurrentViewState(VIEW_STATE.NORMAL);
                    }else
                    {
                        HEUserDeveloperListActivity.this.setConnectivityError(label + getString(R.string.check_after_sometime));
                        setCurrentViewState(VIEW_STATE.EMPTY);
                    }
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
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEUserDeveloperListActivity.this);
                // Error code -1 opens the authentication dialog. Other errors change the view
                // state only when no rows are loaded, so a failed later page leaves the list on
                // screen.
                if (result.getErrorCode() == -1) {
                    JalleRel.showAuthenticationErrorDialog(HEUserDeveloperListActivity.this, result.getMessage());
                }else {
                    if (arlstUsers == null || arlstUsers.size() == 0) {
                        if (result.getErrorCode() == ErrorCode.HE_SOCKET_TIMEOUT_ERROR) {
                            HEUserDeveloperListActivity.this.setCurrentViewState(VIEW_STATE.ERROR_DATA);
                            HEUserDeveloperListActivity.this.setConnectivityError(result.getMessage());
                        } else if (result.getErrorCode() == ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {
                            HEUserDeveloperListActivity.this.setCurrentViewState(VIEW_STATE.ERROR_CONNECTIVITY);
                            HEUserDeveloperListActivity.this.setConnectivityError(result.getMessage());
                        } else {
                            HEUserDeveloperListActivity.this.setConnectivityError(label + getString(R.string.check_after_sometime));
                            setCurrentViewState(VIEW_STATE.EMPTY);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search action is added only in search-only and searchlist modes; list-only mode gets
        // no search menu.
        if(!TextUtils.isEmpty(search_type) && (search_type.toLowerCase().equals(SEARCH_TYPE_SEARCH_ONLY)|| search_type.toLowerCase().equals(SEARCH_TYPE_SEARCH_LIST))) {
            if (isSearchOnly) {
                this.setConnectivityError(getString(R.string.search_user));
                // Search-only mode opens on an empty state that prompts the user to search.
                this.setCurrentViewState(VIEW_STATE.EMPTY, 1);
            }
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.menu_search, menu);
            final MenuItem searchItem = menu.findItem(R.id.action_search);
            // Search-only mode expands the search field at once; searchlist mode leaves it
            // collapsed until the user taps it.
            if(!TextUtils.isEmpty(search_type) && !search_type.equalsIgnoreCase(SEARCH_TYPE_SEARCH_LIST)) {
                searchItem.expandActionView();
            }
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            if (searchItem != null) {
                searchView = (SearchView) searchItem.getActionView();
            }
            if (searchView != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            }
            searchView.clearFocus();
            searchView.setQueryHint(getString(R.string.search_user));
            searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            searchView.setMaxWidth(Integer.MAX_VALUE);
            if (isSearchOnly) {
                searchView.setIconified(false);
            }
            SearchView.SearchAutoComplete textArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            // The second call overrides the first, so the hint ends up as the stored title colour,
            // or white, at alpha 127 of 255 (about half opacity).
            if(!TextUtils.isEmpty(getNavigationBarTextColor())) {
                textArea.setHintTextColor(Color.parseColor(getNavigationBarTextColor()));
                textArea.setHintTextColor(ColorUtils.setAlphaComponent(Color.parseColor(getNavigationBarTextColor()), 127));
            }else {
                textArea.setHintTextColor(Color.WHITE);
                textArea.setHintTextColor(ColorUtils.setAlphaComponent(Color.WHITE, 127));
            }
            // Collapsing the search action closes the whole screen in both search modes.
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    finish();
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }
            });

            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onClose() {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String strSearch) {
        // Each keystroke cancels the pending check, records the time and re-posts the check.
        // Typing "abc" quickly therefore triggers one handleSearch about 800 ms after the last
        // letter.
        strSearchUser=strSearch.trim();
        handler.removeCallbacks(input_finish_checker);
        last_text_edit = System.currentTimeMillis();
        handler.postDelayed(input_finish_checker, delay);
        // Returning false leaves default SearchView handling in place.
        return false;
    }

    private void handleSearch() {
        // A cleared query empties the search results. Outside search-only mode it also shows the
        // main list again, with an empty message if the list has no rows.
        if (strSearchUser.length() == 0) {
            arlstSearchUsers.clear();
            searchAdapter.notifyDataSetChanged();
            if(!isSearchOnly) {
                rvUserDevelopers.setVisibility(View.VISIBLE);
                rvUserSearch.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                if (adapter != null && adapter.getItemCount() > 0) {
                    setCurrentViewState(VIEW_STATE.NORMAL);
                } else {
                    setConnectivityError(label + getString(R.string.check_after_sometime));
                    setCurrentViewState(VIEW_STATE.EMPTY);
                }
            }else {
                if (searchAdapter != null && searchAdapter.getItemCount() > 0) {
                    setCurrentViewState(VIEW_STATE.NORMAL);
                } else {
                    setConnectivityError(getString(R.string.search_user));
                    setCurrentViewState(VIEW_STATE.EMPTY, 1);
                }
            }
        } else if (strSearchUser.length() > 2) {
            arlstSearchUsers.clear();
            searchAdapter.notifyDataSetChanged();
            getSearchUsers(strSearchUser);
        }
    }

    /**
     * Start callback for the search request; it mirrors onStartGetLeaders.
     */
    @Override
    public void onStartLoadingUsers() {
        setCurrentViewState(VIEW_STATE.LOADING);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HEUserDeveloperListActivity.this);
            }
        });
    }

    @Override
    public void onFinishSuccessfulLoadingUsers(final Result result) {
        final LeadersResult leaderResult=(LeadersResult)result.getExtras("ExtraParamsResult");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEUserDeveloperListActivity.this);
                if(leaderResult!=null) {
                    if (leaderResult.getLeadersData() != null && leaderResult.getLeadersData().size() > 0) {
                        // Search results replace the previous results instead of being appended.
                        arlstSearchUsers.clear();
                        for (int i=0;i<leaderResult.getLeadersData().size();i++) {
                            arlstSearchUsers.add(leaderResult.getLeadersData().get(i));
                        }
                        searchAdapter.notifyDataSetChanged();
                        setCurrentViewState(VIEW_STATE.NORMAL);
                    } else {
                        if (arlstSearchUsers != null && arlstSearchUsers.size() > 0) {
                            setCurrentViewState(VIEW_STATE.NORMAL);
                        } else {
                            HEUserDeveloperListActivity.this.setConnectivityError(getString(R.string.inproper_search_criteria));
                            setCurrentViewState(VIEW_STATE.EMPTY);
                        }
                    }
                }else{
                    if (arlstSearchUsers != null && arlstSearchUsers.size() > 0) {
                        setCurrentViewState(VIEW_STATE.NORMAL);
                    } else {
                        HEUserDeveloperListActivity.this.setConnectivityError(getString(R.string.inproper_search_criteria));
                        setCurrentViewState(VIEW_STATE.EMPTY);
                    }
                }
                // After any successful search, even one with no matches, the search list replaces
                // the main list on screen.
                rvUserDevelopers.setVisibility(View.GONE);
                rvUserSearch.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onFinishInvalidLoadingUsers(final Result result) {
        Utilities.v("ERROR: ", result.getMessage());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEUserDeveloperListActivity.this);
                if (result.getErrorCode() == -1) {
                    JalleRel.showAuthenticationErrorDialog(HEUserDeveloperListActivity.this, result.getMessage());
                }else {
                    // Same error rules as the list request, but judged by the search results and
                    // using the improper-criteria message.
                    if (arlstSearchUsers == null || arlstSearchUsers.size() == 0) {
                        if (result.getErrorCode() == ErrorCode.HE_SOCKET_TIMEOUT_ERROR) {
                            HEUserDeveloperListActivity.this.setCurrentViewState(VIEW_STATE.ERROR_DATA);
                            HEUserDeveloperListActivity.this.setConnectivityError(result.getMessage());
                        } else if (result.getErrorCode() == ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {
                            HEUserDeveloperListActivity.this.setCurrentViewState(VIEW_STATE.ERROR_CONNECTIVITY);
                            HEUserDeveloperListActivity.this.setConnectivityError(result.getMessage());
                        } else {
                            HEUserDeveloperListActivity.this.setConnectivityError(getString(R.string.inproper_search_criteria));
                            setCurrentViewState(VIEW_STATE.EMPTY);
                        }
                    }
                }
            }
        });
    }

    /**
     * Pages the main list when its last row becomes visible.
     */
    private RecyclerView.OnScrollListener mRecyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            flag = true;
        }

        @Override
        public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
            super.onScrolled(mRecyclerView, dx, dy);
            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

            // Example: 5 visible rows starting at position 15 out of 20 gives 15 + 5 = 20, so the
            // next page is requested. With no network, nothing happens and pageIndex is unchanged.
            if (flag && isLoadMore == true && (firstVisibleItemPosition + visibleItemCount == totalItemCount)) {
                if (HttpURLConnectionManager.IsNetAvailable(HEUserDeveloperListActivity.this)) {
                    pageIndex++;
                    getUsers();
                    flag = false;
                }
            }
        }
    };
}
