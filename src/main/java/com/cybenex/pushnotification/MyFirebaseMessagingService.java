/*
 * Receives FCM data messages, but only while a user is stored in preferences. It reads the
 * message, type and alert strings and parses the message as JSON. Non-chat types yield the
 * campaignTriggered flag and the campaign's track id, text and actionExists; when the flag is set,
 * HEGetCampaignService is started with them. Chat messages are passed to an optional chat module
 * by reflection. Any exception ends handling of that message silently.
 */
package com.cybenex.pushnotification;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HEConstants;
import com.jallerel.network.utils.ReflectionUtils;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.service.HEGetCampaignService;
import com.cybenex.util.HEUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Campaign track id from the last parsed campaign message; it also becomes the ID extra for
     * HEGetCampaignService.
     */
    private int id;
    /**
     * These are instance fields, so values other than campaignTriggered from an earlier message can
     * still be there if a later message skips parsing, as chat messages do.
     */
    private boolean campaignTriggered = false;
    private boolean actionExist;
    private int currentUserId;
    private String message;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            HEUserData userData = PreferenceHelper.getUserPreferences();
            // With no stored user, the message is ignored entirely.
            if (userData != null) {
                currentUserId = userData.getId();
                // Reset for every message so a chat message can never resend the previous
                // campaign.
                campaignTriggered = false;
                Map<String, String> responseData = remoteMessage.getData();
                // A key absent from the data leaves its string empty.
                String msg = "", mAlert = "", type = "";
                if (responseData.containsKey("message"))
                    msg = responseData.get("message");
                if (responseData.containsKey("type"))
                    type = responseData.get("type");
                if (responseData.containsKey("alert"))
                    mAlert = responseData.get("alert");

                // msg must be valid JSON text even for chat messages. Otherwise this throws, and
                // the outer catch drops the message before any notification is made.
                JSONObject jsonObject = new JSONObject(msg);

                Utilities.v("GCMM MEESSAGE", jsonObject.toString());
                // Any type other than "chat", compared case-insensitively and including an empty
                // type, is parsed as a campaign.
                if (type == null || !type.equalsIgnoreCase("chat")) {
                    if (type != null && type.equalsIgnoreCase("socialChannel")) {
                        JalleRel.startDynamicMenuService(this);
                        // Each getter throws if its key is missing or mistyped, which drops the
                        // whole message without starting anything.
                        campaignTriggered = jsonObject.getBoolean("campaignTriggered");
                        JSONObject camapaignObj = jsonObject.getJSONObject("campaign");
                        id = camapaignObj.getInt("campaignTrackID");
                        message = camapaignObj.getString("message");
                        actionExist = camapaignObj.getBoolean("actionExists");
                        Utilities.i("GCM_ID", jsonObject.toString());
                    } else {
                        // Same parsing as the socialChannel branch, but without starting the
                        // dynamic menu service.
                        campaignTriggered = jsonObject.getBoolean("campaignTriggered");
                        JSONObject camapaignObj = jsonObject.getJSONObject("campaign");
                        id = camapaignObj.getInt("campaignTrackID");
                        message = camapaignObj.getString("message");
                        actionExist = camapaignObj.getBoolean("actionExists");
                        Utilities.i("GCM_ID", jsonObject.toString());
                    }
                }
                // Can only be true here when the current message parsed successfully.
                if (campaignTriggered) {
                    sendNotification(id);
                }
                if (type != null && type.equalsIgnoreCase("chat")) {
                    createNotificationForChat(msg, mAlert);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createNotificationForChat(String message, String mAlert) {
        // The chat module is reached by reflection, and only when the flag is set and the class
        // can be loaded. Otherwise chat messages produce nothing.
        if (PreferenceHelper.IS_CHAT_MODULE_PRESENT && ReflectionUtils.isClassPresent(PreferenceHelper.CHAT_CLASS)) {
            Class<?> chatPreferenceClass = ReflectionUtils.getRequiredClass(PreferenceHelper.CHAT_CLASS);
            try {
                Method method = chatPreferenceClass.getMethod("chatNotification", Context.class, String.class, String.class, int.class, String.class);
                // The null receiver means chatNotification is called as a static method. Its
                // arguments are the raw message, alert, current user id and home screen name.
                method.invoke(null, this, message, mAlert, currentUserId, HEUtils.getHomeScreenName(this));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendNotification(int id) {
        Intent intent = new Intent(this, HEGetCampaignService.class);
        // Passes the fields from the current parse to the campaign service.
        intent.putExtra("ActionExists", actionExist);
        intent.putExtra("ID", id);
        intent.putExtra("Message", message);
        // The push campaign type marks campaigns that came from a push message for
        // HEGetCampaignService.
        intent.putExtra("CAMPAIGN_TYPE", HEConstants.HE_CAMPAIGN_TYPE_PUSH);
        // On API 26 and later a background app cannot start a plain service, so the foreground
        // variant is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

    }

}
