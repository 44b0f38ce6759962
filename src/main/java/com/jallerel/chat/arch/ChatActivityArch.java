/*
 * Runs the chat screen for one conversation. It reads the chat partner from the launching intent,
 * joins that partner's room over the shared Socket.IO connection, and shows the room's messages
 * from a paged local store through a ViewModel. Each outgoing message is first written to the
 * local repository with status 2 and a locally generated id, then emitted on the socket. Media
 * messages go through an upload service, and the socket send happens in onReceiveResult. On resume
 * the socket connects after a one-second delay, the "connected" event triggers "joinroom", and the
 * joinroom acknowledgement sets toRoomId, requests history and resends unsent, unsent-media and
 * unread messages. Typing, delivery, deletion and new-message events arrive off the main thread
 * and are handed to the UI thread or straight to the repository, while multi-selection state lives
 * in static fields exposed through public static methods.
 */
package com.jallerel.chat.arch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.paging.PagedList;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Ack;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.jallerel.album.AlbumFile;
import com.jallerel.album.AudioFile;
import com.jallerel.album.DocFile;
import com.jallerel.audioplayer.AudioExoPlayerDialog;
import com.jallerel.chat.ChatPreferences.ChatPreferenceHelper;
import com.jallerel.chat.JalleRelChat;
import com.jallerel.chat.R;
import com.jallerel.chat.activity.GroupDetailsActivity;
import com.jallerel.chat.activiyTracker.ActivityTrackerModel;
import com.jallerel.chat.application.ChatApplication;
import com.jallerel.chat.databasenew.HEChatDatabaseUtils;
import com.jallerel.chat.listeners.AdapterLoadListener;
import com.jallerel.chat.model.ChatGroupUser;
import com.jallerel.chat.model.ChatLoadmoreResult;
import com.jallerel.chat.model.ChatMessageArch;
import com.jallerel.chat.model.ChatMessageDeleteData;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.chat.model.ChatSendMessageAck;
import com.jallerel.chat.model.ChatSocket;
import com.jallerel.chat.model.JoinLeaveRoomResult;
import com.jallerel.chat.model.MessageAttachment;
import com.jallerel.chat.services.HEChatMediaUploadService;
import com.jallerel.chat.services.MediaUploadReceiver;
import com.jallerel.chat.utils.ActivityTrackerChat;
import com.jallerel.chat.utils.ChatUtils;
import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.deeplinking.DeepLinkManager;
import com.jallerel.network.hepickerhelper.HEPickerManager;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.InternalShare;
import com.jallerel.network.listeners.ItemTransitionListener;
import com.jallerel.network.models.MediaDataForCaption;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.RecyclerItemClickListener;
import com.jallerel.network.utils.RuntimePermissionsUtils;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivityArch extends HEBaseConnectivity implements MediaUploadReceiver.Receiver, View.OnClickListener, ItemTransitionListener, SwipeRefreshLayout.OnRefreshListener, AdapterLoadListener, LifecycleRegistryOwner {

    /**
     * Folder name under the public Pictures directory used by getAlbumDir. The prefix and suffix
     * below frame the temp names built in createVideoFile: prefix, a yyyyMMdd_HHmmss stamp and an
     * underscore, then the random part File.createTempFile inserts, then the suffix.
     */
    private static final String ALBUM_NAME = "JalleRel";
    private static final String MP4_FILE_PREFIX = "VIDEO_";
    private static final String MP4_FILE_SUFFIX = ".mp4";
    private RelativeLayout rlChat;
    private RecyclerView rvChat;
    private ImageView ivBack, ivSend, ivPlus;
    private TextView mTitleTextView, tvNoParticipant;
    private TextView txtMsgDate;
    private UserProfileImageView ivUser;
    private EditText etMessage;
    private LinearLayout llConnectionIndicator, llUser;
    private DisplayImageOptions groupOptions;
    private DisplayImageOptions options;

    public ProgressDialog progressBar;
    private HEUserData mUserData;
    private ChatSearchUser chatUser;
    /**
     * Built with reverseLayout set to true, so adapter position 0 sits at the bottom of the
     * screen. That is why inserts and scrollToBottom scroll to position 0, and why onRefresh takes
     * the last position as the point to page back from.
     */
    private LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
    private RelativeLayout rlSend;
    private ChatAdapterWithViewType chatArchAdapter;
    private TextView mTxtConnectionText;
    /**
     * Filled by initConfig from the app's colour settings. initToolbar reads APP_TOOLBAR_COLOR,
     * APP_STATUS_BAR_COLOR and APP_NAVIGATION_BAR_TITLE_COLOR from it, which is why initConfig
     * runs before initToolbar.
     */
    HashMap<String, String> hmAppColors;
    /**
     * The room this screen sends to and loads from. It is empty when the chat was opened from
     * search, until the joinroom acknowledgement replaces it with the server's id. The send bar,
     * the paged model, history requests and the resend helpers all check it first.
     */
    private String toRoomId;
    /**
     * Last parsed joinroom acknowledgement. Its data supplies the room id plus the unread and
     * deleted messages that are inserted into the repository.
     */
    private JoinLeaveRoomResult joinLeaveRoomResult;
    /**
     * Taken from the IS_FROM_SEARCH extra: true for the three-argument StartActivity, false for
     * the four-argument one. It decides the title source, whether onCreate loads history, and how
     * createJsonToPost addresses the room.
     */
    private boolean isFromSearch;
    /**
     * Chooses the plural count in showMessagesDeleteConfirmationDialog. True asks for quantity 2;
     * false uses the size of the current selection.
     */
    private boolean isAllDelete;
    /**
     * Kept so that a previous confirmation dialog is dismissed before a new one is created,
     * leaving at most one open.
     */
    private AlertDialog alertDialog;
    private TextView tvLastSeen;
    /**
     * While true, onBackPressed does nothing, so the back key cannot leave the screen.
     */
    private boolean menuOpen = false;
    private Typeface userNameTypface;
    private Typeface lastSeenTypeface;
    /**
     * Set on the first long press of a selectable message and cleared in onDestroyActionMode.
     * While it is true, adapterDataObserver does not jump to the newest message, and single taps
     * toggle selection instead of being ignored.
     */
    public static boolean isMultiSelect = false;
    /**
     * The contextual copy/delete bar. It is null whenever selection mode is not active, which
     * several methods check before finishing it or changing its title.
     */
    private ActionMode mActionMode;
    private SwipeRefreshLayout swipeRefreshLayout;
    private InternalShare mInternalShare;
    /**
     * Obtained through ViewModelProviders in onCreate, so it outlives configuration changes. Its
     * chatRepository is used directly for every local read and write in this screen.
     */
    private ChatMessagesModel chatMessagesModel;
    /**
     * Returned from getLifecycle, so observers registered with observe(this), such as the paged
     * message list, are tied to this activity's lifecycle.
     */
    LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Cleared when leaving through the back key, and cleared by both send paths just before they
     * re-run getChatModelWithData.
     */
    public static boolean isModelInitialized;

    /**
     * Guard against overlapping history requests started by getSenderTimeAndChatHistory.
     * getChatHistory sets it and the history acknowledgement clears it. onRefresh calls
     * getChatHistory directly and does not consult it.
     */
    private boolean isHistoryCalling = false;
    /**
     * True until the first joinroom acknowledgement finishes or a pull to refresh starts. While
     * true, joinRoom shows the connection bar and each history result sends a "read" event for
     * every message from the other side.
     */
    private boolean isFirstTimeToLoad = true;

    /**
     * Opens a chat for an existing conversation (not from search) and passes the last-message date
     * shown in the toolbar. The caller is finished only when content is being shared, so the share
     * flow does not return to the picker screen.
     */
    public static void StartActivity(Activity context, ChatSearchUser chatSearchUser, String mDate, InternalShare internalShare) {
        Intent intent = new Intent(context, ChatActivityArch.class);
        intent.putExtra("CHAT_USER", chatSearchUser);
        intent.putExtra("LAST_SEEN_DATE", mDate);
        intent.putExtra("IS_FROM_SEARCH", false);
        if (internalShare != null) {
            intent.putExtra("internalShare", internalShare);
        }
        context.startActivity(intent);
        if (internalShare != null) {
            context.finish();
        }
    }

    /**
     * Opens a chat reached from user search, where no room id is known yet. The calling activity
     * is always finished after the start.
     */
    public static void StartActivity(Activity context, ChatSearchUser chatSearchUser, InternalShare internalShare) {
        Intent intent = new Intent(context, ChatActivityArch.class);
        intent.putExtra("CHAT_USER", chatSearchUser);
        intent.putExtra("IS_FROM_SEARCH", true);
        if (internalShare != null) {
            intent.putExtra("internalShare", internalShare);
        }
        context.startActivity(intent);
        context.finish();
    }

    /**
     * Keeps the newest message in view: every insert scrolls to position 0, which is the bottom
     * because the layout is reversed. Scrolling is skipped during multi-select so the selected
     * rows do not move away.
     */
    RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (!isMultiSelect && chatArchAdapter != null && chatArchAdapter.getItemCount() > 0) {
                rvChat.scrollToPosition(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initViews reads the intent and creates the adapter before
        // setUpDataToViews fills the toolbar and sets toRoomId. onSocket needs the socket instance
        // created by getSocketInstance. getChatModelWithData needs toRoomId to be set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_arch);
        setHomeEnabled(false);
        ChatSocket.getSocketInstance();
        initViews();
        setUpDataToViews();
        onSocket();

        ChatMessagesModel.Factory factory = new ChatMessagesModel.Factory(getApplication());
        chatMessagesModel = ViewModelProviders.of(this, factory).get(ChatMessagesModel.class);
        getChatModelWithData();

        // Only a known conversation has a room id at this point. A chat opened from search asks
        // for history after the joinroom acknowledgement supplies the id.
        if (!isFromSearch) {
            getSenderTimeAndChatHistory();
        }

        // For a chat opened from search, the pending share is sent from the joinroom
        // acknowledgement instead, once the server has assigned a room id.
        if (mInternalShare != null && !isFromSearch) {
            sendMessage(mInternalShare);
        }

    }


    @Override
    public void reloadData() {

        // Called by the connectivity base class. If the socket is already connected, the room is
        // joined at once; otherwise connectSocket starts the delayed connect, and the "connected"
        // event later joins the room.
        if (ChatSocket.mSocket != null && ChatSocket.mSocket.connected()) {
            joinRoom();
        } else {
            connectSocket();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    private void getChatModelWithData() {
        // Room ids that are empty or start with "roomId." do not start the paged model. A chat
        // from search therefore waits for the real id from joinroom, and the send paths call this
        // again once messages exist.
        if (!TextUtils.isEmpty(toRoomId) && !toRoomId.startsWith("roomId.")) {
            chatMessagesModel.init(toRoomId);
            chatMessagesModel.getChatMessages().observe(this, new Observer<PagedList<ChatMessageArch>>() {
                @Override
                public void onChanged(@Nullable PagedList<ChatMessageArch> chatMessageArchPagedList) {
                    // A null or empty page list clears the adapter and switches to the EMPTY state
                    // with the "no message" text. Any non-empty list replaces the adapter list and
                    // restores NORMAL.
                    if (chatMessageArchPagedList != null && chatMessageArchPagedList.size() > 0) {
                        setCurrentViewState(VIEW_STATE.NORMAL);
                        chatArchAdapter.setList(chatMessageArchPagedList);
                    } else {
                        setConnectivityError(getString(R.string.no_message));
                        setCurrentViewState(VIEW_STATE.EMPTY);
                        chatArchAdapter.setList(null);
                    }
                }
            });
            // The adapter is attached only after the LiveData observer is in place. The item
            // animator is removed so paged list swaps redraw without animation.
            rvChat.setAdapter(chatArchAdapter);
            rvChat.setItemAnimator(null);
            chatArchAdapter.registerAdapterDataObserver(adapterDataObserver);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onPause may have disconnected and nulled the static socket. In that case a new instance
        // is created and every event listener is registered again before connecting.
        if (ChatSocket.mSocket == null) {
            ChatSocket.getSocketInstance();
            onSocket();
        }
        connectSocket();
        initMediaPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While the media picker is open (isPerformingAction is true), the socket is kept so the
        // activity can send the picked files on return without reconnecting.
        if (!PreferenceHelper.isPerformingAction) {
            disConnectSocket();
        }
        // Pending typing runnables are removed so that no type-stop emit or typing-list clear
        // fires while the screen is paused.
        if (handler != null) {
            try {
                handler.removeCallbacks(input_finish_checker);
                handler.removeCallbacks(typing_finish_status);
            } catch (Exception e) {
                Utilities.e("ERROR:", "" + e.getMessage());
            }
        }
        Utilities.callActivityTrackerService(this);
        // Frees the player and both asset descriptors. initMediaPlayer in onResume opens them
        // again.
        releaseMediaPlayer();
    }

    private void checkSendMessageView() {

        // The send bar is shown only when a room id exists. For a chat opened from search this
        // hides it until joinroom returns.
        if (!TextUtils.isEmpty(toRoomId)) {
            rlSend.setVisibility(View.VISIBLE);
        } else {
            rlSend.setVisibility(View.GONE);
        }

    }

    private void setUpDataToViews() {

        // A chat from search has no room yet, so toRoomId is cleared and the title comes from
        // first plus last name. A known conversation uses its stored room id and display name.
        if (isFromSearch) {
            toRoomId = "";
            mTitleTextView.setText(chatUser.getFirstName() + " " + chatUser.getLastName());
        } else {
            toRoomId = chatUser.getRoomId();
            mTitleTextView.setText(chatUser.getName());
        }
        checkSendMessageView();
        // Individual chats show the person's initials and profile image URL. Groups pass an empty
        // name and the group flag to the image view.
        if (!chatUser.isGroup()) {
            ivUser.setUser(Utilities.getName(chatUser.getFirstName(), chatUser.getLastName()), chatUser.profileImageUrlFromID(), false);
        } else {
            Utilities.v("GROUP", "NO");
            ivUser.setUser("", chatUser.getProfileImage(), true);
        }

        // Any failure, including a LAST_SEEN_DATE that formatToYesterdayOrToday cannot parse, is
        // caught and leaves the last-seen text unchanged.
        try {
            String mDate = getIntent().getExtras().getString("LAST_SEEN_DATE");
            if (!TextUtils.isEmpty(mDate)) {
                tvLastSeen.setText(getResources().getString(R.string.last_message) + formatToYesterdayOrToday(mDate));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Shows the sent date of the given message in the toolbar.
    private void setLastSeenTime(ChatMessageArch chatMessage) {
        try {
            // A sentDate that does not match the UTC pattern in formatToYesterdayOrToday raises
            // ParseException, which is logged and leaves the previous text in place.
            tvLastSeen.setText(getResources().getString(R.string.last_message) + formatToYesterdayOrToday(chatMessage.getSentDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    //Set the typing text in the toolbar. instead of last message
    private void setTypingText(String typingText) {
        try {
            tvLastSeen.setText(typingText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // The adapter gets this activity three times, as its context and as its click and load
        // listeners, so onItemClick and adapterLoaded are called back here.
        chatArchAdapter = new ChatAdapterWithViewType(this, this, this);
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The intent extras are read here, before initConfig and initToolbar run, because
        // setUpDataToViews and the click handlers rely on chatUser and isFromSearch.
        chatUser = getIntent().getParcelableExtra("CHAT_USER");
        mInternalShare = getIntent().getParcelableExtra("internalShare");
        isFromSearch = getIntent().getExtras().getBoolean("IS_FROM_SEARCH");
        mUserData = PreferenceHelper.getUserPreferences();
        initConfig();
        initToolbar();

        txtMsgDate = (TextView) findViewById(R.id.txtMsgDate);
        rvChat = (RecyclerView) findViewById(R.id.rvChat);

        rvChat.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows bound, so scrolling back through recent messages does not
        // rebind them.
        rvChat.setItemViewCacheSize(20);
        rvChat.setDrawingCacheEnabled(true);
        rvChat.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);

        rlChat = (RelativeLayout) findViewById(R.id.rlChat);
        llConnectionIndicator = (LinearLayout) findViewById(R.id.llConnectionIndicator);
        llConnectionIndicator.bringToFront();
        mTxtConnectionText = (TextView) findViewById(R.id.mTxtConnectionText);


        rvChat.setLayoutManager(mLayoutManager);
        rvChat.setHasFixedSize(true);
        rvChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // With reverse layout, the last visible position is the topmost row on screen. Its
                // sentDate is shown in the floating date label once scrolling stops.
                int index = mLayoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The label is shown only when the adapter has items and the topmost visible
                    // message has a non-empty sentDate. Any ParseException from the date formatter
                    // is caught.
                    if (chatArchAdapter != null && chatArchAdapter.getItemCount() > 0 && chatArchAdapter.getItemCount() >= index && !TextUtils.isEmpty(chatArchAdapter.getCurrentList().snapshot().get(index).getSentDate())) {
                        try {
                            txtMsgDate.setVisibility(View.VISIBLE);
                            txtMsgDate.setText(Utilities.formatToShowChatMsgDate(chatArchAdapter.getCurrentList().snapshot().get(index).getSentDate()));
                            // The date label is brought forward only while the connection bar is
                            // hidden, so it never covers the reconnecting notice.
                            if (llConnectionIndicator.getVisibility() == View.GONE) {
                                txtMsgDate.bringToFront();
                            }
                            // The date label hides itself 2000 ms after scrolling settles, and any
                            // new scroll hides it at once through the else branch.
                            txtMsgDate.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    txtMsgDate.setVisibility(View.GONE);
                                }
                            }, 2000);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    txtMsgDate.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // A long press on a selectable row starts selection mode and selects that row. After that,
        // single taps toggle rows until the action mode ends.
        rvChat.addOnItemTouchListener(new RecyclerItemClickListener(this, rvChat, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (isMultiSelect && isSelectableMessage(position)) {
                    multi_select(position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                if (!isMultiSelect && isSelectableMessage(position)) {
                    // Each new selection session starts with a fresh list. The action mode is
                    // created only once, even if several long presses arrive before it exists.
                    multiselect_list = new ArrayList<ChatMessageArch>();
                    isMultiSelect = true;
                    if (mActionMode == null) {
                        mActionMode = startSupportActionMode(mActionModeCallback);
                    }
                }
                if (isSelectableMessage(position)) {
                    multi_select(position);
                }
            }
        }));

        rlSend = (RelativeLayout) findViewById(R.id.rlSend);
        rlSend.setVisibility(View.VISIBLE);

        tvNoParticipant = (TextView) findViewById(R.id.tvNoParticipant);

        ivSend = (ImageView) findViewById(R.id.ivSend);
        ivSend.setOnClickListener(this);

        etMessage = (EditText) findViewById(R.id.etMessage);
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // INVISIBLE rather than GONE keeps the send icon's space in the layout, so the
                // input field does not resize as text is typed or cleared.
                if (s.length() > 0) {
                    ivSend.setVisibility(View.VISIBLE);
                } else {
                    ivSend.setVisibility(View.INVISIBLE);
                }

                // Input is capped at 5000 characters. showAlertForExceedLimit trims the text back
                // to 5000, and that second change falls into the else branch, so it does not loop.
                if (s.length() > 5000) {
                    showAlertForExceedLimit(s.toString());
                } else {
                    // The first non-empty keystroke sends "type-start" once and sets isTyping.
                    // Later keystrokes only move the stop check. For example, edits at 0 ms and
                    // 3000 ms leave one check due at 8000 ms, and input_finish_checker then emits
                    // "type-stop".
                    if (!isTyping && s.length() > 0) {
                        isTyping = true;
                        last_text_edit = System.currentTimeMillis();
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("to", toRoomId);
                            if (ChatSocket.mSocket != null)
                                ChatSocket.mSocket.emit("type-start", jsonObject, new Ack() {
                                    @Override
                                    public void call(Object... args) {

                                    }
                                });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (isTyping && s.length() > 0) {
                        last_text_edit = System.currentTimeMillis();
                        handler.removeCallbacks(input_finish_checker);
                        handler.postDelayed(input_finish_checker, delay);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ivPlus = (ImageView) findViewById(R.id.ivPlus);
        ivPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raised before opening the picker so onPause keeps the socket connected while the
                // picker is in front. Both picker callbacks lower it again.
                PreferenceHelper.isPerformingAction = true;


                // Each picker callback turns the chosen files into MediaDataForCaption entries by
                // type. The second loop then turns each entry into an uploading attachment and a
                // local message.
                HEPickerManager.openChooser(ChatActivityArch.this, new HEPickerManager.PICKER_TYPE[]{HEPickerManager.PICKER_TYPE.IMAGE,
                                HEPickerManager.PICKER_TYPE.VIDEO, HEPickerManager.PICKER_TYPE.PICK_AUDIO_WITH_RECORDER}, true, true, true,
                        true, Utilities.getAppColorsInHashMap(ChatActivityArch.this), new HEPickerManager.HEPickerListener() {
                            @Override
                            public void onCallbacks(HEPickerManager.PICKER_TYPE pickerType, ArrayList result) {
                                ArrayList<MediaDataForCaption> mediaDataList = new ArrayList<>();


                                // Images use the file path as both preview and URL. Videos use the
                                // thumbnail path as preview and the video path as URL, and they
                                // keep the caption typed in the picker.
                                if (pickerType == HEPickerManager.PICKER_TYPE.IMAGE || pickerType == HEPickerManager.PICKER_TYPE.VIDEO) {
                                    ArrayList<AlbumFile> mAlbumFiles = result;
                                    if (mAlbumFiles != null && mAlbumFiles.size() > 0) {
                                        for (int i = 0; i < mAlbumFiles.size(); i++) {
                                            if (pickerType == HEPickerManager.PICKER_TYPE.IMAGE) {
                                                MediaDataForCaption mediaDataForCaption = new MediaDataForCaption();
                                                mediaDataForCaption.setMessage_type("image");
                                                mediaDataForCaption.setImageUrl(mAlbumFiles.get(i).getPath());
                                                mediaDataForCaption.setCaption(mAlbumFiles.get(i).getCaption());
                                                mediaDataForCaption.setVideo(false);
                                                mediaDataList.add(mediaDataForCaption);
                                            } else if (pickerType == HEPickerManager.PICKER_TYPE.VIDEO) {
                                                MediaDataForCaption mediaDataForCaption = new MediaDataForCaption();
                                                mediaDataForCaption.setMessage_type("video");
                                                mediaDataForCaption.setVideo(true);
                                                mediaDataForCaption.setImageUrl(mAlbumFiles.get(i).getThumbPath());
                                                mediaDataForCaption.setCaption(mAlbumFiles.get(i).getCaption());
                                                mediaDataForCaption.setVideoUrl(mAlbumFiles.get(i).getPath());
                                                mediaDataList.add(mediaDataForCaption);
                                            }
                                        }
                                    }

                                } else if (pickerType == HEPickerManager.PICKER_TYPE.PICK_AUDIO) {
                                    // Audio and document picks carry no caption. Their file path
                                    // is stored in the image URL slot and later becomes both
                                    // preview and URL of the attachment.
                                    ArrayList<AudioFile> mAlbumFiles = result;
                                    if (mAlbumFiles != null && mAlbumFiles.size() > 0) {
                                        for (int i = 0; i < mAlbumFiles.size(); i++) {
                                            if (pickerType == HEPickerManager.PICKER_TYPE.PICK_AUDIO) {
                                                MediaDataForCaption mediaDataForCaption = new MediaDataForCaption();
                                                mediaDataForCaption.setMessage_type("audio");
                                                mediaDataForCaption.setImageUrl(mAlbumFiles.get(i).getmData());
                                                mediaDataForCaption.setCaption("");
                                                mediaDataForCaption.setVideo(false);
                                                mediaDataList.add(mediaDataForCaption);
                                            }
                                        }
                                    }
                                } else if (pickerType == HEPickerManager.PICKER_TYPE.DOCUMENTS) {
                                    ArrayList<DocFile> mAlbumFiles = result;
                                    if (mAlbumFiles != null && mAlbumFiles.size() > 0) {
                                        for (int i = 0; i < mAlbumFiles.size(); i++) {
                                            if (pickerType == HEPickerManager.PICKER_TYPE.DOCUMENTS) {
                                                MediaDataForCaption mediaDataForCaption = new MediaDataForCaption();
                                                mediaDataForCaption.setMessage_type("document");
                                                mediaDataForCaption.setImageUrl(mAlbumFiles.get(i).getPath());
                                                mediaDataForCaption.setCaption("");
                                                mediaDataForCaption.setVideo(false);
                                                mediaDataList.add(mediaDataForCaption);
                                            }
                                        }
                                    }
                                }


                                // Every entry becomes an attachment marked as uploading at 0
                                // percent. sendMessage with an attachment only stores the message
                                // and queues the upload; the socket send happens in
                                // onReceiveResult once the upload finishes.
                                if (mediaDataList != null && mediaDataList.size() > 0) {
                                    for (int i = 0; i < mediaDataList.size(); i++) {

                                        MessageAttachment messageAttachment = new MessageAttachment();
                                        messageAttachment.setUploading(true);
                                        messageAttachment.setUploadedPercentage(0);
                                        if (!TextUtils.isEmpty(mediaDataList.get(i).getCaption())) {
                                            messageAttachment.setCaption(mediaDataList.get(i).getCaption());
                                        }
                                        if (mediaDataList.get(i).isVideo()) {
                                            messageAttachment.setVideo(true);
                                            messageAttachment.setPreviewImage(mediaDataList.get(i).getImageUrl());
                                            messageAttachment.setUrl(mediaDataList.get(i).getVideoUrl());
                                            sendMessage("video", messageAttachment);
                                        } else if (mediaDataList.get(i).getMessage_type().equalsIgnoreCase("image")) {
                                            messageAttachment.setVideo(false);
                                            messageAttachment.setPreviewImage(mediaDataList.get(i).getImageUrl());
                                            messageAttachment.setUrl(mediaDataList.get(i).getImageUrl());
                                            sendMessage("image", messageAttachment);
                                        } else if (mediaDataList.get(i).getMessage_type().equalsIgnoreCase("audio")) {
                                            messageAttachment.setVideo(false);
                                            messageAttachment.setPreviewImage(mediaDataList.get(i).getImageUrl());
                                            messageAttachment.setUrl(mediaDataList.get(i).getImageUrl());
                                            sendMessage("audio", messageAttachment);
                                        } else if (mediaDataList.get(i).getMessage_type().equalsIgnoreCase("document")) {
                                            messageAttachment.setVideo(false);
                                            messageAttachment.setPreviewImage(mediaDataList.get(i).getImageUrl());
                                            messageAttachment.setUrl(mediaDataList.get(i).getImageUrl());
                                            sendMessage("document", messageAttachment);
                                        }
                                    }
                                }
                                PreferenceHelper.isPerformingAction = false;
                            }

                            @Override
                            public void onCancel(String message) {
                                PreferenceHelper.isPerformingAction = false;
                            }

                        });

            }
        });

        // Created here so it exists before any upload is queued. The activity registers itself as
        // receiver, so upload results reach onReceiveResult.
        mReceiver = new MediaUploadReceiver(new Handler());
        mReceiver.setReceiver(this);
    }

    private void showAlertForExceedLimit(String s) {
        String msg = getString(com.jallerel.network.R.string.msg_char_limit_exceed_description);
        // The limit is formatted into the localized description. The text is then cut to its first
        // 5000 characters and the cursor moved to the end, and any failure while trimming is
        // logged.
        msg = MessageFormat.format(msg, 5000);
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(com.jallerel.network.R.string.msg_char_limit_exceed_title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        try {
            etMessage.setText(s.subSequence(0, 5000));
            etMessage.setSelection(etMessage.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //------------Multi Select--------------//

    //Checks whether a message is present in the selected list.
    public static boolean isPresentInSelectedMessage(ChatMessageArch chatMessageArch) {
        // Matches on either the server id or the local database id, so an entry is found whether
        // or not the server has assigned its id yet.
        boolean isContain = false;
        if (multiselect_list != null && multiselect_list.size() > 0) {
            for (ChatMessageArch chatMessageArches : multiselect_list) {
                if (chatMessageArches.getId().equals(chatMessageArch.getId())
                        || chatMessageArches.getLocalDBId().equals(chatMessageArch.getLocalDBId())) {
                    Utilities.i("Message Present", "YES");
                    isContain = true;
                    break;
                }
            }

        }
        return isContain;
    }

    //Returns the selected messages.
    public static List<ChatMessageArch> getSelectedList() {
        // Returns the live static list itself, not a copy. It is null until the first long press
        // creates it.
        return multiselect_list;
    }

    //Removes a message from the selected list.
    public static void removeSelectedMessage(ChatMessageArch chatMessage) {
        // Removes entries matching either the server id or the local database id of the given
        // message.
        if (multiselect_list != null && multiselect_list.size() > 0) {
            for (int i = 0; i < multiselect_list.size(); i++) {
                ChatMessageArch chatMessageArches = multiselect_list.get(i);
                if (chatMessageArches.getId().equals(chatMessage.getId())
                        || chatMessageArches.getLocalDBId().equals(chatMessage.getLocalDBId())) {
                    multiselect_list.remove(i);
                }
            }
        }
    }

    //Messages selected in multi select mode.
    private static List<ChatMessageArch> multiselect_list;
    /**
     * A row is selectable only if it is within the loaded list, is not a notification, is not
     * deleted and has a server id, and it must be either one's own message or a received text. For
     * example, a received image cannot be selected, but a sent image can.
     */
    private boolean isSelectableMessage(int position) {
        return chatArchAdapter != null && chatArchAdapter.getCurrentList().size() > 0 && chatArchAdapter.getCurrentList().size() > position && (!chatArchAdapter.getCurrentList().snapshot().get(position).isNotification()
                && (chatArchAdapter.getCurrentList().snapshot().get(position).isMsgFromMe() || (!chatArchAdapter.getCurrentList().snapshot().get(position).isMsgFromMe() && chatArchAdapter.getCurrentList().snapshot().get(position).getType().equalsIgnoreCase("text")))
                && !chatArchAdapter.getCurrentList().snapshot().get(position).isMessageIsDeleted() && !TextUtils.isEmpty(chatArchAdapter.getCurrentList().snapshot().get(position).getId()));
    }

    public void multi_select(int position) {

        // Own messages toggle only while the action mode exists, while received text messages
        // toggle in any case. The selected flag on the snapshot item drives the row highlight, and
        // notifyItemChanged redraws that row.
        if ((mActionMode != null && chatArchAdapter.getCurrentList().snapshot().get(position).isMsgFromMe()) || (!chatArchAdapter.getCurrentList().snapshot().get(position).isMsgFromMe() && chatArchAdapter.getCurrentList().snapshot().get(position).getType().equalsIgnoreCase("text"))) {

            if (multiselect_list != null && multiselect_list.contains(chatArchAdapter.getCurrentList().snapshot().get(position))) {
                chatArchAdapter.getCurrentList().snapshot().get(position).setSelected(false);
                removeSelectedMessage(chatArchAdapter.getCurrentList().snapshot().get(position));
            } else {
                chatArchAdapter.getCurrentList().snapshot().get(position).setSelected(true);
                multiselect_list.add(chatArchAdapter.getCurrentList().snapshot().get(position));
            }

            if (chatArchAdapter != null && chatArchAdapter.getItemCount() > 0) {
                chatArchAdapter.notifyItemChanged(position);
            }

            // The title shows the count, for example "3 selected". When the last row is
            // deselected, the action mode is finished, and onDestroyActionMode then resets the
            // selection.
            if (multiselect_list.size() > 0 && mActionMode != null) {
                mActionMode.setTitle(multiselect_list.size() + " " + getString(R.string.selected));
            } else {
                if (mActionMode != null) {
                    mActionMode.finish();
                }
            }

            updateActionModeMenu();
        }
    }

    private void updateActionModeMenu() {
        // Delete is disabled when any selected message came from someone else. Copy is disabled
        // when any own selected message is not text. For example, one own text plus one received
        // text leaves copy enabled and delete disabled. Disabled icons are dimmed to alpha 130 out
        // of 255.
        boolean isForDeleteEnable = true;
        boolean isForCopyEnable = true;
        if (multiselect_list != null && multiselect_list.size() > 0) {
            for (ChatMessageArch chatMessageArch : multiselect_list) {

                if ((chatMessageArch != null && !chatMessageArch.isMsgFromMe())) {
                    if (isForDeleteEnable) {
                        isForDeleteEnable = false;
                    }
                } else if ((chatMessageArch != null && chatMessageArch.isMsgFromMe())) {

                    if (chatMessageArch != null && !chatMessageArch.getType().equalsIgnoreCase("text")) {
                        if (isForCopyEnable) {
                            isForCopyEnable = false;
                        }
                    }
                }
            }


            if (mActionMode != null && mActionMode.getMenu() != null) {
                Menu getActionMenu = mActionMode.getMenu();
                MenuItem copyItem = getActionMenu.findItem(R.id.action_copy);
                MenuItem deleteItem = getActionMenu.findItem(R.id.action_delete);
                copyItem.setEnabled(isForCopyEnable);
                deleteItem.setEnabled(isForDeleteEnable);
                if (isForCopyEnable) {
                    copyItem.getIcon().setAlpha(255);
                } else {
                    copyItem.getIcon().setAlpha(130);
                }
                if (isForDeleteEnable) {
                    deleteItem.getIcon().setAlpha(255);
                } else {
                    deleteItem.getIcon().setAlpha(130);
                }
            }

        }

    }

    private void copySelectedMsgText() {
        String selected_texts = "";
        //Sort list according sentDate
        if (multiselect_list != null) {
            // Uses ChatMessageArch's natural ordering, so the copied lines follow that order
            // rather than the order of tapping.
            Collections.sort(multiselect_list);
        }

        // Only text messages are copied, each followed by a newline. When nothing is collected,
        // nothing is put on the clipboard and the action mode stays open, but the selection list
        // is still reset below.
        for (ChatMessageArch chatMessageArch : multiselect_list) {
            if (chatMessageArch.getType().equals("text")) {
                selected_texts += chatMessageArch.getMessage() + "\n";
            }
        }
        if (!TextUtils.isEmpty(selected_texts)) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("CHAT", selected_texts);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show();

            if (mActionMode != null) {
                mActionMode.finish();
            }
        }
        multiselect_list = new ArrayList<ChatMessageArch>();


    }


    private void updateAdapterUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread and clears the selected flag of every loaded item that
                // still has it, redrawing only those rows.
                if (chatArchAdapter != null && chatArchAdapter.getCurrentList().snapshot() != null && chatArchAdapter.getCurrentList().snapshot().size() > 0) {
                    for (int i = 0; i < chatArchAdapter.getCurrentList().snapshot().size(); i++) {
                        if (chatArchAdapter.getCurrentList().snapshot().get(i) != null && chatArchAdapter.getCurrentList().snapshot().get(i).isSelected()) {
                            chatArchAdapter.getCurrentList().snapshot().get(i).setSelected(false);
                            chatArchAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        });
    }

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        // Hides the send bar while the contextual menu is shown. onDestroyActionMode shows it
        // again and resets every piece of selection state.
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu1) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_chat_delete, menu1);
            rlSend.setVisibility(View.GONE);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // Delete only asks for confirmation. The server request goes out from the dialog's
            // positive button through deleteMessages.
            if (item.getItemId() == R.id.action_delete) {
                isAllDelete = false;
                if (multiselect_list != null && !multiselect_list.isEmpty()) {
                    isAllDelete = false;
                    showMessagesDeleteConfirmationDialog();
                }
            } else if (item.getItemId() == R.id.action_copy) {
                if (multiselect_list != null && !multiselect_list.isEmpty()) {
                    copySelectedMsgText();

                }
            } else {
                return false;
            }


            return true;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The static flags and list are reset here, so any way of leaving selection mode,
            // including the back key and the done button, clears the selection.
            rlSend.setVisibility(View.VISIBLE);
            mActionMode = null;
            isMultiSelect = false;
            multiselect_list = new ArrayList<ChatMessageArch>();
            updateAdapterUI();
        }
    };

    private void showMessagesDeleteConfirmationDialog() {
        AlertDialog.Builder alertDialogBuilder;
        // The Material alert theme is used on Lollipop and later, with an app dialog style on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(this, R.style.Theme_AlertDialog);
        }
        String delete_description;
        // The plural string is picked by count. For example, two selected messages give the plural
        // form for 2.
        if (isAllDelete) {
            delete_description = getResources().getQuantityString(R.plurals.delete_all_messages, 2);
        } else {
            delete_description = getResources().getQuantityString(R.plurals.delete_all_messages, multiselect_list.size());
        }
        alertDialogBuilder.setMessage(delete_description);
        // Yes sends the delete request. No cancels the dialog and finishes the action mode, so the
        // selection is cleared either way.
        alertDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                deleteMessages();
            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (mActionMode != null) {
                    mActionMode.finish();
                }
            }
        });
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        alertDialog = alertDialogBuilder.create();
        alertDialog.setInverseBackgroundForced(true);
        // Tapping outside does not dismiss the dialog, so the user has to choose Yes or No.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void deleteMessages() {

        // Only own messages that have a server id are sent. deleteOwnMessages filters the
        // selection down to those.
        if (multiselect_list != null && !multiselect_list.isEmpty()) {
            deleteOwnMessages(multiselect_list);
        }
    }
    //------ Multi Select Finished ----//

    private void initToolbar() {
        // Replaces the action bar title with a custom layout holding back button, avatar, name and
        // last-seen line. Color.parseColor throws on a colour string it cannot parse.
        View customNav = LayoutInflater.from(this).inflate(R.layout.chat_app_bar, null);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        if (hmAppColors != null && hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {
            customNav.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR"))));
        }

        getSupportActionBar().setCustomView(customNav);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHideOnContentScrollEnabled(false);

        Toolbar parent = (Toolbar) customNav.getParent();
        // Removing the toolbar's content insets lets the custom view span the full width.
        parent.setContentInsetsAbsolute(0, 0);

        RelativeLayout rlMain = (RelativeLayout) customNav.findViewById(R.id.rlMain);
        rlMain.setVisibility(View.VISIBLE);
        ivBack = (ImageView) customNav.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        llUser = (LinearLayout) customNav.findViewById(R.id.llUser);
        llUser.setOnClickListener(this);

        mTitleTextView = (TextView) customNav.findViewById(R.id.tvUserName);
        mTitleTextView.setTextAppearance(this, R.style.chatUsernameText);

        tvLastSeen = (TextView) customNav.findViewById(R.id.tvLastSeen);
        tvLastSeen.setTextAppearance(this, R.style.chatLastSeen);
        ivUser = (UserProfileImageView) customNav.findViewById(R.id.ivUser);
        // The status bar colour can only be set on Lollipop and later. It falls back to the
        // built-in blue when the app colours do not define one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hmAppColors != null && hmAppColors.containsKey("APP_STATUS_BAR_COLOR")) {
                getWindow().setStatusBarColor(Color.parseColor(hmAppColors.get("APP_STATUS_BAR_COLOR")));
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.blue_status_bar_bg));
            }
        }

        mTitleTextView.setTypeface(userNameTypface);
        tvLastSeen.setTypeface(lastSeenTypeface);


        if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
            mTitleTextView.setTextColor(Color.parseColor(hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR")));
            tvLastSeen.setTextColor(Color.parseColor(hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR")));
        } else {
            mTitleTextView.setTextColor(getResources().getColor(android.R.color.white));
            tvLastSeen.setTextColor(getResources().getColor(android.R.color.white));
        }
    }

    private void initConfig() {
        ChatApplication.initImageLoader(this);
        // Both option sets turn off memory and disk caching and decode with power-of-two sampling
        // in RGB_565 to keep bitmap memory low. The group set also shows the default group icon
        // while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        groupOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_group)
                .showImageForEmptyUri(R.drawable.ic_default_group)
                .showImageOnFail(R.drawable.ic_default_group)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).build();

        // Both the name and the last-seen line use the same light font file.
        userNameTypface = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        lastSeenTypeface = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");


        hmAppColors = Utilities.getAppColorsInHashMap(this);
    }

    @Override
    public void onClick(View v) {
        // Sending happens only when the trimmed input is non-empty, so a message of spaces is
        // ignored. The text is read again inside sendMessage before the field is cleared.
        if (v == ivSend && etMessage.getText().toString().trim().length() > 0) {
            sendMessage("text");
        }

        if (v == ivBack) {
            onBackPressed();
        }

        // Tapping the header opens group details for a group, with request code 1, or the user's
        // profile for an individual chat.
        if (v == llUser && chatUser.isGroup()) {
            Intent intent = new Intent(this, GroupDetailsActivity.class);
            intent.putExtra("CHAT_USER", chatUser);
            startActivityForResult(intent, 1);
        } else if (v == llUser) {
            JalleRelChat.goToUserProfile(this, chatUser.getUserID(), false);
        }
    }

    // functions related to Action bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        getMenuInflater().inflate(R.menu.menu_chat, menu1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void menuClick(View view) {
    }

    @Override
    public void onBackPressed() {
        // While menuOpen is true the back key is swallowed. Otherwise isModelInitialized is
        // cleared before the normal back handling closes the screen.
        if (!menuOpen) {
            isModelInitialized = false;
            super.onBackPressed();
        }
    }

    private void connectSocket() {
        // A chat from search shows the connection bar at once, because nothing can be shown until
        // the room is joined.
        if (isFromSearch) {
            showProgressIndicator();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is created inside runOnUiThread, so the delayed check runs on the
                // main thread one second later. If the socket exists but is disconnected, it
                // connects and waits for "connected". If it is already connected, it joins the
                // room directly. A null socket does nothing.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ChatSocket.mSocket != null && !ChatSocket.mSocket.connected()) {
                            showProgressIndicatorHorizontal();
                            ChatSocket.mSocket.connect();
                        } else if (ChatSocket.mSocket != null) {
                            joinRoom();
                        }
                    }
                }, 1000);
            }
        });
    }

    private void disConnectSocket() {
        try {
            if (ChatSocket.mSocket != null && ChatSocket.mSocket.connected()) {
                ChatSocket.mSocket.disconnect();
            }
            // The static socket is nulled after disconnecting, which is why onResume recreates it
            // and runs onSocket again before connecting.
            if (ChatSocket.mSocket != null) {
                ChatSocket.mSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers every handler on the current socket instance, so it must run after
     * getSocketInstance and again whenever the instance is replaced. "reconnect" and
     * "reconnect_attempt" share one handler, as do "connect_error" and "connect_timeout".
     */
    private void onSocket() {
        ChatSocket.mSocket.on("connect_error", onConnectError);
        ChatSocket.mSocket.on("reconnect", onReconnect);
        ChatSocket.mSocket.on("reconnect_attempt", onReconnect);
        ChatSocket.mSocket.on("connect_timeout", onConnectError);
        ChatSocket.mSocket.on("connect", onConnect);
        ChatSocket.mSocket.on("connected", onConnected);
        ChatSocket.mSocket.on("receivemessage", onNewMessage);
        ChatSocket.mSocket.on("delivered", onDelivered);
        ChatSocket.mSocket.on("disconnect", onDisconnect);
        ChatSocket.mSocket.on("messagesdeleted", onMessagesDeleted);
        ChatSocket.mSocket.on("type-start", onTypingStart);
        ChatSocket.mSocket.on("type-stop", onTypingEnd);
    }

    /**
     * Keyed by user id, in insertion order. Removing and re-adding a user moves that user to the
     * end, so the most recent typist is always last. For example, A then B then A again gives the
     * order B, A.
     */
    private HashMap<Integer, String> typingUserList = new LinkedHashMap<>();
    private Emitter.Listener onTypingStart = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Every type-start restarts a 30-second timer. If no further start event arrives in
            // that time, typing_finish_status clears the whole list, even if the stop events were
            // missed.
            handler.removeCallbacks(typing_finish_status);
            handler.postDelayed(typing_finish_status, delay_for_typing_end);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The payload is a JSON object. Only events for the room on screen (roomId
                    // equal to toRoomId) are added, each with its userId and userName.
                    String typingUser = ((JSONObject) args[0]).toString();
                    try {
                        if (!TextUtils.isEmpty(typingUser)) {
                            JSONObject jsonObject = new JSONObject(typingUser);
                            if (jsonObject.has("roomId")) {
                                String userRoomId = jsonObject.getString("roomId");
                                if (!TextUtils.isEmpty(userRoomId) && toRoomId.equals(userRoomId)) {
                                    if (jsonObject != null && jsonObject.has("userId")) {
                                        if (typingUserList.containsKey(jsonObject.getInt("userId"))) {
                                            typingUserList.remove(jsonObject.getInt("userId"));
                                        }
                                        typingUserList.put(jsonObject.getInt("userId"), jsonObject.getString("userName"));
                                        updateUIText();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });
        }
    };

    private Emitter.Listener onTypingEnd = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String typingUser = ((JSONObject) args[0]).toString();
                    try {
                        if (!TextUtils.isEmpty(typingUser)) {
                            JSONObject jsonObject = new JSONObject(typingUser);
                            // Stop events are not filtered by room. They only remove the user id
                            // if the list is not empty, then refresh the toolbar text.
                            if (jsonObject != null && jsonObject.has("userId") && typingUserList != null && !typingUserList.isEmpty()) {
                                typingUserList.remove(jsonObject.getInt("userId"));
                                updateUIText();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Nothing happens on the raw connect event. Joining the room waits for the server's
     * "connected" event, handled by onConnected.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
        }
    };

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every connection error or timeout shows the reconnecting text and retries
                    // through the same one-second delayed connect that onResume uses.
                    mTxtConnectionText.setText(R.string.reconnecting);
                    callConnectSocket();
                }
            });
        }
    };

    @NonNull
    @Override
    public LifecycleRegistry getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Reconnect and reconnect attempts take the same path as a connection error: show the
     * reconnecting text, then retry connecting.
     */
    private Emitter.Listener onReconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTxtConnectionText.setText(R.string.reconnecting);
                    callConnectSocket();
                }
            });
        }
    };


    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // After a disconnect, the next keystroke has to send "type-start" again, so the typing
            // flag is reset here. This handler runs off the main thread and touches no views.
            isTyping = false;
            String reason = (String) args[0];
            if (!reason.equalsIgnoreCase("io client disconnect")) {
            }
        }
    };

    public void updateUIText() {
        if (this != null) {
            if (!isFinishing()) {
                String msg = "";
                // Picks the last name in the list as user1 and, when exactly two people are
                // typing, the first as user2. For example, A then B typing gives user1 = B and
                // user2 = A.
                if (typingUserList != null && typingUserList.size() > 0) {
                    ArrayList<String> nameList = new ArrayList<String>(typingUserList.values());
                    boolean setTypingStatus = true;
                    String user1 = "", user2 = "";
                    if (nameList != null && nameList.size() > 0) {
                        user1 = nameList.get(nameList.size() - 1);
                    }
                    if (nameList != null && nameList.size() == 2) {
                        user2 = nameList.get((nameList.size() - 2));
                    }

                    // Groups name the typists: one name with "is typing", two names joined by the
                    // "and" format, or a count such as 3 plus "people are typing". Individual
                    // chats show the plain typing text with an ellipsis.
                    if (chatUser != null && chatUser.isGroup()) {
                        // Build the typing text for one, two or more typing users
                        if (nameList != null && nameList.size() > 0) {
                            if (nameList != null && nameList.size() == 1) {
                                msg = user1 + getString(R.string.is_typing);
                            } else if (nameList != null && nameList.size() == 2) {
                                msg = getString(R.string.and, user1, user2 + getString(R.string.are_typing));
                            } else if (nameList != null && nameList.size() > 2) {
                                msg = (nameList.size() + getString(R.string.people) + getString(R.string.are_typing));
                            } else {
                                setTypingStatus = false;
                                setLastSeenTime();
                            }
                        } else {
                            setTypingStatus = false;
                            setLastSeenTime();
                        }

                    } else {
                        msg = getString(R.string.chat_typing) + "...";
                    }
                    if (setTypingStatus) {
                        setTypingText(msg);
                    }
                } else {
                    // With no one typing, the toolbar goes back to the last-message time.
                    setLastSeenTime();
                }
            }
        }
    }

    //Shows the last message received from the other side in the toolbar.
    private void setLastSeenTime() {
        // Walks the loaded snapshot from position 0 and uses the first message not sent by this
        // user. If every loaded message is one's own, the text is left unchanged.
        if (this != null && !isFinishing() && chatArchAdapter != null && chatArchAdapter.getCurrentList().snapshot().size() > 0) {
            for (ChatMessageArch chatMessageArch : chatArchAdapter.getCurrentList().snapshot()) {
                if (chatMessageArch != null && !chatMessageArch.isMsgFromMe()) {
                    setLastSeenTime(chatMessageArch);
                    break;
                }
            }
        }
    }

    private Emitter.Listener onMessagesDeleted = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The payload is a JSON string parsed with Gson. The repository marks the messages
            // deleted, and while connected the ids are echoed back in a "deleteacknowledgement"
            // event. Any exception, including a parse error, is logged.
            final String ackDeleteIDs = (String) args[0];
            Gson gson = new Gson();
            try {
                ChatMessageDeleteData chatMessageDeleteData = gson.fromJson(ackDeleteIDs, ChatMessageDeleteData.class);
                chatMessagesModel.chatRepository.updateDeletedMessage(chatMessageDeleteData);
                if (ChatSocket.isSocketConnected()) {
                    if (chatMessageDeleteData != null && chatMessageDeleteData.getDeletedMessageIds() != null && chatMessageDeleteData.getDeletedMessageIds().size() > 0) {
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < chatMessageDeleteData.getDeletedMessageIds().size(); i++) {
                            jsonArray.put(chatMessageDeleteData.getDeletedMessageIds().get(i));
                        }
                        if (ChatSocket.mSocket != null)
                            ChatSocket.mSocket.emit("deleteacknowledgement", jsonArray, callback);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener onConnected = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Hides the connection bar and the search-time indicator, then joins the room.
                    // The join is skipped if the socket dropped again before this ran on the UI
                    // thread.
                    hideProgressIndicatorHorizontal();
                    if (isFromSearch) {
                        dissmissProgressIndicator();
                    }
                    if (ChatSocket.isSocketConnected()) {
                        joinRoom();
                    }
                }
            });
        }
    };

    private void callConnectSocket() {
        // Resets the typing flag first, so after reconnecting the next keystroke sends type-start
        // again.
        isTyping = false;
        connectSocket();
    }

    private void joinRoom() {
        // The connection bar is shown only until the first successful join. Later rejoins after
        // reconnecting happen silently.
        if (isFirstTimeToLoad) {
            showProgressIndicator();
        }
        if (ChatSocket.mSocket != null)
            ChatSocket.mSocket.emit("joinroom", createJsonToPost(), new Ack() {
                @Override
                public void call(Object... args) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The acknowledgement arrives off the main thread, so all handling
                                // is posted to the UI thread. Any exception there, for example a
                                // missing room data object, is logged, and the indicator below is
                                // still dismissed.
                                JSONObject jsonObject = (JSONObject) args[0];
                                Gson gson = new Gson();
                                joinLeaveRoomResult = gson.fromJson(jsonObject.toString(), JoinLeaveRoomResult.class);

                                // The server's room id replaces the local one and is saved in
                                // shared state and chat preferences. It is also written into
                                // chatUser and shows the send bar, which is how a chat opened from
                                // search gets its room.
                                toRoomId = joinLeaveRoomResult.getJoinLeaveRoomData().getToRoomId();
                                PreferenceHelper.myRoomID = toRoomId;
                                ChatPreferenceHelper.setMyChatRoomID(PreferenceHelper.context, PreferenceHelper.myRoomID);
                                chatUser.setRoomId(toRoomId);
                                checkSendMessageView();
                                // Both unread and deleted messages from the join result go into
                                // the repository, so the paged list shows them and marks removals.
                                if (joinLeaveRoomResult != null && joinLeaveRoomResult.getJoinLeaveRoomData() != null && joinLeaveRoomResult.getJoinLeaveRoomData().getUnreadMessages() != null && !joinLeaveRoomResult.getJoinLeaveRoomData().getUnreadMessages().isEmpty()) {
                                    chatMessagesModel.insertChatMessages(joinLeaveRoomResult.getJoinLeaveRoomData().getUnreadMessages());
                                }

                                if (joinLeaveRoomResult != null && joinLeaveRoomResult.getJoinLeaveRoomData() != null && joinLeaveRoomResult.getJoinLeaveRoomData().getDeletedMessages() != null && !joinLeaveRoomResult.getJoinLeaveRoomData().getDeletedMessages().isEmpty()) {
                                    chatMessagesModel.insertChatMessages(joinLeaveRoomResult.getJoinLeaveRoomData().getDeletedMessages());
                                }

                                // A chat opened from search skipped the paged model in onCreate
                                // because it had no room id. It is started here once the model has
                                // no observers.
                                if (isFromSearch && (chatMessagesModel.getChatMessages() == null || !chatMessagesModel.getChatMessages().hasObservers())) {
                                    getChatModelWithData();
                                }
                                if (mInternalShare != null) {
                                    sendMessage(mInternalShare);
                                }
                                // History is requested and pending sends are retried only after
                                // the room id is known, in this order: text messages, media
                                // uploads, then read statuses.
                                if (!TextUtils.isEmpty(toRoomId)) {
                                    getSenderTimeAndChatHistory();
                                }
                                sendUnSentMessages();
                                sendUnsentMediaMessage();
                                sendUnReadMessages();
                                isFirstTimeToLoad = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dissmissProgressIndicator();
                        }
                    });
                }
            });
    }


    private void sendUnSentMessages() {
        // Every locally unsent message for this room is sent in one "sendmessages" batch as a JSON
        // string. Each entry of the acknowledgement array updates that message's status.
        if (!TextUtils.isEmpty(toRoomId) && !toRoomId.startsWith("roomId.")) {
            String unSentMessages = "";
            if (chatMessagesModel.chatRepository.getUnsentMessages(toRoomId).size() > 0) {
                unSentMessages = HEChatDatabaseUtils.getUnsentMessageJSONStringFromChatScreen(chatMessagesModel.chatRepository.getUnsentMessages(toRoomId));
            }
            if (!TextUtils.isEmpty(unSentMessages) && ChatSocket.mSocket != null) {
                ChatSocket.mSocket.emit("sendmessages", unSentMessages, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            Utilities.v("UNSENT ACKNOWLEDGEMENT RESULT", args[0].toString());
                            Gson gson = new Gson();
                            // The acknowledgement is parsed as an array of ChatSendMessageAck. A
                            // malformed reply is logged and leaves the local statuses untouched.
                            List<ChatSendMessageAck> chatSendMessageAcks = Arrays.asList(gson.fromJson(args[0].toString(), ChatSendMessageAck[].class));
                            for (int j = 0; j < chatSendMessageAcks.size(); j++) {
                                ChatSendMessageAck messageAck = chatSendMessageAcks.get(j);
                                chatMessagesModel.chatRepository.updateMessageStatus(messageAck);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    private void sendUnReadMessages() {
        if (!TextUtils.isEmpty(toRoomId) && !toRoomId.startsWith("roomId.")) {
            JSONArray unReadMessages = null;
            // Unread messages are reported in one "messagestatus" event with an empty
            // acknowledgement, and only when there is at least one.
            if (chatMessagesModel.chatRepository.getUnReadMessages(toRoomId).size() > 0)
                unReadMessages = HEChatDatabaseUtils.getUnReadMessagesArray(chatMessagesModel.chatRepository.getUnReadMessages(toRoomId));
            if (unReadMessages != null && unReadMessages.length() > 0 && ChatSocket.mSocket != null)
                ChatSocket.mSocket.emit("messagestatus", unReadMessages, callback);
        }
    }

    /**
     * Assigned in initViews. The show and dismiss helpers below drive the horizontal connection
     * bar instead.
     */
    private ProgressDialog heProgressIndicator;

    /**
     * Delegates to the connection bar, with any exception logged.
     */
    private void showProgressIndicator() {
        try {
            showProgressIndicatorHorizontal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Shows the connection indicator bar
    private void showProgressIndicatorHorizontal() {
        try {
            if (!isFinishing()) {
                llConnectionIndicator.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped while the activity is finishing, and any exception is logged.
     */
    private void hideProgressIndicatorHorizontal() {
        try {
            if (!isFinishing()) {
                llConnectionIndicator.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to hiding the connection bar.
     */
    private void dissmissProgressIndicator() {
        try {
            hideProgressIndicatorHorizontal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the joinroom payload, for example {"isGroup":false,"to":"<room>","search":false}. It
     * returns an empty string if building the JSON fails.
     */
    private String createJsonToPost() {
        JSONObject jsonObject = new JSONObject();
        String strPost = "";
        try {
            jsonObject.put("isGroup", chatUser.isGroup());
            // From search, the target is always the user id. Otherwise it is the room id when
            // known, or else the user id parsed as an integer.
            if (isFromSearch) {
                jsonObject.put("to", chatUser.getUserID());
            } else {
                jsonObject.put("to", !TextUtils.isEmpty(toRoomId) ? toRoomId : Integer.valueOf(chatUser.getUserID()));
            }
            jsonObject.put("search", isFromSearch);
            strPost = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return strPost;
    }

    /**
     * Reads the time of the last stored message and requests the history
     * from then until now.
     **/
    private void getSenderTimeAndChatHistory() {
        String startDate = "";
        if (chatMessagesModel != null && chatMessagesModel.chatRepository != null)
            startDate = chatMessagesModel.chatRepository.getLastMessageTime(toRoomId);
        String endDate = Utilities.getDateInUTCFormat();
        // A request already in flight prevents a second one, so overlapping triggers cannot insert
        // the same range twice.
        if (!isHistoryCalling) {
            getChatHistory(startDate, endDate);
        }
    }

    public void getChatHistory(final String startDate, final String endDate) {
        // The flag stays set until the history acknowledgement has been handled on the UI thread.
        isHistoryCalling = true;
        String json = createJSONForHistory(startDate, endDate);
        if (ChatSocket.mSocket != null)
            ChatSocket.mSocket.emit("history", json, new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        // The reply is read as a JSON object and parsed with Gson on the UI
                        // thread. Any failure to read it is logged.
                        final JSONObject responseJson = (JSONObject) args[0];
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Gson gson = new Gson();
                                final ChatLoadmoreResult chatLoadmoreResult = gson.fromJson(responseJson.toString(), ChatLoadmoreResult.class);
                                // With a false status nothing is inserted, but the flag and the
                                // refresh spinner are still reset below.
                                if (chatLoadmoreResult.isStatus()) {
                                    chatMessagesModel.insertChatMessages(chatLoadmoreResult.getArlstChatMessages());
                                    // Only the first load after joining reports reads. It sends
                                    // one "read" event for each history message from the other
                                    // side, carrying that message as JSON.
                                    if (isFirstTimeToLoad) {
                                        if (chatLoadmoreResult.getArlstChatMessages() != null && chatLoadmoreResult.getArlstChatMessages().size() > 0) {
                                            for (int i = 0; i < chatLoadmoreResult.getArlstChatMessages().size(); i++) {
                                                if (!chatLoadmoreResult.getArlstChatMessages().get(i).isMsgFromMe()) {
                                                    String unreadMessages = gson.toJson(chatLoadmoreResult.getArlstChatMessages().get(i));
                                                    if (ChatSocket.mSocket != null)
                                                        ChatSocket.mSocket.emit("read", unreadMessages, new Ack() {
                                                            @Override
                                                            public void call(Object... args) {
                                                                Utilities.v("READ ACKNOWLEDGEMENT RESULT", args[0].toString());
                                                            }
                                                        });
                                                }
                                            }
                                        }
                                    }
                                }
                                // Clears the guard and stops the pull-to-refresh spinner, so a
                                // refresh ends whether or not the reply had messages.
                                isHistoryCalling = false;
                                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
    }

    /**
     * Payload for the "history" event, with keys to, start_time and end_time. onRefresh passes an
     * empty start_time.
     */
    private String createJSONForHistory(String startTime, String endTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("to", toRoomId);
            jsonObject.put("start_time", startTime);
            jsonObject.put("end_time", endTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Utilities.v("JSON OBJ", jsonObject.toString());
        return jsonObject.toString();
    }

    private Emitter.Listener onDelivered = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args[0] != null) {
                try {
                    Gson gson = new Gson();
                    // A delivered event carries one message as JSON. The repository updates that
                    // message's status, and a payload Gson cannot parse is ignored.
                    ChatMessageArch chatMessage = gson.fromJson(args[0].toString(), ChatMessageArch.class);
                    if (chatMessage != null)
                        chatMessagesModel.chatRepository.updateChatMessageStatus(chatMessage);
                } catch (JsonParseException e) {
                }
            }
        }
    };

    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (args[0] != null) {

                Utilities.v("NEW MESSAGE", args[0].toString());
                // The new message arrives as a JSON string. It is stored in the repository before
                // any UI work, so the paged list updates even if the UI work fails.
                String newMessage = (String) args[0];
                Gson gson = new Gson();
                try {
                    final ChatMessageArch chatMessage = gson.fromJson(newMessage.toString(), ChatMessageArch.class);
                    if (chatMessage != null) {
                        chatMessagesModel.chatRepository.addChatMessage(chatMessage);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLastSeenTime(chatMessage);
                                // A read receipt is sent back only when the sender is not this
                                // user, and it reuses the original payload.
                                if (mUserData.getId() != chatMessage.getFromUser().getUserID() && ChatSocket.mSocket != null) {
                                    ChatSocket.mSocket.emit("read", args[0], callback);
                                }
                                playSound(SOUND_TYPE_INCOMING);
                                // The server can mark a room so it no longer accepts messages. The
                                // send bar is then replaced by the "no participant" notice, and
                                // any later message without that mark restores the bar.
                                if (chatMessage.isDisableSendMessage()) {
                                    rlSend.setVisibility(View.GONE);
                                    tvNoParticipant.setVisibility(View.VISIBLE);
                                } else {
                                    rlSend.setVisibility(View.VISIBLE);
                                    ivSend.setVisibility(View.VISIBLE);
                                    tvNoParticipant.setVisibility(View.GONE);
                                }

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void sendMessage(final String msgType) {
        final ChatMessageArch chatMessage = new ChatMessageArch();
        ChatSearchUser chatSearchUser = new ChatSearchUser();
        chatSearchUser.setRoomId(toRoomId);

        chatMessage.setFrom(new ChatSearchUser());
        // The sender block is filled from the stored profile of the logged-in user. The recipient
        // is the chat partner, and the room type is "group" or "individual".
        chatMessage.getFrom().setGroup(chatUser.isGroup());
        if (chatUser.isGroup()) {
            chatMessage.setRoomType("group");
        } else {
            chatMessage.setRoomType("individual");
        }
        chatMessage.getFrom().setRoomId(toRoomId);
        chatMessage.getFrom().setFirstName(mUserData.getFirstName());
        chatMessage.getFrom().setLastName(mUserData.getLastName());
        chatMessage.getFrom().setUserName(mUserData.getUserName());
        chatMessage.getFrom().setProfileImage(mUserData.getProfileImage());
        chatSearchUser.setUserID(mUserData.getId());
        chatMessage.getFrom().setUserID(mUserData.getId());
        chatMessage.setTo(chatUser);
        // The input text must be read before the field is cleared below. Clearing it also hides
        // the send icon through the text watcher.
        chatMessage.setMessage(etMessage.getText().toString().trim());
        chatMessage.setSentDate(Utilities.getDateInUTCFormat());
        // The local database id stays unique per message. It lets server acknowledgements and
        // selection match a message before the server id is known.
        chatMessage.setLocalDBId(Utilities.generateUniqueMessageID());
        chatMessage.setType(msgType);
        chatMessage.setStatus(2);

        // Group messages also copy the sender's name, id and room into a nested group-user object.
        if (chatUser.isGroup()) {
            chatMessage.getFrom().setUser(new ChatGroupUser());
            chatMessage.getFrom().getUser().setFirstName(chatMessage.getFrom().getFirstName());
            chatMessage.getFrom().getUser().setLastName(chatMessage.getFrom().getLastName());
            chatMessage.getFrom().getUser().setUserID(chatMessage.getFrom().getUserID());
            chatMessage.getFrom().getUser().setRoomId(chatMessage.getFrom().getRoomId());
        }
        // Stored before sending, so the message appears immediately and remains in the repository
        // if the emit never happens.
        chatMessagesModel.chatRepository.addChatMessage(chatMessage);

        etMessage.setText("");

        // If the paged model was never started or has produced no value yet, for example in an
        // empty new chat, it is started again so the new message shows.
        if (chatMessagesModel.getChatMessages() == null
                || (chatMessagesModel.getChatMessages() != null && chatMessagesModel.getChatMessages().getValue() == null)) {
            isModelInitialized = false;
            getChatModelWithData();
        }

        String json = createJSONForSendMessage(chatMessage);
        sendMessageToServer(json);
        playSound(SOUND_TYPE_INCOMING);
    }

    private String createJSONForSendMessage(ChatMessageArch chatMessage) {
        String strMsgJSON = "";
        try {
            JSONObject msgJSON = new JSONObject();
            msgJSON.put("isGroup", chatMessage.isGroup());
            msgJSON.put("to", chatMessage.getTo().getRoomId());
            msgJSON.put("type", chatMessage.getType());
            msgJSON.put("message", chatMessage.getMessage());
            msgJSON.put("localDBId", chatMessage.getLocalDBId());

            if (chatMessage.getAttachment() != null && !TextUtils.isEmpty(chatMessage.getAttachment().getPreviewImage())) {
                msgJSON.put("thumbnail", chatMessage.getAttachment().getPreviewImage());
            }

            if (chatMessage.getAttachment() != null && !TextUtils.isEmpty(chatMessage.getAttachment().getCaption())) {
                msgJSON.put("caption", chatMessage.getAttachment().getCaption());
            }

            strMsgJSON = msgJSON.toString();
            Utilities.v("SINGLE JSON MESSAGE", msgJSON.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strMsgJSON;
    }

    private void sendMessage(final String msgType, MessageAttachment messageAttachment) {
        final ChatMessageArch chatMessage = new ChatMessageArch();
        ChatSearchUser chatSearchUser = new ChatSearchUser();
        chatSearchUser.setRoomId(toRoomId);

        chatMessage.setFrom(new ChatSearchUser());
        chatMessage.getFrom().setGroup(chatUser.isGroup());
        if (chatUser.isGroup()) {
            chatMessage.setRoomType("group");
        } else {
            chatMessage.setRoomType("individual");
        }
        chatMessage.getFrom().setRoomId(toRoomId);
        chatMessage.getFrom().setFirstName(mUserData.getFirstName());
        chatMessage.getFrom().setLastName(mUserData.getLastName());
        chatMessage.getFrom().setUserName(mUserData.getUserName());
        chatMessage.getFrom().setProfileImage(mUserData.getProfileImage());
        chatSearchUser.setUserID(mUserData.getId());
        chatMessage.getFrom().setUserID(mUserData.getId());

        chatMessage.setTo(chatUser);

        chatMessage.setSentDate(Utilities.getDateInUTCFormat());
        chatMessage.setLocalDBId(Utilities.generateUniqueMessageID());
        chatMessage.setType(msgType);

        if (msgType.equalsIgnoreCase("text")) {
            chatMessage.setMessage(etMessage.getText().toString().trim());
        } else {
            chatMessage.setMessage(MessageFormat.format("app:///?{0}={1}", msgType, messageAttachment.getUrl()));
        }

        chatMessage.setStatus(2);

        if (chatUser.isGroup()) {
            chatMessage.getFrom().setUser(new ChatGroupUser());
            chatMessage.getFrom().getUser().setFirstName(chatMessage.getFrom().getFirstName());
            chatMessage.getFrom().getUser().setLastName(chatMessage.getFrom().getLastName());
            chatMessage.getFrom().getUser().setUserID(chatMessage.getFrom().getUserID());
            chatMessage.getFrom().getUser().setRoomId(chatMessage.getFrom().getRoomId());
        }

        // The attachment, still marked as uploading at 0 percent, is stored with the message so
        // its row can show progress.
        chatMessage.setAttachment(messageAttachment);

        chatMessagesModel.chatRepository.addChatMessage(chatMessage);

        if (chatMessagesModel.getChatMessages() == null
                || (chatMessagesModel.getChatMessages() != null && chatMessagesModel.getChatMessages().getValue() == null)) {
            isModelInitialized = false;
            getChatModelWithData();
        }

        // Queues the upload with this screen's receiver and the full message. onReceiveResult
        // later sends the message when the upload finishes.
        Intent mediaUploadIntent = new Intent(this, HEChatMediaUploadService.class);
        mediaUploadIntent.putExtra("extraParamResultReceiver", mReceiver);
        mediaUploadIntent.putExtra("ExtraParamsResult", chatMessage);
        HEChatMediaUploadService.enqueueWork(PreferenceHelper.context, mediaUploadIntent);
    }

    private void sendMessage(final InternalShare internalShare) {
        final ChatMessageArch chatMessage = new ChatMessageArch();
        ChatSearchUser chatSearchUser = new ChatSearchUser();
        chatSearchUser.setRoomId(toRoomId);

        chatMessage.setFrom(new ChatSearchUser());
        chatMessage.getFrom().setGroup(chatUser.isGroup());
        if (chatUser.isGroup()) {
            chatMessage.setRoomType("group");
        } else {
            chatMessage.setRoomType("individual");
        }
        chatMessage.getFrom().setRoomId(toRoomId);
        chatMessage.getFrom().setFirstName(mUserData.getFirstName());
        chatMessage.getFrom().setLastName(mUserData.getLastName());
        chatMessage.getFrom().setUserName(mUserData.getUserName());
        chatMessage.getFrom().setProfileImage(mUserData.getProfileImage());
        chatSearchUser.setUserID(mUserData.getId());
        chatMessage.getFrom().setUserID(mUserData.getId());

        chatMessage.setTo(chatUser);

        chatMessage.setSentDate(Utilities.getDateInUTCFormat());
        chatMessage.setLocalDBId(Utilities.generateUniqueMessageID());
        chatMessage.setType(internalShare.getType());

        if (internalShare.getType().equalsIgnoreCase("text")) {
            chatMessage.setMessage(etMessage.getText().toString().trim());
        } else {
            // The id is turned into a string first, because MessageFormat would add grouping to a
            // number: 12345 would become "12,345" instead of "12345".
            chatMessage.setMessage(MessageFormat.format("app:///?{0}={1}", internalShare.getType(), String.valueOf(internalShare.getId())));
        }

        chatMessage.setStatus(2);

        if (chatUser.isGroup()) {
            chatMessage.getFrom().setUser(new ChatGroupUser());
            chatMessage.getFrom().getUser().setFirstName(chatMessage.getFrom().getFirstName());
            chatMessage.getFrom().getUser().setLastName(chatMessage.getFrom().getLastName());
            chatMessage.getFrom().getUser().setUserID(chatMessage.getFrom().getUserID());
            chatMessage.getFrom().getUser().setRoomId(chatMessage.getFrom().getRoomId());
        }

        MessageAttachment messageAttachment = new MessageAttachment();
        messageAttachment.setCaption(internalShare.getTitle());
        messageAttachment.setUrl(chatMessage.getMessage());
        chatMessage.setAttachment(messageAttachment);

        // The message is always stored, but it is emitted only when the chat came from search.
        chatMessagesModel.chatRepository.addChatMessage(chatMessage);


        if (isFromSearch) {
            String json = createJSONForSendMessage(chatMessage);
            sendMessageToServer(json);
            playSound(SOUND_TYPE_INCOMING);
        }
        // Cleared so the joinroom acknowledgement does not send the same share a second time.
        mInternalShare = null;
    }

    /**
     * Re-queues the upload for a media message that was stored but never sent, with the same
     * receiver as a fresh upload.
     */
    private void sendUnsentMediaMessage(final ChatMessageArch chatMessage) {

        Intent mediaUploadIntent = new Intent(this, HEChatMediaUploadService.class);
        mediaUploadIntent.putExtra("extraParamResultReceiver", mReceiver);
        mediaUploadIntent.putExtra("ExtraParamsResult", chatMessage);
        HEChatMediaUploadService.enqueueWork(this, mediaUploadIntent);

    }

    /**
     * Each media message still pending for this room is sent back to the upload service.
     */
    private void sendUnsentMediaMessage() {
        List<ChatMessageArch> chatMessage = chatMessagesModel.chatRepository.getUnsentMediaMessages(toRoomId);
        if (chatMessage != null && !chatMessage.isEmpty()) {
            for (ChatMessageArch chatMessageArch : chatMessage) {
                sendUnsentMediaMessage(chatMessageArch);
            }
        }
    }

    /**
     * Scrolls to position 0 (the bottom) at once and again after the next layout pass. It also
     * picks NORMAL or EMPTY state from the adapter's item count.
     */
    private void scrollToBottom() {
        if (chatArchAdapter != null && chatArchAdapter.getItemCount() > 0) {
            rvChat.smoothScrollToPosition(0);
        }

        if (chatArchAdapter != null && chatArchAdapter.getItemCount() > 0) {
            setCurrentViewState(VIEW_STATE.NORMAL);
        } else {
            setConnectivityError("You have no conversation yet.");
            setCurrentViewState(VIEW_STATE.EMPTY);
        }
        rvChat.post(new Runnable() {
            @Override
            public void run() {
                rvChat.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * The emit is skipped when there is no network or no socket, leaving the message stored with
     * status 2. A true acknowledgement updates the stored status.
     */
    private void sendMessageToServer(String inputJSON) {
        if (HttpURLConnectionManager.IsNetAvailable(this)) {
            if (ChatSocket.mSocket != null)
                ChatSocket.mSocket.emit("sendmessage", inputJSON.toString(), new Ack() {
                    @Override
                    public void call(Object... args) {
                        Gson gson = new Gson();
                        // The acknowledgement is parsed from its string form. Only a reply with a
                        // true status changes the repository.
                        ChatSendMessageAck messageAck = gson.fromJson(args[0].toString(), ChatSendMessageAck.class);
                        if (messageAck != null && messageAck.isStatus()) {
                            chatMessagesModel.chatRepository.updateMessageStatus(messageAck);
                        }
                    }
                });
        }
    }


    /**
     * Collects the server ids of the selected own messages and sends them for deletion.
     *
     * @param messageArches :- To loop and get ID.
     */
    private void deleteOwnMessages(List<ChatMessageArch> messageArches) {
        JSONArray jsonArray = new JSONArray();
        // Only own messages with a server id are collected. For example, a selection of two own
        // messages with ids and one without yields a two-element array, and an empty array sends
        // nothing.
        for (int i = 0; i < messageArches.size(); i++) {
            if (messageArches.get(i).isMsgFromMe() && !TextUtils.isEmpty(messageArches.get(i).getId()))
                jsonArray.put(messageArches.get(i).getId());
        }
        if (jsonArray.length() > 0)
            deleteMessages(jsonArray);
    }


    /**
     * Sends the "deletemessage" socket event and marks the acknowledged messages as deleted.
     *
     * @param jsonArray :- To send in socket.
     */
    private void deleteMessages(JSONArray jsonArray) {
        // The acknowledgement arrives off the main thread. It finishes the action mode on the UI
        // thread, then marks every id the server confirmed as deleted in the repository.
        try {
            if (ChatSocket.mSocket != null)
                ChatSocket.mSocket.emit("deletemessage", jsonArray, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (mActionMode != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mActionMode.finish();
                                }
                            });
                        }
                        String ackDeleteIDs = args[0].toString();
                        Gson gson = new Gson();
                        final ChatMessageDeleteData chatMessageDeleteData = gson.fromJson(ackDeleteIDs, ChatMessageDeleteData.class);
                        if (chatMessageDeleteData != null && chatMessageDeleteData.getDeletedMessageIdsACK() != null && chatMessageDeleteData.getDeletedMessageIdsACK().size() > 0) {
                            for (int i = 0; i < chatMessageDeleteData.getDeletedMessageIdsACK().size(); i++) {
                                chatMessagesModel.chatRepository.updateDeletedMessage(chatMessageDeleteData.getDeletedMessageIdsACK().get(i));
                            }

                        }

                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only raises the flag that keeps the socket connected through onPause.
     */
    private void getImages() {
        PreferenceHelper.isPerformingAction = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from any started activity, such as group details or a picker, lowers the flag
        // so the next onPause disconnects normally.
        PreferenceHelper.isPerformingAction = false;
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Receives the results of the media upload service.
     */
    public MediaUploadReceiver mReceiver;


    /**
     * Create the temporary file to save the video
     *
     * @return the created file
     * @throws IOException if the file cannot be created
     */
    public static File createVideoFile() throws IOException {
        // Create an video file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String videoFileName = MP4_FILE_PREFIX + timeStamp + "_";
        // getAlbumDir may return null. File.createTempFile then uses the system temporary
        // directory instead of the album folder.
        File albumF = getAlbumDir();
        File videoFile = File.createTempFile(videoFileName, MP4_FILE_SUFFIX, albumF);
        return videoFile;
    }

    /**
     * @return folder to save the all images and videos
     */
    public static File getAlbumDir() {
        File storageDir = null;

        // Returns null when external storage is not mounted. mkdirs returns false for a folder
        // that already exists, so the exists check tells a real failure apart from reuse.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {


            storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM_NAME);

            if (storageDir != null) {
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()) {
                        return null;
                    }
                }
            }

        }
        return storageDir;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {


        resultData.getString("extraParamErrorMsg");
        resultData.getInt("extraParamUploadPercentage");
        // The service sends back the message, with the attachment as it stands after the upload,
        // under extraParamMessage.
        final ChatMessageArch chatMessage = resultData.getParcelable("extraParamMessage");

        switch (resultCode) {
            // STATUS_FINISHED is the only case handled; a finished upload without an error flag
            // sends the message with the uploaded attachment.
            case HEChatMediaUploadService.STATUS_FINISHED:
                if (chatMessage != null && chatMessage.getAttachment() != null && !chatMessage.getAttachment().isErrorOccured()) {
                    String json = createJSONForSendMessage(chatMessage);
                    sendMessageToServer(json);
                }
                break;

            default:
                break;

        }
    }


    /**
     * Loads older messages from the server, called from pull to refresh
     */
    @Override
    public void onRefresh() {
        // Turning off first-load mode means the history fetched by a refresh does not send read
        // receipts again.
        swipeRefreshLayout.setRefreshing(true);
        isFirstTimeToLoad = false;
        // With no loaded messages there is no oldest date to page from, so no request is sent and
        // the refresh spinner is stopped.
        if (chatArchAdapter != null && chatArchAdapter.getItemCount() > 0) {
            // Requests history with an empty start time and the sentDate of the last adapter
            // position as the end time.
            String endDate = chatArchAdapter.getCurrentList().get(chatArchAdapter.getItemCount() - 1).getSentDate();
            getChatHistory("", endDate);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds a chooser with three labelled rows and requests the permission that matches the
     * tapped row. The row is identified by its label text, so the strings compared here must match
     * exactly the ones added to the adapter.
     */
    private void showAlertDialogForMediaPicke() {
        android.support.v7.app.AlertDialog.Builder builderSingle = new android.support.v7.app.AlertDialog.Builder(this);
        builderSingle.setTitle(getString(R.string.select));

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        arrayAdapter.add(getString(R.string.image));
        arrayAdapter.add(getString(R.string.record_video));
        arrayAdapter.add(getString(R.string.select) + " " + getString(R.string.video_txt));

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String strName = arrayAdapter.getItem(which);
                if (strName.equalsIgnoreCase(getString(R.string.image))) {
                    RuntimePermissionsUtils.requestCameraAndStoragePermission(ChatActivityArch.this);
                } else if (strName.equalsIgnoreCase(getString(R.string.record_video))) {
                    RuntimePermissionsUtils.requestVideoPermission(ChatActivityArch.this);
                } else if (strName.equalsIgnoreCase(getString(R.string.select) + " " + getString(R.string.video_txt))) {
                    RuntimePermissionsUtils.requestStoragePermission(ChatActivityArch.this);
                }
            }
        });
        builderSingle.show();


    }

    /**
     * Sound related implementation
     */


    private static final int SOUND_TYPE_INCOMING = 1;
    /**
     * Selects msg_sent.wav in playSound, while SOUND_TYPE_INCOMING selects msg_received.wav.
     */
    private static final int SOUND_TYPE_OUTGOING = 2;
    /**
     * Created in initMediaPlayer from onResume and released in onPause. The two descriptors point
     * into the bundled wav assets and are closed at the same time.
     */
    MediaPlayer mPlayer = null;
    AssetFileDescriptor IncomingMessagerdescriptor = null;
    AssetFileDescriptor OutgoingMessagerdescriptor = null;

    long delay = 5000; // 5 seconds after user stops typing
    long last_text_edit = 0;
    Handler handler = new Handler();
    /**
     * Length of silence, in ms, after the last type-start from others before the typing display is
     * cleared.
     */
    long delay_for_typing_end = 30000;
    /**
     * True while this user is reported as typing. It is reset after the stop event is sent, and on
     * disconnect or reconnect.
     */
    private boolean isTyping = false;

    /**
     * Runs through the handler once the 30-second typing timeout passes. It clears every tracked
     * typist and restores the last-message time.
     */
    private Runnable typing_finish_status = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (typingUserList != null && typingUserList.size() > 0) {
                        typingUserList.clear();
                    }
                    updateUIText();
                }
            });

        }
    };

    private Runnable input_finish_checker = new Runnable() {
        public void run() {
            // The 500 ms tolerance lets the check fire even if it runs slightly early. With the
            // last edit at 3000 ms and a delay of 5000, a run at 8000 ms passes because 8000 >
            // 7500.
            if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                isTyping = false;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("to", toRoomId);
                    if (ChatSocket.mSocket != null)
                        ChatSocket.mSocket.emit("type-stop", jsonObject, new Ack() {
                            @Override
                            public void call(Object... args) {

                            }
                        });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Empty acknowledgement for emits whose reply is not needed, such as read, messagestatus and
     * deleteacknowledgement.
     */
    private Ack callback = new Ack() {
        @Override
        public void call(Object... args) {

        }
    };

    private void initMediaPlayer() {
        mPlayer = new MediaPlayer();
        try {
            // Both sounds come from assets. If opening fails, a descriptor stays null, and the
            // resulting exception in playSound is caught there.
            IncomingMessagerdescriptor = getAssets().openFd("msg_received.wav");
            OutgoingMessagerdescriptor = getAssets().openFd("msg_sent.wav");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void releaseMediaPlayer() {
        // stop throws IllegalStateException when the player is in a state that cannot stop. It is
        // caught so that release still runs.
        try {
            if (mPlayer != null) {
                mPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Both asset descriptors are closed without throwing. initMediaPlayer opens new ones on
        // the next resume.
        Utilities.closeQuietly(IncomingMessagerdescriptor);
        Utilities.closeQuietly(OutgoingMessagerdescriptor);
    }


    /**
     * @param type
     * @note SOUND_TYPE_INCOMING = 1  for Incoming messages
     * SOUND_TYPE_OUTGOING = 2  for Outgoing messages
     */
    private void playSound(int type) {
        try {
            if (mPlayer != null) {
                // A sound still playing is cut off by replacing the player. stop and reset then
                // return it to the idle state, so a new data source can be set.
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = new MediaPlayer();
                }
                mPlayer.stop();
                mPlayer.reset();
                if (type == SOUND_TYPE_INCOMING)
                    mPlayer.setDataSource(IncomingMessagerdescriptor.getFileDescriptor(), IncomingMessagerdescriptor.getStartOffset(), IncomingMessagerdescriptor.getLength());
                else if (type == SOUND_TYPE_OUTGOING)
                    mPlayer.setDataSource(OutgoingMessagerdescriptor.getFileDescriptor(), OutgoingMessagerdescriptor.getStartOffset(), OutgoingMessagerdescriptor.getLength());
                // Prepares synchronously on the calling thread before starting. Any failure along
                // the way is logged, and the message is handled without sound.
                mPlayer.prepare();
                mPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void adapterLoaded() {

    }

    public String formatToYesterdayOrToday(String date) throws ParseException {
        // Parses UTC timestamps with milliseconds, such as 2020-01-01T10:00:00.000Z. Input without
        // the milliseconds or the Z throws ParseException to the caller.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dateTime = dateFormat.parse(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);

        Locale locale;
        // Both Chinese script codes map to plain "zh", and any other code is used as a locale
        // directly.
        if (PreferenceHelper.LANGUAGE_CODE.equalsIgnoreCase("zh-Hans") || PreferenceHelper.LANGUAGE_CODE.equalsIgnoreCase("zh-Hant")) {
            locale = new Locale("zh");
        } else {
            locale = new Locale(PreferenceHelper.LANGUAGE_CODE);
        }
        DateFormat timeFormatter = new SimpleDateFormat("hh:mm a", locale);
        DateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy", locale);

        // Compares year and day of year in the device calendar. A message from today at 14:05
        // local time gives the "today at" text plus "02:05 PM". Yesterday adds the yesterday and
        // "at" strings, and older messages use MM/dd/yyyy.
        if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return getString(com.jallerel.network.R.string.today_at) + timeFormatter.format(dateTime).toUpperCase();
        } else if (calendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return getString(com.jallerel.network.R.string.yesterday) + getString(com.jallerel.network.R.string.at) + timeFormatter.format(dateTime).toUpperCase();
        }
        return dateFormatter.format(dateTime) + getString(com.jallerel.network.R.string.at) + timeFormatter.format(dateTime).toUpperCase();
    }

    @Override
    public void onItemClick(int position, Object data, View view, View viewRoot) {
        if (data != null) {
            try {
                if (data instanceof ChatMessageArch) {
                    ChatMessageArch chatMessageArch = (ChatMessageArch) data;
                    // Taps on deleted messages or messages without an attachment do nothing. Any
                    // exception while opening a viewer is logged.
                    if (chatMessageArch.getAttachment() != null && !chatMessageArch.isMessageIsDeleted()) {
                        switch (chatMessageArch.getType()) {
                            case "audio":
                                AudioExoPlayerDialog cdd = AudioExoPlayerDialog.getInstance(this, chatMessageArch.getAttachment().getUrl());
                                cdd.show();
                                break;
                            case "image":
                            case "video":
                                MediaDataForCaption mediaDataForCaption = new MediaDataForCaption();
                                mediaDataForCaption.setVideo(chatMessageArch.getAttachment().isVideo());
                                if (chatMessageArch.getAttachment().isVideo()) {
                                    mediaDataForCaption.setImageUrl(chatMessageArch.getAttachment().getPreviewImage());
                                    mediaDataForCaption.setVideoUrl(chatMessageArch.getAttachment().getUrl());
                                } else {
                                    mediaDataForCaption.setImageUrl(chatMessageArch.getAttachment().getUrl());
                                }
                                ChatUtils.callMediaViewer(this, mediaDataForCaption, view, viewRoot);

                                break;
                            case "document":
                                // The document name passed to the viewer is the part of the URL
                                // after its last slash.
                                Utilities.openDocViewer(this, chatMessageArch.getAttachment().getUrl(), chatMessageArch.getAttachment().getUrl().substring(chatMessageArch.getAttachment().getUrl().lastIndexOf("/") + 1), true);

                                break;
                            case "content":
                            case "interaction":
                            case "socialfeed":
                            case "profile":
                                // Shared content opens through a deep link. A view is logged to
                                // the activity tracker only when the share came from someone else.
                                if (!chatMessageArch.isMsgFromMe()) {
                                    trackInternalShareActivity(Uri.parse(chatMessageArch.getAttachment().getUrl()), chatMessageArch.getType());
                                }
                                DeepLinkManager.callDeepLinkIntent(this, Uri.parse(chatMessageArch.getAttachment().getUrl()), false);
                                break;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void trackInternalShareActivity(Uri uri, String type) {
        // The id comes from the deep-link URI. The record is saved locally with isUploaded 0 and
        // duration 0.
        Integer id = DeepLinkManager.getInternalShareId(uri);
        ActivityTrackerModel activityTrackerModel = new ActivityTrackerModel();
        activityTrackerModel.setActivityType("internal-share-view");
        activityTrackerModel.setActivityTime(Utilities.getCurrentDateTimeInUTC());
        activityTrackerModel.setRelatedId("" + id);
        // The type is capitalized into the notes, so "profile" gives "Internal Share View -
        // Profile". Types of one character or less leave the notes unset.
        if(!TextUtils.isEmpty(type) && type.length()>1)
            activityTrackerModel.setNotes("Internal Share View - "+type.substring(0,1).toUpperCase()+type.substring(1).toLowerCase());
        // The tracker id is refreshed from the app-open session before the session id is read for
        // this record.
        PreferenceHelper.APP_ACTIVITY_TRACKER_ID = PreferenceHelper.getAppOpenSession(PreferenceHelper.context);
        activityTrackerModel.setSessionId(PreferenceHelper.getAppTrackerID(PreferenceHelper.context));
        activityTrackerModel.setIsUploaded(0);
        activityTrackerModel.setDuration(0L);

        // Saves through the shared tracker instance without its usual check.
        ActivityTrackerChat.getActivityTrackerInstance(PreferenceHelper.context).saveActivityWithoutCheck(activityTrackerModel);
    }
}
