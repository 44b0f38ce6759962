/*
 * Runs the three scheduled job services under Robolectric against data stored in the chat
 * database, and checks that each posts it to the backend from ChatTestBase and then clears or
 * updates the local copy. Database reads and writes go through call, which keeps them off the test
 * thread and blocks until they finish. Each job is started directly with onStartJob, and the test
 * then polls until the service's shadow reports the job finished, because the work completes
 * elsewhere. The logged-in flag one test sets is static, so it is reset after every test.
 */
package com.cybenex.jobScheduler;

import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallerel.chat.ChatTestBase;
import com.jallerel.chat.activiyTracker.ActivityTrackerModel;
import com.jallerel.chat.activiyTracker.NotificationAddActivityDAO;
import com.jallerel.chat.activiyTracker.NotificationTrackerModel;
import com.jallerel.chat.arch.ChatDAO;
import com.jallerel.chat.arch.ChatRepository;
import com.jallerel.chat.arch.DatabaseCreator;
import com.jallerel.chat.model.ChatMessageArch;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scheduled jobs post what the app stored while it could not, then clear it, as the scheduler runs them. */
public class JobServicesTest extends ChatTestBase {

    private NotificationAddActivityDAO trackers() {
        return DatabaseCreator.getChatDatabase(context).GetNotificationAddActivityDAO();
    }

    /**
     * submit hands the query to a new single-thread executor, and get blocks until it finishes; a
     * failure inside comes back wrapped in an ExecutionException.
     */
    private static <T> T call(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    @After
    public void logOut() {
        // PreferenceHelper's fields are static and outlive a test, so a true value would carry
        // into the next one.
        PreferenceHelper.LOGGED_IN_VAL = false;
    }

    @Test
    public void storedActivitiesAreUploadedAndCleared() throws Exception {
        ActivityTrackerModel open = new ActivityTrackerModel(), view = new ActivityTrackerModel();
        open.setActivityType("app-open");
        view.setActivityType("view-content");
        view.setRelatedId("7");
        // Both trackers are inserted in one list; the lambda returns null only because a Callable
        // must return something.
        call(() -> { trackers().insertAddActivityItemList(Arrays.asList(open, view)); return null; });
        // The backend may already hold activities, so the count is taken first and the job's two
        // are expected on top of it.
        int before = backend.activities().size();

        JobServiceActivityTracker job = Robolectric.setupService(JobServiceActivityTracker.class);
        // No scheduler is involved, so the job is started with null JobParameters.
        job.onStartJob(null);
        // The finished flag is polled rather than checked at once, because the upload finishes
        // after onStartJob returns.
        await(() -> shadowOf(job).getIsJobFinished());
        assertFalse(shadowOf(job).getIsRescheduleNeeded());
        assertEquals(before + 2, backend.activities().size());
        // The second stored tracker lands at before + 1, so the job posts activities in the order
        // they were stored.
        assertEquals("view-content", backend.activities().get(before + 1).get("activityType").getAsString());
        assertTrue(call(() -> trackers().getAllActivityTrackers()).isEmpty());
    }

    @Test
    public void storedNotificationStatusIsUploadedAndCleared() throws Exception {
        NotificationTrackerModel viewed = new NotificationTrackerModel();
        // Notification 502 is one of the backend's seeded notifications.
        viewed.setNotificationId(502);
        viewed.setViewed(true);
        call(() -> { trackers().insertNotificationItemList(Collections.singletonList(viewed)); return null; });

        JobServiceNotificationTracker job = Robolectric.setupService(JobServiceNotificationTracker.class);
        job.onStartJob(null);
        await(() -> shadowOf(job).getIsJobFinished());
        // The backend's data is read under its lock, which is the same lock the other tests take
        // while requests may still be handled.
        synchronized (backend) {
            // Every notification must read viewed, which also covers any that were viewed before
            // the job ran.
            for (JsonElement n : backend.data().getAsJsonArray("notifications")) {
                assertTrue(n.getAsJsonObject().get("viewed").getAsBoolean());
            }
        }
        assertTrue(call(() -> trackers().getAllNotificationTrackers()).isEmpty());
    }

    @Test
    public void unsentChatMessagesAreSentAndMarkedSent() throws Exception {
        // This job runs logged in; logOut resets the flag afterwards.
        PreferenceHelper.LOGGED_IN_VAL = true;
        ChatMessageArch unsent = new ChatMessageArch();
        unsent.setLocalDBId("job-1");
        unsent.setType("text");
        unsent.setMessage("Sent by the job");
        // Status 2 must still hold after the run with a conversation on screen, and must become 0
        // after the real sync.
        unsent.setStatus(2);
        unsent.setSentDate("2026-12-03T08:00:00.000Z");
        ChatSearchUser from = new ChatSearchUser(), to = new ChatSearchUser();
        from.setUserID(1);
        from.setRoomId("room-1");
        to.setUserID(2);
        to.setRoomId("room-2");
        unsent.setFrom(from);
        unsent.setTo(to);
        new ChatRepository(context).addChatMessage(unsent);
        ChatDAO dao = DatabaseCreator.getChatDatabase(context).IndividualChatDatabase();
        // addChatMessage stores the message asynchronously, so the test waits until a row with
        // that local id exists.
        await(() -> query(() -> dao.checkMessageExistOrNotUsingLocalId("job-1")) != null);

        // While a conversation is on screen the job leaves the message to it and is over at once.
        ActivityManager.RunningTaskInfo chat = new ActivityManager.RunningTaskInfo();
        // The shadowed ActivityManager will report this single task, whose top activity is the
        // chat screen.
        chat.topActivity = new ComponentName(context, "com.jallerel.chat.arch.ChatActivityArch");
        ShadowActivityManager tasks = shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        tasks.setTasks(Collections.singletonList(chat));
        JobServiceChatMessageSync onChat = Robolectric.setupService(JobServiceChatMessageSync.class);
        // This run gets a real JobParameters built through its many-argument constructor, with
        // everything but one integer left null, zero or false.
        onChat.onStartJob(new JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null));
        await(() -> shadowOf(onChat).getIsJobFinished());
        assertFalse(shadowOf(onChat).getIsRescheduleNeeded());
        // The message still has status 2, so this run did not send it.
        assertEquals(2, query(() -> dao.checkMessageExistOrNotUsingLocalId("job-1")).getStatus());
        // With no tasks reported, the next run no longer sees a conversation on screen.
        tasks.setTasks(Collections.emptyList());

        JobServiceChatMessageSync job = Robolectric.setupService(JobServiceChatMessageSync.class);
        job.onStartJob(null);
        // Status 0 is the value the sync leaves on a message after sending it.
        await(() -> query(() -> dao.checkMessageExistOrNotUsingLocalId("job-1")).getStatus() == 0);
        boolean stored = false;
        synchronized (backend) {
            for (JsonElement e : backend.data().getAsJsonObject("chat").getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                // Because of |=, any matching message sets the flag; has guards against messages
                // that carry no localDBId.
                stored |= m.has("localDBId") && "job-1".equals(m.get("localDBId").getAsString());
            }
        }
        assertTrue(stored);
    }

    /**
     * Any failure is rethrown as an AssertionError, so callers need no throws clause and a failing
     * query fails the test.
     */
    private static <T> T query(Callable<T> query) {
        try {
            return call(query);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
