/*
 * Calls each hub-level use case against the backend and checks one telling field of each answer.
 * Recorders act as the listeners. Use cases started with start() are awaited until the recorder
 * reports done, while the settings and referral calls are read as soon as they return. The menu
 * answer feeds the badge request, which ties the badge count to the menu count. The scan helper
 * shows that a code's viewed flag turns on after its first lookup.
 */
package com.cybenex.app.usecase;

import com.cybenex.Recorder;
import com.cybenex.app.listeners.AppReferralCodeListener;
import com.cybenex.app.model.AppReferralResult;
import com.cybenex.auth.listeners.AppSettingsListener;
import com.cybenex.auth.model.AppSettingsResult;
import com.cybenex.auth.usecases.AppSettingsUseCase;
import com.cybenex.common.jsonmodels.HEAboutResult;
import com.cybenex.common.listeners.AboutListener;
import com.cybenex.common.usecases.HEAboutUsecase;
import com.cybenex.menus.jsonmodels.BadgeCount;
import com.cybenex.menus.jsonmodels.HEMenuData;
import com.cybenex.menus.listeners.DynamicMenuListener;
import com.cybenex.menus.listeners.GetBadgeCountListener;
import com.cybenex.menus.usecases.HEBadgeCountUseCase;
import com.cybenex.menus.usecases.HEDynamicMenuUsecase;
import com.cybenex.scanner.jsonmodels.ScannerDetailsResult;
import com.cybenex.scanner.listeners.ScannerDetailsListener;
import com.cybenex.scanner.usecases.ScannerDetailsUsecase;
import com.cybenex.share.listeners.TrackShareLinkListener;
import com.cybenex.share.usecases.HETrackShareUseCase;
import com.cybenex.users.jsonmodels.ModelAppUpdate;
import com.google.gson.Gson;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The hub's settings, menus, badge counts, about text, app update, referral, share links and scanner, as the SDK calls them. */
public class AppUsecasesTest extends BackendTestBase {

    @Test
    public void hubSettingsMenusBadgeCountsAboutAndAppUpdate() throws Exception {
        Recorder settings = new Recorder();
        AppSettingsUseCase settingsUsecase = new AppSettingsUseCase();
        settingsUsecase.setListener(settings.as(AppSettingsListener.class));
        settingsUsecase.getAppSettings(HttpURLConnectionManager.buildGetURL("appSettings"));
        // The backend's home screen viewType is 0 by default; MainScreenTest sets it to 1 to make
        // MainScreen switch homes.
        assertEquals(0, settings.<AppSettingsResult>extra("ExtraParamsResult").getHomeScreenData().getHomeScreen().getViewType());

        Recorder menus = new Recorder();
        new HEDynamicMenuUsecase(menus.as(DynamicMenuListener.class)).start();
        await(menus::done);
        HEMenuData menuData = menus.arg(0);
        assertEquals(12, menuData.getArlsHEMenus().get(1).getMenuId());

        Recorder badges = new Recorder();
        // The navigation id from the menu answer selects the menu set to count, so the answer has
        // one badge entry per menu.
        new HEBadgeCountUseCase(badges.as(GetBadgeCountListener.class), menuData.getNavigationID()).start();
        await(badges::done);
        assertEquals(menuData.getArlsHEMenus().size(), badges.<BadgeCount>arg(0).getMenuBadgeCountData().size());
        Recorder unknown = new Recorder();
        // 99 names no navigation the backend knows, so this run ends on onFinishInvalidBadgeCount
        // rather than a success callback.
        new HEBadgeCountUseCase(unknown.as(GetBadgeCountListener.class), 99).start();
        await(unknown::done);
        assertEquals("onFinishInvalidBadgeCount", unknown.last());

        Recorder about = new Recorder();
        new HEAboutUsecase(about.as(AboutListener.class)).start();
        await(about::done);
        assertEquals("Demo Hub", about.<HEAboutResult>arg(0).getAboutData().getHubName());

        // The update check has no use case: the updater service parses the answer itself.
        Result update = HttpURLConnectionManager.executeGet(HttpURLConnectionManager.buildGetURL(PreferenceHelper.CHECK_FOR_APP_UPDATE, new HashMap<>()));
        // The raw response body sits in the Result's NewResult extra as a String, which Gson maps
        // onto ModelAppUpdate.
        ModelAppUpdate model = new Gson().fromJson((String) update.getExtras("NewResult"), ModelAppUpdate.class);
        // 20 is the Android build number the backend reports for the app.
        assertEquals(20, (int) model.getData().getAppDetails().getAndroidAppBuild());
    }

    @Test
    public void referralShareLinkAndAScanSeenOnce() throws Exception {
        Recorder referral = new Recorder();
        AppReferralUsecase referralUsecase = new AppReferralUsecase();
        referralUsecase.setListener(referral.as(AppReferralCodeListener.class));
        referralUsecase.getAppReferralCode(HttpURLConnectionManager.buildGetURL("appReferral"));
        assertEquals("REF-ALICE", referral.<AppReferralResult>extra("ExtraParamsResult").getData().getReferralCode());

        Recorder share = new Recorder();
        // The listener's first argument is the share id and its second is the link. The link must
        // end in /share/<that id>/content-c1, so the id in the path matches the one reported.
        new HETrackShareUseCase(share.as(TrackShareLinkListener.class), "{\"contentId\":1}", "getTrackableShareLinks").start();
        await(share::done);
        assertTrue(share.<String>arg(1).endsWith("/share/" + share.<Integer>arg(0) + "/content-c1"));

        // The same lobby code is looked up twice. The first answer reports it as not yet viewed
        // and the second as viewed, so the backend remembers the first lookup.
        String lobby = "{\"code\":\"QR-LOBBY\",\"addActivity\":true}";
        assertFalse(scan(lobby).<ScannerDetailsResult>extra("ExtraParamsResult").getData().isViewed());
        assertTrue(scan(lobby).<ScannerDetailsResult>extra("ExtraParamsResult").getData().isViewed());
        // A code the backend does not know ends on onFinishInvalidLoadingDetails instead of a
        // details result.
        assertEquals("onFinishInvalidLoadingDetails", scan("{\"code\":\"QR-NONE\",\"addActivity\":true}").last());
    }

    /**
     * Posts one scan request to the experience endpoint with the given JSON body, waits for the
     * listener to finish, and returns the recorder so the caller can read its result or last call.
     */
    private Recorder scan(String json) throws Exception {
        Recorder scanner = new Recorder();
        new ScannerDetailsUsecase(scanner.as(ScannerDetailsListener.class), HttpURLConnectionManager.buildURL("experience"), json).start();
        await(scanner::done);
        return scanner;
    }
}
