/*
 * Drives the access-code request form through both of its outcomes. First a malformed email is
 * refused with a toast before anything reaches the backend. Then the corrected address sends all
 * four fields as one entry in the backend's supportRequests list, and the screen finishes with a
 * confirmation toast. The same activity instance is used for both submits, so the second one keeps
 * the name, company and message typed for the first.
 */
package com.cybenex.app.activities;

import android.widget.EditText;

import com.cybenex.R;
import com.google.gson.JsonObject;
import com.jallerel.network.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Asking for an access code from the key entry screen: the support desk (the stand-in) records the form; a malformed email is refused first. */
public class RequestScreenTest extends BackendTestBase {

    @Test
    public void sendsTheFormToTheSupportDeskAndRefusesAMalformedEmail() throws Exception {
        RequestScreen screen = Robolectric.buildActivity(RequestScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.etName)).setText("Dana Reyes");
        ((EditText) screen.findViewById(R.id.etCompany)).setText("Harbor Labs");
        ((EditText) screen.findViewById(R.id.etEmail)).setText("dana@harbor");
        ((EditText) screen.findViewById(R.id.etMessage)).setText("We would like to join the hub.");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals(screen.getString(R.string.enter_valid_mail), ShadowToast.getTextOfLatestToast());
        // The list may not exist yet, so an absent list and an empty one both count as nothing
        // sent.
        assertFalse(backend.data().has("supportRequests") && backend.data().getAsJsonArray("supportRequests").size() > 0);

        ((EditText) screen.findViewById(R.id.etEmail)).setText("dana@harbor.example");
        screen.findViewById(R.id.btnSubmit).performClick();
        // The send completes later, and the screen finishing marks its end, so the backend's list
        // is read only after this wait.
        await(screen::isFinishing);
        JsonObject request = backend.data().getAsJsonArray("supportRequests").get(0).getAsJsonObject();
        assertEquals("Dana Reyes", request.get("name").getAsString());
        assertEquals("Harbor Labs", request.get("company").getAsString());
        assertEquals("dana@harbor.example", request.get("email").getAsString());
        assertEquals("We would like to join the hub.", request.get("message").getAsString());
        assertEquals(screen.getString(R.string.request_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
