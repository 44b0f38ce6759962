/*
 * Lets the user search chat users and build a selection shown as chips, in one of three modes read
 * from the launching intent: tagging (the chosen users are returned as a result), creating a new
 * group, or adding participants to an existing group. Typing in the toolbar SearchView is
 * debounced through a Handler; a background thread then asks HESearchUserUsecase for matches, and
 * its listener callbacks rebuild the RecyclerView adapter on the UI thread. The create action
 * builds a JSON body from the static selected-user list and hands it to HECreateChatGroupUsecase
 * on a worker thread. When a group image path is present, PostPhotoAsync uploads the file first,
 * and only a successful upload starts group creation, using the returned image URL.
 */
package com.jallerel.chat.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.chat.ChatPreferences.ChatApiUrl;
import com.jallerel.chat.JalleRelChat;
import com.jallerel.chat.R;
import com.jallerel.chat.adapter.AddContactsAdapter;
import com.jallerel.chat.contactchips.ChipsView;
import com.jallerel.chat.listeners.CreateChatGroupListener;
import com.jallerel.chat.listeners.GroupMemberListener;
import com.jallerel.chat.listeners.SearchChatUserListener;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.chat.model.SearchChatUserResult;
import com.jallerel.chat.usecases.HECreateChatGroupUsecase;
import com.jallerel.chat.usecases.HESearchUserUsecase;
import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.jsonmodels.UploadMdiaResult;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.ErrorCode;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is used to adding selected users to a group after creating the
 * group or update users for the group..
 * 
 */

public class GroupContactsActivity extends HEBaseConnectivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, SearchChatUserListener, ChipsView.OnTagSelectListener, ChipsView.OnTagDeleteListener,
	GroupMemberListener, CreateChatGroupListener {

    private Toolbar toolbar;
    SearchView searchView = null;
    RecyclerView rvUsers;
    /**
     * Progress dialog shared by the search and create flows; every success or error callback
     * dismisses it on the UI thread.
     */
    ProgressDialog heProgressIndicator;
    Drawable defaultUserIconDrawable;
    private ScrollView scrollView;

    private HESearchUserUsecase searchUserUsecase;
    /**
     * Current search hits backing the adapter; each successful search replaces it, and it is
     * cleared when the query drops below two characters.
     */
    ArrayList<ChatSearchUser> arlstChatUser;
    /**
     * A new adapter is built for every non-empty result; handleSearch sets this field to null
     * before a new search, so checkEmptyView treats the list as empty until results arrive.
     */
    AddContactsAdapter adapter;
    /**
     * Existing members passed as GROUP_USERS; non-null means participants are added to an existing
     * group, which switches the request URL, the JSON body, the menu title and the filtering of
     * search hits.
     */
    ArrayList<ChatSearchUser> groupMembers = null;

    // ArrayList to hold the selected users.
    public static ArrayList<ChatSearchUser> arlstSelectedUsers;

    // to show tag users in the chip view..
    private ChipsView chipsView;

    // to hold the value that will send for creating the group.
    private String groupName = "";
    /**
     * Local path from GROUP_IMAGE; when non-empty, group creation first uploads this file through
     * PostPhotoAsync.
     */
    private String imageFilePath;
    /**
     * Sent as groupId in the body that adds participants to an existing group.
     */
    private String groupId = "";

    private HECreateChatGroupUsecase createChatGroupUsecase;
    /**
     * Remote image URL set by PostPhotoAsync on a successful upload; stays null until then, and
     * createJsonPost writes it as the group image.
     */
    private String imageUrlToPost;
    /**
     * Latest trimmed query, shared by the debounce callbacks, handleSearch and reloadData.
     */
    private String strSearchUser = "";
    /**
     * True when the intent carries TAG_USERS; the screen then returns the selected users instead
     * of calling a group API.
     */
    private boolean isTagUser;
    /**
     * Each qualifying keystroke cancels the pending check and reposts input_finish_checker this
     * many milliseconds later, so only a pause in typing triggers a search.
     */
    long delay = 800; // milliseconds to wait after user stops typing
    long last_text_edit = 0;
    Handler handler = new Handler();
    /**
     * Runs on the main looper through handler and passes once at least 300 ms have gone by since
     * the last edit; e.g. an edit at t=1000 posts it for t=1800, and 1800 > 1000 + 800 - 500 =
     * 1300, so handleSearch runs.
     */
    private Runnable input_finish_checker = new Runnable() {
	public void run() {
	    if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
		handleSearch();
	    }
	}
    };

    /**
     * Same debounce rule as onQueryTextChange, applied to an Editable: under two trimmed
     * characters it clears the hits and refreshes the adapter; otherwise it schedules the check.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
		int count) {
	    // Cancelling on every change means a later keystroke restarts the wait.
	    handler.removeCallbacks(input_finish_checker);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
		int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	    // The timestamp is recorded before the length check, because input_finish_checker compares
	    // against it.
	    last_text_edit = System.currentTimeMillis();
	    strSearchUser = s.toString().trim();
	    if (strSearchUser != null
		    && strSearchUser.trim().length() < 2) {
		if (arlstChatUser != null) {
		    arlstChatUser.clear();
		    adapter.notifyDataSetChanged();
		    checkEmptyView(false);
		}
	    } else {
		handler.postDelayed(input_finish_checker, delay);
	    }
	}
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_add_contacts);
	// initView must run first: it sets isTagUser, which decides the toolbar title and whether
	// preselected users are drawn as chips.
	initView();
	setFontAndStyle();
	if (isTagUser) {
	    setHomeEnabled(true);
	    addUserToChipView();
	} else {
	    setHomeEnabled(false);
	}
    }

    private void setFontAndStyle() {
	// style the navigation bar and set its title.
	HESdkStyleSheet.setNavigationBarBlue(this, toolbar,
		isTagUser ? getString(R.string.search_user_add)
			: getString(R.string.new_group));
    }

    /**
     * Retry hook from HEBaseConnectivity; it re-runs the last search only when the query meets the
     * two-character minimum.
     */
    @Override
    public void reloadData() {
	if (strSearchUser.length() >= 2) {
	    callSearchAPI(strSearchUser);
	}
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    private void initView() {
	// Find views here..
	toolbar = (Toolbar) findViewById(R.id.app_bar);
	// The field is static, so it is replaced on every creation; this keeps users from an earlier
	// instance out of the new selection.
	arlstSelectedUsers = new ArrayList<ChatSearchUser>();
	scrollView = (ScrollView) findViewById(R.id.scrollViewChips);
	// read the values passed in the intent.
	if (getIntent().hasExtra("TAG_USERS")) {
	    // TAG_USERS alone selects tagging, with an optional preselected USER_LIST; otherwise group
	    // data is read, and GROUP_USERS decides between creating and editing.
	    isTagUser = true;
	    if (getIntent().hasExtra("USER_LIST")) {
		ArrayList<ChatSearchUser> users = getIntent()
			.getParcelableArrayListExtra("USER_LIST");
		// A missing or empty USER_LIST keeps the fresh empty list rather than null.
		if (users != null && users.size() > 0) {
		    arlstSelectedUsers = users;
		}
	    }
	} else {
	    isTagUser = false;
	    groupName = getIntent().getExtras().getString("GROUP_NAME");
	    imageFilePath = getIntent().getExtras().getString("GROUP_IMAGE");
	    // An exception here is only logged; if it occurs while reading GROUP_USERS, groupMembers
	    // stays null and the screen creates a new group instead.
	    try {
		groupMembers = getIntent().getExtras().getParcelableArrayList(
			"GROUP_USERS");
		groupId = getIntent().getExtras().getString("GROUP_ID");
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}

	searchUserUsecase = new HESearchUserUsecase();
	searchUserUsecase.setListener(GroupContactsActivity.this);
	heProgressIndicator = HEProgressIndicator
		.getPregressIndicator(GroupContactsActivity.this);
	int defaultUserIcon = JalleRelChat
		.getDefaultUserIcon(GroupContactsActivity.this);
	defaultUserIconDrawable = getResources().getDrawable(defaultUserIcon);

	rvUsers = (RecyclerView) findViewById(R.id.rvUsers);
	LinearLayoutManager layoutManager = new LinearLayoutManager(this);
	rvUsers.setLayoutManager(layoutManager);

	// No item animator, so swapping in a new adapter on each result shows the rows without
	// animation.
	rvUsers.setItemAnimator(null);

	chipsView = (ChipsView) findViewById(R.id.chipsView);
	chipsView.setOnTagSelectListener(this);
	chipsView.setOnTagDeleteListener(this);

	// The chip image is hidden when tagging users and shown when choosing group members.
	if (isTagUser) {
	    chipsView.showTagImage(false);
	} else {
	    chipsView.showTagImage(true);
	}
	// Starts empty rather than null, so the short-query branches can clear it before any search
	// has run.
	arlstChatUser = new ArrayList<>();
    }

    @Override
    protected void onResume() {
	super.onResume();

    }

    /**
     * Requires the ScrollView to have a child. Example: a last-child bottom of 880 plus padding 20
     * gives 900; with scrollY 100 and height 600 the visible bottom is 700, so it scrolls by 200.
     * A negative delta scrolls up.
     */
    private void scrollToBottom() {
	final View lastChild = scrollView.getChildAt(scrollView.getChildCount() - 1);
	int bottom = lastChild.getBottom() + scrollView.getPaddingBottom();
	int sy = scrollView.getScrollY();
	int sh = scrollView.getHeight();
	int delta = bottom - (sy + sh);

	scrollView.smoothScrollBy(0, delta);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	MenuInflater menuInflater = getMenuInflater();
	menuInflater.inflate(R.menu.menu_add_group_contact, menu);
	// The same action item means create, or Done when editing an existing group or tagging.
	MenuItem createItem = menu.findItem(R.id.action_create);
	if (groupMembers != null && !isTagUser) {
	    // if user is comming for editing
	    createItem.setTitle(getString(R.string.done));
	}
	if (isTagUser) {
	    // if user is comming for tagging
	    createItem.setTitle(getString(R.string.done));
	}
	MenuItem searchItem = menu.findItem(R.id.action_search);
	// The search field opens expanded; collapsing it closes the whole activity through the expand
	// listener below.
	searchItem.expandActionView();

	SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

	if (searchItem != null) {
	    searchView = (SearchView) searchItem.getActionView();
	}
	if (searchView != null) {

	    searchView
		    .setSearchableInfo(searchManager
			    .getSearchableInfo(getComponentName()));
	}

	searchView.setQueryHint(getString(R.string.search_user));
	searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
	searchView.setMaxWidth(Integer.MAX_VALUE);

	SearchView.SearchAutoComplete textArea = (SearchView.SearchAutoComplete) searchView
		.findViewById(R.id.search_src_text);
	// The hint colour follows the navigation bar text colour, or white when none is configured;
	// the second call wins and applies alpha 127 of 255, about half opacity.
	if (!TextUtils.isEmpty(HESdkStyleSheet.getNavigationBarTextColor(this))) {
	    textArea.setHintTextColor(Color.parseColor(HESdkStyleSheet
		    .getNavigationBarTextColor(this)));
	    textArea.setHintTextColor(ColorUtils.setAlphaComponent(
		    Color.parseColor(HESdkStyleSheet
			    .getNavigationBarTextColor(this)), 127));
	} else {
	    textArea.setHintTextColor(Color.WHITE);
	    textArea.setHintTextColor(ColorUtils.setAlphaComponent(Color.WHITE,
		    127));
	}
	// Writes 0 into TextView's private mCursorDrawableRes through reflection to reset the cursor
	// drawable; any failure, such as the field not existing, is only logged.
	try {
	    Field mCursorDrawableRes = TextView.class
		    .getDeclaredField("mCursorDrawableRes");
	    mCursorDrawableRes.setAccessible(true);
	    mCursorDrawableRes.set(textArea, 0); // This resets the cursor drawable
	} catch (Exception e) {
	    e.printStackTrace();
	}

	MenuItemCompat.setOnActionExpandListener(searchItem,
		new MenuItemCompat.OnActionExpandListener() {

		    @Override
		    public boolean onMenuItemActionExpand(
			    MenuItem menuItem) {
			return true;
		    }

		    @Override
		    public boolean onMenuItemActionCollapse(
			    MenuItem menuItem) {
			// Collapsing the search action finishes the activity without setting a result.
			finish();
			return true;
		    }
		});
	searchView.setOnQueryTextListener(this);
	searchView.setOnCloseListener(this);
	// Shows the initial search prompt before any query is typed.
	checkEmptyView(false);
	return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	int i = item.getItemId();
	if (i == android.R.id.home) {
	    finish();

	} else if (i == R.id.action_create) {

	    // In tagging mode the current selection is returned as USER_LIST with RESULT_OK, and no
	    // network call is made.
	    if (isTagUser) {
		Intent intent = new Intent();
		intent.putExtra("USER_LIST", arlstSelectedUsers);
		setResult(RESULT_OK, intent);
		finish();

	    } else {
		CreateOrUpdateGroup();
	    }
	}

	return super.onOptionsItemSelected(item);
    }

    /**
     * responsible to call the createPostForUpdate or createJsonPost Api to
     * create the jspon Post string
     */
    private void CreateOrUpdateGroup() {
	// With no user selected, the only effect is a toast.
	if (arlstSelectedUsers != null && arlstSelectedUsers.size() > 0) {
	    String strPost;
	    // The body is built on the UI thread before the worker starts, so it captures the
	    // selection at tap time; for a new group it holds no image URL yet.
	    if (groupMembers != null) {
		// if user is coming for updating the group costruct the json
		// string for update
		strPost = createPostForUpdate();
	    } else {
		strPost = createJsonPost();
	    }
	    final String postBody = strPost;
	    // The use case is created inside the worker, before the upload is posted to the UI thread,
	    // so PostPhotoAsync.onPostExecute can reuse this instance.
	    Thread thread = new Thread(new Runnable() {

		@Override
		public void run() {
		    createChatGroupUsecase = new HECreateChatGroupUsecase();
		    createChatGroupUsecase
			    .setListener(GroupContactsActivity.this);
		    if (groupMembers != null) {
			// add the participants to the existing group..
			createChatGroupUsecase
				.startCreatingGroup(
					ChatApiUrl
						.buildURLForChat(ChatApiUrl.ADD_PARTICIPANTS_URL),
					postBody);
		    } else {
			if (imageFilePath != null && imageFilePath.length() > 0) {
			    // The AsyncTask is started on the UI thread; on this path postBody is not used,
			    // because the upload rebuilds the body with the image URL and starts creation
			    // itself.
			    runOnUiThread(new Runnable() {

				@Override
				public void run() {
				    new PostPhotoAsync().execute();
				}
			    });
			} else {
			    createChatGroupUsecase.startCreatingGroup(ChatApiUrl
				    .buildURLForChat(ChatApiUrl.CREATE_GROUP),
				    postBody);
			}
		    }
		}
	    });
	    thread.start();
	} else {
	    Toast.makeText(GroupContactsActivity.this,
		    getString(R.string.select_participants), Toast.LENGTH_SHORT)
		    .show();
	}
    }

    /**
     * responsible to create Json post string to add participants to an
     * existing group
     * 
     * @return
     */
    private String createPostForUpdate() {
	// Body shape: {groupId, participants:[{userName, firstName, image, lastName, userId}]}. A null
	// or empty user name is sent as an empty string; a JSONException is only logged, and whatever
	// was built so far is returned.
	JSONObject jsonObject = new JSONObject();
	JSONArray jsonArray = new JSONArray();
	try {
	    jsonObject.put("groupId", groupId);
	    for (int i = 0; i < arlstSelectedUsers.size(); i++) {
		JSONObject obj = new JSONObject();
		if (arlstSelectedUsers.get(i).getUserName() != null && arlstSelectedUsers.get(i).getUserName().length() > 0) {
		    obj.put("userName", arlstSelectedUsers.get(i).getUserName());
		} else {
		    obj.put("userName", "");
		}
		obj.put("firstName", arlstSelectedUsers.get(i).getFirstName());
		obj.put("image", arlstSelectedUsers.get(i).getProfileImage());
		obj.put("lastName", arlstSelectedUsers.get(i).getLastName());
		obj.put("userId", arlstSelectedUsers.get(i).getUserID());
		jsonArray.put(obj);
	    }

	    jsonObject.put("participants", jsonArray);

	} catch (JSONException e) {
	    e.printStackTrace();
	}

	return jsonObject.toString();
    }

    /**
     * responsible to create Json post string to create a new group
     * 
     * @return
     */
    private String createJsonPost() {
	// Body shape: {name, image, participants:[...]}, with the same participant fields as the
	// update body. org.json's put removes a key given null, so image is left out until
	// imageUrlToPost is set.
	JSONObject jsonObject = new JSONObject();
	JSONArray jsonArray = new JSONArray();
	try {
	    jsonObject.put("name", groupName);
	    jsonObject.put("image", imageUrlToPost);

	    for (int i = 0; i < arlstSelectedUsers.size(); i++) {
		JSONObject obj = new JSONObject();
		if (arlstSelectedUsers.get(i).getUserName() != null && arlstSelectedUsers.get(i).getUserName().length() > 0) {
		    obj.put("userName", arlstSelectedUsers.get(i).getUserName());
		} else {
		    obj.put("userName", "");
		}
		obj.put("firstName", arlstSelectedUsers.get(i).getFirstName());
		obj.put("image", arlstSelectedUsers.get(i).getProfileImage());
		obj.put("userId", arlstSelectedUsers.get(i).getUserID());
		obj.put("lastName", arlstSelectedUsers.get(i).getLastName());
		jsonArray.put(obj);
	    }

	    jsonObject.put("participants", jsonArray);

	} catch (JSONException e) {
	    e.printStackTrace();
	}
	Utilities.v("group create post", jsonObject.toString());
	return jsonObject.toString();
    }

    @Override
    public boolean onClose() {
	// Returning false keeps SearchView's default close behaviour.
	return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
	Utilities.i("onSearch User", "" + query);
	// Returning false leaves submit to SearchView; searches are driven only by text changes.
	return false;
    }

    @Override
    public boolean onQueryTextChange(String strSearch) {
	// Cancelling first means only the latest text can trigger a search.
	handler.removeCallbacks(input_finish_checker);
	strSearchUser = strSearch.trim();
	last_text_edit = System.currentTimeMillis();
	// Under two characters the hits are cleared and no request is sent; e.g. "a" clears, while
	// "ab" schedules a search 800 ms later.
	if (strSearchUser != null
		&& strSearchUser.trim().length() < 2) {
	    if (arlstChatUser != null) {
		arlstChatUser.clear();
		checkEmptyView(false);
	    }
	} else {
	    handler.postDelayed(input_finish_checker, delay);
	}
	return false;
    }

    /**
     * Runs when the debounce fires. An empty or one-character query shows the prompt; two or more
     * characters drop the adapter field and call the API, so checkEmptyView sees an empty list
     * until a fresh adapter is built from the result.
     */
    private void handleSearch() {
	strSearchUser = strSearchUser.trim();
	if (strSearchUser.length() == 0) {
	    if (arlstChatUser != null) {
		arlstChatUser.clear();
	    }
	    checkEmptyView(false);
	} else if (strSearchUser.length() >= 2) {
	    if (adapter != null) {
		adapter = null;
	    }
	    callSearchAPI(strSearchUser);
	} else {
	    if (adapter != null) {
		adapter = null;
	    }
	    checkEmptyView(false);
	}

    }

    /**
     * Picks the empty-state text from two flags: after a result, tagging shows the
     * improper-criteria text and other modes show no_result_found; before any result, it shows the
     * search prompt for tagging or for members. With a non-empty adapter it only shows the list.
     */
    public void checkEmptyView(boolean isFromResult) {
	if (adapter == null || adapter.getItemCount() == 0) {
	    rvUsers.setVisibility(View.GONE);
	    if (isFromResult && isTagUser) {
		setConnectivityError(getString(R.string.inproper_search_criteria));
	    } else if (isFromResult) {
		setConnectivityError(getString(R.string.no_result_found));
	    } else if (isTagUser) {
		setConnectivityError(getString(R.string.search_user));
	    } else {
		setConnectivityError(getString(R.string.search_members));
	    }
	    setCurrentViewState(VIEW_STATE.EMPTY);
	} else {
	    rvUsers.setVisibility(View.VISIBLE);
	}
    }

    /**
     * responsible to call the API to get user lists based on the search string
     * passed in parameter;
     * 
     * @param strSearch
     */
    private void callSearchAPI(final String strSearch) {
	// Runs on a new thread and builds a GET URL for user/search with the query as the filter
	// parameter; the use case answers through the SearchChatUserListener callbacks below.
	Thread thread = new Thread(new Runnable() {
	    @Override
	    public void run() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("filter", strSearch);
		String url = HttpURLConnectionManager.buildGetURL("user/search",
			map);
		searchUserUsecase.getSearchChatUsers(url);
	    }
	});
	thread.start();
    }

    @Override
    public void onStartLoadingChatUsers() {
	// The dialog is shown through runOnUiThread, so this callback also works from the worker
	// thread that started the search.
	setCurrentViewState(VIEW_STATE.LOADING);
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		heProgressIndicator.show();
	    }
	});
    }

    @Override
    public void onFinishSuccessfulLoadingChatUsers(
	    final Result result) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		// The parsed list travels in the Result extras under ExtraParamsResult.
		SearchChatUserResult searchChatUserResult = (SearchChatUserResult) result
			.getExtras("ExtraParamsResult");
		if (GroupContactsActivity.this != null
			&& !GroupContactsActivity.this.isFinishing()
			&& heProgressIndicator != null) {
		    heProgressIndicator.dismiss();
		}
		arlstChatUser = searchChatUserResult.getArlstChatUser();
		if (arlstChatUser != null && arlstChatUser.size() > 0) {
		    rvUsers.setVisibility(View.VISIBLE);
		    // Each hit's user id is compared with every existing member's id using ==; e.g. hits
		    // with ids 1, 2 and 3 and member 2 leave rows 1 and 3.
		    if (groupMembers != null) {
			// drop users that are already members of the group
			Iterator<ChatSearchUser> itr = arlstChatUser.iterator();
			while (itr.hasNext()) {
			    ChatSearchUser tempUser = itr.next();
				for (int i = 0; i < groupMembers.size(); i++) {
					if (groupMembers.get(i).getUserID() == tempUser
						.getUserID()) {
				itr.remove();
					}
				}
			    }
			}
		    // A new adapter is built from every result rather than updating the old one.
		    adapter = new AddContactsAdapter(
			    GroupContactsActivity.this,
			    GroupContactsActivity.this, arlstChatUser,
			    defaultUserIconDrawable);
		    adapter.setHasStableIds(true);
		    rvUsers.setAdapter(adapter);
		    setCurrentViewState(VIEW_STATE.NORMAL);
		} else {
		    rvUsers.setVisibility(View.GONE);
		    if (adapter != null) {
			adapter.notifyDataSetChanged();
		    }
		    // true selects the no-result messages.
		    checkEmptyView(true);
		}
	    }
	});
    }

    /**
     * responsible to set the tagged user in the chips view;
     */
    private void addUserToChipView() {
	// Draws the preselected tag users as chips, redrawing after each add, then scrolls the chip
	// area to the last chip.
	if (arlstSelectedUsers != null && arlstSelectedUsers.size() > 0) {
	    for (ChatSearchUser chatSearchUser : arlstSelectedUsers) {
		chipsView.add(chatSearchUser);
		chipsView.drawTags();
	    }
	}
	scrollToBottom();
    }

    @Override
    public void onFinishInvalidLoadingChatUsers(
	    final Result result) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		if (heProgressIndicator != null) {
		    heProgressIndicator.dismiss();
		}

		// Errors replace the screen only when no hits are shown, and only the timeout and
		// no-connection codes change the view state; any other code just closes the dialog.
		if (adapter == null || adapter.getItemCount() == 0) {
		    rvUsers.setVisibility(View.GONE);
		    if (result.getErrorCode() == ErrorCode.HE_SOCKET_TIMEOUT_ERROR) {
			setConnectivityError(result.getMessage());
			setCurrentViewState(VIEW_STATE.ERROR_DATA);
		    } else if (result.getErrorCode() == ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {
			setConnectivityError(result.getMessage());
			setCurrentViewState(VIEW_STATE.ERROR_CONNECTIVITY);
		    }
		}
	    }
	});
    }

    @Override
    public void onTagSelected(ChatSearchUser cItem,
	    int selected_position) {

    }

    @Override
    public void onTagDeleted(ChatSearchUser cItem,
	    int selected_position) {
	// Removes the deleted chip's user from the selection and refreshes the visible rows so they
	// follow the selection.
	arlstSelectedUsers.remove(cItem);
	if (adapter != null && adapter.getItemCount() > 0) {
	    adapter.notifyDataSetChanged();
	}
    }

    @Override
    public void addMemberToGroup(ChatSearchUser user) {
	// receiving the event from the AddContactsAdapter and add it to the
	// chips view
	chipsView.add(user);
	// Redraws the chips after the add; the scroll then brings the new chip into view.
	chipsView.drawTags();
	scrollToBottom();
    }

    @Override
    public void removeMemberFromGroup(ChatSearchUser user) {
	// receiving the event from the AddContactsAdapter and remove it from
	// the chips view
	chipsView.removeTag(user);
    }

    /**
     * Shows the shared dialog when the create or add-participants request begins.
     */
    @Override
    public void onStartCreatingGroup() {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		heProgressIndicator.show();
	    }
	});

    }

    @Override
    public void onSuccessfullCreatingGroup(final Result result) {

	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {

		if (heProgressIndicator != null) {
		    heProgressIndicator.dismiss();
		}

		// Edit mode returns the newly added users as NEW_PARTICIPANTS with RESULT_OK; creation
		// returns RESULT_OK with no data. Both paths finish the activity.
		if (groupMembers != null) {
		    Intent data = new Intent();
		    Bundle bundle = new Bundle();
		    bundle.putParcelableArrayList("NEW_PARTICIPANTS",
			    arlstSelectedUsers);
		    data.putExtras(bundle);
		    setResult(RESULT_OK, data);
		    String toastMessage = getString(R.string.user_added);
		    if (arlstSelectedUsers != null
			    && arlstSelectedUsers.size() > 1) {
			toastMessage = getString(R.string.user_added);
		    }
		    Toast.makeText(GroupContactsActivity.this, toastMessage,
			    Toast.LENGTH_SHORT).show();
		} else {
				Toast.makeText(GroupContactsActivity.this,
						getString(R.string.group_created), Toast.LENGTH_SHORT).show();
		    setResult(RESULT_OK);
		}
		finish();
	    }
	});

    }

    /**
     * On failure the screen stays open with the selection intact and shows the server message.
     */
    @Override
    public void onErrorCreatingGroup(final Result result) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		if (heProgressIndicator != null) {
		    heProgressIndicator.dismiss();
		}
		Toast.makeText(GroupContactsActivity.this,
			result.getMessage(), Toast.LENGTH_SHORT).show();
	    }
	});
    }

    @Override
    public void onBackPressed() {
	super.onBackPressed();
	finish();
    }

    /**
     * Uploads the group picture before the group exists: doInBackground posts the file and stores
     * either the returned URL in imageUrlToPost or a reason in errorMessage, and onPostExecute
     * then either starts group creation or toasts that reason.
     */
    class PostPhotoAsync extends AsyncTask<Void, Void, String> {
	/**
	 * Failure reason shown by onPostExecute; it is set only on the failure branches.
	 */
	String errorMessage;

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    // Shows the shared dialog only if it is not already visible.
	    if (heProgressIndicator != null
		    && !heProgressIndicator.isShowing()) {
		heProgressIndicator.show();
	    }
	}

	@Override
	protected String doInBackground(Void... params) {
	    // Called before the static PreferenceHelper values are read into the headers below.
	    PreferenceHelper.getUserPreferences();
	    HttpClient client;
	    HttpPost postMethod;
	    HttpResponse response;

	    BufferedReader br;
	    StringBuilder mediaResponse;
	    client = new DefaultHttpClient();
	    String url = ChatApiUrl
		    .buildURLForChat(ChatApiUrl.GROUP_IMAGE_UPLOAD);
	    Utilities.v("IMAGE UPLOAD URL", url);
	    postMethod = new HttpPost(url);

	    MultipartEntity entity = new MultipartEntity();

	    // The file is sent as the multipart part named file, with content type image/jpeg.
	    entity.addPart("file", new FileBody(new File(imageFilePath),
		    "image/jpeg"));
	    postMethod.setEntity(entity);
	    // Authorization uses the Basic scheme with the string from HttpURLConnectionManager,
	    // alongside the session, device and time-zone headers.
	    postMethod.setHeader("Authorization", "Basic "
		    + HttpURLConnectionManager.generateAuthorizationString());
	    postMethod.setHeader("userID",
		    PreferenceHelper.USER_SESSION_ID_VAL);
	    postMethod.setHeader("Device_Type",
		    "Android");
			postMethod.setHeader("Device_ID",
					Settings.Secure.getString(
							GroupContactsActivity.this.getContentResolver(),
							Settings.Secure.ANDROID_ID));
	    postMethod.setHeader("timeZone",
		    PreferenceHelper.TIME_ZONE_VAL);
	    // Version_Build is sent only with a positive build number and a non-empty build name,
	    // formatted as name_number; e.g. name X and number 5 give X_5.
	    if (PreferenceHelper.APP_BUILD_VERSION > 0
		    && !TextUtils.isEmpty(PreferenceHelper.APP_BUILD_NAME)) {
		postMethod.setHeader(
			"Version_Build",
			PreferenceHelper.APP_BUILD_NAME + "_"
				+ PreferenceHelper.APP_BUILD_VERSION);
		Utilities.v(
			"Version_Build: ",
			PreferenceHelper.APP_BUILD_VERSION + "_"
				+ PreferenceHelper.APP_BUILD_NAME);
	    }

	    if (!TextUtils.isEmpty(PreferenceHelper.APP_ACTIVITY_TRACKER_ID)) {
		postMethod.setHeader("activityTrackerID",
			PreferenceHelper.APP_ACTIVITY_TRACKER_ID);
		Utilities.v("activityTrackerID: ",
			PreferenceHelper.APP_ACTIVITY_TRACKER_ID);
	    }

	    Utilities.v("Device_Type", "Android");
	    Utilities.v("Device_ID",
		    Settings.Secure.getString(
			    GroupContactsActivity.this.getContentResolver(),
				Settings.Secure.ANDROID_ID));
	    try {
		// execute HTTP post request
		response = client.execute(postMethod);
		// A non-200 status is only logged; the body is still read and parsed, so the JSON status
		// field decides success.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
		    Utilities.v("IMAGE STATUS Code:", ""
			    + response.getStatusLine().getStatusCode());
		}
		br = new BufferedReader(new InputStreamReader(response
			.getEntity().getContent()));

		String output;
		mediaResponse = new StringBuilder();
		while ((output = br.readLine()) != null) {
		    mediaResponse.append(output);
		}
		br.close();
		Gson gson = new Gson();
		try {
		    Utilities.v("IMAGE UPLOAD MEDIA:", mediaResponse.toString());
		    UploadMdiaResult uploadMdiaResult = gson.fromJson(mediaResponse.toString(),
			    UploadMdiaResult.class);

		    // On success the returned data becomes the image URL; otherwise the server message
		    // becomes the error.
		    if (uploadMdiaResult == null) {
			errorMessage = getString(R.string.error_while_parsing);
		    } else if (uploadMdiaResult.isStatus()) {
			imageUrlToPost = uploadMdiaResult.getData();
		    } else {
			errorMessage = uploadMdiaResult.getMessage();
		    }
		} catch (JsonSyntaxException e) {
		    e.printStackTrace();
		    errorMessage = getString(R.string.error_while_parsing);
		}
	    } catch (SocketTimeoutException e) {
		// Timeouts and other transport errors leave imageUrlToPost unchanged and set a matching
		// message.
		e.printStackTrace();
		errorMessage = getString(R.string.too_much_time);
	    } catch (ClientProtocolException e) {
		e.printStackTrace();
		errorMessage = getString(R.string.error_while_upload_photo);
	    } catch (IOException e) {
		e.printStackTrace();
		errorMessage = getString(R.string.error_while_upload_photo);
	    } finally {
		client.getConnectionManager().shutdown();
	    }

	    // Returns the field itself, which onPostExecute checks directly.
	    return imageUrlToPost;
	}

	@Override
	protected void onPostExecute(String result) {
	    super.onPostExecute(result);
	    if (heProgressIndicator != null) {
		heProgressIndicator.dismiss();
	    }
	    // Group creation starts only with a non-empty image URL; the body is rebuilt at this point
	    // so it includes that URL, and the worker reuses the use case created in
	    // CreateOrUpdateGroup.
	    if (imageUrlToPost != null && imageUrlToPost.length() > 0) {
		final String strPost = createJsonPost();
		Thread thread = new Thread(new Runnable() {

		    @Override
		    public void run() {
			createChatGroupUsecase
				.startCreatingGroup(
					ChatApiUrl
						.buildURLForChat(ChatApiUrl.CREATE_GROUP),
					strPost);
		    }
		});
		thread.start();
	    } else {
		Toast.makeText(GroupContactsActivity.this, errorMessage,
			Toast.LENGTH_SHORT).show();
	    }
	}
    }
}
