/*
 * Runs HEAddActivityUseCase against the test backend and checks both what its listener receives
 * and what the backend recorded. One listener copies the success result and message ID, or the
 * error text, into fields. Each test starts the use case, waits until one of those fields is set,
 * then asserts on it and on the last activity the backend stored.
 */
package com.jallerel.network.usecase;

import com.google.gson.JsonObject;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.AddActivityResult;
import com.jallerel.network.listeners.AddActivityListener;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddActivityTest extends BackendTestBase {

    private AddActivityResult result;
    /**
     * Starts at -1 so that a successful callback visibly replaces it with the message ID passed to
     * the use case.
     */
    private int position = -1;
    private String error;

    /**
     * The callbacks only write fields; the tests read them after await returns.
     */
    private final AddActivityListener listener = new AddActivityListener() {
        public void onStartAddActivity() { }
        public void onSuccessfulAddActivity(AddActivityResult r, int messageID) {
            result = r;
            position = messageID;
        }
        public void onErrorAddActivity(String errorMessage) { error = errorMessage; }
    };

    /**
     * The most recently stored activity. It throws IndexOutOfBoundsException if the backend stored
     * none.
     */
    private JsonObject lastActivity() {
        List<JsonObject> activities = backend.activities();
        return activities.get(activities.size() - 1);
    }

    @Test
    public void recordsAnActivityWithACampaignActionAndStoresTheUser() throws Exception {
        // The 3 comes back as the message ID, asserted at 42. The trailing 0, unlike the null in
        // the third test, yields a campaign with an action.
        new HEAddActivityUseCase(context, listener, "login", "Login", "opened the app", 3, 0).start();
        await(() -> result != null);
        assertEquals(3, position);
        assertTrue(result.getCampaign().isActionExists());
        assertEquals("login", lastActivity().get("activityType").getAsString());
        assertEquals("opened the app", lastActivity().getAsJsonObject("request").get("notes").getAsString());
        assertEquals("Alice", PreferenceHelper.getUserPreferences().getFirstName());
    }

    @Test
    public void recordsAShareOnItsOwnEndpoint() throws Exception {
        // The share constructor: 77 is sent as the request's shareLinkID, asserted at 55.
        new HEAddActivityUseCase(context, listener, "share", 5, 77, "fb-1", "tw-1", 4).start();
        await(() -> result != null);
        assertTrue(result.getCampaign().isActionExists());
        assertEquals("share", lastActivity().get("activityType").getAsString());
        assertEquals(77, lastActivity().getAsJsonObject("request").get("shareLinkID").getAsInt());
    }

    @Test
    public void anActivityWithoutACampaignHasNoAction() throws Exception {
        new HEAddActivityUseCase(context, listener, "viewContent", "Content", null, 1, null).start();
        await(() -> result != null);
        assertFalse(result.getCampaign().isActionExists());
    }

    @Test
    public void aRecordThatCannotBeSentIsReportedAsAnError() throws Exception {
        String host = PreferenceHelper.APISERVERHOSTVAL;
        // Points requests at localhost port 9 so the send fails. The finally block restores the
        // host so later tests reach the backend again.
        PreferenceHelper.APISERVERHOSTVAL = "localhost:9";
        try {
            new HEAddActivityUseCase(context, listener, "login", "Login", null, 3, 0).start();
            await(() -> error != null);
        } finally {
            PreferenceHelper.APISERVERHOSTVAL = host;
        }
        // The listener gets this fixed message, not the underlying connection error.
        assertEquals("Error loading data. Please try again!", error);
    }
}
