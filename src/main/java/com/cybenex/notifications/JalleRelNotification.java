/*
 * Shows a notification badge on a TextView by fetching the server's notification count, adding the
 * locally stored unread message count, and capping the text at 99+. The fetched count is cached in
 * the static PreferenceHelper.notificationCount and in the notification_count_key preference. The
 * cached value is shown when the fetch fails or returns no result. getBadgeNumber formats a single
 * count the same way without touching any view.
 */
package com.cybenex.notifications;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.cybenex.common.jsonmodels.NotificationCountResult;
import com.cybenex.common.listeners.NotificationCountListener;
import com.cybenex.common.usecases.HEGetNotificationCountUseCase;

/**
 * Using this class we will display the JalleRel Notification count.
 */
public class JalleRelNotification {

    /**
     * Display the notification count.
     */
    public static void displayNotificationCount(final Context context, final TextView notificationCountTV) {

        NotificationCountListener getNotificationCountListener = new NotificationCountListener() {

            @Override
            public void onStartGetNotificationsCount() {

            }

            @Override
            public void onFinishSuccessfullGetNotificationsCount(final NotificationCountResult notificationCountResult) {

                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (notificationCountResult != null) {
                            // Taken only when neither the server nor unread messages have anything
                            // to show. A count of 0 is cached, but a negative count leaves the
                            // cache alone, so with count -1, no unread messages and a cached 5,
                            // the badge still shows 5.
                            if (notificationCountResult.getNotificationCount() <= 0 && PreferenceHelper.getUnreadMessageCount(context) <= 0) {

                                if (notificationCountResult.getNotificationCount() == 0) {
                                    PreferenceHelper.notificationCount = notificationCountResult.getNotificationCount();
                                    PreferenceHelper.setPreferenceValue(context, "notification_count_key", PreferenceHelper.notificationCount);
                                }

                                if (PreferenceHelper.notificationCount > 0) {
                                    setNotificationCount(context, PreferenceHelper.notificationCount, notificationCountTV);
                                } else {
                                    notificationCountTV.setVisibility(View.GONE);
                                }
                            } else {
                                // Example: a server count of 0 with 3 unread messages lands here,
                                // shows 0 + 3 = 3 and caches 0.
                                setNotificationCount(context, notificationCountResult.getNotificationCount(), notificationCountTV);
                                PreferenceHelper.notificationCount = notificationCountResult.getNotificationCount();
                                PreferenceHelper.setPreferenceValue(context, "notification_count_key", PreferenceHelper.notificationCount);
                            }
                        } else {
                            // With no result from the server, the badge falls back to the cached
                            // count.
                            if (PreferenceHelper.notificationCount > 0) {
                                setNotificationCount(context, PreferenceHelper.notificationCount, notificationCountTV);
                            } else {
                                notificationCountTV.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFinishInvalidGetNotificationsCount(String message) {
                // On a failed request the last cached count is shown, or the badge is hidden if
                // that count is not positive.
                if (PreferenceHelper.notificationCount > 0) {
                    setNotificationCount(context, PreferenceHelper.notificationCount, notificationCountTV);
                } else {
                    notificationCountTV.setVisibility(View.GONE);
                }
            }
        };

        HEGetNotificationCountUseCase getNotificationCountUseCase = new HEGetNotificationCountUseCase(getNotificationCountListener);
        getNotificationCountUseCase.start();
    }

    /**
     * Set the notification count
     */
    private static void setNotificationCount(Context context, int notificationCount, TextView notificationCountTV) {

        // Example: 95 notifications plus 10 unread messages give 105, shown as 99+; a total of 0
        // or less hides the view again right after it was made visible.
        int totalCount = notificationCount + PreferenceHelper.getUnreadMessageCount(context);
        notificationCountTV.setVisibility(View.VISIBLE);
        notificationCountTV.setTypeface(HESdkStyleSheet.getRequiredFonts(notificationCountTV.getContext(), "fonts/roboto_light.ttf"), Typeface.BOLD);
        if (totalCount > 99) {
            notificationCountTV.setText("99+");
        } else if (totalCount > 9 && totalCount <= 99) {
            notificationCountTV.setText(totalCount + "");
        } else if (totalCount > 0 && totalCount <= 9) {
            notificationCountTV.setText(totalCount + "");
        } else {
            notificationCountTV.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the count as text for 1 to 99, 99+ above that, and 0 for zero or any negative value,
     * so -3 gives 0 and 150 gives 99+.
     */
    public static String getBadgeNumber(int badgeCount) {
        String badgeNumber;
        if (badgeCount > 0 && badgeCount < 100) {
            badgeNumber = badgeCount + "";
        } else if (badgeCount > 99) {
            badgeNumber = "99+";
        } else {
            badgeNumber = "0";
        }
        return badgeNumber;

    }

}
