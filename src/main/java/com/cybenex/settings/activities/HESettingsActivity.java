/*
 * Settings screen where the signed-in user can open the profile, password, email, profile-detail
 * and push-notification screens, turn help overlays on or off, and choose an app language. On
 * creation it wires up the views, starts a background fetch of supported languages, and applies
 * fonts and colours. The fetch fills a list that the spinner adapter shares. When the user picks a
 * different entry, its code is posted to the server and stored locally, then a fresh dynamic menu
 * is fetched and saved before returning to the home screen. Use-case callbacks may arrive off the
 * main thread, so every view change they make is posted through runOnUiThread.
 */
package com.cybenex.settings.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.menus.jsonmodels.HEMenuData;
import com.cybenex.menus.listeners.DynamicMenuListener;
import com.cybenex.settings.adapter.SpinnerAdapter;
import com.cybenex.settings.listeners.SetSupportedLanguageListener;
import com.cybenex.settings.listeners.SupportedLanguageListener;
import com.cybenex.settings.models.Language;
import com.cybenex.settings.models.LanguageResult;
import com.cybenex.settings.usecases.SetSupportedLanguageUsecase;
import com.cybenex.settings.usecases.SupportedLanguageUsecase;
import com.cybenex.util.HEUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for row clicks, both language use cases and the dynamic menu request, so each request
 * passes this instance as its callback target.
 */
public class HESettingsActivity extends HEBaseAppCompatActivity implements View.OnClickListener, SupportedLanguageListener, SetSupportedLanguageListener, DynamicMenuListener {

    private static final String TAG = HESettingsActivity.class.getSimpleName();
    private Toolbar toolbar;
    private TextView tvEditBasicProfile, tvUpdatePassword, tvUpdateEmail, tvUpdateProfileDetails,
            tvPushNotifications;
    private ProgressBar progressBar;
    private Spinner spLanguage;
    private RelativeLayout spinnerLayout;
    private SupportedLanguageUsecase supportedLanguageUsecase;
    /**
     * The same list instance is handed to the adapter in initView and is changed in place, so
     * notifyDataSetChanged picks up new entries.
     */
    private ArrayList<Language> languageArrayList;
    private SpinnerAdapter mAdapterLanguage;
    private SetSupportedLanguageUsecase setSupportedLanguageUsecase;
    /**
     * Holds the entry most recently chosen in the spinner; createJSON and onFinishSetLanguage read
     * its code, so it must be set before setLanguage runs.
     */
    private Language language;
    /**
     * Counts spinner selection callbacks; only the second and later ones send a language change to
     * the server.
     */
    private int check = 0;
    private ImageView ivRefresh;
    private Switch aSwitch;
    private ProgressDialog heProgressIndicator;
    private LinearLayout llMain;
    /**
     * Handles both buttons of the dialog built in showMessageOKCancel: cancel only closes it,
     * while the positive button closes it and then opens the system notification settings for this
     * app.
     */
    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.cancel();
            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.cancel();
                callSettingIntent();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_he_settings);
        // initView must run first, because setFont styles the toolbar, the rows and llMain, which
        // initView looks up.
        initView();
        // The language fetch starts right away on a worker thread; its outcome arrives through
        // onFinishGetLanguages or onErrorGetLanguages.
        getLanguages();
        setFont();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        //we need to do nothing over here
    }

    private void setFont() {
        // May return null, which the check below guards against; the stored value goes to
        // Color.parseColor, which throws IllegalArgumentException for a string it cannot parse.
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(this);

        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, getResources()
                .getString(R.string.settings));


        // The background changes only when the key is present; otherwise the layout's own
        // background stays.
        if (hmAppColors != null && hmAppColors.containsKey("APP_BACKGROUND_COLOR")) {
            llMain.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_BACKGROUND_COLOR")));
        }

        // One typeface is applied to every row label and to the switch.
        Typeface tfSettingsMenu = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_regular.ttf");


        tvEditBasicProfile.setTypeface(tfSettingsMenu);
        tvUpdatePassword
                .setTypeface(tfSettingsMenu);
        tvUpdateEmail
                .setTypeface(tfSettingsMenu);
        tvUpdateProfileDetails
                .setTypeface(tfSettingsMenu);
        aSwitch.setTypeface(tfSettingsMenu);

        tvPushNotifications.setTypeface(tfSettingsMenu);
    }

    private void initView() {
        // This dialog is shown and dismissed only around the dynamic menu request.
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);

        supportedLanguageUsecase = new SupportedLanguageUsecase();
        // Each use case reports back to this activity through the listener interface it
        // implements.
        supportedLanguageUsecase.setListener(this);
        setSupportedLanguageUsecase = new SetSupportedLanguageUsecase();
        setSupportedLanguageUsecase.setListener(this);

        languageArrayList = new ArrayList<>();

        toolbar = findViewById(R.id.app_bar);

        tvEditBasicProfile = findViewById(R.id.tvEditBasicProfile);
        HESdkStyleSheet.setBackgroundDrawable(this, tvEditBasicProfile, Color.WHITE);
        tvUpdatePassword = findViewById(R.id.tvUpdatePassword);
        HESdkStyleSheet.setBackgroundDrawable(this, tvUpdatePassword, Color.WHITE);
        tvUpdateEmail = findViewById(R.id.tvUpdateEmail);
        Drawable draw_mail = AppCompatResources.getDrawable(this, R.drawable.ic_email_svg);
        tvUpdateEmail.setCompoundDrawablesWithIntrinsicBounds(draw_mail, null, null, null);
        HESdkStyleSheet.setBackgroundDrawable(this, tvUpdateEmail, Color.WHITE);
        tvUpdateProfileDetails = findViewById(R.id.tvUpdateProfileDetails);
        HESdkStyleSheet.setBackgroundDrawable(this, tvUpdateProfileDetails, Color.WHITE);
        ivRefresh = findViewById(R.id.ivRefresh);
        progressBar = findViewById(R.id.progressBar);
        // Tints the progress indicator with the SDK progress colour; SRC_IN keeps the drawable's
        // shape and replaces its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.progress_bar_color),
                android.graphics.PorterDuff.Mode.SRC_IN);

        spinnerLayout = findViewById(R.id.spinnerLayout);
        HESdkStyleSheet.setBackgroundDrawable(this, spinnerLayout, Color.WHITE);

        spLanguage = findViewById(R.id.spinner_language);
        HESdkStyleSheet.setBackgroundDrawable(this, spLanguage, Color.WHITE);

        // The adapter and the activity share languageArrayList, so the spinner stays empty until
        // the fetch fills the list.
        mAdapterLanguage = new SpinnerAdapter(this, R.layout.setting_language_item_layout, languageArrayList);
        spLanguage.setAdapter(mAdapterLanguage);
        aSwitch = (Switch) findViewById(R.id.switchoverlay);
        HESdkStyleSheet.setBackgroundDrawable(this, aSwitch, Color.WHITE);

        // Every toggle rewrites all overlay preferences at once through setHelpOverlayOnOff.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setHelpOverlayOnOff(b);
            }
        });

        // A stored screen view type of 1 hides the overlay switch; any other value shows it.
        if (PreferenceHelper.getIntPreferenceValue(this, PreferenceHelper.SCREEN_VIEW_TYPE) == 1) {
            aSwitch.setVisibility(View.GONE);
        } else {
            aSwitch.setVisibility(View.VISIBLE);
        }

        Drawable draw_arrow = AppCompatResources.getDrawable(this, R.drawable.ic_arrow);
        Drawable draw_list = AppCompatResources.getDrawable(this, R.drawable.ic_notification_svg);
        tvPushNotifications = findViewById(R.id.tvPushNotifications);
        HESdkStyleSheet.setBackgroundDrawable(this, tvPushNotifications, Color.WHITE);
        tvPushNotifications.setCompoundDrawablesWithIntrinsicBounds(draw_list, null, draw_arrow, null);
        tvEditBasicProfile.setOnClickListener(this);
        tvUpdatePassword.setOnClickListener(this);
        tvUpdateEmail.setOnClickListener(this);
        tvUpdateProfileDetails.setOnClickListener(this);
        tvPushNotifications.setOnClickListener(this);
        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Updated even when the change is not sent, so the field always mirrors the
                // current spinner entry.
                language = (Language) adapterView.getItemAtPosition(i);
                // The first selection comes from the spinner's initial layout, not the user
                if (++check > 1) {
                    setLanguage();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Reads the sign-up type from a static field. A value of "adfs", ignoring case and
        // surrounding spaces, hides the password and email rows; an empty value or any other value
        // shows them.
        if (!TextUtils.isEmpty(PreferenceHelper.SIGN_UP_TYPE)) {
            if (PreferenceHelper.SIGN_UP_TYPE.trim().equalsIgnoreCase("adfs")) {
                tvUpdatePassword.setVisibility(View.GONE);
                tvUpdateEmail.setVisibility(View.GONE);
            } else {
                tvUpdatePassword.setVisibility(View.VISIBLE);
                tvUpdateEmail.setVisibility(View.VISIBLE);
            }
        } else {
            tvUpdatePassword.setVisibility(View.VISIBLE);
            tvUpdateEmail.setVisibility(View.VISIBLE);
        }
        // Looked up last; setFont, which runs after initView, is the first code that uses it.
        llMain = (LinearLayout) findViewById(R.id.llMain);
    }

    /**
     * It return saved/stored language in preferences
     *
     * @return language object.
     */
    private Language getStoredLanguage() {
        // Returns a Language that holds only the stored code, or no code when none is stored;
        // onFinishGetLanguages uses it to find the spinner position of the saved language.
        String languageCode = PreferenceHelper.getLocaleValue(this);
        Language language = new Language();
        if (!TextUtils.isEmpty(languageCode)) {
            language.setCode(languageCode);
        }
        return language;
    }

    /**
     * Make overlays on off and set preference value
     * @param b true or false
     */
    private void setHelpOverlayOnOff(boolean b) {
        // Each overlay preference is written as the opposite of the switch state: on writes false,
        // off writes true.
        if (b) {
            // With the unified feed, the two newsstand keys are written instead of homeoverlay;
            // the remaining keys are written in both modes.
            if (PreferenceHelper.isShowUnifiedFeed) {
                PreferenceHelper.setPreferenceValue(this, "newsstandup", false);
                PreferenceHelper.setPreferenceValue(this, "newsstanddown", false);
            } else {
                PreferenceHelper.setPreferenceValue(this, "homeoverlay", false);
            }
            PreferenceHelper.setPreferenceValue(this, "homeoverlaynew", false);
            PreferenceHelper.setPreferenceValue(this, "userprofileoverlay", false);
            PreferenceHelper.setPreferenceValue(this, "interactionlistoverlay", false);
            PreferenceHelper.setPreferenceValue(this, "contentoverlay", false);
            PreferenceHelper.setPreferenceValue(this, "contentdetailoverlay", false);
            PreferenceHelper.setPreferenceValue(this, "eventdetailoverlay", false);
            PreferenceHelper.setPreferenceValue(this, "pdf_swipe_overlay", false);

        } else {

            if (PreferenceHelper.isShowUnifiedFeed) {
                PreferenceHelper.setPreferenceValue(this, "newsstandup", true);
                PreferenceHelper.setPreferenceValue(this, "newsstanddown", true);
            } else {
                PreferenceHelper.setPreferenceValue(this, "homeoverlay", true);
            }
            PreferenceHelper.setPreferenceValue(this, "homeoverlaynew", true);
            PreferenceHelper.setPreferenceValue(this, "userprofileoverlay", true);
            PreferenceHelper.setPreferenceValue(this, "interactionlistoverlay", true);
            PreferenceHelper.setPreferenceValue(this, "contentoverlay", true);
            PreferenceHelper.setPreferenceValue(this, "contentdetailoverlay", true);
            PreferenceHelper.setPreferenceValue(this, "eventdetailoverlay", true);
            PreferenceHelper.setPreferenceValue(this, "pdf_swipe_overlay", true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so the row reflects a change made in system settings while this
        // screen was in the background.
        setNotificationText();
    }

    /**
     * If notifications are disabled, a red hint to enable them is appended to the text.
     * Otherwise only the configure notification text is shown.
     */
    private void setNotificationText() {

        // The notification state is checked each time the text is built.
        if (!HEUtils.isNotificationEnabled(this)) {
            String text = getString(R.string.configure_notification)
                    + "\n" + getString(R.string.enable_notification_settings_msg);
            Spannable wordtoSpan = new SpannableString(text);

            // When the configure text has no line break, the first piece of the split is that text
            // alone, so its length marks where the hint starts. Example: a 20-character configure
            // text and a 30-character hint give a 51-character string; both spans cover indices 20
            // to 51, newline included, drawn at 0.8 size in red.
            String[] strCCsplit = text.split("\n");
            wordtoSpan.setSpan(new RelativeSizeSpan(0.8f), strCCsplit[0].length(), text.length(), 0); // set size
            wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), strCCsplit[0].length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (tvPushNotifications != null) {
                tvPushNotifications.setText(wordtoSpan);
            }
        } else {
            // With notifications enabled, the plain configure text replaces any earlier text that
            // carried the red hint.
            tvPushNotifications.setText(getString(R.string.configure_notification));
        }

    }


    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but each row is a distinct view, so at most one branch runs
        // per click.
        if (v == tvEditBasicProfile) {
            Intent intentUpdate = new Intent(this, HEEditProfileActivity.class);
            startActivity(intentUpdate);
        }
        if (v == tvUpdatePassword) {
            Intent intentUpdate = new Intent(this, HEChangePassword.class);
            startActivity(intentUpdate);
        }
        if (v == tvUpdateEmail) {
            Intent intentUpdate = new Intent(this, HEUpdateEmailActivity.class);
            startActivity(intentUpdate);
        }
        if (v == tvUpdateProfileDetails) {
            Intent intentUpdate = new Intent(this, HEUpdateProfileDetails.class);
            startActivity(intentUpdate);
        }
        // With notifications disabled, this row sends the user to system settings instead of the
        // in-app notification screen.
        if (v == tvPushNotifications) {
            if (HEUtils.isNotificationEnabled(HESettingsActivity.this)) {
                Intent intentUpdate = new Intent(this, HEPushNotificationsActivity.class);
                startActivity(intentUpdate);
            } else {
                callSettingIntent();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through one of its two buttons, both
     * handled by onClickListener.
     */
    void showMessageOKCancel() {
        new AlertDialog.Builder(this, com.jallerel.network.R.style.AppCompatAlertDialogStyle)
                .setMessage(com.jallerel.localization.R.string.enable_notification_settings_msg)
                .setTitle(com.jallerel.localization.R.string.settings)
                .setPositiveButton(getString(com.jallerel.network.R.string.dialog_positive_button_settings), onClickListener)
                .setNegativeButton(getString(com.jallerel.network.R.string.dialog_positive_button_cancel), onClickListener)
                .setCancelable(false)
                .create()
                .show();
    }

    private void callSettingIntent() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // From Android O the package is passed with the platform extra; older releases use the
        // "app_package" and "app_uid" extras instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        }
        // Starts nothing when no activity handles the intent, which avoids
        // ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null)
            startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow closes the screen; the item is still passed to the superclass
                // afterwards.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Get supported languages from WS
     */
    private void getLanguages() {
        // The network call runs on a new thread to keep it off the main thread, and the use case
        // reports through the SupportedLanguageListener callbacks below. Each retry from the
        // refresh icon starts another thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                supportedLanguageUsecase.getLanguages(HttpURLConnectionManager.buildGetURL(PreferenceHelper.GET_LANGUAGES));
            }
        }).start();
    }

    @Override
    public void onStartGetLanguages() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onFinishGetLanguages(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Server data comes in the result extras under "ExtraParamsResult". A missing
                    // or wrongly typed value throws, the catch logs it, and the current list stays
                    // as it was.
                    LanguageResult languageResult = (LanguageResult) result.getExtras("ExtraParamsResult");
                    // A null or empty list leaves the earlier entries in place instead of clearing
                    // the spinner.
                    if ((languageResult.getLanguageArrayList() != null) && (!languageResult.getLanguageArrayList().isEmpty())) {
                        languageArrayList.clear();
                        languageArrayList.addAll(languageResult.getLanguageArrayList());
                    }
                    if (!languageArrayList.isEmpty()) {
                        mAdapterLanguage.notifyDataSetChanged();
                    }
                    // The spinner jumps to the saved language only when a locale is stored; the
                    // adapter supplies the position for a Language that carries only that code.
                    if (!PreferenceHelper.getLocaleValue(HESettingsActivity.this).equalsIgnoreCase("")) {
                        int index = mAdapterLanguage.getPosition(getStoredLanguage());
                        spLanguage.setSelection(index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and failure alike, so the bar never stays visible after this
                    // callback.
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onErrorGetLanguages(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Error code -1 is treated as an authentication failure and shown through the
                    // SDK dialog; any other code offers a retry instead.
                    if (result.getErrorCode() == -1) {
                        JalleRel.showAuthenticationErrorDialog(HESettingsActivity.this, result.getMessage());
                    } else {
                        ivRefresh.setVisibility(View.VISIBLE);
                        // Replaces any earlier listener, so repeated errors still leave a single
                        // retry handler; tapping hides the icon before fetching again.
                        ivRefresh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ivRefresh.setVisibility(View.GONE);
                                getLanguages();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * This method calls set language service
     */
    private void setLanguage() {
        // Builds the request body and posts it on a worker thread, reading the language field as
        // it stands when the thread runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = createJSON();
                // Uses buildURL rather than the buildGetURL used for fetching, and sends the JSON
                // body with the request.
                setSupportedLanguageUsecase.setLanguage(HttpURLConnectionManager.buildURL(PreferenceHelper.SET_LANGUAGES), json);
            }
        }).start();
    }

    /**
     * This method creates json for the selected language
     *
     * @return json
     */
    private String createJSON() {
        // The body has the form {"code": "<selected code>"}; with a null code, JSONObject.put
        // removes the key and the body becomes {}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", language.getCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onStartSetLanguage() {
        //we need to do nothing over here
    }

    @Override
    public void onFinishSetLanguage(Result result) {
        // The code is saved both in preferences and in the static LANGUAGE_CODE, on the callback's
        // own thread, before the menu fetch is posted to the main thread.
        PreferenceHelper.setLocaleValue(this, language.getCode());
        PreferenceHelper.LANGUAGE_CODE = language.getCode();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Menus are fetched again after the language change, and their result decides when
                // the screen moves to the home screen.
                getMenus();
            }
        });
    }

    @Override
    public void onErrorSetLanguage(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For errors other than authentication, the message shown in the toast comes from
                // the LanguageResult in the extras.
                LanguageResult languageResult = (LanguageResult) result.getExtras("ExtraParamsResult");
                try {
                    if (result.getErrorCode() == -1) {
                        JalleRel.showAuthenticationErrorDialog(HESettingsActivity.this, result.getMessage());
                    } else {
                        Toast.makeText(HESettingsActivity.this, languageResult.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getMenus() {
        // This activity serves as both the context and the DynamicMenuListener.
        JalleRel.getDynamicMenus(HESettingsActivity.this, HESettingsActivity.this);
    }

    @Override
    public void onStartDynamicMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the shared progress dialog; both finish callbacks dismiss it before moving
                // on.
                HEUtils.ShowProgressIndicator(heProgressIndicator, HESettingsActivity.this);
            }
        });
    }

    @Override
    public void onFinishSuccessfullDynamicMenu(HEMenuData result) {
        // The old menu is removed first; the new one, serialised to JSON with Gson, is then stored
        // under the same key.
        PreferenceHelper.deletePreferenceValue(HESettingsActivity.this, PreferenceHelper.DYNAMIC_MENU_KEY);
        String strDynamicMenu = new Gson().toJson(result);
        PreferenceHelper.setPreferenceValue(HESettingsActivity.this, PreferenceHelper.DYNAMIC_MENU_KEY, strDynamicMenu);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HESettingsActivity.this);
                // The dialog is dismissed before navigating, and navigation happens only after the
                // new menu has been stored.
                HEUtils.goToHomeScreen(HESettingsActivity.this, true);
            }
        });

    }

    @Override
    public void onFinishInvalidDynamicMenu(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HESettingsActivity.this);
                // A -1 code shows the authentication dialog; any other failure still returns to
                // the home screen, leaving the previously stored menu untouched.
                if (result.getErrorCode() == -1) {
                    JalleRel.showAuthenticationErrorDialog(HESettingsActivity.this, result.getMessage());
                } else {
                    HEUtils.goToHomeScreen(HESettingsActivity.this, true);
                }
            }
        });
    }
}
