/*
 * Shows one personal or group chat conversation, with a local message database and the Socket.IO
 * connection shared through ChatSocket.mSocket behind it. onCreate reads the chat partner from the
 * intent and registers socket listeners. onResume connects the socket after a one-second delay,
 * and onPause disconnects it, so each return to the screen fires "connect" and calls joinRoom
 * again. Joining fixes the room ids, then fetches history newer than the last stored message,
 * resends unsent messages and reports unread ones. Every sent, received or fetched message is
 * saved through HEChatDatabaseUtils first, and the list is then redrawn from a fresh cursor keyed
 * on toRoomId.
 */
package com.jallerel.chat.databasenew;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Ack;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jallerel.chat.ChatPreferences.ChatPreferenceHelper;
import com.jallerel.chat.JalleRelChat;
import com.jallerel.chat.R;
import com.jallerel.chat.activity.GroupDetailsActivity;
import com.jallerel.chat.adapter.ChatCursorAdapter;
import com.jallerel.chat.application.ChatApplication;
import com.jallerel.chat.model.ChatGroupUser;
import com.jallerel.chat.model.ChatLoadmoreResult;
import com.jallerel.chat.model.ChatMessage;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.chat.model.ChatSendMessageAck;
import com.jallerel.chat.model.ChatSocket;
import com.jallerel.chat.model.JoinLeaveRoomResult;
import com.jallerel.chat.utils.ChatUtils;
import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.ImageUtils;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles two kinds of UI event: taps on the send button and toolbar items through onClick, and
 * pull-to-refresh through onRefresh, which loads older history.
 */
public class ChatActivityNew extends HEBaseConnectivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The only value this class ever assigns to joinLeaveRoomType, in joinRoom.
     */
    private static final int ROOM_TYPE_JOIN = 0;
    UserProfileImageView ivUser;
    TextView tvLastseen;
    TextView mTitleTextView;
    MediaPlayer mPlayer = null;
    /**
     * Both descriptors are opened in initMediaPlayer and closed in releaseMediaPlayer. Each points
     * into the packaged asset file, so playSound must pass the start offset and length along with
     * the descriptor.
     */
    AssetFileDescriptor IncomingMessagerdescriptor = null;
    AssetFileDescriptor OutgoingMessagerdescriptor = null;
    private RecyclerView rvChat;
    private ChatSearchUser chatUser;
    private EditText etMessage;
    private ImageView ivSend;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean isFromSearch = false;
    /**
     * fromRoomId starts as this user's own room id, and toRoomId starts as either the partner's
     * user id or a room id. joinRoom overwrites both with the room id the server returns, and the
     * database queries and history requests use toRoomId as their key.
     */
    private String fromRoomId = "";
    private String toRoomId = "";
    /**
     * Holds 1 for a group chat and 0 for a personal one. It is copied from chatUser.isGroup() in
     * setUpToolbar and used wherever an int or a per-type branch is needed.
     */
    private int isGroup = 0;
    private boolean messageSending = false;

    private int joinLeaveRoomType;
    private HEUserData userData;

    private static final int SOUND_TYPE_INCOMING = 1;
    private static final int SOUND_TYPE_OUTGOING = 2;

    private Typeface userNameTypface;
    private Typeface lastSeenTypeface;
    private JoinLeaveRoomResult joinLeaveRoomResult;
    private DisplayImageOptions options;
    private DisplayImageOptions groupOptions;
    private ImageView ivBack;
    private LinearLayout llUser;
    private RelativeLayout rlSend;
    private TextView tvNoParticipant;
    private ChatCursorAdapter chatAdapter;
    private Cursor cursor;

    /**
     * Stays true until the first pull-to-refresh. While it is true, a history response dismisses
     * the progress indicator and may send read receipts. Older pages loaded by refresh do neither.
     */
    private boolean isFirstTimeToLoad = true;

    LinearLayoutManager layoutManager;

    private ProgressDialog heProgressIndicator;
    boolean isBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_new);

        // Runs before onSocket, which attaches every event listener to ChatSocket.mSocket.
        ChatSocket.getSocketInstance();

        // Must come before setUpToolbar, because it reads chatUser and isFromSearch from the
        // intent, and setUpToolbar derives the room ids and header from them.
        initViews();

        setUpToolbar();

        onSocket();

        // A chat opened from search has only a user id in toRoomId, so history waits until
        // joinRoom returns the real room id and then requests it itself.
        if (!isFromSearch) {
            getSenderTimeAndChatHistory();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shows the stored messages straight away, before the socket has connected or joined the
        // room.
        getMessagesFromDB();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The delayed connect eventually fires the "connect" listener, which joins the room and
        // syncs messages.
        connectSocket();
        initMediaPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the connection on every pause means the room join and the history sync repeat
        // on the next resume.
        disConnectSocket();
        releaseMediaPlayer();
    }

    private void disConnectSocket() {
        try {
            if (ChatSocket.mSocket != null && ChatSocket.mSocket.connected()) {
                ChatSocket.mSocket.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void reloadData() {
        joinRoom();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static socket reference. joinRoom, getChatHistory, connectSocket and
        // sendUnSentMessages check it for null and then skip emitting.
        ChatSocket.mSocket = null;
    }

    /**
     * Inflates a custom action bar view, applies optional app colours, and then sets isGroup,
     * toRoomId, fromRoomId, the title and the avatar from chatUser.
     */
    private void setUpToolbar() {
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(this);

        LayoutInflater inflator = LayoutInflater.from(this);
        View customNav = inflator.inflate(R.layout.chat_app_bar, null);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // The colour values are strings parsed by Color.parseColor, such as "#336699". When the
        // key is missing, the layout's own colours stay in place.
        if (hmAppColors != null && hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {
            customNav.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR"))));
        }

        getSupportActionBar().setCustomView(customNav);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHideOnContentScrollEnabled(false);

        // The inflated view's parent is the action bar Toolbar. Setting its insets to zero removes
        // the default gap at the start edge.
        Toolbar parent = (Toolbar) customNav.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        RelativeLayout rlMain = (RelativeLayout) customNav.findViewById(R.id.rlMain);
        rlMain.setVisibility(View.VISIBLE);

        ivBack = (ImageView) customNav.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        llUser = (LinearLayout) customNav.findViewById(R.id.llUser);
        llUser.setOnClickListener(this);

        mTitleTextView = (TextView) customNav.findViewById(R.id.tvUserName);
        mTitleTextView.setTextAppearance(this, R.style.chatUsernameText);

        tvLastseen = (TextView) customNav.findViewById(R.id.tvLastSeen);
        tvLastseen.setTextAppearance(this, R.style.chatLastSeen);

        if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
            mTitleTextView.setTextColor(Color.parseColor(hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR")));
            tvLastseen.setTextColor(Color.parseColor(hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR")));
        } else {
            mTitleTextView.setTextColor(getResources().getColor(android.R.color.white));
            tvLastseen.setTextColor(getResources().getColor(android.R.color.white));
        }

        if (chatUser.isGroup()) {
            isGroup = 1;
        } else {
            isGroup = 0;
        }

        // A search result for user 42 gives toRoomId "42" and a title of first plus last name. A
        // chat from the list uses its room id and shows only the first name.
        if (isFromSearch) {
            toRoomId = "" + chatUser.getUserID();
            mTitleTextView.setText(chatUser.getFirstName() + " " + chatUser.getLastName());
        } else {
            toRoomId = chatUser.getRoomId();
            mTitleTextView.setText(chatUser.getFirstName());
        }
        // Starts as this user's room id from preferences. After a successful join, joinRoom makes
        // it equal to toRoomId.
        fromRoomId = PreferenceHelper.myRoomID;

        ivUser = (UserProfileImageView) customNav.findViewById(R.id.ivUser);
        String userImageUrl = ImageUtils.getUserImageUrlFromId(chatUser.getUserID());
        // Groups pass an empty image URL and true, so only personal chats load a picture built
        // from the user id.
        ivUser.setUser(Utilities.getName(chatUser.getFirstName(), chatUser.getLastName()),
                (isGroup == 1 ? "" : userImageUrl),
                (isGroup == 1));

        try {
            // The LAST_SEEN_DATE extra is optional: without it the field stays empty. If the date
            // fails to parse, the ParseException is only logged.
            String lastSeen = getIntent().getExtras().getString("LAST_SEEN_DATE");
            if (lastSeen != null) {
                if (!chatUser.isGroup()) {
                    tvLastseen.setText(getResources().getString(R.string.last_message) + Utilities.formatToYesterdayOrToday(getApplicationContext(), lastSeen));
                } else {
                    tvLastseen.setText(getResources().getString(R.string.last_message) + Utilities.formatToYesterdayOrToday(getApplicationContext(), lastSeen));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every resume. It creates a new player and reopens both sound assets. If an asset
     * fails to open, its descriptor stays null, and the catch in playSound absorbs the resulting
     * error.
     */
    private void initMediaPlayer() {
        mPlayer = new MediaPlayer();
        try {
            IncomingMessagerdescriptor = getAssets().openFd("msg_received.wav");
            OutgoingMessagerdescriptor = getAssets().openFd("msg_sent.wav");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * stop throws IllegalStateException on a player that never started. That exception is caught
     * so that release and the descriptor closing below still run.
     */
    private void releaseMediaPlayer() {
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
        Utilities.closeQuietly(IncomingMessagerdescriptor);
        Utilities.closeQuietly(OutgoingMessagerdescriptor);
    }

    private void playSound(int type) {

        try {

            // A player that is still playing is replaced rather than reused. The reset below
            // then brings the player, from any state, a fresh one included, into the idle state
            // that setDataSource requires; stop is not valid on an idle player.
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = new MediaPlayer();
            }
            mPlayer.reset();

            // Picks the asset by type. Any other type sets no data source, so prepare throws and
            // the catch below swallows it.
            if (type == SOUND_TYPE_INCOMING) {
                mPlayer.setDataSource(IncomingMessagerdescriptor.getFileDescriptor(), IncomingMessagerdescriptor.getStartOffset(), IncomingMessagerdescriptor.getLength());
            } else if (type == SOUND_TYPE_OUTGOING) {
                mPlayer.setDataSource(OutgoingMessagerdescriptor.getFileDescriptor(), OutgoingMessagerdescriptor.getStartOffset(), OutgoingMessagerdescriptor.getLength());
            }

            // prepare works synchronously on the calling thread. Both callers run this on the UI
            // thread.
            mPlayer.prepare();
            mPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {

        // Uses the default vertical layout, so the last adapter position is the bottom of the
        // conversation, which scrollToBottom scrolls to.
        layoutManager = new LinearLayoutManager(this);
        rvChat = (RecyclerView) findViewById(R.id.rvChat);
        rvChat.setLayoutManager(layoutManager);

        rlSend = (RelativeLayout) findViewById(R.id.rlSend);
        tvNoParticipant = (TextView) findViewById(R.id.tvNoParticipant);
        ivSend = (ImageView) findViewById(R.id.ivSend);
        etMessage = (EditText) findViewById(R.id.etMessage);
        rlSend.setVisibility(View.VISIBLE);
        ivSend.setOnClickListener(this);
        ivSend.setVisibility(View.VISIBLE);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The image loader is initialised before the display options that go with it are built.
        ChatApplication.initImageLoader(this);

        options = ChatUtils.getImageLoaderOptionsForPersonalChat();
        groupOptions = ChatUtils.getImageLoaderOptionsForGroupChat();

        getIntent();

        // The CHAT_USER parcelable must be present, because the lines below and setUpToolbar read
        // it without a null check.
        chatUser = getIntent().getParcelableExtra("CHAT_USER");

        // Removes the pending notification entry for this conversation. Groups are keyed by the
        // nested user's room id and personal chats by the partner's user id.
        if (chatUser.isGroup()) {
            ChatPreferenceHelper.userNotificationMap.remove(chatUser.getUser().getRoomId());
        } else {
            ChatPreferenceHelper.userNotificationMap.remove(chatUser.getUserID());
        }
        // Bundle.getBoolean returns false when IS_FROM_SEARCH is absent.
        isFromSearch = getIntent().getExtras().getBoolean("IS_FROM_SEARCH");

        // This user's data serves as the sender identity on outgoing messages and for telling own
        // messages from incoming ones.
        userData = PreferenceHelper.getUserPreferences();
    }

    @Override
    public void onClick(View v) {
        if (v == ivSend) {

            // Blank or whitespace-only text is ignored. Sending also waits until this user's room
            // id is known.
            if (etMessage.getText().toString().trim().length() > 0 && !TextUtils.isEmpty(PreferenceHelper.myRoomID)) {
                sendMessage();
            }

        } else if (v == ivBack) {
            onBackPressed();
        } else if (v == llUser) {
            if (chatUser.isGroup()) {
                // Request code 1 is handled in onActivityResult, which may rename the group or
                // close this screen.
                Intent intent = new Intent(this, GroupDetailsActivity.class);
                intent.putExtra("CHAT_USER", chatUser);
                startActivityForResult(intent, 1);
            } else {
                JalleRelChat.goToUserProfile(this, chatUser.getUserID(), false);
            }
        }
    }

    private void sendMessage() {

        ChatMessage chatMessage = new ChatMessage();
        ChatSearchUser chatSearchUser = new ChatSearchUser();
        chatSearchUser.setRoomId(PreferenceHelper.myRoomID);

        // The sender object is filled from the stored user data. The conversation's group flag is
        // carried on it, and createJSONForSendMessage reads the flag from there.
        chatMessage.setFrom(new ChatSearchUser());
        chatMessage.getFrom().setGroup(isGroup == 0 ? false : true);
        chatMessage.getFrom().setRoomId(fromRoomId);
        chatMessage.getFrom().setFirstName(userData.getFirstName());
        chatMessage.getFrom().setLastName(userData.getLastName());
        chatMessage.getFrom().setUserName(userData.getUserName());
        chatMessage.getFrom().setProfileImage(userData.getProfileImage());

        chatSearchUser.setUserID(userData.getId());
        chatMessage.getFrom().setUserID(userData.getId());

        chatMessage.setTo(chatUser);
        chatMessage.setMessage(etMessage.getText().toString().trim());
        // The UTC send date and a freshly generated local id are set before saving. The server's
        // acknowledgement is matched back to this row through updateServerMessageID.
        chatMessage.setSentDate(Utilities.getDateInUTCFormat());
        chatMessage.setLocalDBId(Utilities.generateUniqueMessageID());
        chatMessage.setStatus(2);

        // For groups, the sender's name, id and room are also copied into a nested ChatGroupUser.
        if (isGroup == 1) {

            chatMessage.getFrom().setUser(new ChatGroupUser());
            chatMessage.getFrom().getUser().setFirstName(chatMessage.getFrom().getFirstName());
            chatMessage.getFrom().getUser().setLastName(chatMessage.getFrom().getLastName());
            chatMessage.getFrom().getUser().setUserID(chatMessage.getFrom().getUserID());
            chatMessage.getFrom().getUser().setRoomId(chatMessage.getFrom().getRoomId());
        }

        // The message is stored before anything is emitted, so it shows in the list even when
        // sendMessageToServer skips emitting because there is no network. If the insert fails, the
        // text stays in the input box and nothing is sent.
        boolean insertStatus = HEChatDatabaseUtils.saveChatMessage(chatMessage);
        if (insertStatus) {
            etMessage.setText("");
            playSound(SOUND_TYPE_OUTGOING);
            refreshChatListWithNewDataSource();
            String json = createJSONForSendMessage(chatMessage);
            sendMessageToServer(json);
        }
    }

    /**
     * Emits only when a network connection is available. The acknowledgement arrives on the socket
     * thread, is parsed as a ChatSendMessageAck, and on a true status records the server id before
     * the list is refreshed.
     */
    private void sendMessageToServer(String inputJSON) {

        if (HttpURLConnectionManager.IsNetAvailable(this)) {

            ChatSocket.mSocket.emit("sendmessage", inputJSON.toString(), new Ack() {
                @Override
                public void call(Object... args) {
                    messageSending = false;
                    Gson gson = new Gson();
                    ChatSendMessageAck messageAck = gson.fromJson(args[0].toString(), ChatSendMessageAck.class);

                    if (messageAck != null && messageAck.isStatus()) {
                        if (HEChatDatabaseUtils.updateServerMessageID(messageAck, 0)) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshChatListWithNewDataSource();
                                }
                            });

                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a payload such as
     * {"isGroup":false,"to":"room7","type":"text","message":"Hi","localDBId":...}. "to" comes from
     * the recipient's room id, which joinRoom keeps current. A JSONException yields an empty
     * string.
     */
    private String createJSONForSendMessage(ChatMessage chatMessage) {

        JSONObject msgJSON = null;
        String strMsgJSON = "";

        try {
            msgJSON = new JSONObject();

            msgJSON.put("isGroup", chatMessage.getFrom().isGroup());
            msgJSON.put("to", chatMessage.getTo().getRoomId());

            // For text message
            msgJSON.put("type", "text");
            msgJSON.put("message", chatMessage.getMessage());

            msgJSON.put("localDBId", chatMessage.getLocalDBId());

            strMsgJSON = msgJSON.toString();
            Utilities.v("SINGLE JSON MESSAGE", msgJSON.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return strMsgJSON;
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    private void onSocket() {

        // Both connect_error and connect_timeout go to the same empty handler, and "connected" is
        // received but not acted on. The listener fields already exist here, because field
        // initialisers run before onCreate.
        ChatSocket.mSocket.on("connect_error", onConnectError);
        ChatSocket.mSocket.on("connect_timeout", onConnectError);
        ChatSocket.mSocket.on("connect", onConnect);
        ChatSocket.mSocket.on("connected", onConnected);
        ChatSocket.mSocket.on("receivemessage", onNewMessage);
        ChatSocket.mSocket.on("delivered", onDelivered); //delivered notify
        ChatSocket.mSocket.on("disconnect", onDisconnect);
    }

    private Emitter.Listener onConnected = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

        }
    };

    /**
     * Runs on the socket thread. Each payload is parsed into a ChatMessage and stored. Only when
     * the insert succeeds does the UI thread update the header, send a read receipt, play a sound
     * and redraw the list.
     */
    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            if (args[0] != null) {

                Utilities.v("NEW MESSAGE", args[0].toString());
                Utilities.v("NEW MESSAGE", args[0].toString());

                String data = (String) args[0];
                Gson gson = new Gson();
                try {
                    final ChatMessage chatMessage = gson.fromJson(data.toString(), ChatMessage.class);
                    boolean insertStatus = HEChatDatabaseUtils.saveChatMessage(chatMessage);
                    if (insertStatus) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                setLastSeenTime(chatMessage);

                                // Messages sent by this user are not acknowledged as read. For
                                // anyone else's message, the original raw payload is sent back as
                                // the "read" event.
                                if (userData.getId() != chatMessage.getFrom().getUserID()) {

                                    ChatSocket.mSocket.emit("read", args[0]);
                                }
                                playSound(SOUND_TYPE_INCOMING);
                                refreshChatListWithNewDataSource();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Stores the delivered copy of a message through saveChatMessage and redraws only when the
     * save reports success. Malformed JSON is ignored without logging.
     */
    private Emitter.Listener onDelivered = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            if (args[0] != null) {
                try {
                    Gson gson = new Gson();
                    ChatMessage chatMessage = gson.fromJson(args[0].toString(), ChatMessage.class);

                    boolean insertStatus = HEChatDatabaseUtils.saveChatMessage(chatMessage);
                    if (insertStatus) {

                        refreshChatListWithNewDataSource();
                    }
                } catch (JsonParseException e) {

                }
            }
        }
    };

    /**
     * The header shows the send time of the latest incoming message, formatted relative to today
     * or yesterday. A date that cannot be parsed leaves the previous text in place.
     */
    private void setLastSeenTime(ChatMessage chatMessage) {
        try {
            if (chatMessage.getFrom().isGroup()) {
                tvLastseen.setText((getResources().getString(R.string.last_message) + Utilities.formatToYesterdayOrToday(getApplicationContext(), chatMessage.getSentDate())));
            } else {
                tvLastseen.setText((getResources().getString(R.string.last_message)
                        + Utilities.formatToYesterdayOrToday(getApplicationContext(), chatMessage.getSentDate())));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            // joinRoom shows a dialog and touches views, so it is posted to the UI thread rather
            // than run on the socket thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    joinRoom();
                }
            });
        }
    };

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            // A Socket.IO client reports "io client disconnect" when it disconnects itself, as
            // disConnectSocket does on pause. The branch for any other reason is empty.
            if (!((String) args[0]).equalsIgnoreCase("io client disconnect")) {

            }
        }
    };

    private void joinRoom() {

        joinLeaveRoomType = ROOM_TYPE_JOIN;

        if (ChatSocket.mSocket != null) {
            showProgressIndicator();
            // Sends the payload from createJsonToPost. Its acknowledgement supplies the room id
            // that all the later steps in the ack depend on.
            ChatSocket.mSocket.emit("joinroom", createJsonToPost(), new Ack() {
                @Override
                public void call(final Object... args) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = (JSONObject) args[0];
                                Gson gson = new Gson();
                                joinLeaveRoomResult = gson.fromJson(jsonObject.toString(), JoinLeaveRoomResult.class);
                                // The server's room id becomes toRoomId and fromRoomId alike, and
                                // is kept in memory and saved in preferences as this user's room
                                // id.
                                toRoomId = joinLeaveRoomResult.getJoinLeaveRoomData().getToRoomId();
                                fromRoomId = toRoomId;
                                PreferenceHelper.myRoomID = fromRoomId;

                                ChatPreferenceHelper.setMyChatRoomID(PreferenceHelper.context, PreferenceHelper.myRoomID);

                                // Updating chatUser matters because sendMessage uses it as the
                                // recipient, so later messages go to the joined room.
                                chatUser.setRoomId(toRoomId);

                                // When the adapter already has rows, the normal view is shown.
                                // Otherwise the cursor is rebuilt, because toRoomId may have just
                                // changed: a chat from search was first queried by user id.
                                if (chatAdapter != null && (chatAdapter == null || (chatAdapter.getItemCount() != 0))) {
                                    setCurrentViewState(VIEW_STATE.NORMAL);
                                } else {
                                    getMessagesFromDB();
                                }

                                if (!TextUtils.isEmpty(toRoomId)) {
                                    getSenderTimeAndChatHistory();
                                }

                                // These run after the ids are settled, because both database
                                // queries are keyed on PreferenceHelper.myRoomID and toRoomId.
                                sendUnSentMessages();
                                sendUnreadMessages();
                            } catch (Exception e) {
                                e.printStackTrace();
                                getMessagesFromDB();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isBackPressed = true;
    }

    /**
     * Builds the join payload, for example {"isGroup":false,"to":"42","search":true} for a chat
     * opened from search. A JSONException yields an empty string.
     */
    private String createJsonToPost() {

        JSONObject jsonObject = new JSONObject();
        String strPost = "";
        try {
            jsonObject.put("isGroup", chatUser.isGroup());
            jsonObject.put("to", toRoomId);
            jsonObject.put("search", isFromSearch);
            strPost = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return strPost;
    }

    private void showProgressIndicator() {
        // Skipped while the activity is finishing or the dialog is null. dissmissProgressIndicator
        // below has the same guard.
        if (!isFinishing()) {
            if (heProgressIndicator != null) {
                heProgressIndicator.show();
            }
        }
    }

    private void dissmissProgressIndicator() {
        if (!isFinishing()) {

            if (heProgressIndicator != null) {
                heProgressIndicator.dismiss();
            }
        }
    }

    /**
     * Requests everything from the time of the last stored message for this room up to the current
     * UTC time, so only messages newer than the local copy are fetched.
     */
    private void getSenderTimeAndChatHistory() {

        String startDate = HEChatDatabaseUtils.getLastMsgTimeFromUser(toRoomId);
        String endDate = Utilities.getDateInUTCFormat();

        getChatHistory(startDate, endDate);
    }

    /**
     * Fetches history between the given dates, stores each returned message, and, on the first
     * load only, sends read receipts for messages from other users. It redraws once after the
     * loop. The swipe spinner is stopped whatever happens, including a false status or an
     * exception.
     */
    public void getChatHistory(String startDate, String endDate) {
        final String json = createJSONForHistory(startDate, endDate);
        if (ChatSocket.mSocket != null) {
            ChatSocket.mSocket.emit("history", json, new Ack() {
                @Override
                public void call(final Object... args) {

                    final JSONObject responseJson = (JSONObject) args[0];

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                Gson gson = new Gson();
                                ChatLoadmoreResult chatLoadmoreResult = gson.fromJson(responseJson.toString(), ChatLoadmoreResult.class);
                                // The "data" array is parsed a second time with a TypeToken, so
                                // arlstMessages gets the generic ArrayList<ChatMessage> type that
                                // a plain class lookup cannot express.
                                chatLoadmoreResult.arlstMessages = gson.fromJson(String.valueOf(responseJson.opt("data")), new TypeToken<ArrayList<ChatMessage>>() {}.getType());

                                if (chatLoadmoreResult.isStatus()) {
                                    if (isFirstTimeToLoad == true) {

                                        dissmissProgressIndicator();
                                    }
                                    // An empty message list leaves the view state as it was. Only
                                    // a non-empty result switches it to NORMAL.
                                    for (int i = 0; i < chatLoadmoreResult.arlstMessages.size(); i++) {

                                        setCurrentViewState(VIEW_STATE.NORMAL);
                                        ChatMessage chatMessage = chatLoadmoreResult.arlstMessages.get(i);

                                        HEChatDatabaseUtils.saveChatMessage(chatMessage);

                                        if (isFirstTimeToLoad) {
                                            // A read receipt is sent only when checkIdExitsorNot
                                            // returns false for the message's server id, and only
                                            // if the sender is not this user.
                                            if (!HEChatDatabaseUtils.checkIdExitsorNot(chatMessage.getId())) {
                                                String unreadMessages = gson.toJson(chatMessage);
                                                Utilities.v("UNREAD MESSAGE", unreadMessages);

                                                if (userData.getId() != chatMessage.getFrom().getUserID()) {
                                                    if (ChatSocket.mSocket != null) {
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
                                    refreshChatListWithNewDataSource();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (swipeRefreshLayout != null) {
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    private void connectSocket() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created inside runOnUiThread, so the delayed task runs on the
                // main looper. The null and connected checks are made when it fires, one second
                // later, so a socket cleared or already connected by then is left alone.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ChatSocket.mSocket != null && !ChatSocket.mSocket.connected()) {
                            ChatSocket.mSocket.connect();
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Builds {"to":..., "start_time":..., "end_time":...}. A pull-to-refresh passes an empty
     * start_time, with the oldest loaded date as end_time.
     */
    private String createJSONForHistory(String startTime, String endTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("to", toRoomId);
            jsonObject.put("start_time", startTime);
            jsonObject.put("end_time", endTime);
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utilities.v("JSON OBJ", jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Reads the pending messages for this pair of rooms as one JSON string and sends them as a
     * single "sendmessages" batch. An empty string skips the emit.
     */
    private void sendUnSentMessages() {

        String unSentMessagesJson = HEChatDatabaseUtils.getUnsentMessageFromDB(PreferenceHelper.myRoomID, toRoomId, false);

        if (!TextUtils.isEmpty(unSentMessagesJson)) {

            if (ChatSocket.mSocket != null) {
                ChatSocket.mSocket.emit("sendmessages", unSentMessagesJson, new Ack() {
                    @Override
                    public void call(final Object... args) {

                        try {
                            Utilities.v("UNSENT ACKNOWLEDGEMENT RESULT", args[0].toString());
                            Gson gson = new Gson();
                            // The acknowledgement is expected to be a JSON array, with one
                            // ChatSendMessageAck per message. Each is applied to its stored row
                            // before a single redraw.
                            List<ChatSendMessageAck> chatSendMessagesAcks = Arrays.asList(gson.fromJson(args[0].toString(), ChatSendMessageAck[].class));
                            for (int i = 0; i < chatSendMessagesAcks.size(); i++) { // update status  after successfully send message to server
                                HEChatDatabaseUtils.updateServerMessageID(chatSendMessagesAcks.get(i), 0);
                            }
                            refreshChatListWithNewDataSource();

                        } catch (JsonSyntaxException jse) {
                            jse.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * The unread statuses are sent as one array with no acknowledgement. A null result from the
     * database sends nothing.
     */
    private void sendUnreadMessages() {

        JSONArray unreadMessages = HEChatDatabaseUtils.getUnreadMessage(PreferenceHelper.myRoomID, toRoomId);

        if (unreadMessages != null) {

            ChatSocket.mSocket.emit("messagestatus", unreadMessages);
        }
    }

    /**
     * Creates a new cursor and a new adapter on each call, replacing the old adapter.
     * scrollToBottom then picks the normal or empty view from the row count.
     */
    private void getMessagesFromDB() {
        cursor = HEChatDatabaseUtils.getMessagesCursorFromDB(toRoomId, false);
        chatAdapter = new ChatCursorAdapter(ChatActivityNew.this, cursor);
        rvChat.setAdapter(chatAdapter);
        scrollToBottom();
    }

    /**
     * Handles the result of the group details screen. The returned image is applied first. An
     * empty or missing name then closes this chat, and a non-empty one updates the title and
     * avatar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String groupName = data.getStringExtra("GROUP_NAME");
                    chatUser.setProfileImage(data.getStringExtra("GROUP_IMAGE"));

                    if (groupName != null && groupName.length() > 0) {
                        chatUser.setName(groupName);
                        mTitleTextView.setText(chatUser.getName());
                        ImageLoader.getInstance().displayImage(chatUser.getProfileImage(), ivUser, groupOptions);
                    } else {
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * With 25 items, this scrolls to position 24. An empty or null cursor shows the
     * no-conversation message in the EMPTY state instead.
     */
    private void scrollToBottom() {

        if (chatAdapter != null && chatAdapter.getItemCount() > 0) {
            rvChat.scrollToPosition(chatAdapter.getItemCount() - 1);
        }

        if (cursor != null && cursor.getCount() > 0) {
            setCurrentViewState(VIEW_STATE.NORMAL);
        } else {
            setConnectivityError(getString(R.string.no_conversation));
            setCurrentViewState(VIEW_STATE.EMPTY);
        }
    }

    /**
     * The query runs on the calling thread, which may be a socket thread, and only the cursor swap
     * is posted to the UI thread. The field is set before posting, so onRefresh reads the new
     * cursor. chatAdapter must already exist, which getMessagesFromDB in onStart ensures.
     */
    private void refreshChatListWithNewDataSource() {
        cursor = HEChatDatabaseUtils.getMessagesCursorFromDB(toRoomId, false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                chatAdapter.swapCursor(cursor);
                scrollToBottom();
            }
        });
    }

    @Override
    public void onRefresh() {

        swipeRefreshLayout.setRefreshing(true);
        // Older pages loaded by refresh neither dismiss the progress indicator nor send read
        // receipts.
        isFirstTimeToLoad = false;

        // The oldest loaded message date becomes the end date. For example, if row 0 is dated
        // 10:00, history is requested for everything before 10:00. An empty list requests nothing
        // and stops the spinner.
        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToPosition(0);
            // The end date comes from the msgDate column of the first cursor row.
            String endDate = cursor.getString(cursor.getColumnIndex("msgDate"));
            // An empty start date passes no lower bound in the history request.
            String startDate = "";
            getChatHistory(startDate, endDate);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
