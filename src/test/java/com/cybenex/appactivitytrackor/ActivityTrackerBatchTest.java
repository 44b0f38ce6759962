/*
 * Checks ActivityTrackerUsecase in three stages: the JSON batch it builds from tracker records,
 * the upload through trackActivities, and the parsing of the answer. The listener fields record
 * which callback ran and with which list. Since the assertions follow trackActivities directly,
 * the upload finishes within that call. The failure cases cover the server refusing a batch, an
 * unreachable host and an unparsable body.
 */
package com.cybenex.appactivitytrackor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallerel.chat.activiyTracker.ActivityTrackerModel;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The activity tracker's batch: what each record sends, and how the server's answer is reported. */
public class ActivityTrackerBatchTest extends BackendTestBase {

    private List<ActivityTrackerModel> succeeded, failed;
    private Result failure;

    private final ActivityTrackerListener listener = new ActivityTrackerListener() {
        public void onStartActivityTracker() { }
        public void onSuccessActivityTracker(Result result, List<ActivityTrackerModel> list) { succeeded = list; }
        public void onFailureActivityTracker(Result result, List<ActivityTrackerModel> list) { failure = result; failed = list; }
    };

    /**
     * Builds a record with a fixed activity time and isUploaded set to 1, so a later 0 on a failed
     * record can only come from the use case.
     */
    private static ActivityTrackerModel model(String type, String relatedId, long duration, String notes, String session) {
        ActivityTrackerModel m = new ActivityTrackerModel();
        m.setActivityType(type);
        m.setRelatedId(relatedId);
        m.setDuration(duration);
        m.setNotes(notes);
        m.setSessionId(session);
        m.setActivityTime("2024-03-01T10:00:00Z");
        m.setIsUploaded(1);
        return m;
    }

    @Test
    public void eachRecordSendsOnlyTheKeysItsTypeNeeds() {
        // The APP-EXIT record loses relatedId, duration and notes even though its relatedId is 9,
        // so the keys follow the type, not the values. The view-link record keeps all three. The
        // session id is sent as activityTrackerID, and becomes an empty string when it is null.
        JsonArray batch = JsonParser.parseString(ActivityTrackerUsecase.requestJSONForTracking(Arrays.asList(
                model("APP-EXIT", "9", 0, "", null),
                model("view-link", "42", 1500, "opened", "s-1")))).getAsJsonArray();
        JsonObject exit = batch.get(0).getAsJsonObject(), view = batch.get(1).getAsJsonObject();
        assertNull(exit.get("relatedId"));
        assertNull(exit.get("duration"));
        assertNull(exit.get("notes"));
        assertEquals("", exit.get("activityTrackerID").getAsString());
        assertEquals("42", view.get("relatedId").getAsString());
        assertEquals(1500, view.get("duration").getAsLong());
        assertEquals("opened", view.get("notes").getAsString());
        assertEquals("s-1", view.get("activityTrackerID").getAsString());
        // A null list gives an empty JSON array rather than null or an exception.
        assertEquals("[]", ActivityTrackerUsecase.requestJSONForTracking(null));
    }

    @Test
    public void aBatchTheServerTakesIsReportedAsUploaded() {
        // The count is taken before the upload, so the two new activities are found by offset
        // whatever the backend already holds.
        int before = backend.activities().size();
        ActivityTrackerUsecase usecase = new ActivityTrackerUsecase();
        usecase.setListener(listener);
        usecase.trackActivities(Arrays.asList(model("app-open", null, 0, null, "s-1"), model("view-content-list", "7", 0, null, "s-1")));
        assertNotNull(succeeded);
        assertEquals(before + 2, backend.activities().size());
        assertEquals("view-content-list", backend.activities().get(before + 1).get("activityType").getAsString());
    }

    @Test
    public void aBatchTheServerRefusesIsReportedWithItsMessage() {
        ActivityTrackerUsecase usecase = new ActivityTrackerUsecase();
        usecase.setListener(listener);
        // A null activity type makes the backend refuse the batch, and its message reaches the
        // failure callback unchanged.
        usecase.trackActivities(Arrays.asList(model(null, "3", 0, null, "s-1")));
        assertNotNull(failed);
        assertFalse(failure.isTrue());
        assertEquals("Each activity needs an activityType", failure.getMessage());
    }

    @Test
    public void aBatchThatCannotBeSentIsReportedAndMarkedNotUploaded() {
        // The API host now points at an address with no backend behind it, so sending the batch
        // fails.
        PreferenceHelper.APISERVERHOSTVAL = "localhost:9";
        ActivityTrackerUsecase usecase = new ActivityTrackerUsecase();
        usecase.setListener(listener);
        usecase.trackActivities(Arrays.asList(model("view-link", "3", 0, null, "s-1")));
        assertNotNull(failed);
        assertFalse(failure.isTrue());
        // After a send failure the records come back with isUploaded changed from 1 to 0.
        assertEquals(0, failed.get(0).getIsUploaded());
    }

    @Test
    public void anUnreadableAnswerIsAFailureWithTheParsersMessage() {
        Result result = new Result();
        result.setStatus(true);
        // The body breaks off inside a literal, so parsing fails. The use case returns a failed
        // Result carrying the parser's message instead of throwing.
        result.putExtras("NewResult", "{\"status\": tru");
        result = new ActivityTrackerUsecase().deserializerJson(result);
        assertFalse(result.isTrue());
        assertNotNull(result.getMessage());
    }
}
