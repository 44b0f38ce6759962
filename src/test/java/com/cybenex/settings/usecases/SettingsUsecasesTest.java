/*
 * Calls the settings use cases directly against the test backend. A Recorder is passed as each
 * listener through as(...), and the tests read back the latest callback name with last(), its
 * arguments with arg and extra, and the count through calls. Asynchronous use cases are started
 * with start() and awaited. The language calls are checked right after they return.
 */
package com.cybenex.settings.usecases;

import com.cybenex.Recorder;
import com.cybenex.settings.listeners.EditProfileListener;
import com.cybenex.settings.listeners.NotificationSettingsListener;
import com.cybenex.settings.listeners.SaveNotificationSettingsListener;
import com.cybenex.settings.listeners.SetSupportedLanguageListener;
import com.cybenex.settings.listeners.SupportedLanguageListener;
import com.cybenex.settings.listeners.UpdatePasswordListener;
import com.cybenex.settings.models.LanguageResult;
import com.cybenex.settings.models.NotificationOutputModel;
import com.cybenex.settings.models.NotificationSettings;
import com.google.gson.Gson;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The settings screens' languages, notification settings, email, password and profile, as those screens call them. */
public class SettingsUsecasesTest extends BackendTestBase {

    @Test
    public void languagesAreListedAndOnlyAListedOneIsSet() {
        Recorder get = new Recorder();
        SupportedLanguageUsecase getUsecase = new SupportedLanguageUsecase();
        getUsecase.setListener(get.as(SupportedLanguageListener.class));
        getUsecase.getLanguages(HttpURLConnectionManager.buildGetURL(PreferenceHelper.GET_LANGUAGES));
        // The language list is read from the "ExtraParamsResult" extra the callback received. The
        // test expects the second entry to be "Deutsch".
        assertEquals("Deutsch", get.<LanguageResult>extra("ExtraParamsResult").getLanguageArrayList().get(1).getName());

        Recorder set = new Recorder();
        SetSupportedLanguageUsecase setUsecase = new SetSupportedLanguageUsecase();
        setUsecase.setListener(set.as(SetSupportedLanguageListener.class));
        // "en" is a listed code and ends in onFinishSetLanguage. "xx" is not listed and ends in
        // onErrorSetLanguage.
        setUsecase.setLanguage(HttpURLConnectionManager.buildURL(PreferenceHelper.SET_LANGUAGES), "{\"code\":\"en\"}");
        assertEquals("onFinishSetLanguage", set.last());
        setUsecase.setLanguage(HttpURLConnectionManager.buildURL(PreferenceHelper.SET_LANGUAGES), "{\"code\":\"xx\"}");
        assertEquals("onErrorSetLanguage", set.last());
    }

    @Test
    public void notificationSettingsAreReadAndSaved() throws Exception {
        Recorder get = new Recorder();
        new GetNotificationSettingsUseCase(get.as(NotificationSettingsListener.class), HttpURLConnectionManager.buildGetURL("userNotificationSettings")).start();
        await(get::done);
        NotificationSettings settings = get.<NotificationOutputModel>arg(0).getNotificationSettings();
        // Only the instant-message flag is flipped, and the whole object is sent back as JSON.
        // isPushFlag is then compared to show that the other flags come back unchanged.
        settings.setIsPushIM(false);

        Recorder put = new Recorder();
        new PutNotificationSettingsUseCase(put.as(SaveNotificationSettingsListener.class), ProcessApi.buildUrl("userNotificationSettings", ""), new Gson().toJson(settings)).start();
        await(put::done);
        NotificationSettings saved = put.<NotificationOutputModel>arg(0).getNotificationSettings();
        assertFalse(saved.isIsPushIM());
        assertEquals(settings.isIsPushFlag(), saved.isIsPushFlag());
    }

    @Test
    public void accountChangesReportTheServersRefusal() throws Exception {
        Recorder email = new Recorder();
        new HEUpdateEmailUsecase(email.as(UpdatePasswordListener.class), "bob@example.com").start();
        await(email::done);
        assertEquals("Email already in use", email.<Result>arg(0).getMessage());

        Recorder password = new Recorder();
        // Sending the current password as the new one is accepted, so the recorder's latest
        // callback is the success callback.
        new HEUpdatePasswordUsecase(password.as(UpdatePasswordListener.class), "alice-pass", "alice-pass").start();
        await(password::done);
        assertEquals("onFinishSuccessfullUpdatingPassword", password.last());
        new HEUpdatePasswordUsecase(password.as(UpdatePasswordListener.class), "wrong", "secret1").start();
        // The same recorder is reused, and it already holds the first request's calls. The test
        // therefore waits on the call count rather than on done.
        await(() -> password.calls.size() == 4);
        assertEquals("Current password is wrong", password.<Result>arg(0).getMessage());

        Recorder profile = new Recorder();
        new EditProfileUsecase(profile.as(EditProfileListener.class), "Alice", "Archer", "").start();
        await(profile::done);
        assertEquals("onFinishSuccessfullEditingProfile", profile.last());
        // An empty first name is refused, so the latest callback becomes onErrorEditingProfile.
        new EditProfileUsecase(profile.as(EditProfileListener.class), "", "Archer", "").start();
        await(() -> profile.calls.size() == 4);
        assertEquals("onErrorEditingProfile", profile.last());
    }
}
