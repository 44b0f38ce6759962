/*
 * Checks that the settings hub's rows start the password and email screens, and that the overlay
 * switch writes the opposite of its state to "userprofileoverlay". It also checks that choosing a
 * language, once the server's list has loaded, stores "de" locally and on the server and then
 * starts MainScreen.
 */
package com.cybenex.settings.activities;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.Switch;

import com.cybenex.R;
import com.cybenex.app.activities.MainScreen;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub: its rows open the account screens, the overlay switch re-arms the coach marks, and a language is set on the server and here. */
public class HESettingsActivityTest extends BackendTestBase {

    @Test
    public void opensTheAccountScreensAndSwitchesOverlays() {
        HESettingsActivity screen = Robolectric.buildActivity(HESettingsActivity.class).setup().get();
        screen.findViewById(R.id.tvUpdatePassword).performClick();
        // getNextStartedActivity removes the intent it returns. The second check therefore sees
        // only the launch from the email row.
        assertEquals(HEChangePassword.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.tvUpdateEmail).performClick();
        assertEquals(HEUpdateEmailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Storing true first makes the first flip visible. Switch on gives false and switch off
        // gives true, so the stored flag is always the switch's opposite here.
        PreferenceHelper.setPreferenceValue(screen, "userprofileoverlay", true);
        Switch overlays = screen.findViewById(R.id.switchoverlay);
        overlays.setChecked(true);
        assertFalse(PreferenceHelper.getBooleanPreferenceValue(screen, "userprofileoverlay"));
        overlays.setChecked(false);
        assertTrue(PreferenceHelper.getBooleanPreferenceValue(screen, "userprofileoverlay"));
    }

    @Test
    public void aChosenLanguageIsSetOnTheServerAndHereThenHomeOpens() throws Exception {
        HESettingsActivity screen = Robolectric.buildActivity(HESettingsActivity.class).setup().get();
        Spinner languages = screen.findViewById(R.id.spinner_language);
        // The spinner fills only once the server's languages arrive. The test waits for all three,
        // then picks position 1, which it expects to be "de".
        await(() -> languages.getCount() == 3);
        languages.setSelection(1);
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), home.getComponent().getClassName());
        assertEquals("de", PreferenceHelper.getLocaleValue(screen));
        assertEquals("de", backend.userBySession("session-alice").getAsJsonObject("profile").get("preferredLanguage").getAsString());
    }
}
