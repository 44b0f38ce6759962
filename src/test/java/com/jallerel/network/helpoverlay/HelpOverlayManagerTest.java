/*
 * Drives a profile-like activity through the help overlay flow under Robolectric. The activity
 * builds a share button and a hidden target layout and hands them to
 * HelpOverlayManager.profileOverlay, and the test looks for the tap-target prompt in the window's
 * view tree. Whether the prompt appears depends on boolean preferences keyed by OVERLAY and MENU.
 * These persist across the three activity instances the test builds, so the order of showing,
 * dismissing and resetting matters.
 */
package com.jallerel.network.helpoverlay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile screen's coach mark shows on the first visit only, and shows again once the help
 * overlays are switched back on (the settings reset the "seen" flags to false).
 */
@RunWith(RobolectricTestRunner.class)
public class HelpOverlayManagerTest {

    /**
     * Preference key for the screen's overlay; the test clears it together with MENU's key to
     * bring the prompt back.
     */
    private static final String OVERLAY = "userprofileoverlay";
    private static final String MENU = "overlay_profile_internalshare";

    /** A profile-like screen with a share button and the tap-catching target layout. */
    public static class ProfileScreen extends Activity {
        /**
         * Id of the overlay's target layout; the same value is passed to profileOverlay so it can
         * find the layout whose tap ends the overlay.
         */
        static final int TARGET_ID = 0x7f0a1001;
        Button share;
        /**
         * Counts OnDismiss calls on this activity instance; each newly built screen starts at
         * zero.
         */
        int dismissed;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            RelativeLayout root = new RelativeLayout(this);
            share = new Button(this);
            share.setText("Share");
            root.addView(share, new RelativeLayout.LayoutParams(200, 100));
            RelativeLayout target = new RelativeLayout(this);
            target.setId(TARGET_ID);
            // Added hidden and covering the whole screen; the test clicks it by id to end the
            // overlay.
            target.setVisibility(View.GONE);
            root.addView(target, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(root);
        }

        void showOverlay() {
            ArrayList<OverlayData> menus = new ArrayList<>();
            OverlayData menu = new OverlayData();
            menu.setTitle("Internal share");
            menu.setMessage("Share this profile with your contacts");
            menu.setMenu_type(MENU);
            // The shown flag comes from the stored MENU preference, so a screen built after a
            // dismissal passes true here.
            menu.setShown(PreferenceHelper.getBooleanPreferenceValue(this, MENU));
            menu.setView(share);
            menus.add(menu);
            HelpOverlayManager.profileOverlay(this, menus, TARGET_ID, OVERLAY, new HelpOverlayManager.OverlayListener() {
                @Override
                public void OnDismiss() {
                    dismissed++;
                }
            });
            // Runs posted main-looper work so the prompt is attached before promptShowing searches
            // for it.
            shadowOf(Looper.getMainLooper()).idle();
        }

        boolean promptShowing() {
            return findPrompt(getWindow().getDecorView());
        }

        private static boolean findPrompt(View view) {
            // The prompt's view is a nested class of MaterialTapTargetPrompt, so it is matched by
            // its binary name rather than with instanceof; the search recurses through every
            // ViewGroup child.
            if (view.getClass().getName().equals(MaterialTapTargetPrompt.class.getName() + "$PromptView")) return true;
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    if (findPrompt(((ViewGroup) view).getChildAt(i))) return true;
                }
            }
            return false;
        }
    }

    @Test
    public void coachMarkShownOnceAndAgainAfterSwitchedBackOn() {
        ProfileScreen screen = Robolectric.buildActivity(ProfileScreen.class).setup().get();
        // The hub's app colours, stored at sign-in, tint the prompt.
        PreferenceHelper.storeColorsInPref(screen, "{\"APP_TOOLBAR_COLOR\":\"#0d47a1\",\"APP_NAVIGATION_BAR_TITLE_COLOR\":\"#FFFFFF\"}");

        screen.showOverlay();
        assertTrue(screen.promptShowing());
        // A tap on the target layout ends the overlay and records it as seen.
        screen.findViewById(ProfileScreen.TARGET_ID).performClick();
        // One tap on the target is expected to give exactly one OnDismiss and to set the MENU flag
        // to true.
        assertEquals(1, screen.dismissed);
        assertTrue(PreferenceHelper.getBooleanPreferenceValue(screen, MENU));

        ProfileScreen again = Robolectric.buildActivity(ProfileScreen.class).setup().get();
        again.showOverlay();
        // With the MENU flag true no prompt appears, yet the next assertion still expects the
        // listener to have been told once.
        assertFalse(again.promptShowing());
        assertEquals(1, again.dismissed);

        // Help overlays switched back on, as the settings screen does.
        PreferenceHelper.setPreferenceValue(again, OVERLAY, false);
        PreferenceHelper.setPreferenceValue(again, MENU, false);
        ProfileScreen third = Robolectric.buildActivity(ProfileScreen.class).setup().get();
        third.showOverlay();
        assertTrue(third.promptShowing());
    }
}
