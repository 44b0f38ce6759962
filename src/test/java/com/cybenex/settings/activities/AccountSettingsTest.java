/*
 * Drives the password, profile and email screens through their fields and done menu item. Each
 * test checks the toast, whether the screen finished, and the record the test backend holds for
 * session "session-alice". The edit screens prefill from stored user preferences, so those tests
 * first store Alice's server profile as the login would. Where a change goes to the server, the
 * test waits for the screen to finish before reading the record, so the reads come after the save.
 */
package com.cybenex.settings.activities;

import android.widget.EditText;

import com.cybenex.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jallerel.album.AlbumFile;
import com.jallerel.chat.application.ChatApplication;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.hepickerhelper.HEPickerManager;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings' account screens as the settings hub opens them: changing the password and
 * editing the basic profile, checked against what the server then holds.
 */
public class AccountSettingsTest extends BackendTestBase {

    /**
     * Looks the user up by session on every call. Values read after a wait therefore reflect the
     * server's state at that moment, not a copy taken earlier.
     */
    private JsonObject alice() {
        return backend.userBySession("session-alice");
    }

    /**
     * Sets all three fields before pressing done, replacing any earlier text. This lets one screen
     * be reused for several attempts in a row.
     */
    private static void type(HEChangePassword screen, String current, String next, String confirm) {
        ((EditText) screen.findViewById(R.id.etCurrentPassword)).setText(current);
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText(next);
        ((EditText) screen.findViewById(R.id.etConfirmPassword)).setText(confirm);
        shadowOf(screen).clickMenuItem(R.id.action_done);
    }

    @Test
    public void changesThePassword() throws Exception {
        HEChangePassword screen = Robolectric.buildActivity(HEChangePassword.class).setup().get();
        type(screen, "alice-pass", "garden-gate", "garden-gate");
        // Finishing is the sign that the server accepted the change. The toast and stored password
        // are checked only after it.
        await(screen::isFinishing);
        assertEquals("Password updated", ShadowToast.getTextOfLatestToast());
        assertEquals("garden-gate", alice().get("password").getAsString());
    }

    @Test
    public void refusesNewPasswordsThatDifferAndAWrongCurrentOne() throws Exception {
        HEChangePassword screen = Robolectric.buildActivity(HEChangePassword.class).setup().get();
        // The confirmation differs from the new password by one letter. The refusal toast is read
        // with no wait, so the screen rejects this before any request.
        type(screen, "alice-pass", "garden-gate", "garden-gat");
        assertEquals(screen.getString(R.string.same_confirm_password), ShadowToast.getTextOfLatestToast());

        // Here both new fields match, so the check reaches the server. The test waits for the
        // server's message, then confirms the screen stayed open and the stored password is still
        // "alice-pass".
        type(screen, "not-my-pass", "garden-gate", "garden-gate");
        await(() -> "Current password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("alice-pass", alice().get("password").getAsString());
    }

    @Test
    public void editsTheNamesAndPicture() throws Exception {
        // Signed in as the login leaves it: Alice's stored profile, and the app's image loader.
        PreferenceHelper.storeUserPreferences(new Gson().fromJson(BackendServer.profile(alice()), HEUserData.class));
        ChatApplication.initImageLoader(context);
        HEEditProfileActivity screen = Robolectric.buildActivity(HEEditProfileActivity.class).setup().get();
        EditText firstName = screen.findViewById(R.id.etFirstName);
        // Both names come from the stored profile, shown before any edit.
        assertEquals("Alice", firstName.getText().toString());
        assertEquals("Archer", ((EditText) screen.findViewById(R.id.etLastName)).getText().toString());

        // The picker hands back the picture chosen, and it goes up at once.
        File picture = new File(context.getFilesDir(), "me.jpg");
        Files.write(picture.toPath(), "my new face".getBytes(StandardCharsets.UTF_8));
        AlbumFile albumFile = new AlbumFile();
        albumFile.setPath(picture.getAbsolutePath());
        albumFile.setMediaType(AlbumFile.TYPE_IMAGE);
        ArrayList<AlbumFile> picked = new ArrayList<>();
        picked.add(albumFile);
        // The new upload is found by taking the key at this index after the pick. This relies on
        // uploads() listing keys in the order they arrived.
        int uploads = backend.uploads().size();
        // Hands the picked list straight to the screen's picker callback. The upload starts from
        // there, and "Completed" marks its end.
        screen.onCallbacks(HEPickerManager.PICKER_TYPE.IMAGE, picked);
        await(() -> "Completed".equals(ShadowToast.getTextOfLatestToast()));
        String key = new ArrayList<>(backend.uploads().keySet()).get(uploads);
        assertEquals("my new face", new String(backend.uploads().get(key), StandardCharsets.UTF_8));

        // Only the first name is changed. The test expects the last name to stay "Archer" and the
        // stored picture path to end with the key just uploaded.
        firstName.setText("Alicia");
        shadowOf(screen).clickMenuItem(R.id.action_done);
        await(screen::isFinishing);
        JsonObject profile = BackendServer.profile(alice());
        assertEquals("Alicia", profile.get("firstName").getAsString());
        assertEquals("Archer", profile.get("lastName").getAsString());
        assertTrue(profile.get("profileImage").getAsString().endsWith(key));
    }

    @Test
    public void changesTheEmailButRefusesAMalformedOne() throws Exception {
        PreferenceHelper.storeUserPreferences(new Gson().fromJson(BackendServer.profile(alice()), HEUserData.class));
        HEUpdateEmailActivity screen = Robolectric.buildActivity(HEUpdateEmailActivity.class).setup().get();
        EditText email = screen.findViewById(R.id.etEmail);
        assertEquals("alice@example.com", email.getText().toString());
        // Both fields hold the same address without "@". The refusal toast is checked without
        // waiting, so the format check happens on the screen.
        email.setText("alice.example.com");
        ((EditText) screen.findViewById(R.id.etConfirmEmail)).setText("alice.example.com");
        shadowOf(screen).clickMenuItem(R.id.action_done);
        assertEquals(screen.getString(R.string.enter_valid_mail), ShadowToast.getTextOfLatestToast());

        // A well-formed address in both fields is sent. Once the screen finishes, it must be held
        // both by the server and by the locally stored user preferences.
        email.setText("alice@archer.example");
        ((EditText) screen.findViewById(R.id.etConfirmEmail)).setText("alice@archer.example");
        shadowOf(screen).clickMenuItem(R.id.action_done);
        await(screen::isFinishing);
        assertEquals("alice@archer.example", BackendServer.profile(alice()).get("email").getAsString());
        assertEquals("alice@archer.example", PreferenceHelper.getUserPreferences().getEmail());
    }
}
