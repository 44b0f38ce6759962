/*
 * Chains notification use cases against one backend, reading the unread count and the list again
 * after each change, so every assertion reflects the step before it. list and unreadCount build a
 * fresh use case and Recorder on each call. list reads its result as soon as the call returns,
 * while the count use case is started separately and awaited until its recorder reports done.
 */
package com.cybenex.notifications.usecases;

import com.cybenex.Recorder;
import com.cybenex.common.jsonmodels.NotificationCountResult;
import com.cybenex.common.listeners.NotificationCountListener;
import com.cybenex.common.usecases.HEGetNotificationCountUseCase;
import com.cybenex.notifications.jsonmodels.NotificationResult;
import com.cybenex.notifications.listeners.NotificationDismissListener;
import com.cybenex.notifications.listeners.NotificationListener;
import com.cybenex.notifications.listeners.NotificationTrackerListener;
import com.jallerel.chat.activiyTracker.NotificationTrackerModel;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** The notification list, its unread count, a viewed status and a delete, as the notification screens call them. */
public class NotificationUsecasesTest extends BackendTestBase {

    @Test
    public void aViewedNotificationLeavesTheCountAndADeletedOneTheList() throws Exception {
        // Before any change exactly one notification is unread, and 501 heads the list.
        assertEquals(1, unreadCount());
        assertEquals(501, list().getData().get(0).getCampaignTrackID()); // newest first

        Recorder tracker = new Recorder();
        NotificationTrackerUsecase trackerUsecase = new NotificationTrackerUsecase();
        trackerUsecase.setListener(tracker.as(NotificationTrackerListener.class));
        NotificationTrackerModel viewed = new NotificationTrackerModel();
        viewed.setNotificationId(502);
        viewed.setViewed(true);
        // Marking 502 viewed brings the count to 0, so 502 was the one unread notification.
        trackerUsecase.trackNotifications(Collections.singletonList(viewed));
        assertEquals("onSuccessNotificationTracker", tracker.last());
        assertEquals(0, unreadCount());

        Recorder delete = new Recorder();
        NotificationDeleteUseCase deleteUseCase = new NotificationDeleteUseCase();
        deleteUseCase.setListener(delete.as(NotificationDismissListener.class));
        // The notification to delete is named by its campaignTrackID in the JSON body; afterwards
        // 502 heads the list and is its only item.
        deleteUseCase.deleteNotification(HttpURLConnectionManager.buildURL(PreferenceHelper.DELETE_NOTIFICATION), "{\"campaignTrackID\":501}");
        assertEquals("onFinishSuccessfullDeleteNotification", delete.last());
        assertEquals(502, list().getData().get(0).getCampaignTrackID());
        assertEquals(1, list().getData().size());
    }

    private NotificationResult list() {
        Recorder list = new Recorder();
        GetNoticationUseCase usecase = new GetNoticationUseCase();
        usecase.setListener(list.as(NotificationListener.class));
        usecase.getNotifications(HttpURLConnectionManager.buildGetURL(PreferenceHelper.GET_NOTIFICATIONS, Collections.singletonMap("page", "1")));
        // The recorder's arg(0) is taken as the NotificationResult the success callback received.
        return list.arg(0);
    }

    private int unreadCount() throws Exception {
        Recorder count = new Recorder();
        new HEGetNotificationCountUseCase(count.as(NotificationCountListener.class)).start();
        // The count arrives after start returns, so the recorder is polled until it reports done.
        await(count::done);
        return count.<NotificationCountResult>arg(0).getNotificationCount();
    }
}
