/*
 * Static helpers for the chat module: opening the profile, chat and chat list screens, looking up
 * the user's own chat room id on a background thread before opening a chat, wiping local chat
 * storage, and turning incoming push payloads into stored updates plus either a local broadcast or
 * one summary notification. Incoming messages pile up in ChatPreferenceHelper.userNotificationMap,
 * keyed by group room id or by sender user id. showNotificationForChat rebuilds the single
 * notification from the whole map each time, and clearChatNotification empties the map and cancels
 * it. checkAndTriggerNotification runs in the activity the notification opens and reads back the
 * extras placed there.
 */
package com.jallerel.chat;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jallerel.chat.ChatPreferences.ChatApiUrl;
import com.jallerel.chat.ChatPreferences.ChatPreferenceHelper;
import com.jallerel.chat.activity.ChatListActivity;
import com.jallerel.chat.arch.ChatActivityArch;
import com.jallerel.chat.arch.ChatRepository;
import com.jallerel.chat.database.HEChatDatabaseHelper;
import com.jallerel.chat.listeners.ChatUserListListener;
import com.jallerel.chat.model.ChatListResult;
import com.jallerel.chat.model.ChatMessage;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.chat.model.ChatUserMessage;
import com.jallerel.chat.usecases.HEChatUserListUsecase;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.InternalShare;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.notificationutils.NotificationUtils;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.Utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class JalleRelChat {

    /**
     * Assigned anew on each showNotificationForChat call and used right away there, so no state
     * carries over between notifications through this field.
     */
    private static NotificationUtils mNotificationUtils;

    /**
     * Builds a new Typeface from the bundled asset on every call; nothing is cached here, so
     * callers that need it often should hold on to the result.
     */
    public static Typeface getRobotRegular(Context mContext){
        return Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
    }

    /**
     * Looks up a drawable named default_profile_icon by name, so a resource with that name in the
     * app package overrides the library default. getIdentifier returns 0 when no such drawable
     * exists, and a NameNotFoundException also leaves icon at 0; either way the result falls back
     * to R.drawable.ic_user.
     */
    public static int getDefaultUserIcon(Context ctx) {
        int icon = 0;
        try {
            String packageName = ctx.getPackageName();
            PackageManager manager = ctx.getPackageManager();
            Resources res = manager.getResourcesForApplication(packageName);
            manager.getApplicationInfo(packageName, 0);
            icon = res.getIdentifier("default_profile_icon", "drawable", packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (icon == 0) icon = R.drawable.ic_user;
        return icon;
    }

    /**
     * The dialog is not cancelable, so OK is the only way to leave it, and the context must be
     * able to host a dialog. On OK with network available, it starts the activity whose class name
     * is stored in R.string.unregister_activity. With no network it only shows a toast.
     */
    public static void showAuthenticationErrorDialog(final Context context, String error) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(context.getString(R.string.error));
        alertDialogBuilder.setMessage(error).setCancelable(false)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (HttpURLConnectionManager.IsNetAvailable(context)) {

                            Class<?> UnregisterClass = null;
                            try {
                                // The target activity is named by a string resource, so the app
                                // can point this at its own screen; if the class cannot be loaded,
                                // the stack trace is printed and nothing is started.
                                UnregisterClass = Class.forName(context.getResources().getString(R.string.unregister_activity));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }

                            if (UnregisterClass != null) {
                                Intent intent = new Intent(context, UnregisterClass);
                                context.startActivity(intent);
                            }
                        } else {
                            Toast.makeText(context,context.getResources().getString(R.string.check_internet),Toast.LENGTH_LONG).show();
                        }
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Class.forName also loads and initializes the class when it is found, so checking a class
     * runs its static initializers.
     */
    public static boolean isClassPresent(String className) {
        boolean exist;
        try {
            Class.forName(className);
            exist = true;
        } catch (ClassNotFoundException e) {
            exist = false;
        }

        return exist;
    }

    /**
     * The class name comes from R.string.profile_activity, and the profile screen gets the extras
     * USER_ID and IS_SHOW_MESSAGE_BUTTON; if the class is missing, the call quietly does nothing.
     */
    public static void goToUserProfile(final Context context, final int userId, boolean isUserMessageEnable) {
        Class<?> profileClass = null;
        try {
            profileClass = Class.forName(context.getResources().getString(R.string.profile_activity));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (profileClass != null) {
            Intent profileIntent = new Intent(context, profileClass);
            profileIntent.putExtra("IS_SHOW_MESSAGE_BUTTON", isUserMessageEnable);
            profileIntent.putExtra("USER_ID", userId);
            context.startActivity(profileIntent);
        }

    }

    /**
     * The listener is registered on the use case, then the chat list request runs on a new thread,
     * and every callback hops back with runOnUiThread. Because of that cast, context must be an
     * Activity or the callbacks throw ClassCastException. The progress dialog shown at the start
     * is dismissed by either the success or the invalid callback.
     */
    public static void getCurrentUserChatId(final Context context, final int userId,
                                            final HEUserData heUserData) {
        Utilities.v("CHAT PREFERENCE HELPER", "Chat getCurrentUserChatId method called");

        final ProgressDialog progressDialog = HEProgressIndicator.getPregressIndicator(context);
        final HEChatUserListUsecase chatUserListUsecase = new HEChatUserListUsecase();
        ChatUserListListener chatUserListListener = new ChatUserListListener() {
            @Override
            public void onStartLoadingChatUserList() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.show();
                    }
                });
            }

            @Override
            public void onFinishSuccessfullLoadingChatUserList(final Result result) {

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The use case is expected to put a ChatListResult under the
                        // "ExtraParamsResult" extra; the room id is stored in both the static
                        // field and chat preferences only when list data and its room id are both
                        // present.
                        ChatListResult chatUserListResult = ((ChatListResult) result.getExtras("ExtraParamsResult"));
                        if (chatUserListResult.getChatListData() != null
                                && chatUserListResult.getChatListData().getRoomId() != null) {
                            PreferenceHelper.myRoomID = chatUserListResult.getChatListData().getRoomId();
                            ChatPreferenceHelper.setMyChatRoomID(context, PreferenceHelper.myRoomID);
                        }
                        // The chat screen opens even when no room id came back, so the room id
                        // that was stored before stays in use.
                        goToChatScreen(context, userId, heUserData);

                    }
                });
            }

            @Override
            public void onFinishInvalidLoadingChatUserList(final Result result) {

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();

                        }
                        // An error code of -1 is treated as an authentication failure and gets the
                        // blocking dialog. Otherwise the server's message is toasted, or a generic
                        // error string if the message is null.
                        if (result.getErrorCode() == -1) {
                            showAuthenticationErrorDialog(context, result.getMessage());
                        } else if (result.getMessage() != null) {
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {

                            Toast.makeText(context, context.getString(R.string.error_while_perform_action), Toast.LENGTH_SHORT).show();

                        }
                    }
                });

            }
        };

        // The listener must be set before the thread starts, or getChatUsers could finish with no
        // one to report to.
        chatUserListUsecase.setListener(chatUserListListener);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String chatUrl = ChatApiUrl.buildURLForChat(ChatApiUrl.CHAT_LIST);
                chatUserListUsecase.getChatUsers(chatUrl);
            }
        }).start();
    }

    /**
     * Wraps the target user's id, name and profile image URL in a ChatSearchUser for the chat
     * screen, with IS_FROM_SEARCH set to true.
     */
    private static void goToChatScreen(final Context context, int userId, final HEUserData heUserData) {

        ChatSearchUser heChatUser = new ChatSearchUser();
        heChatUser.setUserID(userId);
        heChatUser.setFirstName(heUserData.getFirstName());
        heChatUser.setLastName(heUserData.getLastName());
        heChatUser.setProfileImage(heUserData.profileImageUrlFromID());
        Intent intent = new Intent(context, ChatActivityArch.class);
        intent.putExtra("CHAT_USER", heChatUser);
        intent.putExtra("IS_FROM_SEARCH", true);
        context.startActivity(intent);
    }

    /**
     * Rows are deleted only when the repository reports its DAO as initialized. The cached room id
     * is reset to an empty string either way, so the next chat open has to fetch it again.
     */
    public static void deleteChatDataBase(Context context) {
        //deleting databases
        ChatRepository chatRepository = new ChatRepository(context);
        boolean isPersonDAOInitialized = chatRepository.isPersonDAOInitialized();
        if (chatRepository != null && isPersonDAOInitialized) {
            chatRepository.deleteChatList();
            chatRepository.deleteChatMessages();
        }

        PreferenceHelper.myRoomID = "";
    }

    /**
     * The same JSON is parsed twice: as ChatUserMessage for the status, sender, disable flag and
     * notification text, and as ChatMessage for the recipient used by the repository. Status 10
     * deletes the sender's room from the older database helper. When sending is disabled and a
     * recipient is present, that room's chat list entry is deleted; otherwise the list item is
     * updated from the message.
     */
    public static void chatNotification(Context context, String msg, String alert, int currentUserId, String activityClass) {
        ChatUserMessage chatMessage;
        Gson gson = new Gson();
        chatMessage = gson.fromJson(msg, ChatUserMessage.class);
        if (chatMessage.getStatus() == 10) {
            //means removed from room
            HEChatDatabaseHelper dbHelper = new HEChatDatabaseHelper(context);
            dbHelper.deleteRemovedUser(chatMessage.getChatMessageFrom().getRoomId());
        }
        ChatMessage chatMessage1;
        chatMessage1 = gson.fromJson(msg, ChatMessage.class);

        ChatRepository chatRepository = new ChatRepository(context);
        boolean isPersonDAOInitialized = chatRepository.isPersonDAOInitialized();
        if (chatRepository != null && isPersonDAOInitialized) {
            if (chatMessage.isDisableSendMessage() && chatMessage1.getTo() != null) {
                chatRepository.deleteChatList(chatMessage1.getTo().getRoomId());
            } else {
                chatRepository.updateChatListItemFromNotification(chatMessage1);
            }
        }


        // When this check passes, only a local CHAT_NOTIFICATION broadcast is sent, so an open
        // chat list can refresh; the notification map is not touched and no system notification
        // appears.
        if (Utilities.checkChatListScreenPreLoliPop(context)) {
            Intent i = new Intent();
            i.setAction("CHAT_NOTIFICATION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        } else {
            chatMessage.setNotificationAlert(alert);
            showNotificationForChat(chatMessage, context, currentUserId, activityClass);
        }

    }

    /**
     * The message is filed into the map first, so the count and inbox lines built below already
     * include it.
     */
    private static void showNotificationForChat(ChatUserMessage chatMessage, Context context, int currentUserId, String activityClass) {
        insertNotificationMsg(chatMessage, currentUserId);
        int id = 0;
        int icon = Utilities.getNotificationIcon(context);
        id = Utilities.getAppIcon(context);
        String appName = Utilities.getAppName(context);
        Bitmap appIconBitmap = BitmapFactory.decodeResource(context.getResources(), id);
        Random rn = new Random();
        int requestCode = rn.nextInt(8999) + 1000;

        Class<?> LocalActivityClass = null;

        try {
            LocalActivityClass = Class.forName(activityClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Intent notificationIntent = new Intent(context, LocalActivityClass);
        notificationIntent.putExtra("CHAT_MESSAGE", chatMessage);
        // A single map key means every pending message belongs to one conversation, and only then
        // does the intent carry CHAT_USER. For example, two messages from one sender give one key
        // and open that chat directly, while one message each from two senders gives two keys and
        // leads to the chat list.
        if (ChatPreferenceHelper.userNotificationMap.size() == 1) {//for single Notification
            notificationIntent.putExtra("CHAT_USER", chatMessage.getChatMessageFrom());
            notificationIntent.putExtra("IS_FROM_SEARCH", false);
            notificationIntent.putExtra("LAST_SEEN_DATE", chatMessage.getSentDate());
        }

        // SINGLE_TOP reuses the target activity if it is already on top instead of stacking a
        // second copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adding the parent stack means Back from the opened screen goes to its declared parent
        // activity rather than leaving the app.
        stackBuilder.addParentStack(LocalActivityClass);
        stackBuilder.addNextIntent(notificationIntent);

        // The request code is always 1 with FLAG_UPDATE_CURRENT, so each new notification replaces
        // the extras of the same pending intent and tapping it always reflects the latest message.
        PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);

        mNotificationUtils = new NotificationUtils(context);

        // The title counts every message across all conversations; for example, three from one
        // user and two in a group give a title of "5 " followed by the new_message string.
        NotificationCompat.Builder nb = mNotificationUtils.getChatChannelNotification(context, appName, getNotificationMessages().size() + " "
                + context
                .getString(R.string.new_message),
                icon, appIconBitmap, getExpandedNotificationStyle(getNotificationMessages(), appName, currentUserId), notificationPendingIntent);

        // A fixed notification id means each message replaces the earlier notification instead of
        // adding another one.
        mNotificationUtils.getManager().notify(PreferenceHelper.CHAT_NOTIFICATION_ID, nb.build());
    }

    /**
     * Group messages are keyed by the group room id, and direct messages by the sender's user id.
     * When the sender is the current user, key stays null and the message is filed under that null
     * key.
     */
    private static void insertNotificationMsg(ChatUserMessage chatMessage, int currentUserId) {
        if (chatMessage != null && chatMessage.getChatMessageFrom() != null) {

            Object key = null;
            ArrayList<ChatUserMessage> arlstMessgaes;
            if (chatMessage.getChatMessageFrom().isGroup()) {
                key = chatMessage.getChatMessageFrom().getUser().getRoomId();
            } else {
                if (currentUserId != chatMessage.getChatMessageFrom().getUserID()) {
                    key = chatMessage.getChatMessageFrom().getUserID();
                }
            }
            if (ChatPreferenceHelper.userNotificationMap.containsKey(key)) {
                arlstMessgaes = ChatPreferenceHelper.userNotificationMap.get(key);

                // An existing non-empty list is appended to in place; a null or empty list is
                // replaced by a new one holding just this message, and the put below stores
                // whichever list results.
                if (arlstMessgaes != null && arlstMessgaes.size() > 0) {
                    arlstMessgaes.add(chatMessage);
                } else {
                    arlstMessgaes = new ArrayList<ChatUserMessage>();
                    arlstMessgaes.add(chatMessage);
                }
            } else {
                arlstMessgaes = new ArrayList<ChatUserMessage>();
                arlstMessgaes.add(chatMessage);
            }

            ChatPreferenceHelper.userNotificationMap.put(key, arlstMessgaes);
        }

    }

    /**
     * The inbox style uses the app name as its title and the full message count as its summary,
     * but only the last seven messages in the list are considered. For example, with 10 messages x
     * is 3, so indices 3 to 9 are shown. Messages sent by the current user add no line, so there
     * may be fewer lines than the summary count. The summary string is read through
     * PreferenceHelper.context, which must be set before this runs.
     */
    private static NotificationCompat.Style getExpandedNotificationStyle(ArrayList<ChatUserMessage> arlstChatMessage, String appName, int currentUserId) {

        NotificationCompat.InboxStyle expandedNotificationStyle = new
                NotificationCompat.InboxStyle();
        expandedNotificationStyle.setBigContentTitle(appName);
        expandedNotificationStyle.setSummaryText(arlstChatMessage.size() + " " + PreferenceHelper.context.getString(R.string.new_message));
        // show at most the last 7 messages
        int x = 0;
        if (arlstChatMessage.size() > 7) x = arlstChatMessage.size() - 7;
        for (int i = x; i < arlstChatMessage.size(); i++) {
            ChatUserMessage chatMessage = arlstChatMessage.get(i);
            if (currentUserId != chatMessage.getChatMessageFrom().getUserID()) {
                expandedNotificationStyle.addLine(chatMessage.getNotificationAlert());
            }
        }

        return expandedNotificationStyle;
    }

    /**
     * Each conversation's messages stay in the order they arrived, but the order of conversations
     * follows the map's iteration order. So the last seven lines shown are not necessarily the
     * seven newest overall.
     */
    private static ArrayList<ChatUserMessage> getNotificationMessages() {
        ArrayList<ChatUserMessage> notificationMessagesList = new ArrayList<>();
        Iterator it = ChatPreferenceHelper.userNotificationMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Object, ArrayList<ChatUserMessage>> pair = (Map.Entry) it.next();
            ArrayList<ChatUserMessage> arlstNotifications = pair.getValue();
            if (arlstNotifications != null && arlstNotifications.size() > 0) {
                notificationMessagesList.addAll(arlstNotifications);
            }
        }
        return notificationMessagesList;
    }

    /**
     * Runs in the activity a notification opens and only acts when the intent carries
     * CHAT_MESSAGE. If CHAT_USER is also present (one conversation), it opens that chat unless
     * sending is disabled, in which case it shows a not-a-participant toast, and then clears the
     * notification. Without CHAT_USER it forwards the message to the chat list, and the
     * notification and map are left as they are.
     */
    public static void checkAndTriggerNotification(Activity mActivity) {
        if (mActivity.getIntent().getParcelableExtra("CHAT_MESSAGE") != null) {
            ChatUserMessage chatUserMessage = mActivity.getIntent().getParcelableExtra("CHAT_MESSAGE");
            if (mActivity.getIntent().hasExtra("CHAT_USER")) {

                if (chatUserMessage != null && !chatUserMessage.isDisableSendMessage()) {
                    Intent intent = new Intent(mActivity, ChatActivityArch.class);
                    intent.putExtra("CHAT_USER", (ChatSearchUser) mActivity.getIntent().getParcelableExtra("CHAT_USER"));
                    intent.putExtra("IS_FROM_SEARCH", mActivity.getIntent().getBooleanExtra("IS_FROM_SEARCH", false));
                    intent.putExtra("LAST_SEEN_DATE", mActivity.getIntent().getStringExtra("LAST_SEEN_DATE"));

                    mActivity.startActivity(intent);
                } else {
                    Toast.makeText(mActivity, "" + mActivity.getString(R.string.you_are_not_a_participant), Toast.LENGTH_SHORT).show();
                }

                JalleRelChat.clearChatNotification(mActivity);

            } else {
                Intent intent = new Intent(mActivity, ChatListActivity.class);
                intent.putExtra("CHAT_MESSAGE", (ChatUserMessage) mActivity.getIntent().getParcelableExtra("CHAT_MESSAGE"));

                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * The map is emptied before the notification is cancelled, so the next incoming message starts
     * the count again from one. Any exception is printed and swallowed.
     */
    public static void clearChatNotification(Context context) {

        try {
            ChatPreferenceHelper.userNotificationMap.clear();
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(PreferenceHelper.CHAT_NOTIFICATION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the chat list with no extras, unlike the notification path that passes a CHAT_MESSAGE.
     */
    public static void callChatList(Context context) {
        Intent intent = new Intent(context, ChatListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Hands off to the chat list's own start method with the share payload, so any launch details
     * are decided there.
     */
    public static void startChatListActivity(final Activity context, InternalShare internalShare) {
        ChatListActivity.StartActivity(context, internalShare);
    }
}
