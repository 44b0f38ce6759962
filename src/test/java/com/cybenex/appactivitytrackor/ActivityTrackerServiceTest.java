/*
 * Stores tracker records in the chat database, runs ActivityTrackerService by hand, and checks
 * that it empties both stored tables into the backend. Database access goes through call on a
 * separate thread. The intent the app queues for the service is taken from ShadowWorkQueue and
 * handed straight to onHandleWork. The second test checks that the repository's upload step keeps
 * a record inserted while a batch is being sent.
 */
package com.cybenex.appactivitytrackor;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.jallerel.chat.ChatTestBase;
import com.jallerel.chat.activiyTracker.ActivityTrackerModel;
import com.jallerel.chat.activiyTracker.DatabaseRepository;
import com.jallerel.chat.activiyTracker.NotificationAddActivityDAO;
import com.jallerel.chat.activiyTracker.NotificationTrackerModel;
import com.jallerel.chat.arch.DatabaseCreator;
import com.jallerel.network.ShadowWorkQueue;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.Utilities;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;


/** On app open the tracker service uploads what was stored: the user's activities and the notifications' statuses. */
public class ActivityTrackerServiceTest extends ChatTestBase {

    /**
     * Runs a DAO query on a new single-thread executor and blocks until it returns, which keeps
     * database work off the test's own thread. Any failure is rethrown as an AssertionError that
     * carries the cause.
     */
    private static <T> T call(Callable<T> query) {
        try {
            return Executors.newSingleThreadExecutor().submit(query).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Login is global state in PreferenceHelper, and resetting it here keeps this test's logged-in
     * flag from reaching later tests.
     */
    @After
    public void logOut() {
        PreferenceHelper.LOGGED_IN_VAL = false;
    }

    @Test
    public void uploadsStoredActivitiesAndNotificationStatuses() throws Exception {
        // This is set before the service is triggered; logOut clears it after the test.
        PreferenceHelper.LOGGED_IN_VAL = true;
        final NotificationAddActivityDAO dao = DatabaseCreator.getChatDatabase(context).GetNotificationAddActivityDAO();
        ActivityTrackerModel exit = new ActivityTrackerModel();
        exit.setActivityType("app-exit");
        NotificationTrackerModel opened = new NotificationTrackerModel();
        opened.setNotificationId(502);
        opened.setOpened(true);
        opened.setViewed(true);
        // Both inserts run in one call on the executor thread, so both tables are filled before
        // the baseline count is taken.
        call(() -> { dao.insertAddActivityItemList(Collections.singletonList(exit));
            dao.insertNotificationItemList(Collections.singletonList(opened)); return null; });
        int before = backend.activities().size();

        // takeWork returns the intent this call queued, which is then run directly on a service
        // built by Robolectric.
        Utilities.callActivityTrackerService(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        Intent work = ShadowWorkQueue.takeWork(ActivityTrackerService.class);
        Robolectric.buildService(ActivityTrackerService.class).create().get().onHandleWork(work);
        // The first screen of a fresh run records its own app-open as well, so the app-exit is looked for among the new ones.
        await(() -> call(dao::getAllActivityTrackers).isEmpty() && call(dao::getAllNotificationTrackers).isEmpty()
                && backend.activities().stream().skip(before).anyMatch(a -> "app-exit".equals(a.get("activityType").getAsString())));
    }

    @Test
    public void anActivityStoredWhileABatchUploadsStaysPending() throws Exception {
        // The app-exit is the only stored activity when the upload starts.
        final NotificationAddActivityDAO dao = DatabaseCreator.getChatDatabase(context).GetNotificationAddActivityDAO();
        ActivityTrackerModel exit = new ActivityTrackerModel(), open = new ActivityTrackerModel();
        exit.setActivityType("app-exit");
        open.setActivityType("app-open");
        call(() -> { dao.insertAddActivityItem(exit); return null; });
        // The app-open is stored while the batch with the app-exit is being uploaded.
        new DatabaseRepository(context).getAllActivitiesModelForUploading(batch -> dao.insertAddActivityItem(open));
        // The wait ends when the table holds just the app-open. The uploaded app-exit is gone, and
        // the record added during the upload was not cleared with it.
        await(() -> {
            List<ActivityTrackerModel> pending = call(dao::getAllActivityTrackers);
            return pending.size() == 1 && "app-open".equals(pending.get(0).getActivityType());
        });
    }
}
