/*
 * Registers four notification channels (chat, campaign, media upload, file download) and returns
 * preconfigured NotificationCompat builders that post to them. The constructor runs
 * createChannels, so on Android O and above the channels exist before any builder from the
 * instance is used, and registering an existing channel ID again does not create a duplicate. Each
 * builder method branches on SDK level: from O it binds the builder to a channel ID, which
 * supplies importance, sound and lights, while below O it sets alerting such as defaults, lights
 * and priority on the builder itself. Builders are returned unbuilt, so callers can still change
 * them before building and posting.
 */
package com.jallerel.network.notificationutils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jallerel.network.R;
import com.jallerel.network.utils.Utilities;

public class NotificationUtils extends ContextWrapper
{

    /**
     * Names shown to the user in the system notification settings; only the ID constants below tie
     * channels to builders.
     */
    private final String CAMPAIGN_CHANNEL_NAME = "CAMPAIGN";
    private final String CHAT_CHANNEL_NAME = "CHAT";
    private final String MEDIA_UPLOAD_CHANNEL_NAME = "MEDIA UPLOAD";
    private final String FILE_DOWNLOAD_CHANNEL_NAME = "MEDIA DOWNLOAD";

    /**
     * These IDs must match between createChannels and the builder methods, because on O and above
     * a notification naming an unregistered channel is not shown.
     */
    public static final String CAMPAIGN_SERVICE_CHANNEL = "package_name.CAMPAIGN_SERVICE_CHANNEL";
    public static final String CHAT_SERVICE_CHANNEL = "package_name.CHAT_CHANNEL";
    public static final String MEDIA_UPLOAD_SERVICE_CHANNEL = "package_name.MEDIA_UPLOAD_CHANNEL";
    public static final String FILE_DOWNLOAD_SERVICE_CHANNEL = "package_name.DOWNLOAD";

    /**
     * Cached by getManager on first use; null until then.
     */
    private NotificationManager mManager;

    public NotificationUtils(Context base)
    {
        // super must run before createChannels, because getManager calls getSystemService, which
        // goes through the base context set here.
        super(base);

        // Going to manufacture the custom notification channels
        createChannels();
    }

    /**
     * Sets up each channel alike except for importance: chat, campaign and file download are HIGH,
     * and media upload is LOW so its progress notifications make no sound. Below O the method does
     * nothing. Once a channel exists on a device the system keeps its importance, lights and
     * vibration, so changing these settings here affects only devices where that channel has not
     * been created yet.
     */
    public void createChannels()
    {

        // notification channels exist only on Android O and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {

            // create chat channel
            NotificationChannel chatServicesChannel = new NotificationChannel(CHAT_SERVICE_CHANNEL,
                    CHAT_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            // Sets whether notifications posted to this channel should display notification lights, on devices that support that feature.
            chatServicesChannel.enableLights(true);
            // Sets whether notification posted to this channel should vibrate.
            chatServicesChannel.enableVibration(true);
            // Sets the notification light color for notifications posted to this channel, if the device supports this feature.
            chatServicesChannel. setLightColor(Color.GREEN);
            // VISIBILITY_PRIVATE shows the notification on a secure lock screen but hides its
            // content; the other three channels use the same setting.
            chatServicesChannel. setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // Goes through getManager rather than mManager, which is still null on this first call
            // from the constructor.
            getManager().createNotificationChannel(chatServicesChannel);

            // create campaign channel
            NotificationChannel campaignServicesChannel = new NotificationChannel(CAMPAIGN_SERVICE_CHANNEL,
                    CAMPAIGN_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            // Sets whether notifications posted to this channel should display notification lights, on devices that support that feature.
            campaignServicesChannel.enableLights(true);
            // Sets whether notification posted to this channel should vibrate.
            campaignServicesChannel.enableVibration(true);
            // Sets the notification light color for notifications posted to this channel, if the device supports this feature.
            campaignServicesChannel.setLightColor(Color.GREEN);
            campaignServicesChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getManager().createNotificationChannel(campaignServicesChannel);

            // create media upload channel
            NotificationChannel mediaUploadUtilsChannel = new NotificationChannel(MEDIA_UPLOAD_SERVICE_CHANNEL,
                    MEDIA_UPLOAD_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            // Sets whether notifications posted to this channel should display notification lights, on devices that support that feature.
            mediaUploadUtilsChannel.enableLights(true);
            // Sets whether notification posted to this channel should vibrate.
            mediaUploadUtilsChannel.enableVibration(true);
            // Sets the notification light color for notifications posted to this channel, if the device supports this feature.
            mediaUploadUtilsChannel. setLightColor(Color.GREEN);
            mediaUploadUtilsChannel. setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getManager().createNotificationChannel(mediaUploadUtilsChannel);

            // create file download channel
            NotificationChannel fileDownloadChannel = new NotificationChannel(FILE_DOWNLOAD_SERVICE_CHANNEL,
                    FILE_DOWNLOAD_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            // Sets whether notifications posted to this channel should display notification lights, on devices that support that feature.
            fileDownloadChannel.enableLights(true);
            // Sets whether notification posted to this channel should vibrate.
            fileDownloadChannel.enableVibration(true);
            // Sets the notification light color for notifications posted to this channel, if the device supports this feature.
            fileDownloadChannel. setLightColor(Color.GREEN);
            fileDownloadChannel. setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getManager().createNotificationChannel(fileDownloadChannel);
        }
    }

    /**
     * Fetches the NotificationManager once and reuses it; createChannels relies on this lazy fetch
     * because it runs from the constructor before the field is set.
     */
    public NotificationManager getManager()
    {
        if (mManager == null)
        {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    //Get Chat Notification builder
    public NotificationCompat.Builder getChatChannelNotification(Context context, String title, String message, int icon, Bitmap bitmap, NotificationCompat.Style style, PendingIntent intent)
    {
        // On O and above, sound, vibration and heads-up behaviour come from the HIGH-importance
        // chat channel, so only content and look are set; below O the builder itself gets
        // DEFAULT_ALL, lights and PRIORITY_HIGH in their place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // The accent colour is read from the caller's context; auto-cancel removes the
            // notification when its body is tapped and the content intent fires.
            return new NotificationCompat.Builder(getApplicationContext(), CHAT_SERVICE_CHANNEL)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(icon)
                    .setStyle(style)
                    .setColor(context.getResources().getColor(android.R.color.holo_blue_dark))
                    .setLargeIcon(bitmap)
                    .setContentIntent(intent)
                    .setAutoCancel(true);
        }
        else
        {
            // Without channels, alerting is configured here: DEFAULT_ALL applies the default
            // sound, vibration and lights, and PRIORITY_HIGH lets the notification appear as a
            // heads-up.
            return new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(icon)
                    .setColor(context.getResources().getColor(android.R.color.holo_blue_dark))
                    .setLargeIcon(bitmap)
                    .setStyle(style)
                    .setLights(Color.YELLOW, 5, 5)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(intent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true);
        }
    }

    //Get Campaign Notification builder
    public NotificationCompat.Builder getCampaignChannelNotification(Context context, String title, String body, int notificationIcon, Bitmap imgIcon, PendingIntent pendingIntent)
    {
        // The body is both the collapsed text and, through BigTextStyle, the full expanded text,
        // so a long campaign message is not cut to one line when expanded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // On this branch PRIORITY_HIGH is not what decides alerting; from O the system uses
            // the campaign channel's HIGH importance instead.
            return new NotificationCompat.Builder(getApplicationContext(), CAMPAIGN_SERVICE_CHANNEL)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setSmallIcon(notificationIcon)
                    .setLargeIcon(imgIcon)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true);
        }
        else
        {
            return new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setSmallIcon(notificationIcon)
                    .setLargeIcon(imgIcon)
                    .setLights(Color.YELLOW, 5, 5)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true);
        }
    }

    //Get Campaign Notification builder with actions
    public NotificationCompat.Builder getCampaignChannelNotificationWithAction(Context context, String title, String body, int notificationIcon, Bitmap imgIcon, PendingIntent pendingActionLaterIntent, PendingIntent pendingActionIntent)
    {
        // Adds two text-only actions (icon 0) labelled from R.string.later and R.string.cont;
        // tapping the body fires the same intent as the second action, while the first action has
        // its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Auto-cancel applies only to taps on the body, so after either action button is
            // tapped the notification stays until something cancels it by ID.
            return new NotificationCompat.Builder(getApplicationContext(), CAMPAIGN_SERVICE_CHANNEL)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setSmallIcon(notificationIcon)
                    .setLargeIcon(imgIcon)
                    .addAction(0,getResources().getString(R.string.later),pendingActionLaterIntent)
                    .addAction(0,getResources().getString(R.string.cont),pendingActionIntent)
                    .setContentIntent(pendingActionIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true);
        }
        else
        {
            return new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setSmallIcon(notificationIcon)
                    .setLargeIcon(imgIcon)
                    .setLights(Color.YELLOW, 5, 5)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .addAction(0,getResources().getString(R.string.later),pendingActionLaterIntent)
                    .addAction(0, getResources().getString(R.string.cont),pendingActionIntent)
                    .setContentIntent(pendingActionIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true);
        }
    }

    //Get Media upload Notification builder
    public NotificationCompat.Builder getChannelNotificationForMedia(Context context, String title, String body, Bitmap imgIcon)
    {
        // Starts with a determinate bar at 0 of a max of 100, so later updates should use the same
        // scale, e.g. setProgress(100, 45, false) for 45 percent. setOnlyAlertOnce lets repeated
        // posts under the same ID update the bar without alerting again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            return new NotificationCompat.Builder(getApplicationContext(), MEDIA_UPLOAD_SERVICE_CHANNEL)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setProgress(100, 0, false)
                    .setSmallIcon(Utilities.getNotificationIcon(this))
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setLargeIcon(imgIcon)
                    .setOnlyAlertOnce(true)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setAutoCancel(true);
        }
        else
        {
            // Below O no progress bar, priority or onlyAlertOnce is set, so this builder starts
            // with text and icons only.
            return new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setSmallIcon(Utilities.getNotificationIcon(this))
                    .setLargeIcon(imgIcon)
                    .setAutoCancel(true);
        }
    }

    //Get File Download Notification builder
    public NotificationCompat.Builder getChannelNotificationForDownloadFiles(String title, String body, Bitmap imgIcon)
    {
        // Same shape as the media builder but on the file download channel, which was created with
        // HIGH importance; on O and above that importance, not the PRIORITY_LOW set here, governs
        // alerting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            return new NotificationCompat.Builder(getApplicationContext(), FILE_DOWNLOAD_SERVICE_CHANNEL)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setProgress(100, 0, false)
                    .setSmallIcon(Utilities.getNotificationIcon(this))
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setLargeIcon(imgIcon)
                    .setOnlyAlertOnce(true)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setAutoCancel(true);
        }
        else
        {
            // As with the media builder below O, this one has no progress bar until a caller adds
            // one.
            return new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setSmallIcon(Utilities.getNotificationIcon(this))
                    .setLargeIcon(imgIcon)
                    .setAutoCancel(true);
        }
    }
}
