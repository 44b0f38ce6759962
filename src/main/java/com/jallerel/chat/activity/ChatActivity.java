/*
 * Runs the screen for one conversation, either one-to-one or group. It shows messages stored in
 * the local chat database, joins the room over a socket.io connection and pulls history from the
 * server. It also marks incoming messages as read and sends typed text with delivery
 * acknowledgements. Incoming data goes from socket listeners or ack callbacks into
 * HEChatDatabaseHelper, and from there it is reloaded into arlstDBChatMessages, which backs
 * ChatAdapter; outgoing text is written to the database before it is emitted. toRoomId,
 * joinLeaveRoomResult, isFirstTimeToLoad and messageSending are shared by the socket callbacks and
 * the UI. The required order is: onCreate registers listeners and connects, a connect triggers
 * joinRoom, the join ack starts history, unsent and unread sync, and leaveRoom tears the socket
 * down before finishing.
 */
package com.jallerel.chat.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.Socket;
import com.jallerel.chat.model.ChatSocket;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jallerel.chat.ChatPreferences.ChatApiUrl;
import com.jallerel.chat.JalleRelChat;
import com.jallerel.chat.R;
import com.jallerel.chat.adapter.ChatAdapter;
import com.jallerel.chat.application.ChatApplication;
import com.jallerel.chat.database.HEChatDatabaseHelper;
import com.jallerel.chat.listeners.ChatLoadmoreListener;
import com.jallerel.chat.listeners.OnJoinLeaveRoomListener;
import com.jallerel.chat.model.ChatGroupUser;
import com.jallerel.chat.model.ChatLoadmoreResult;
import com.jallerel.chat.model.ChatMessage;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.chat.model.ChatSendMessageAck;
import com.jallerel.chat.model.ChatUserMessage;
import com.jallerel.chat.model.HEChatMessage;
import com.jallerel.chat.model.JoinLeaveRoomResult;
import com.jallerel.chat.model.MessageObject;
import com.jallerel.chat.usecases.HEChatLoadMoreUsecase;
import com.jallerel.chat.usecases.JoinLeaveRoomUsecase;
import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.AlphabetImageView;
import com.jallerel.network.utils.ErrorCode;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives callbacks from the join/leave use case, the load-more use case and the
 * swipe-to-refresh gesture. Socket listeners and ack callbacks run on the socket library's
 * threads, so every one that touches views, arlstDBChatMessages or chatAdapter first moves onto
 * the UI thread with runOnUiThread.
 */
public class ChatActivity extends HEBaseConnectivity implements View.OnClickListener, OnJoinLeaveRoomListener, ChatLoadmoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Built in the field initializer with the activity as its context, then attached to rvChat in
     * initView; scrollToBottom depends on it through rvChat.scrollToPosition.
     */
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    private TextView tvNoParticipant;
    TextView mTitleTextView, tvLastseen;
    boolean loading = true;
    MediaPlayer mPlayer = null;
    /**
     * Both descriptors are opened from the app assets in initView and handed to playMessageSound.
     * If opening fails they stay null, and the resulting exception inside playMessageSound is
     * swallowed by its catch, so sounds are simply skipped.
     */
    AssetFileDescriptor IncomingMessagerdescriptor = null, OutgoingMessagerdescriptor = null;
    private EditText etMessage;
    private ImageView ivBack, ivSend;
    private RecyclerView rvChat;
    private RelativeLayout rlSend;
    private ProgressDialog heProgressIndicator;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Properties headers = new Properties();
    private ChatSearchUser chatUser;
    private LinearLayout llUser;
    private Socket mSocket;
    /**
     * Request body built by createJsonToPost and then read by joinRoom, leaveRoom and
     * callJoinLeaveRoomTask. Every build overwrites it, so it always holds the most recently built
     * room request.
     */
    private String strPost = "";
    private boolean isFromSearch = false;
    /**
     * Holds the parsed reply of the last join. emitUnreadFromJoinRoom reads its unread list and
     * then clears the data, so each join's unread messages are processed only once.
     */
    JoinLeaveRoomResult joinLeaveRoomResult;
    private String roomId = "";
    private String chatRoomId = "";
    /**
     * Set to 0 for join and 1 for leave before each request, and -1 before any request. The
     * join/leave callbacks read it to decide whether to show the progress indicator, reconnect, or
     * finish the activity.
     */
    private int joinLeaveRoomType = -1;
    private String fromRoomId = "";
    /**
     * Key of the conversation, used in every emit and database query. It starts from the intent
     * extras and is replaced by the server's toRoomId each time a join reply arrives, so later
     * calls always use the server's room id.
     */
    private String toRoomId = "";
    int previousTotal = 0;
    /**
     * Messages shown by chatAdapter, with the oldest at index 0 and the newest at the end. New
     * sends are appended after a reload, and older history is inserted at 0. getMessagesFromDB
     * replaces this reference with a fresh query result and passes it to the adapter through
     * addNewItems, so code holding an old reference sees a stale list.
     */
    private ArrayList<HEChatMessage> arlstDBChatMessages = new ArrayList<>();
    private HEChatDatabaseHelper dbHelper;
    private ChatAdapter chatAdapter;
    /**
     * 1 for a group and 0 for a one-to-one chat, taken from chatUser in initView and stored with
     * every outgoing message.
     */
    private int isGroup = 0;
    private HEUserData userData;
    /**
     * Set to true in the joinRoom ack and to false on pull-to-refresh. While it is true, history
     * results are deduplicated and saved to the database with read receipts; while it is false,
     * they are inserted at the top of the list only.
     */
    private boolean isFirstTimeToLoad = false;
    /**
     * True from a send tap until that message's ack arrives. While it is true, onBackPressed waits
     * one second before leaving the room so the ack can still be handled.
     */
    private boolean messageSending = false;
    private boolean isJoinRoom = false;
    private DisplayImageOptions options, groupOptions;
    AlphabetImageView ivUser;
    /**
     * Acks from the last batch resend in sendUnsentMessages. They are parsed on the socket thread
     * and read afterwards on the UI thread.
     */
    private List<ChatSendMessageAck> chatSendMessagesAcks;
    private Typeface userNameTypface, lastSeenTypeface;
    /**
     * This emitter listener will be called when offline is found in socket
     */
    private Emitter.Listener onOffline = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    };
    /**
     * This Emitter listener will be called when online is found in socket
     */
    private Emitter.Listener onOnline = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    };

    /**
     * Schedules a reconnect five seconds after a disconnect, except when the reason is the string
     * socket.io reports for a disconnect the client made itself. That exception keeps leaveRoom
     * and onBackPressed from being undone.
     */
    private Emitter.Listener onDisconnect = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            // The first argument of a disconnect event is the reason string; the cast assumes the
            // library always supplies one.
            String reason = (String) args[0];
            if (!reason.equalsIgnoreCase("io client disconnect")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Handler is created on the UI thread, so the delayed task runs there.
                        // The null and connected checks inside cover the case where leaveRoom
                        // cleared mSocket or a reconnect already succeeded during the five
                        // seconds.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mSocket != null && !mSocket.connected())
                                    mSocket.connect();
                            }
                        }, 5000);


                    }
                });
            }


        }
    };
    /**
     * This emitter listener will be called when connection error is found in socket
     */
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            // Registered for both connect errors and connect timeouts. The pending join's progress
            // dialog is dismissed because no join can complete, and a retry is scheduled after
            // five seconds. Each retry that fails fires this listener again, so attempts repeat
            // every five seconds until one connects or the socket is cleared.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dissmissProgressIndicator();
                    Utilities.d("socket connection error", "" + args[0]);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mSocket != null && !mSocket.connected())
                                mSocket.connect();
                        }
                    }, 5000);
                }
            });
        }
    };
    /**
     * This emitter listener will be called when socket is connected successfully
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utilities.i("onConnect", "connected");
                    // Every successful connect or reconnect joins the room again. That reruns
                    // history, unsent and unread sync through the join ack, so messages missed
                    // while offline are picked up.
                    joinRoom();
                }
            });
        }
    };

    /**
     * This listener will be called when socket is connected
     */
    private Emitter.Listener onConnected = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utilities.i("onConnected", "connected");
                }
            });
        }
    };
    /**
     * This listener will be called when socket is logged out
     */
    private Emitter.Listener onLogout = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    };
    /**
     * This listener will be called when socket emits message has been delivred
     */
    private Emitter.Listener onDelivered = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The payload is a ChatMessage JSON whose localDBId links it to the row saved
                    // when the message was sent. The database copy is updated first (status,
                    // server id), and then the visible item.
                    if (args[0] != null) {
                        Utilities.v("DELIVERED", args[0].toString());

                        Gson gson = new Gson();
                        final ChatMessage chatMessage = gson.fromJson(args[0].toString(), ChatMessage.class);

                        // Looks up the stored row by the message's local id. An empty result means
                        // the message belongs to another room or was deleted, and then nothing is
                        // changed.
                        ArrayList<HEChatMessage> arlstChatMessages = dbHelper.getMessageFromDB(chatMessage.getLocalDBId(), true);
                        //update messages in database from sending to delivered
                        if (arlstChatMessages != null && arlstChatMessages.size() > 0) {
                            HEChatMessage heChatMessage = arlstChatMessages.get(0);
                            heChatMessage.setMessageStatus(chatMessage.getStatus());
                            heChatMessage.setMessageRelatedId(chatMessage.getId());
                            heChatMessage.setLocalDBId(chatMessage.getLocalDBId());
                            // Saved with true, the same flag used here for updating an existing
                            // row; saveToDatabase passes false when inserting a new row.
                            dbHelper.saveMessages(heChatMessage, true);
                            //update messages in adapter
                            for (int i = arlstDBChatMessages.size() - 1; i >= 0; i--) {
                                if (arlstDBChatMessages.get(i).getLocalDBId().equals(chatMessage.getLocalDBId())) {
                                    arlstDBChatMessages.get(i).setMessageStatus(chatMessage.getStatus());
                                    chatAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        }

                    }
                }
            });
        }
    };

    /**
     * This emitter listener will be called when a new message is received in socket
     */
    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (args[0] != null) {
                        Utilities.v("NEW MESSAGE", args[0].toString());
                        // Unlike the delivered listener, this payload is expected as a String; any
                        // other type throws a ClassCastException here, which escapes the try block
                        // below.
                        String data = (String) args[0];
                        String fromUserName = "";
                        String user = "";
                        Gson gson = new Gson();
                        try {
                            ChatUserMessage chatMessage = gson.fromJson(data.toString(), ChatUserMessage.class);
                            fromUserName = chatMessage.getChatMessageFrom().getName();
                            String message = chatMessage.getMessage();


                            // mark messages from other users as read
                            if (userData.getId() != chatMessage.getChatMessageFrom().getUserID()) {
                                mSocket.emit("read", args[0]);
                            }


                            // Group messages carry the sending member as JSON in user so the
                            // adapter can tell members apart; one-to-one messages leave user
                            // empty.
                            int mIsGroup;
                            if (chatMessage.getChatMessageFrom().isGroup()) {
                                mIsGroup = 1;
                                user = gson.toJson(chatMessage.getChatMessageFrom().getUser());
                                // The "last message" label follows every incoming message.
                                // formatToYesterdayOrToday can throw ParseException, which the
                                // catch below absorbs.
                                tvLastseen.setText(getString(R.string.last_message) + Utilities.formatToYesterdayOrToday(getApplicationContext(), chatMessage.getSentDate()));
                            } else {
                                mIsGroup = 0;
                                tvLastseen.setText(getString(R.string.last_message) + Utilities.formatToYesterdayOrToday(getApplicationContext(), chatMessage.getSentDate()));
                            }

                            // Deduplicates on from room, to room, local id, server id and
                            // notification flag. Only a message not already stored plays the
                            // incoming sound and is saved, and saving reloads the visible list
                            // from the database.
                            if (!dbHelper.checkMessageAlreadyPresent(chatMessage.getChatMessageFrom().getRoomId(),
                                    chatMessage.getChatMessageTo().getRoomId(),
                                    chatMessage.getLocalDBId(),
                                    chatMessage.getMessageId(),
                                    chatMessage.isNotification())) {
                                playMessageSound(IncomingMessagerdescriptor);
                                saveToDatabase(0, chatMessage.getChatMessageFrom().getRoomId(), mIsGroup, chatMessage.getStatus(), chatMessage.getChatMessageTo().getRoomId(), chatMessage.getSentDate(), chatMessage.getMessageId(),
                                        message,
                                        chatMessage.getType(),
                                        chatMessage.getChatMessageFrom().getName(),
                                        user,
                                        chatMessage.isNotification(),
                                        chatMessage.getLocalDBId());

                            }
                        } catch (Exception e) {
                            // Malformed JSON or missing nested objects are only logged, so one bad
                            // payload cannot crash the UI thread.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    };

    /**
     * This emitter listener will be called when socket emits message has been read
     */
    private Emitter.Listener onRead = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    };


    /**
     * initView must run first because setStyle and onSocket use the views it finds. onSocket
     * registers every listener before connecting, so no early event is missed.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        setHomeEnabled(false);

        initView();
        setStyle();
        onSocket();
        setClickListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloads from the database each time the screen becomes visible, so messages stored while
        // it was in the background appear before the socket resyncs.
        getMessagesFromDB();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //the height of the send bar is read once the window has focus
        rlSentHeight = rlSend.getHeight();
    }

    private void setClickListeners(){
        // Focusing the input scrolls to the newest message, so it stays visible while the keyboard
        // opens.
        etMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scrollToBottom();
                }
            }
        });
    }
    private void initView() {
        ChatApplication.initImageLoader(this);
        mPlayer = new MediaPlayer();
        try {
            // The wav files are opened once and reused for every sound; playMessageSound needs the
            // offset and length because asset descriptors point into the packed asset file.
            IncomingMessagerdescriptor = this.getAssets().openFd("msg_received.wav");
            OutgoingMessagerdescriptor = this.getAssets().openFd("msg_sent.wav");
        } catch (IOException e) {
            e.printStackTrace();
        }


        Intent intent = getIntent();

        // Both extras are required: CHAT_USER is dereferenced immediately below, and getExtras()
        // is called without a null check.
        chatUser = getIntent().getParcelableExtra("CHAT_USER");
        isFromSearch = getIntent().getExtras().getBoolean("IS_FROM_SEARCH");
        userData = PreferenceHelper.getUserPreferences();
        // The color map and each of its keys are optional; Color.parseColor throws
        // IllegalArgumentException on a value it cannot parse.
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(this);
        final View customNav = LayoutInflater.from(this).inflate(R.layout.chat_app_bar, null);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        /*******
         * Set style to action bar
         */

        if (hmAppColors != null && hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {

            customNav.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR"))));
        }
        getSupportActionBar().setCustomView(customNav);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHideOnContentScrollEnabled(false);


        // After setCustomView the custom view's parent is the Toolbar, so this cast and the zero
        // insets must come after it. The zero insets let the custom bar span the full width.
        final Toolbar parent = (Toolbar) customNav.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        final RelativeLayout rlMain = (RelativeLayout) customNav.findViewById(R.id.rlMain);
        rlMain.setVisibility(View.VISIBLE);

        ivBack = (ImageView) customNav.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);


        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        llUser = (LinearLayout) customNav.findViewById(R.id.llUser);
        llUser.setOnClickListener(this);

        mTitleTextView = (TextView) customNav.findViewById(R.id.tvUserName);
        mTitleTextView.setTextAppearance(this, R.style.chatUsernameText);
        if (chatUser.isGroup()) {
            isGroup = 1;
        } else {
            isGroup = 0;
        }
        // Search results carry a user id and first/last names, while conversation list entries
        // carry a room id and a display name. A user with id 42 gives toRoomId "42" until the join
        // reply replaces it with the server's room id.
        if (isFromSearch) {
            toRoomId = chatUser.getUserID() + "";
            mTitleTextView.setText(chatUser.getFirstName() + " " + chatUser.getLastName());
        } else {
            toRoomId = chatUser.getRoomId();
            mTitleTextView.setText(chatUser.getName());
        }

        tvLastseen = (TextView) customNav.findViewById(R.id.tvLastSeen);
        tvLastseen.setTextAppearance(this, R.style.chatLastSeen);


        /**
         * Load user image
         */
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        /**
         * Load group image
         */
        groupOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_group)
                .showImageForEmptyUri(R.drawable.ic_default_group)
                .showImageOnFail(R.drawable.ic_default_group)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).build();

        ivUser = (AlphabetImageView) customNav.findViewById(R.id.ivUser);
        ivUser.setOval(true);
        Utilities.v("GROUP", "NULL");
        if (!chatUser.isGroup()) {

            Utilities.v("GROUP", "YES");

            final String imageUrl = chatUser.profileImageUrlFromID();

            ImageLoader.getInstance().displayImage(imageUrl, ivUser, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    ivUser.setImageDrawable(null);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ivUser.setImageDrawable(null);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ivUser.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    ivUser.setImageDrawable(null);
                }
            });

            if (isFromSearch) {
                // The letter shown by AlphabetImageView comes from first and last name in both
                // branches, whether the chat was opened from search or not.
                ivUser.setLetter(Utilities.getName(chatUser.getFirstName(), chatUser.getLastName()));
            } else {
                ivUser.setLetter(Utilities.getName(chatUser.getFirstName(), chatUser.getLastName()));
            }
        } else {
            Utilities.v("GROUP", "NO");
            ImageLoader.getInstance().displayImage(chatUser.getProfileImage(), ivUser, groupOptions);
        }


        // The title and "last message" text share one configurable color and fall back to white.
        if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
            mTitleTextView.setTextColor(Color.parseColor(hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR")));
            tvLastseen.setTextColor(Color.parseColor(hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR")));
        } else {
            mTitleTextView.setTextColor(getResources().getColor(android.R.color.white));
            tvLastseen.setTextColor(getResources().getColor(android.R.color.white));
        }

        rvChat = (RecyclerView) findViewById(R.id.rvChat);
        rvChat.setLayoutManager(layoutManager);
        rlSend = (RelativeLayout) findViewById(R.id.rlSend);
        rlSend.setVisibility(View.VISIBLE);
        tvNoParticipant = (TextView) findViewById(R.id.tvNoParticipant);
        ivSend = (ImageView) findViewById(R.id.ivSend);
        ivSend.setOnClickListener(this);
        ivSend.setVisibility(View.VISIBLE);
        etMessage = (EditText) findViewById(R.id.etMessage);


        /**
         * Show the date of the last message
         */

        String lastSeenDate = null;
        try {
            // LAST_SEEN_DATE is optional. If it is missing or unreadable the label stays empty
            // until a message or history result sets it.
            lastSeenDate = intent.getExtras().getString("LAST_SEEN_DATE");
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (lastSeenDate != null) {


            try {
                if (!chatUser.isGroup()) {
                    tvLastseen.setText(getResources().getString(R.string.last_message) + Utilities.formatToYesterdayOrToday(getApplicationContext(), lastSeenDate));
                } else {
                    tvLastseen.setText(getResources().getString(R.string.last_message) + Utilities.formatToYesterdayOrToday(getApplicationContext(), lastSeenDate));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The database helper and the adapter are created last. onStart's getMessagesFromDB, which
        // runs right after onCreate, needs both.
        dbHelper = new HEChatDatabaseHelper(this);
        chatAdapter = new ChatAdapter(this, arlstDBChatMessages);
        rvChat.setAdapter(chatAdapter);
    }

    private void setStyle() {
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(this);
        /******
         * Set status bar color
         */
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (hmAppColors != null && hmAppColors.containsKey("APP_STATUS_BAR_COLOR")) {
                getWindow().setStatusBarColor(Color.parseColor(hmAppColors.get("APP_STATUS_BAR_COLOR")));

            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.blue_status_bar_bg));
            }
        }

        /******
         * Set fonts style to controls
         */

        userNameTypface = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        lastSeenTypeface = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");

        mTitleTextView.setTypeface(userNameTypface);
        tvLastseen.setTypeface(lastSeenTypeface);
    }


    private void onSocket() {
        mSocket = ChatSocket.getSocketInstance();

        // The same listener handles both connection errors and timeouts. All listeners are
        // registered before connect so the connect event reaches onConnect, which starts joinRoom.
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        mSocket.on(Socket.EVENT_CONNECT, onConnect);
        mSocket.on("connected", onConnected);
        mSocket.on("offline", onOffline);
        mSocket.on("online", onOnline);
        mSocket.on("logout", onLogout);
        mSocket.on("receivemessage", onNewMessage);
        mSocket.on("delivered", onDelivered);
        mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);

        if (mSocket != null)
            mSocket.connect();
    }

    private void offSocket() {

        // Called before every deliberate disconnect, so the disconnect listener cannot schedule a
        // reconnect and no later event can touch a finished activity.
        if (mSocket != null) {
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            mSocket.off(Socket.EVENT_CONNECT, onConnect);
            mSocket.off("connected", onConnected);
            mSocket.off("logout", onLogout);
            mSocket.off("receivemessage", onNewMessage);
            mSocket.off("offline", onOffline);
            mSocket.off("online", onOnline);
            mSocket.off("delivered", onDelivered);
            mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
        }
    }

    //loading messages of the current room from db
    private void getMessagesFromDB() {

        // Queries the stored messages for toRoomId, with false as the flag for a room query. When
        // nothing is stored, the empty state shows the no_conversation text. The new list is
        // always passed to the adapter, even when empty.
        arlstDBChatMessages = dbHelper.getMessageFromDB(toRoomId, false);
        if (arlstDBChatMessages != null && arlstDBChatMessages.size() > 0) {
            setCurrentViewState(VIEW_STATE.NORMAL);
        } else {
            setConnectivityError(getString(R.string.no_conversation));
            setCurrentViewState(VIEW_STATE.EMPTY);
        }
        chatAdapter.addNewItems(arlstDBChatMessages);
        rvChat.invalidate();
        scrollToBottom();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes the chat notification for this user because the conversation is now on screen.
        // joinRoom then runs again on every resume, and the connect listener joins once more when
        // the socket connects.
        clearNotification();
        joinRoom();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        Utilities.closeQuietly(IncomingMessagerdescriptor);
        Utilities.closeQuietly(OutgoingMessagerdescriptor);

        Utilities.i("onDestroy", ChatActivity.class.getSimpleName());
    }

    public void clearNotification() {
        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification with PreferenceHelper.CHAT_NOTIFICATION_ID; other
        // notifications are left alone.
        nManager.cancel(PreferenceHelper.CHAT_NOTIFICATION_ID);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void reloadData() {
        // Retry hook from the connectivity base class; rejoining reruns the full sync in the join
        // ack.
        joinRoom();
    }

    private void showMessagesInList(HEChatMessage heChatMessage) {
        // Appends at the end, where the newest message belongs, and notifies only that one
        // position instead of rebinding the whole list.
        arlstDBChatMessages.add(arlstDBChatMessages.size(), heChatMessage);
        chatAdapter.notifyItemInserted(arlstDBChatMessages.size() - 1);
        scrollToBottom();
    }

    private void scrollToBottom() {

        // Scrolling is skipped while the adapter is missing or empty, because position -1 is not a
        // valid scroll target.
        if (chatAdapter != null && chatAdapter.getItemCount() > 0)
            rvChat.scrollToPosition(chatAdapter.getItemCount() - 1);
    }


    private String getCurrentTime() {
        // The "hh:mm aaa" pattern gives a 12-hour time with a marker, for example 14:05 becomes
        // "02:05 pm", and upper-casing makes it "02:05 PM".
        String format = "hh:mm aaa";
        String time = (String) DateFormat.format(format, Calendar.getInstance().getTime());
        return time.toUpperCase();
    }

    @Override
    public void onClick(View v) {

        // Whitespace-only input is ignored because the text is trimmed before the length check.
        if (v == ivSend && etMessage.getText().toString().trim().length() > 0) {

            messageSending = true;
            final String message = etMessage.getText().toString().trim();


            String messageDate = Utilities.getDateInUTCFormat();


            final Gson gson = new Gson();
            ChatGroupUser chatGroupUser = new ChatGroupUser();
            chatGroupUser.setUserID(userData.getId());
            final String user = gson.toJson(chatGroupUser);

            // The message is stored before it is sent, with status 2, no server id and local id
            // "-1". saveToDatabase then reloads the list, so the new message is the last item when
            // the code below tags it.
            saveToDatabase(0, PreferenceHelper.myRoomID, isGroup, 2, toRoomId, messageDate, "",
                    message,
                    "text",
                    userData.getFirstName() + " " + userData.getLastName(),
                    user,
                    false,
                    "-1");

            //reset message box
            etMessage.setText("");

            playMessageSound(OutgoingMessagerdescriptor);

            //retrieve local db id

            final String chatDbId = dbHelper.getLocalDbId("tblChat", "chat_id", "to_room_id", toRoomId, "from_room_id", PreferenceHelper.myRoomID);
            Utilities.v("LOCAL CHAT DB ID, toRoom, myRoom :", chatDbId + " " + toRoomId + " " + PreferenceHelper.myRoomID);

            // The generated id is written to the database row and to the last list item, and it is
            // sent as localDBId. The server echoes it back as client_msg_id in the ack and as
            // localDBId in delivery events, which is how both are matched.
            final String generated_unique_id = Utilities.generateUniqueMessageID();
            dbHelper.setUniqueId(chatDbId, generated_unique_id);

            arlstDBChatMessages.get(arlstDBChatMessages.size() - 1).setLocalDBId(generated_unique_id);
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("isGroup", chatUser.isGroup());
                jsonObject.put("to", toRoomId);
                jsonObject.put("type", "text");
                jsonObject.put("message", message);
                jsonObject.put("localDBId", generated_unique_id);

                Utilities.v("SINGLE JSON MESSAGE", jsonObject.toString());

                // When offline nothing is emitted; the row stays stored unsent and
                // sendUnsentMessages sends it in a batch after the next successful join.
                if((HttpURLConnectionManager.IsNetAvailable(this))) {
                    mSocket.emit("sendmessage", jsonObject.toString(), new Ack() {
                        @Override
                        public void call(Object... args) {
                            // This ack runs on the socket thread. Database writes happen here, and
                            // list changes are posted to the UI thread below.
                            messageSending = false;
                            Utilities.v("c", args[0].toString());
                            final ChatSendMessageAck messageAck = gson.fromJson(args[0].toString(), ChatSendMessageAck.class);
                            if (messageAck.isStatus()) {

                                // A positive ack stores the server id and server time and sets
                                // status 0; a negative ack deletes the stored row.
                                dbHelper.updateMessageRelatedId(messageAck.getClient_msg_id(), messageAck.getMsg_id(), 0, messageAck.getTime());
                            } else {
                                //removing message from database because acknowledgement is false
                                dbHelper.deleteMessage(messageAck.getClient_msg_id());
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //update status and date to message's on which acknowledgement has come
                                    for (int i = arlstDBChatMessages.size() - 1; i >= 0; i--) {

                                        // Matches by the id generated before sending and searches
                                        // from the newest end. On a positive ack the item gets
                                        // status 0 and the server's time, and only that row is
                                        // rebound; on a negative ack the item is removed.
                                        if (arlstDBChatMessages.get(i).getLocalDBId().equals(messageAck.getClient_msg_id())) {
                                            if (messageAck.isStatus()) {
                                                arlstDBChatMessages.get(i).setMessageStatus(0);
                                                arlstDBChatMessages.get(i).setMessageDate(messageAck.getTime());
                                                chatAdapter.notifyItemChanged(i);
                                            } else {
                                                arlstDBChatMessages.remove(i);
                                                chatAdapter.notifyItemRemoved(i);
                                            }
                                            break;
                                        }
                                    }
                                }
                            });

                        }
                    });

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (v == ivBack) {

            onBackPressed();
        }


        // Tapping the header opens group details with request code 1, which onActivityResult
        // handles, or opens the user's profile for a one-to-one chat.
        if (v == llUser) {
            if (chatUser.isGroup()) {
                Intent intent = new Intent(this, GroupDetailsActivity.class);
                intent.putExtra("CHAT_USER", chatUser);
                startActivityForResult(intent, 1);
            } else {
                JalleRelChat.goToUserProfile(this, chatUser.getUserID(), false);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the group details screen opened in onClick. GROUP_IMAGE is
        // applied first, then a non-empty GROUP_NAME updates the header; an empty or missing name
        // closes this screen instead.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    //update the group name in current activity
                    // Leaving the group returns OK without data, which counts as a missing name.
                    String groupName = data != null ? data.getStringExtra("GROUP_NAME") : null;
                    if (data != null) chatUser.setProfileImage(data.getStringExtra("GROUP_IMAGE"));
                    if (groupName != null && groupName.length() > 0) {
                        chatUser.setName(groupName);
                        mTitleTextView.setText(chatUser.getName());
                        ImageLoader.getInstance().displayImage(chatUser.getProfileImage(), ivUser, groupOptions);
                    } else {
                        dismissPDIfPresent();
                        offSocket();
                        if (mSocket != null)
                            mSocket.disconnect();
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Builds a row from the arguments, with the message body wrapped in a MessageObject, and
     * inserts it with the false flag. The visible list is then cleared and reloaded from the
     * database for toRoomId, so every save costs a full query and the list always matches stored
     * order.
     */
    private void saveToDatabase(int defaultChat,
                                String fromRoomId,
                                int isGroup,
                                int messageStatus,
                                String toRoomId,
                                String messageDate,
                                String messageRelatedId,
                                String message,
                                String messageType,
                                String userName,
                                String objUser,
                                boolean isNotificatin,
                                String localDbId) {
        HEChatMessage heChatMessage = new HEChatMessage();
        // The database stores the notification flag as an int, 1 or 0, like isGroup.
        if (isNotificatin) {
            heChatMessage.setIsNotification(1);
        } else {
            heChatMessage.setIsNotification(0);
        }
        heChatMessage.setDefaultChat(defaultChat);
        heChatMessage.setFromRoomId(fromRoomId);
        heChatMessage.setIsGroup(isGroup);
        heChatMessage.setMessageStatus(messageStatus);
        heChatMessage.setToRoomId(toRoomId);
        heChatMessage.setMessageDate(messageDate);
        heChatMessage.setMessageRelatedId(messageRelatedId);


        MessageObject messageObject = new MessageObject();
        messageObject.setMessage(message);
        messageObject.setMessageType(messageType);
        messageObject.setUserName(userName);
        messageObject.setUser(objUser);
        messageObject.setLocalDbId(localDbId);
        Gson gson = new Gson();
        heChatMessage.setMessageObject(messageObject);
        String objMessage = gson.toJson(messageObject);
        dbHelper.saveMessages(heChatMessage, false);
        arlstDBChatMessages.clear();
        getMessagesFromDB();

    }

    @Override
    public void onBackPressed() {

        // With a connection, leaving goes through leaveRoom, which finishes the activity; if a
        // send is still awaiting its ack, leaving is delayed one second. Offline, the listeners
        // are removed and the socket disconnected before the default back handling closes the
        // screen.
        if ((HttpURLConnectionManager.IsNetAvailable(this))) {
            if (messageSending) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        leaveRoom();
                    }
                }, 1000);
            } else {
                leaveRoom();
            }
        } else {
            offSocket();
            if (mSocket != null)
                mSocket.disconnect();

            super.onBackPressed();
        }
    }

    /**
     * Same decision as onBackPressed: leave the room when online, waiting one second if a send is
     * pending, otherwise unregister, disconnect and fall through to the default back behaviour.
     */
    private void disconnectChatSocket() {
        if ((HttpURLConnectionManager.IsNetAvailable(this))) {
            if (messageSending) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        leaveRoom();
                    }
                }, 1000);
            } else {
                leaveRoom();
            }
        } else {
            offSocket();
            if (mSocket != null)
                mSocket.disconnect();

            super.onBackPressed();
        }
    }

    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window of the view that currently has focus.
        inputMethodManager.hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * The body is the same for join and leave; the argument does not change it. For a
     * search-opened one-to-one chat with user 42 the result is
     * {"isGroup":false,"to":"42","search":true}.
     */
    private void createJsonToPost(int joinLeaveType) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("isGroup", chatUser.isGroup());
            jsonObject.put("to", toRoomId);
            jsonObject.put("search", isFromSearch);
            strPost = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * HTTP route for joining or leaving: 0 selects the join URL, any other value the leave URL.
     * The use case runs on a new thread and reports back through the OnJoinLeaveRoomListener
     * methods below, which use joinLeaveRoomType set here.
     */
    private void callJoinLeaveRoomTask(int joinLeaveType) {
        createJsonToPost(joinLeaveType);
        joinLeaveRoomType = joinLeaveType;

        String tempUrl;

        if (joinLeaveType == 0) {
            tempUrl = ChatApiUrl.buildURLForChat(ChatApiUrl.joinRoomUrl);
        } else {
            tempUrl = ChatApiUrl.buildURLForChat(ChatApiUrl.leaveRoomUrl);
        }

        final String roomUrl = tempUrl;

        new Thread(new Runnable() {
            @Override
            public void run() {
                JoinLeaveRoomUsecase joinLeaveRoomUsecase = new JoinLeaveRoomUsecase();
                joinLeaveRoomUsecase.setListener(ChatActivity.this);
                joinLeaveRoomUsecase.joinLeaveRoomStart(roomUrl, strPost);
            }
        }).start();
    }

    @Override
    public void onStartJoinLeaveRoom() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a join shows the blocking indicator; a leave closes the screen anyway.
                if (joinLeaveRoomType == 0) {
                    showProgressIndicator();
                }
            }
        });

    }

    @Override
    public void onFinishSuccessfullJoinLeaveRoom(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (joinLeaveRoomType == 0) {
                    dissmissProgressIndicator();
                }

                // The parsed reply arrives in the Result's "ExtraParamsResult" extra. The server's
                // room id replaces toRoomId before any reconnect or history call uses it.
                joinLeaveRoomResult = (JoinLeaveRoomResult) result.getExtras("ExtraParamsResult");
                toRoomId = joinLeaveRoomResult.getJoinLeaveRoomData().getToRoomId();

                //handling the no conversation view
                if (arlstDBChatMessages == null || arlstDBChatMessages.size() == 0) {
                    getMessagesFromDB();
                } else {
                    setCurrentViewState(VIEW_STATE.NORMAL);
                }

                // After an HTTP join the socket is connected if needed, and its connect listener
                // then runs the socket join; a successful leave finishes the screen.
                if (joinLeaveRoomType == 0) {
                    if (!mSocket.connected())
                        mSocket.connect();
                } else
                    finish();
            }
        });
    }

    @Override
    public void onFinishInvalidJoinLeaveRoom(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (joinLeaveRoomType == 0) {
                    dissmissProgressIndicator();
                }
                // Error code -1 shows the authentication dialog unless the activity is already
                // closing. Other errors replace the content only when no messages are shown, so an
                // existing conversation is never hidden by an error view.
                if (result.getErrorCode() == -1) {
                    if (!isFinishing()) {
                        JalleRelChat.showAuthenticationErrorDialog(ChatActivity.this, result.getMessage());
                    }
                } else {
                    //handling the no conversation view
                    if (arlstDBChatMessages == null || arlstDBChatMessages.size() == 0) {
                        if (result.getErrorCode() == ErrorCode.HE_SOCKET_TIMEOUT_ERROR) {
                            setConnectivityError(result.getMessage());
                            setCurrentViewState(VIEW_STATE.ERROR_DATA);
                        } else if (result.getErrorCode() == ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {
                            setCurrentViewState(VIEW_STATE.ERROR_CONNECTIVITY);
                            setConnectivityError(result.getMessage());

                        }
                    }
                }
            }
        });

    }

    private void showProgressIndicator() {
        // Showing or dismissing a dialog attached to a finishing activity can throw, so both
        // helpers check isFinishing first.
        if (!ChatActivity.this.isFinishing() && heProgressIndicator != null) {
            heProgressIndicator.show();
        }
    }

    private void dissmissProgressIndicator() {
        if (!ChatActivity.this.isFinishing() && heProgressIndicator != null) {
            heProgressIndicator.dismiss();
        }
    }

    @Override
    public void onStartLoadmoreMessages() {
        // Only the first load after a join blocks with a dialog; refresh loads use the swipe
        // indicator instead.
        if (isFirstTimeToLoad) {
            showProgressIndicator();
        }
    }

    @Override
    public void onFinishSuccessfullLoadmoreMessages(ArrayList<ChatMessage> result) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        dissmissProgressIndicator();
        if (isFirstTimeToLoad) {
            dissmissProgressIndicator();
            // Sorts oldest first by sentDate. The pattern matches the literal 'Z' as text, so both
            // sides are parsed in the device time zone, which keeps their order correct. A
            // timestamp that fails to parse aborts the sort with IllegalArgumentException.
            Collections.sort(result, new Comparator<ChatMessage>() {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

                @Override
                public int compare(ChatMessage lhs, ChatMessage rhs) {
                    try {
                        Date lhsDate = dateFormat.parse(lhs.getSentDate());
                        Date rhsDate = dateFormat.parse(rhs.getSentDate());
                        return lhsDate.after(rhsDate) ? 1 : (lhsDate.equals(rhsDate) ? 0 : -1);
                    } catch (ParseException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            });
        }

        Gson gson = new Gson();

        // Each server message is converted to the local row format. On the first load it is saved
        // to the database; on later loads it is only inserted at the top of the list.
        for (int i = 0; i < result.size(); i++) {
            setCurrentViewState(VIEW_STATE.NORMAL);
            ChatMessage chatMessage = result.get(i);
            HEChatMessage heChatMessage = new HEChatMessage();
            heChatMessage.setDefaultChat(0);
            heChatMessage.setFromRoomId(chatMessage.getFrom().getRoomId());
            if (chatMessage.getFrom().isGroup()) {
                heChatMessage.setIsGroup(1);
            } else {
                heChatMessage.setIsGroup(0);
            }

            if (chatMessage.isNotification()) {
                heChatMessage.setIsNotification(1);
            } else {
                heChatMessage.setIsNotification(0);
            }
            heChatMessage.setMessageStatus(chatMessage.getStatus());
            heChatMessage.setToRoomId(chatMessage.getTo().getRoomId());
            heChatMessage.setMessageDate(chatMessage.getSentDate());
            heChatMessage.setMessageRelatedId(chatMessage.getId());

            MessageObject messageObject = new MessageObject();
            messageObject.setMessage(chatMessage.getMessage());
            messageObject.setMessageType(chatMessage.getType());
            messageObject.setUserName(chatMessage.getFrom().getName());
            String user = gson.toJson(chatMessage.getFrom().getUser());
            messageObject.setUser(user);
            heChatMessage.setMessageObject(messageObject);

            if (chatMessage.getFrom().isGroup()) {
                chatMessage.getFrom().getUser().getUserID();
            } else {
                chatMessage.getFrom().getUserID();
            }

            try {
                // Only messages from other users move the "last message" label, so the user's own
                // sends do not count as the other side's activity.
                if (userData.getId() != chatMessage.getFrom().getUserID()) {
                    tvLastseen.setText(getString(R.string.last_message) + Utilities.formatToYesterdayOrToday(getApplicationContext(), chatMessage.getSentDate()));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (isFirstTimeToLoad) {
                // Skips messages whose server id is already stored in message_related_id. New ones
                // from other users are reported read before being saved, and saving reloads the
                // list.
                if (!dbHelper.checkIdExitsorNot("tblChat", "message_related_id",
                        chatMessage.getId())) {
                    String unreadMessages = gson.toJson(chatMessage);
                    Utilities.v("UNREAD MESSAGE", unreadMessages);

                    if (userData.getId() != chatMessage.getFrom().getUserID()) {
                        if (mSocket != null) {
                            mSocket.emit("read", unreadMessages, new Ack() {
                                @Override
                                public void call(Object... args) {
                                    Utilities.v(" read ACKNOWLEDGEMENT RESULT", args[0].toString());
                                }
                            });
                        }
                    }
                    Utilities.v("load more DB ID, toRoom, myRoom :", chatMessage.getLocalDBId() + " " + chatMessage.getTo().getRoomId() + " " + chatMessage.getFrom().getRoomId());
                    if (!dbHelper.checkMessageAlreadyPresent(chatMessage.getFrom().getRoomId(),
                            chatMessage.getTo().getRoomId(),
                            chatMessage.getLocalDBId(),
                            chatMessage.getId(),
                            chatMessage.isNotification())) {
                        saveToDatabase(0, heChatMessage.getFromRoomId(), heChatMessage.getIsGroup(), heChatMessage.getMessageStatus(), heChatMessage.getToRoomId(), heChatMessage.getMessageDate(), heChatMessage.getMessageRelatedId(),
                                messageObject.getMessage(),
                                messageObject.getMessageType(),
                                messageObject.getUserName(),
                                user,
                                chatMessage.isNotification(),
                                chatMessage.getLocalDBId());
                    }
                }
            } else {
                addMessagesToList(heChatMessage);
            }
        }

        // After the first load, the unread list from the join reply is processed too, so messages
        // the history window missed are still acknowledged and stored.
        if (isFirstTimeToLoad) {
            emitUnreadFromJoinRoom();
        }
    }

    private void addMessagesToList(HEChatMessage heChatMessage) {
        // Older messages go in at index 0 because the list keeps the oldest first, and only the
        // inserted position is notified.
        arlstDBChatMessages.add(0, heChatMessage);
        chatAdapter.notifyItemInserted(0);
    }

    @Override
    public void onFinishInvalidLoadmoreMessages(Result result) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        dissmissProgressIndicator();
        // The unread list from the join is processed even when history failed, so read receipts
        // are not lost.
        if (isFirstTimeToLoad) {
            emitUnreadFromJoinRoom();
        }
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        // Clearing the flag makes getChatHistory request messages older than the first one shown
        // and insert them at the top instead of saving them.
        isFirstTimeToLoad = false;
        getChatHistory();
    }

    private void loadMoreMessage() {
        String endDate;
        String startDate = "";

        // The window depends on the mode. On refresh it ends at the oldest shown message, with an
        // empty start meaning no lower bound. On first load it runs from the newest stored message
        // to now. With nothing stored it ends now and has no lower bound.
        if (!isFirstTimeToLoad) {
            if (arlstDBChatMessages.size() > 0) {
                endDate = arlstDBChatMessages.get(0).getMessageDate();
            } else {
                endDate = Utilities.getDateInUTCFormat();
            }
        } else {
            if (arlstDBChatMessages != null && arlstDBChatMessages.size() > 0) {
                startDate = arlstDBChatMessages.get(arlstDBChatMessages.size() - 1).getMessageDate();
                endDate = Utilities.getDateInUTCFormat();
            } else {
                endDate = Utilities.getDateInUTCFormat();
            }
        }

        // Results come back through onFinishSuccessfullLoadmoreMessages or
        // onFinishInvalidLoadmoreMessages above.
        HEChatLoadMoreUsecase heChatLoadMoreUsecase = new HEChatLoadMoreUsecase(this, toRoomId, startDate, endDate);
        heChatLoadMoreUsecase.start();
    }

    public void playMessageSound(AssetFileDescriptor descriptor) {
        try {
            // A sound still playing is stopped and its player replaced, so a fast run of messages
            // restarts the sound instead of queueing it.
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = new MediaPlayer();
            }
            mPlayer.stop();
            // reset returns the player to its idle state, which setDataSource requires. prepare is
            // synchronous and runs on the calling thread.
            mPlayer.reset();
            mPlayer.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(), descriptor.getLength());
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Requires a completed join, because joinLeaveRoomResult is dereferenced without a check.
     * Every unread message gets a "read" emit whoever sent it and is stored when its server id is
     * new; the data is then cleared so later calls do nothing.
     */
    public void emitUnreadFromJoinRoom() {
        //check whether join room result contian unread list
        if (joinLeaveRoomResult.getJoinLeaveRoomData() != null) {
            if (joinLeaveRoomResult.getJoinLeaveRoomData().getArlstUnreadMessages() != null && joinLeaveRoomResult.getJoinLeaveRoomData().getArlstUnreadMessages().size() > 0) {
                ArrayList<ChatMessage> arlstUnreadMessages = joinLeaveRoomResult.getJoinLeaveRoomData().getArlstUnreadMessages();
                for (int i = 0; i < arlstUnreadMessages.size(); i++) {
                    ChatMessage chatMessage = arlstUnreadMessages.get(i);
                    Gson gson = new Gson();
                    String unreadMessages = gson.toJson(chatMessage);
                    int mIsGroup;
                    String user = "";
                    if (chatMessage.getFrom().isGroup()) {
                        mIsGroup = 1;
                        user = gson.toJson(chatMessage.getFrom().getUser());
                    } else {
                        mIsGroup = 0;
                    }

                    if (mSocket != null) {
                        mSocket.emit("read", unreadMessages, new Ack() {
                            @Override
                            public void call(Object... args) {
                                Utilities.v(" read ACKNOWLEDGEMENT RESULT", args[0].toString());
                            }
                        });
                    }
                    if (!dbHelper.checkIdExitsorNot("tblChat", "message_related_id",
                            chatMessage.getId())) {
                        // Stored with the sender's room from the message and the current toRoomId,
                        // so they are kept under this conversation.
                        saveToDatabase(0, chatMessage.getFrom().getRoomId(), mIsGroup, chatMessage.getStatus(), toRoomId, chatMessage.getSentDate(), chatMessage.getId(), chatMessage.getMessage(),
                                chatMessage.getType(),
                                chatMessage.getFrom().getName(),
                                user,
                                chatMessage.isNotification(),
                                chatMessage.getLocalDBId()
                        );
                    }
                }
            }
            joinLeaveRoomResult.setJoinLeaveRoomData(null);
        }
    }


    public void joinRoom() {
        // The type is set before the emit so callbacks that read joinLeaveRoomType treat this as a
        // join.
        joinLeaveRoomType = 0;
        createJsonToPost(0);
        // With no socket nothing is sent and no progress dialog appears.
        if (mSocket != null) {
            showProgressIndicator();
            mSocket.emit("joinroom", strPost, new Ack() {
                @Override
                public void call(final Object... args) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject data = (JSONObject) args[0];
                                Gson gson = new Gson();
                                // The ack carries a JSONObject, converted to the result model by
                                // way of its string form.
                                joinLeaveRoomResult = gson.fromJson(data.toString(), JoinLeaveRoomResult.class);
                                toRoomId = joinLeaveRoomResult.getJoinLeaveRoomData().getToRoomId();


                                //handling the no conversation view
                                if (arlstDBChatMessages == null || arlstDBChatMessages.size() == 0) {
                                    getMessagesFromDB();
                                } else {
                                    setCurrentViewState(VIEW_STATE.NORMAL);
                                }

                                //the following history load is the initial one after joining
                                isFirstTimeToLoad = true;

                                // History needs a room id; an empty one would send "to":"" to the
                                // server.
                                if (!TextUtils.isEmpty(toRoomId)) {
                                    getChatHistory();
                                }
                                // Unsent messages and unread statuses are synced after every join,
                                // so messages typed offline go out as soon as the room is joined
                                // again.
                                sendUnsentMessages();
                                sendUnreadMessages();


                                if (joinLeaveRoomType == 0) {
                                    if (!mSocket.connected())
                                        mSocket.connect();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs outside the try, so the indicator is dismissed even when the
                            // ack could not be parsed.
                            dissmissProgressIndicator();
                        }
                    });
                }
            });
        }
    }

    public void leaveRoom() {
        // Without a live connection leaving cannot be confirmed, so the screen just finishes.
        if (mSocket != null && mSocket.connected()) {
            showProgressIndicator();
            createJsonToPost(1);
            joinLeaveRoomType = 1;
            if (mSocket != null) {
                mSocket.emit("leaveroom", strPost, new Ack() {
                    @Override
                    public void call(final Object... args) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Listeners are removed before disconnecting, so the
                                    // disconnect event cannot schedule a reconnect. mSocket is
                                    // then set to null so pending delayed reconnect tasks see no
                                    // socket.
                                    offSocket();
                                    if (mSocket != null)
                                        mSocket.disconnect();

                                    mSocket = null;
                                    dismissPDIfPresent();
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dissmissProgressIndicator();
                            }
                        });
                    }

                });
            }

        } else {
            finish();
        }
    }


    public void sendUnsentMessages() {

        // Reads messages stored from myRoomID to toRoomId that have not yet been confirmed. Each
        // one is sent with its stored type, text and local id, and the current toRoomId is used as
        // the destination.
        ArrayList<HEChatMessage> arlstUnsentMessages = dbHelper.getUnsentMessageFromDB(PreferenceHelper.myRoomID, toRoomId, false);
        if (arlstUnsentMessages != null && arlstUnsentMessages.size() > 0) {
            JSONArray unsentMessageArray = new JSONArray();
            for (int i = 0; i < arlstUnsentMessages.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                try {

                    if (arlstUnsentMessages.get(i).getIsGroup() == 1) {
                        jsonObject.put("isGroup", true);
                    } else {
                        jsonObject.put("isGroup", false);
                    }
                    jsonObject.put("to", toRoomId);
                    jsonObject.put("type", arlstUnsentMessages.get(i).getMessageObject().getMessageType());
                    jsonObject.put("message", arlstUnsentMessages.get(i).getMessageObject().getMessage());
                    jsonObject.put("localDBId", arlstUnsentMessages.get(i).getLocalDBId());
                    unsentMessageArray.put(jsonObject);
                } catch (JSONException e) {
                    // A message whose fields cannot be put into JSON is left out of the batch and
                    // stays stored for the next attempt.
                    e.printStackTrace();
                }
            }

            Utilities.v("UNSENT MESSAGES", unsentMessageArray.toString());

            if (mSocket != null) {
                mSocket.emit("sendmessages", unsentMessageArray.toString(), new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            Utilities.v("UNSENT ACKNOWLEDGEMENT RESULT", args[0].toString());
                            Gson gson = new Gson();
                            chatSendMessagesAcks = new ArrayList<>();
                            // The ack is an array with one entry per message, matched by
                            // client_msg_id; Arrays.asList gives a fixed-size view of the parsed
                            // array.
                            chatSendMessagesAcks = Arrays.asList(gson.fromJson(args[0].toString(), ChatSendMessageAck[].class));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int msgCount = 0;
                                    // For each visible message from the newest end, every ack is
                                    // checked. Positive acks store server id and time; negative
                                    // acks delete the stored row. A matching item gets status 0
                                    // and the server time on a positive ack and is removed on a
                                    // negative one, and the inner loop stops once msgCount
                                    // equals the number of acks.
                                    for (int i = arlstDBChatMessages.size() - 1; i >= 0; i--) {
                                        for (int j = 0; j < chatSendMessagesAcks.size(); j++) {
                                            ChatSendMessageAck messageAck = chatSendMessagesAcks.get(j);
                                            if (messageAck.isStatus()) {

                                                dbHelper.updateMessageRelatedId(messageAck.getClient_msg_id(), messageAck.getMsg_id(), 0, messageAck.getTime());
                                            } else {
                                                //removing message from database because acknowledgement is false
                                                dbHelper.deleteMessage(messageAck.getClient_msg_id());
                                            }
                                            if (arlstDBChatMessages.get(i).getLocalDBId().equals(messageAck.getClient_msg_id())) {
                                                Utilities.v("LOCAL DB ID", messageAck.getClient_msg_id());
                                                if (!messageAck.isStatus()) {
                                                    arlstDBChatMessages.remove(i);
                                                    chatAdapter.notifyItemRemoved(i);
                                                    msgCount++;
                                                    break;
                                                }
                                                arlstDBChatMessages.get(i).setMessageStatus(0);
                                                arlstDBChatMessages.get(i).setMessageDate(messageAck.getTime());
                                                chatAdapter.notifyItemChanged(i);
                                                msgCount++;
                                            }
                                            if (msgCount == chatSendMessagesAcks.size()) {
                                                break;
                                            }
                                        }
                                    }
                                }

                            });

                        } catch (com.google.gson.JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }


    public void sendUnreadMessages() {

        ArrayList<String> arlstSendMessages = new ArrayList<String>();
        // Returns the message ids still unread in this conversation as strings. They are sent in
        // the list's toString form: two items a and b become "[a, b]". An empty list sends
        // nothing.
        arlstSendMessages = dbHelper.getUnreadMessage(PreferenceHelper.myRoomID, toRoomId);
        if (arlstSendMessages.size() > 0) {
            mSocket.emit("messagestatus", arlstSendMessages.toString());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only for configuration changes the activity handles itself, and shows a toast when
        // a hardware keyboard is attached or detached.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            Toast.makeText(this, "keyboard visible", Toast.LENGTH_SHORT).show();
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            Toast.makeText(this, "keyboard hidden", Toast.LENGTH_SHORT).show();
        }
    }

    private void dismissPDIfPresent() {
        // Unlike dissmissProgressIndicator this checks isShowing instead of isFinishing, so it can
        // be called while the activity is finishing.
        if (heProgressIndicator != null && heProgressIndicator.isShowing())
            heProgressIndicator.dismiss();
    }

    /**
     * For room "42" on a first load with nothing stored this gives
     * {"to":"42","start_time":"","end_time":<current UTC time>}; an empty start means no lower
     * bound.
     */
    private String createJSONForHistory(String startDate, String endDate) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("to", toRoomId);
            jsonData.put("start_time", startDate);
            jsonData.put("end_time", endDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utilities.v("JSON OBJ", jsonData.toString());
        return jsonData.toString();
    }


    /**
     * Static, so every instance writes the same field; it holds the send bar's height from the
     * last time a chat window gained focus.
     */
    public static int rlSentHeight;

    /**
     * Computes the same time window as loadMoreMessage but asks for history over the socket. The
     * ack's JSONObject is handled on the UI thread, and a status of false only stops the refresh
     * spinner.
     */
    public void getChatHistory() {

        String endDate;
        String startDate = "";

        if (!isFirstTimeToLoad) {
            if (arlstDBChatMessages.size() > 0) {
                endDate = arlstDBChatMessages.get(0).getMessageDate();
            } else {
                endDate = Utilities.getDateInUTCFormat();
            }
        } else {
            if (arlstDBChatMessages != null && arlstDBChatMessages.size() > 0) {
                startDate = arlstDBChatMessages.get(arlstDBChatMessages.size() - 1).getMessageDate();
                endDate = Utilities.getDateInUTCFormat();
            } else {
                endDate = Utilities.getDateInUTCFormat();
            }
        }

        final String json = createJSONForHistory(startDate, endDate);
        if (mSocket != null) {
            mSocket.emit("history", json, new Ack() {
                @Override
                public void call(Object... args) {
                    final JSONObject responseJson = (JSONObject) args[0];
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Gson gson = new Gson();
                                ChatLoadmoreResult chatLoadmoreResult = gson.fromJson(responseJson.toString(), ChatLoadmoreResult.class);
                                chatLoadmoreResult.arlstMessages = gson.fromJson(String.valueOf(responseJson.opt("data")), new TypeToken<ArrayList<ChatMessage>>() {}.getType());
                                if (chatLoadmoreResult.isStatus()) {
                                    if (isFirstTimeToLoad) {
                                        dissmissProgressIndicator();
                                        // Sorts the first load oldest first so saving keeps the
                                        // database in time order. Both sides are parsed with the
                                        // same pattern and time zone, and an unparseable timestamp
                                        // aborts the sort and skips the batch through the outer
                                        // catch.
                                        Collections.sort(chatLoadmoreResult.arlstMessages, new Comparator<ChatMessage>() {
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

                                            @Override
                                            public int compare(ChatMessage lhs, ChatMessage rhs) {
                                                try {
                                                    Date lhsDate = dateFormat.parse(lhs.getSentDate());
                                                    Date rhsDate = dateFormat.parse(rhs.getSentDate());
                                                    return lhsDate.after(rhsDate) ? 1 : (lhsDate.equals(rhsDate) ? 0 : -1);
                                                } catch (ParseException e) {
                                                    throw new IllegalArgumentException(e);
                                                }
                                            }
                                        });
                                    }
                                    // Any returned message switches the view out of the empty or
                                    // error state. On first load each message is deduplicated and
                                    // stored with read receipts; on refresh it is inserted at the
                                    // top of the list.
                                    for (int i = 0; i < chatLoadmoreResult.arlstMessages.size(); i++) {
                                        setCurrentViewState(VIEW_STATE.NORMAL);
                                        ChatMessage chatMessage = chatLoadmoreResult.arlstMessages.get(i);
                                        HEChatMessage heChatMessage = new HEChatMessage();
                                        heChatMessage.setDefaultChat(0);
                                        heChatMessage.setFromRoomId(chatMessage.getFrom().getRoomId());
                                        if (chatMessage.getFrom().isGroup()) {
                                            heChatMessage.setIsGroup(1);
                                        } else {
                                            heChatMessage.setIsGroup(0);
                                        }

                                        if (chatMessage.isNotification()) {
                                            heChatMessage.setIsNotification(1);
                                        } else {
                                            heChatMessage.setIsNotification(0);
                                        }
                                        heChatMessage.setMessageStatus(chatMessage.getStatus());
                                        heChatMessage.setToRoomId(chatMessage.getTo().getRoomId());
                                        heChatMessage.setMessageDate(chatMessage.getSentDate());
                                        heChatMessage.setMessageRelatedId(chatMessage.getId());

                                        MessageObject messageObject = new MessageObject();
                                        messageObject.setMessage(chatMessage.getMessage());
                                        messageObject.setMessageType(chatMessage.getType());
                                        messageObject.setUserName(chatMessage.getFrom().getName());
                                        String user = gson.toJson(chatMessage.getFrom().getUser());
                                        messageObject.setUser(user);
                                        heChatMessage.setMessageObject(messageObject);

                                        if (chatMessage.getFrom().isGroup()) {
                                            chatMessage.getFrom().getUser().getUserID();
                                        } else {
                                            chatMessage.getFrom().getUserID();
                                        }

                                        try {
                                            // Only messages from the other side update the "last
                                            // message" label; a ParseException leaves it unchanged
                                            // and the loop continues.
                                            if (userData.getId() != chatMessage.getFrom().getUserID()) {
                                                tvLastseen.setText(getString(R.string.last_message) + Utilities.formatToYesterdayOrToday(getApplicationContext(), chatMessage.getSentDate()));
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        if (isFirstTimeToLoad) {
                                            // Messages already stored under their server id are
                                            // skipped entirely, so no duplicate read receipt or
                                            // save is produced.
                                            if (!dbHelper.checkIdExitsorNot("tblChat", "message_related_id",
                                                    chatMessage.getId())) {
                                                String unreadMessages = gson.toJson(chatMessage);
                                                Utilities.v("UNREAD MESSAGE", unreadMessages);

                                                if (userData.getId() != chatMessage.getFrom().getUserID()) {
                                                    if (mSocket != null) {
                                                        mSocket.emit("read", unreadMessages, new Ack() {
                                                            @Override
                                                            public void call(Object... args) {
                                                                Utilities.v(" read ACKNOWLEDGEMENT RESULT", args[0].toString());
                                                            }
                                                        });
                                                    }
                                                }
                                                Utilities.v("load more DB ID, toRoom, myRoom :", chatMessage.getLocalDBId() + " " + chatMessage.getTo().getRoomId() + " " + chatMessage.getFrom().getRoomId());
                                                // Second deduplication on rooms, local id, server id
                                                // and notification flag, which also catches messages
                                                // stored from a live event before their server id
                                                // was recorded.
                                                if (!dbHelper.checkMessageAlreadyPresent(chatMessage.getFrom().getRoomId(),
                                                        chatMessage.getTo().getRoomId(),
                                                        chatMessage.getLocalDBId(),
                                                        chatMessage.getId(),
                                                        chatMessage.isNotification())) {
                                                    saveToDatabase(0, heChatMessage.getFromRoomId(), heChatMessage.getIsGroup(), heChatMessage.getMessageStatus(), heChatMessage.getToRoomId(), heChatMessage.getMessageDate(), heChatMessage.getMessageRelatedId(),
                                                            messageObject.getMessage(),
                                                            messageObject.getMessageType(),
                                                            messageObject.getUserName(),
                                                            user,
                                                            chatMessage.isNotification(),
                                                            chatMessage.getLocalDBId());
                                                }
                                            }
                                        } else {
                                            addMessagesToList(heChatMessage);
                                        }
                                    }

                                    // Runs after every message of the first load is handled, so
                                    // messages already saved by history are found by their server
                                    // id and not saved twice.
                                    if (isFirstTimeToLoad) {
                                        emitUnreadFromJoinRoom();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Stopped outside the try, so the swipe spinner clears even when
                            // parsing or saving failed.
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });
                }
            });
        }
    }
}
