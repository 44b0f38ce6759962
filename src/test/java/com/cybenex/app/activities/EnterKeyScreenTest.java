/*
 * Drives EnterKeyScreen under Robolectric against the backend of BackendTestBase. submitKey types
 * a key into the entry dialog and confirms it, and awaitErrorDialog waits for an alert that is not
 * a progress dialog and returns its message. The tests cover the following: an accepted key
 * opening login and filling the static preference fields; a refused key clearing them; the demo
 * suffix switching and saving the API host; a picked language being stored and the screen
 * restarting in it; the version text; the request link; and About.
 */
package com.cybenex.app.activities;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.auth.HELoginActivity;
import com.cybenex.enumration.LanguageEnum;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The key entry screen: an access key, the display language, a request for a code, About. */
public class EnterKeyScreenTest extends BackendTestBase {

    /**
     * Captured when the test object is built, so the locale the language test changes is put back
     * after each test.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private void submitKey(EnterKeyScreen screen, String key) {
        // The click opens the key dialog, which is then the latest dialog shown.
        screen.findViewById(R.id.entryKeyRL).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.setHubEditText)).setText(key);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that confirming posted to the main looper, so the request has been started
        // when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String awaitErrorDialog() throws InterruptedException {
        // ProgressDialog is itself an AlertDialog, so without the instanceof check a loading
        // spinner would end the wait before the error arrived.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void theHubsKeyLeadsToLoginAndAWrongKeyClearsTheKeysAndSaysSo() throws Exception {
        EnterKeyScreen screen = Robolectric.buildActivity(EnterKeyScreen.class).setup().get();
        submitKey(screen, "hub1234");
        // The screen finishes only once the key is accepted, so this waits for the server's
        // answer.
        await(screen::isFinishing);
        assertEquals(HELoginActivity.class.getName(), shadowOf((Application) context).getNextStartedActivity().getComponent().getClassName());
        // The static fields hold what the server returned for the key.
        assertEquals("luconnect-demo-key", PreferenceHelper.USERNAME_VAL);
        assertEquals("client-secret-1", PreferenceHelper.CLIENT_SECRET_VAL);

        // A fresh screen for the refused key; the asserts then show that the values stored by the
        // first key were cleared.
        screen = Robolectric.buildActivity(EnterKeyScreen.class).setup().get();
        submitKey(screen, "nope");
        assertEquals("Invalid access key", awaitErrorDialog());
        assertEquals("", PreferenceHelper.USERNAME_VAL);
        assertFalse(PreferenceHelper.IS_ENTER_KEY_VALID);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aDemoSuffixSwitchesToTheDemoServers() throws Exception {
        EnterKeyScreen screen = Robolectric.buildActivity(EnterKeyScreen.class).setup().get();
        submitKey(screen, "hub1234-demo");
        // The static host is switched and also saved under the HOST_API preferences, so it
        // outlives this screen.
        assertEquals(PreferenceHelper.APISERVERHOSTVALDEMO, PreferenceHelper.APISERVERHOSTVAL);
        assertEquals(PreferenceHelper.APISERVERHOSTVALDEMO, context.getSharedPreferences("HOST_API", 0)
                .getString(PreferenceHelper.APISERVERHOST_KEY, ""));
        // The demo servers are not this machine's: the key is refused there.
        awaitErrorDialog();

        // With the demo servers here, a suffix in capitals is taken off too: the hub's key is accepted.
        String demoHost = PreferenceHelper.APISERVERHOSTVALDEMO;
        // Points the demo host at the local server's host for this part only; the finally block
        // restores it so later tests see the usual value.
        PreferenceHelper.APISERVERHOSTVALDEMO = context.getString(R.string.api_server_host_val);
        try {
            screen = Robolectric.buildActivity(EnterKeyScreen.class).setup().get();
            submitKey(screen, "hub1234-DEMO");
            await(screen::isFinishing);
            assertEquals("luconnect-demo-key", PreferenceHelper.USERNAME_VAL);
        } finally {
            PreferenceHelper.APISERVERHOSTVALDEMO = demoHost;
        }
    }

    @Test
    public void aPickedLanguageIsKeptAndTheScreenOpensAgainInIt() {
        EnterKeyScreen screen = Robolectric.buildActivity(EnterKeyScreen.class).setup().get();
        // Advances the main looper a second so work the screen posts while starting has run before
        // the selection changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Spinner languages = screen.findViewById(R.id.spinner_language);
        // Relies on the spinner's entries being in LanguageEnum order.
        languages.setSelection(LanguageEnum.German.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("de", PreferenceHelper.getLocaleValue(screen));
        assertTrue(screen.isFinishing());
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(EnterKeyScreen.class.getName(), again.getComponent().getClassName());
        // Building the screen from the intent it started shows that the restart applies the stored
        // locale.
        EnterKeyScreen reopened = Robolectric.buildActivity(EnterKeyScreen.class, again).setup().get();
        assertEquals("de", reopened.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void theInfoButtonOpensAboutWithTheHubsTextAndTheLinkAsksForACode() throws Exception {
        EnterKeyScreen screen = Robolectric.buildActivity(EnterKeyScreen.class).setup().get();
        assertEquals("1.0-(1)", ((TextView) screen.findViewById(R.id.tvVersion)).getText().toString());
        screen.findViewById(R.id.requestTV).performClick();
        assertEquals(RequestScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.infoBtn).performClick();
        Intent about = shadowOf(screen).getNextStartedActivity();
        AboutScreen aboutScreen = Robolectric.buildActivity(AboutScreen.class, about).setup().get();
        TextView text = aboutScreen.findViewById(R.id.aboutText);
        // The About text is filled in after the screen opens, so the test waits for it.
        await(() -> text.getText().length() > 0);
        assertEquals("The demo hub of the server stand-in.", text.getText().toString());
        assertEquals("Version 1.0-(1)", ((TextView) aboutScreen.findViewById(R.id.tvVersion)).getText().toString());
    }
}
