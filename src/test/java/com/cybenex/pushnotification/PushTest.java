/*
 * Feeds pushes to MyFirebaseMessagingService the way the platform does, as a MESSAGING_EVENT
 * intent whose string extras are the push's key-value pairs. Campaign and social channel pushes
 * must start HEGetCampaignService; the test runs that service itself and reads the posted
 * notification from the notification manager's shadow. Chat pushes start no service. They post the
 * single chat notification, write the room to the chat list database, and open the conversation
 * when tapped. A stored user is set before each test, and afterwards the foreground flag and the
 * chat notification are cleared.
 */
package com.cybenex.pushnotification;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cybenex.service.GetDataInBackgroundService;
import com.cybenex.service.HEGetCampaignService;
import com.google.gson.Gson;
import com.jallerel.chat.JalleRelChat;
import com.jallerel.chat.arch.ChatListDAO;
import com.jallerel.chat.arch.DatabaseCreator;
import com.jallerel.chat.arch.ChatActivityArch;
import com.jallerel.chat.model.ChatListMessages;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.ShadowWorkQueue;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A push as the push service delivers it to the app's messaging service: campaign, social channel and chat pushes. */
public class PushTest extends BackendTestBase {

    @Before
    public void storedUser() {
        // Stores a minimal user with id 1, matching the recipient userId 1 in the chat messages
        // below.
        PreferenceHelper.storeUserPreferences(new Gson().fromJson("{\"id\":1,\"userId\":1,\"firstName\":\"Alice\"}", HEUserData.class));
    }

    @After
    public void background() {
        PreferenceHelper.isAppInForeground = false;
        // Without this, a chat notification left from one test would still be posted under
        // CHAT_NOTIFICATION_ID when the next test reads it.
        JalleRelChat.clearChatNotification(context);
    }

    private void deliver(Map<String, String> push) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (Map.Entry<String, String> e : push.entrySet()) intent.putExtra(e.getKey(), e.getValue());
        // startCommand hands the intent to the service as a system start request would. Anything
        // the service does later is awaited by the callers.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /** The campaign service that the push started, run as the system would; the notification it posts. */
    private Notification campaignNotification() throws InterruptedException {
        // Takes one start off the application's queue. The assertion fails if the push started a
        // different service first.
        Intent started = shadowOf((Application) context).getNextStartedService();
        assertEquals(HEGetCampaignService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(HEGetCampaignService.class, started).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service's blank foreground notification aside.
        await(() -> shadowOf(manager).getAllNotifications().stream().anyMatch(n -> shadowOf(n).getContentText() != null));
        // The await above guarantees a notification with content text exists, so get() here cannot
        // come up empty.
        return shadowOf(manager).getAllNotifications().stream().filter(n -> shadowOf(n).getContentText() != null).findFirst().get();
    }

    @Test
    public void aCampaignPushPostsTheCampaignWithContinueAndLaterInTheForeground() throws Exception {
        // The foreground flag is set before delivery because the action buttons are asserted for
        // the foreground case.
        PreferenceHelper.isAppInForeground = true;
        deliver(backend.campaignPush(1, 505, "campaign"));
        Notification notification = campaignNotification();
        assertEquals("A new story for you.", shadowOf(notification).getContentText().toString());
        assertEquals(2, notification.actions.length);
        // Later is action 0 and Continue action 1; LaterActionHandlerReceiverTest fires actions[0]
        // relying on this order.
        assertEquals("Later", notification.actions[0].title.toString());
        assertEquals("Continue", notification.actions[1].title.toString());
    }

    @Test
    public void aSocialChannelPushRefreshesTheMenusFirst() throws Exception {
        deliver(backend.campaignPush(1, 505, "socialChannel"));
        // The menus' refresh is queued (BackgroundServicesTest runs it) before the campaign's service starts.
        assertNotNull(ShadowWorkQueue.takeWork(GetDataInBackgroundService.class));
        // The campaign service start is still found after the menu work, so the refresh comes in
        // addition to the campaign notification, not instead of it.
        assertEquals("A new story for you.", shadowOf(campaignNotification()).getContentText().toString());
    }

    @Test
    public void aChatPushRaisesAChatNotification() throws Exception {
        String message = "{\"id\":\"m9\",\"message\":\"Lunch at noon?\",\"type\":\"text\",\"sentDate\":\"2026-12-18T12:00:00+0000\","
                + "\"from\":{\"userId\":2,\"firstName\":\"Bob\",\"lastName\":\"Baker\",\"roomId\":\"room-1-2\",\"isGroup\":false},"
                + "\"to\":{\"userId\":1,\"firstName\":\"Alice\",\"roomId\":\"room-1-2\",\"isGroup\":false}}";
        deliver(Map.of("type", "chat", "message", message, "alert", "Bob: Lunch at noon?"));
        // null shows that a chat push starts no service at all, unlike the campaign path.
        assertNull(shadowOf((Application) context).getNextStartedService());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Chat messages use one fixed notification ID, so the notification is fetched by that ID
        // rather than by scanning.
        Notification notification = shadowOf(manager).getNotification(PreferenceHelper.CHAT_NOTIFICATION_ID);
        assertNotNull(notification);
        // The text is the count followed by the localized new-message string; one delivered
        // message gives "1 ".
        assertEquals("1 " + context.getString(com.jallerel.chat.R.string.new_message), shadowOf(notification).getContentText().toString());
    }

    @Test
    public void aChatPushForARoomNotYetListedCountsItsMessageUnread() throws Exception {
        String message = "{\"id\":\"m11\",\"message\":\"Hello\",\"type\":\"text\",\"sentDate\":\"2026-12-18T12:00:00+0000\","
                + "\"from\":{\"userId\":4,\"firstName\":\"Dan\",\"roomId\":\"room-4\",\"isGroup\":false},"
                + "\"to\":{\"userId\":1,\"firstName\":\"Alice\",\"roomId\":\"room-1-4\",\"isGroup\":false}}";
        deliver(Map.of("type", "chat", "message", message, "alert", "Dan: Hello"));
        // The row is looked up below by the recipient's room ID, room-1-4, not the sender's
        // room-4.
        ChatListDAO list = DatabaseCreator.getChatDatabase(context).ChatDatabase();
        // The chat list row is written asynchronously, so its appearance is awaited before its
        // count is read.
        await(() -> row(list) != null);
        assertEquals(1, row(list).getChatDataValue().getCount());
    }

    /**
     * Reads the chat list row for room-1-4 on a fresh single-thread executor and blocks for it.
     * null means no row yet, and any failure becomes an AssertionError.
     */
    private static ChatListMessages row(ChatListDAO list) {
        try {
            return Executors.newSingleThreadExecutor().submit(() -> list.getChatListMessageFromId("room-1-4")).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aChatNotificationsTapOpensTheConversation() throws Exception {
        String message = "{\"id\":\"m10\",\"message\":\"Coffee?\",\"type\":\"text\",\"sentDate\":\"2026-12-18T12:00:00+0000\","
                + "\"from\":{\"userId\":3,\"firstName\":\"Carol\",\"lastName\":\"Chen\",\"roomId\":\"room-3\",\"isGroup\":false},"
                + "\"to\":{\"userId\":1,\"firstName\":\"Alice\",\"roomId\":\"room-1\",\"isGroup\":false}}";
        deliver(Map.of("type", "chat", "message", message, "alert", "Carol: Coffee?"));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the content intent stands in for the tap, and the activity it starts is read
        // from the application's queue.
        shadowOf(manager).getNotification(PreferenceHelper.CHAT_NOTIFICATION_ID).contentIntent.send();
        Intent tapped = shadowOf((Application) context).getNextStartedActivity();
        PreferenceHelper.setPreferenceValue(context, PreferenceHelper.KEY_PERMISSION_ASKED_ON_HOME_SCREEN, true); // asked on an earlier visit
        // The started class is loaded by name, so the test follows whatever screen the tap opens.
        // That screen is expected to forward straight to the conversation.
        Activity home = Robolectric.buildActivity((Class<Activity>) Class.forName(tapped.getComponent().getClassName()), tapped).setup().get();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivityArch.class.getName(), chat.getComponent().getClassName());
        // The conversation's user is the sender, userId 3, not the recipient.
        assertEquals(3, ((ChatSearchUser) chat.getParcelableExtra("CHAT_USER")).getUserID());
    }
}
