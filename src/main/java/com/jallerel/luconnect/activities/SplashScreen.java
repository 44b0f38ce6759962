/*
 * Startup screen that writes resource-defined keys and server URLs into static PreferenceHelper
 * and JalleRel fields, updates a notification open counter, and records whether a virtual
 * navigation bar is likely. It then routes to the home, login or key-entry screen through
 * goToNextScreen. Share (single or multiple) and view intents are wrapped in ShareIntentData and
 * routed at once. Any other launch waits three seconds on a background thread first. onDestroy
 * interrupts that thread, and the swallowed exception then skips navigation.
 */
package com.jallerel.luconnect.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jallerel.luconnect.R;
import com.jallerel.network.ShareIntentData;
import com.jallerel.network.hepickerhelper.HEPickerManager;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.app.activities.EnterKeyScreen;
import com.cybenex.auth.HELoginActivity;
import com.cybenex.util.HEUtils;

import java.util.ArrayList;

public class SplashScreen extends AppCompatActivity {

    ArrayList<Uri> imageUris;
    ShareIntentData shareIntentData;
    /**
     * Delay thread, created only for launches that are not share or view intents; it is kept so
     * onDestroy can interrupt it.
     */
    Thread background;

    @Override
    protected void onDestroy() {
        if (background != null) {
            // Interrupting wakes the sleep with an InterruptedException, which run catches, so
            // goToNextScreen is skipped once the activity is being destroyed.
            background.interrupt();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return this one; onCreate does not
        // run again here, so this intent is not routed by the code below.
        setIntent(intent);

    }


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splash_screen);
        HEUtils.selectLanguage(this, PreferenceHelper.getLocaleValue(this));
        if (HEUtils.isVersionUpdated(this)) {
            HEUtils.SetHelpOverlayOn(this);
        }
        PreferenceHelper.setPreferenceValue(SplashScreen.this, "package_name", getPackageName());
        //For Notification Flow
             /*To keep track of the number of times user enters into the app.*/
        if (PreferenceHelper.getBooleanPreferenceValue(SplashScreen.this, "FIRST_NOTIFICATION_FLOW")
                && PreferenceHelper.getIntPreferenceValue(SplashScreen.this, "APP_OPEN_COUNT_FOR_NOTIFICATIONS") < 31) {
            // While FIRST_NOTIFICATION_FLOW is true the count rises by one per open up to 31; for
            // example 30 becomes 31, and the next open fails the below-31 test and resets it.
            PreferenceHelper.setPreferenceValue(SplashScreen.this, "APP_OPEN_COUNT_FOR_NOTIFICATIONS", PreferenceHelper.getIntPreferenceValue(SplashScreen.this, "APP_OPEN_COUNT_FOR_NOTIFICATIONS") + 1);
        } else {
            // Reached when the flow flag is false or the count has reached 31, restarting the
            // count at 1.
            PreferenceHelper.setPreferenceValue(SplashScreen.this, "APP_OPEN_COUNT_FOR_NOTIFICATIONS", 1);
        }
        getSupportActionBar().hide();
        /*This is for detecting Virtual Navigation bar present or not*/
        PreferenceHelper.isPerformingAction = false;
        // A virtual bar is assumed only when neither a back nor a home hardware key is reported
        // and the API level is 21 or higher; any hardware key, or an older release, sets the flag
        // to false.
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        boolean isLolipop = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isLolipop = true;

        }
        if (!hasBackKey && !hasHomeKey && isLolipop) {// no hardware keys, so a virtual navigation bar is shown
            JalleRel.isNavigationBarPresent = true;
        } else {// if buttons, then no need to create code for virtual button.
            JalleRel.isNavigationBarPresent = false;
        }

        /*Load app key, client keys and server configuration from resources*/
        Resources resources = getResources();
        PreferenceHelper.USERNAME_VAL = resources.getString(R.string.app_key);
        // Set to true here, so unless other code clears it, goToNextScreen takes the home or login
        // branch rather than EnterKeyScreen.
        PreferenceHelper.IS_ENTER_KEY_VALID = true;
        PreferenceHelper.CLIENT_ACCESS_VAL = resources.getString(R.string.access_key);
        PreferenceHelper.CLIENT_SECRET_VAL = resources.getString(R.string.secrete_key);
        PreferenceHelper.AR_APP_KEY_VAL = resources.getString(R.string.ar_app_key);
        PreferenceHelper.saveHubKey(SplashScreen.this);
        PreferenceHelper.HOSTNAME = resources.getString(R.string.hostname);
        PreferenceHelper.APISERVERHOSTVAL = resources.getString(R.string.api_server_host_val);
        PreferenceHelper.LOGIN_URL_PATTERN = resources.getString(R.string.login_url);
        PreferenceHelper.INTERACTION_RESULT_URL = resources.getString(R.string.interaction_result);
        PreferenceHelper.EDIT_PROFILE_URL_PATTERN = resources.getString(R.string.edit_profile_url);
        JalleRel.setChatUrls(this, resources.getString(R.string.chat_socket), resources.getString(R.string.chat_base_url));
        JalleRel.setChatUrlsIfPresent(1, this);
        PreferenceHelper.onSaveHostAPI(SplashScreen.this);
        // Get or update app colors
        String strColors = PreferenceHelper.getcolorsFromPref(SplashScreen.this);
        // Colors are requested only when none are stored, meaning the stored string is null or
        // empty.
        if (strColors == null || strColors.length() == 0) {
            Utilities.getAppColorsInHashMap(getApplication());
        }

        Intent intent = getIntent();
        // With no intent, none of the branches below runs and no next screen is started.
        if (intent != null) {
            String action = intent.getAction();
            String type = intent.getType();
            // A fresh list each time, so URIs from an earlier intent are not carried over.
            imageUris = new ArrayList<>();
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                // A single share contributes one stream Uri, taken as is.
                Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                imageUris.add(imageUri);
                shareIntentData = new ShareIntentData();
                shareIntentData.setAction(intent.getAction());
                shareIntentData.setType(intent.getType());
                shareIntentData.setImageUris(imageUris);
                goToNextScreen();
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                // getParcelableArrayListExtra can return null, in which case an empty list is used.
                imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (imageUris == null) {
                    imageUris = new ArrayList<>();
                }
                // The limit is inclusive: a share of exactly SELECTION_COUNT items is accepted,
                // while one more shows the toast and closes the screen without navigating.
                if (imageUris.size() > HEPickerManager.SELECTION_COUNT) {
                    Toast.makeText(this, getResources().getString(R.string.media_item_limit, HEPickerManager.SELECTION_COUNT), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    shareIntentData = new ShareIntentData();
                    shareIntentData.setAction(intent.getAction());
                    shareIntentData.setType(intent.getType());
                    shareIntentData.setImageUris(imageUris);
                    goToNextScreen();
                }
            } else if (Intent.ACTION_VIEW.equals(action)) {
                shareIntentData = new ShareIntentData();
                shareIntentData.setAction(intent.getAction());
                shareIntentData.setType(intent.getType());
                shareIntentData.setDeepLinkUri(intent.getData());
                goToNextScreen();
            } else {
                // Plain launches, such as from the launcher, fall through to here, and
                // shareIntentData stays null.
                background = new Thread() {
                    public void run() {

                        try {
                            // Thread will sleep for 3 seconds before moving on
                            sleep(3 * 1000);
                            // Runs on the delay thread, not the main thread, after the
                            // three-second sleep completes.
                            goToNextScreen();
                        } catch (Exception e) {

                        }
                    }
                };

                background.start();
            }
        }

    }

    /**
     * Picks the target from two static flags: a valid key with a login goes home, a valid key
     * without one goes to login, and otherwise the key-entry screen. The share data is attached
     * only when present.
     */
    private void goToNextScreen() {
        if (PreferenceHelper.IS_ENTER_KEY_VALID) {
            if (PreferenceHelper.LOGGED_IN_VAL)
                HEUtils.goToHomeScreen(this, shareIntentData);
            else {
                Intent intent = new Intent(SplashScreen.this, HELoginActivity.class);
                if (shareIntentData != null)
                    intent.putExtra("ExtraParamsResult", shareIntentData);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(SplashScreen.this, EnterKeyScreen.class);
            if (shareIntentData != null)
                intent.putExtra("ExtraParamsResult", shareIntentData);
            startActivity(intent);
        }
        // Finishing removes the splash screen from the back stack, so going back does not return
        // to it.
        finish();
    }
}
