/*
 * Shows the user's chat conversations by combining a locally stored list with a fresh server
 * fetch. On create it clears chat notifications, shows a spinner and asks ChatRepository for the
 * stored rows. On every resume a background thread calls HEChatUserListUsecase, and its start,
 * success and failure callbacks are moved back to the UI thread with runOnUiThread. A successful
 * fetch clears the stored rows through ChatListViewModel, reattaches chatListObserver to its paged
 * LiveData and inserts the new messages, so the observer feeds UsersArchAdapter and then schedules
 * the empty-state check. Text typed in edtSearch switches the view model between a filtered list
 * and the full list.
 */
package com.jallerel.chat.databasenew;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.arch.lifecycle.Observer;
import android.arch.paging.LivePagedListProvider;
import android.arch.paging.PagedList;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jallerel.chat.ChatPreferences.ChatApiUrl;
import com.jallerel.chat.ChatPreferences.ChatPreferenceHelper;
import com.jallerel.chat.JalleRelChat;
import com.jallerel.chat.R;
import com.jallerel.chat.activity.CreateGroupActivity;
import com.jallerel.chat.activity.SearchChatUsers;
import com.jallerel.chat.adapter.UsersAdapter;
import com.jallerel.chat.arch.ChatListViewModel;
import com.jallerel.chat.arch.ChatRepository;
import com.jallerel.chat.arch.GetChatListReadyCallback;
import com.jallerel.chat.arch.GetPagedListDataAfterLoading;
import com.jallerel.chat.listeners.ChatUserListListener;
import com.jallerel.chat.model.ChatListMessages;
import com.jallerel.chat.model.ChatListResult;
import com.jallerel.chat.usecases.HEChatUserListUsecase;
import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.ErrorCode;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own LifecycleRegistryOwner, so LiveData observers registered with this activity
 * follow lifecycleRegistry.
 */
public class ChatListActivityNew extends HEBaseConnectivity implements GetChatListReadyCallback, ChatUserListListener, LifecycleRegistryOwner, GetPagedListDataAfterLoading{

    private Toolbar toolbar;
    RecyclerView rvChat;
    Drawable defaultUserIconDrawable;
    private UsersAdapter usersAdapter;
    private List<ChatListMessages> chatList;
    private ChatListResult chatUserListResult;
    private UsersArchAdapter userUserAdapter;
    private EditText edtSearch;
    private ChatRepository chatRepository;
    private HEChatUserListUsecase chatUserListUsecase;
    private LinearLayout llSearch;
    ProgressDialog heProgressIndicator;
    private ChatListViewModel chatListViewModel;
    private String url;
    /**
     * Set to true once the user starts dragging rvChat.
     */
    private boolean flag;
    /**
     * Counter prefixed to each printLog message; onPause resets it to 1, so log numbering restarts
     * after every pause.
     */
    private int pageIndex = 0;
    private int notificationCount = 0;
    LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private int sequence = 1;
    /**
     * Becomes false the first time showEmptyView finds the adapter non-empty.
     */
    private boolean firstTime = true;
    private Handler chatListHandler = new Handler();
    /**
     * When run, it starts a new thread rather than using the handler's thread, because
     * getChatUsers performs the network request.
     */
    private Runnable getChatListRunnable = new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    chatUserListUsecase.getChatUsers((ChatApiUrl.buildURLForChat(ChatApiUrl.CHAT_LIST)));
                }
            }).start();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setListeners and before the repository call, because those
        // steps use rvChat, the progress dialog and the use case that it creates.
        setContentView(R.layout.activity_chat_list);
        setHomeEnabled(false);
        initView();
        setStyleAndFont();
        setListeners();
        clearNotification();
        chatRepository = new ChatRepository(this);
        getChatListFromDatabase();
        // The cast throws if the item animator is not a SimpleItemAnimator, and the call throws if
        // it is null, so a failure only prints a trace. Turning off change animations lets rows
        // update in place without a crossfade.
        try {
            ((SimpleItemAnimator) rvChat.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getChatListFromDatabase() {
        // The spinner stays up until getChatList or the observer dismisses it.
        showProgressIndicator();
        chatRepository.getChatList(this);
    }

    private void deleteChatListFromDatabase() {
        chatRepository.deleteChatList();
    }

    @Override
    public void getLoadedPagedList(LivePagedListProvider<Integer, ChatListMessages> pagedList) {
    }

    @Override
    public void getChatList(final List<ChatListMessages> pagedList) {
        // The repository answers on a background thread; the views change on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatList = pagedList;
                usersAdapter = new UsersAdapter(ChatListActivityNew.this, chatList, defaultUserIconDrawable);
                // The stored list only stands in until the paged list has delivered: read before
                // the server's rows were stored, it may arrive after them.
                if (rvChat.getAdapter() != userUserAdapter) {
                    rvChat.setAdapter(usersAdapter);
                }
                dissmissProgressIndicator();
                if (rvChat.getAdapter() == usersAdapter && usersAdapter.getItemCount() > 0) {
                    setCurrentViewState(VIEW_STATE.NORMAL);
                } else {
                    showEmptyView(1);
                }
            }
        });
    }

    private void setStyleAndFont() {
        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, getString(R.string.messages));
        HESdkStyleSheet.setNavigationBarColor(this, llSearch);
    }

    /**
     * Empties the static per-user notification map and cancels the shared chat notification id, so
     * opening the list dismisses any pending chat alerts.
     */
    public void clearNotification() {
        ChatPreferenceHelper.userNotificationMap.clear();
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(PreferenceHelper.CHAT_NOTIFICATION_ID);
    }

    private void setListeners() {
        rvChat.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the DRAGGING state sets flag; a fling or a programmatic scroll leaves it
                // unchanged.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    flag = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    //Set chat lists data
    private void setChatListData() {
        //Run Thread to get chat user lists from server
        new Thread(new Runnable() {
            @Override
            public void run() {
                chatUserListUsecase.getChatUsers((ChatApiUrl.buildURLForChat(ChatApiUrl.CHAT_LIST)));
            }
        }).start();
    }

    @Override
    public void reloadData() {
        setChatListData();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        sequence = 1;
        // Handler cleanup is wrapped so that any exception is only logged and the pause still
        // completes.
        try {
            chatListHandler.removeCallbacksAndMessages(getChatListRunnable);
            handler.removeCallbacksAndMessages(empty_view_runnable);
        } catch (Exception e){
            Utilities.e(ChatListActivityNew.class.getSimpleName(),""+e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches from the server on every resume, including the first one after onCreate. So
        // the stored list shows first and is then refreshed.
        setChatListData();
        Utilities.sendHeartBeatsToGcm(this);
    }


    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        rvChat = (RecyclerView) findViewById(R.id.rvChat);
        rvChat.setLayoutManager(new LinearLayoutManager(this));
        int defaultUserIcon = JalleRelChat.getDefaultUserIcon(this);
        // The drawable id comes from JalleRelChat, so the placeholder avatar can be configured.
        // It is loaded once here and shared by every adapter row.
        defaultUserIconDrawable = getResources().getDrawable(defaultUserIcon);
        chatUserListUsecase = new HEChatUserListUsecase();
        userUserAdapter = new UsersArchAdapter(this);
        chatListViewModel = new ChatListViewModel(getApplication(), this);
        // Registering the activity as listener here means the fetch started in onResume reports
        // back to the callbacks below.
        chatUserListUsecase.setListener(this);
        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercases with the device locale but keeps surrounding spaces. For example, "
                // Ann " passes the trimmed-length check (3 > 0) and is sent as "  ann ".
                // Whitespace-only input trims to length 0 and restores the full list through
                // init().
                String text = edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                if (text.toString().trim().length() > 0) {
                    chatListViewModel.initSearchList(text);
                } else {
                    chatListViewModel.init();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_chat_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The checks are separate ifs, not else-if, and every path still falls through to
        // super.onOptionsItemSelected.
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
        }
        if (i == R.id.action_search) {
            Intent intent = new Intent(this, SearchChatUsers.class);
            startActivity(intent);
        }
        if (i == R.id.action_create_group) {
            Intent intent = new Intent(this, CreateGroupActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    // ---------------------------------------------ChatUserList Listeners---------------------------------------------X
    @Override
    public void onStartLoadingChatUserList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When rows are already on screen, the background refresh dismisses any spinner
                // instead of showing one, so the existing list stays usable.
                if(userUserAdapter != null && userUserAdapter.getItemCount() > 0){
                    printLog("onLoading List if user list already present");
                    dissmissProgressIndicator();
                }
                else{
                    printLog("onLoading List");
                    showProgressIndicator();
                }
            }
        });

    }

    private void printLog(String details){
        // The tag includes the detail text and the message adds the running number. For example,
        // the first call after a pause with "onFinishInvalid" logs "1. onFinishInvalid".
        Utilities.e("ChatList "+details,sequence+". "+details);
        sequence++;
    }

    @Override
    public void onFinishSuccessfullLoadingChatUserList(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The parsed list travels in the Result extras under "ExtraParamsResult"; a
                // missing extra yields null, which every check below tolerates.
                chatUserListResult = (ChatListResult) result.getExtras("ExtraParamsResult");
                // The stored rows are replaced only when the server reports a true status. The
                // observer is detached first, and chatListReady attaches it again right after.
                boolean replace = chatUserListResult != null && chatUserListResult.isStatus();
                if(replace){
                    chatListViewModel.getChatList().removeObservers(ChatListActivityNew.this);
                }
                chatListReady();
                // Rows are inserted only when every link of the chain is non-null and the message
                // list is non-empty, so an empty server reply leaves nothing to insert.
                List<ChatListMessages> rows = new ArrayList<>();
                if(chatUserListResult != null && chatUserListResult.getChatListData() != null && chatUserListResult.getChatListData().getArlstMessages() != null && chatUserListResult.getChatListData().getArlstMessages().size() > 0) {
                    rows = chatUserListResult.getChatListData().getArlstMessages();
                }
                // One task deletes and then inserts: a delete and an insert handed to the
                // repository's thread pool one by one can run in either order.
                if (replace) {
                    chatRepository.deleteAndInsertChatList(rows);
                } else if (!rows.isEmpty()) {
                    chatListViewModel.insertChatList(rows);
                }
                printLog("onFinish Success User List");
                dissmissProgressIndicator();
            }
        });

    }

    private void callShowEmptyView() {
        // Removes and reposts empty_view_runnable, so showEmptyView(0) runs 500 ms after the
        // latest observer change.
        handler.removeCallbacks(empty_view_runnable);
        handler.postDelayed(empty_view_runnable, 500);
    }

    private Handler handler = new Handler();
    private Runnable empty_view_runnable = new Runnable() {
        @Override
        public void run() {
            showEmptyView(0);
        }
    };
    /**
     * Type 1 selects the no_user_matched text and any other value selects
     * search_people_for_conversation. The text matters only when UsersArchAdapter has no items, in
     * which case the view goes to the EMPTY state. In every branch the search bar is hidden.
     */
    public void showEmptyView(int type) {
        printLog("inside showEmptyView()");
        if (userUserAdapter != null && userUserAdapter.getItemCount() > 0) {
            printLog("top if inside showEmptyView()");
            // With rows present, the normal state wins regardless of type, and firstTime is
            // cleared.
            setCurrentViewState(VIEW_STATE.NORMAL);
            firstTime = false;
            llSearch.setVisibility(View.GONE);
        } else {
            if (type == 1) {
                llSearch.setVisibility(View.GONE);
                setConnectivityError(getString(R.string.no_user_matched));
            } else {
                setConnectivityError(getString(R.string.search_people_for_conversation));
                llSearch.setVisibility(View.GONE);
            }
            if (userUserAdapter != null && userUserAdapter.getItemCount() > 0) {
                printLog("top else then else inside showEmptyView()");
                setCurrentViewState(VIEW_STATE.NORMAL);
                llSearch.setVisibility(View.GONE);
            } else {
                    printLog("top else  then if inside showEmptyView()");
                if (firstTime) {
                }
                setCurrentViewState(VIEW_STATE.EMPTY, true);
            }
        }
    }

    @Override
    public void onFinishInvalidLoadingChatUserList(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dissmissProgressIndicator();
                printLog("onFinishInvalid");
                // Errors are shown only when no rows are displayed. With a list already on screen,
                // a failed refresh only dismisses the spinner.
                if(userUserAdapter == null || userUserAdapter.getItemCount() <= 0) {
                    // An error code of -1 shows the authentication dialog instead of an inline
                    // error view.
                    if (result.getErrorCode() == -1) {
                        JalleRelChat.showAuthenticationErrorDialog(ChatListActivityNew.this, result.getMessage());
                    } else {
                        if (userUserAdapter == null || userUserAdapter.getItemCount() == 0) {
                            if (result.getErrorCode() == ErrorCode.HE_SOCKET_TIMEOUT_ERROR) {
                                setConnectivityError(result.getMessage());
                                setCurrentViewState(VIEW_STATE.ERROR_DATA);
                            } else if (result.getErrorCode() == ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {
                                setConnectivityError(result.getMessage());
                                setCurrentViewState(VIEW_STATE.ERROR_CONNECTIVITY);
                            } else {
                                // Other codes switch to ERROR_DATA without calling
                                // setConnectivityError, so that view keeps whatever message it
                                // already had.
                                setCurrentViewState(VIEW_STATE.ERROR_DATA);
                            }
                        }
                    }
                }
            }
        });

    }

    @NonNull
    @Override
    public LifecycleRegistry getLifecycle() {
        return lifecycleRegistry;
    }

    private void showProgressIndicator() {
        // Both progress helpers skip the dialog while the activity is finishing, so late callbacks
        // from the background fetch do not touch a closing window.
        if (!isFinishing() && heProgressIndicator != null) {
            heProgressIndicator.show();
        }
    }

    private void dissmissProgressIndicator() {
        if (!isFinishing() && heProgressIndicator != null) {
            heProgressIndicator.dismiss();
        }
    }

    Observer<PagedList<ChatListMessages>> chatListObserver = new Observer<PagedList<ChatListMessages>>() {
        @Override
        public void onChanged(@Nullable PagedList<ChatListMessages> chatListPage) {
            // A null PagedList leaves the adapter's current list in place, but the empty-state
            // check and the spinner dismissal still run.
            if(chatListPage != null) {
                // The paged list replaces the stored list's adapter once it delivers.
                if (rvChat.getAdapter() != userUserAdapter) {
                    rvChat.setAdapter(userUserAdapter);
                }
                userUserAdapter.setList(chatListPage);
            }
            callShowEmptyView();
            printLog("onLoading List inside observer");
            dissmissProgressIndicator();
        }
    };

    @Override
    public void chatListReady() {
        // The view model's first load reports on a background thread; LiveData is observed on the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Observing with this activity as owner ties updates to lifecycleRegistry. The null
                // check skips observing when the view model exposes no LiveData.
                if(chatListViewModel.getChatList() != null){
                    chatListViewModel.getChatList().observe(ChatListActivityNew.this,chatListObserver);
                }
            }
        });
    }
}
