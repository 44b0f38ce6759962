/*
 * Entry screen where the user picks a display language and types an access key. The language comes
 * from stored preferences or the device locale and is selected in onCreate before the layout is
 * inflated. Picking another language in the spinner saves it and restarts the activity so the new
 * locale takes effect. Submitting the key dialog strips an environment suffix to choose the app
 * mode, then starts HubKeyUsecase with this activity as its HubKeyListener. A valid key is copied
 * into PreferenceHelper's static fields, saved, and leads on to HELoginActivity; an error clears
 * and saves those fields.
 */
package com.cybenex.app.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerel.network.ShareIntentData;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.app.adapter.LanguageSpinnerAdapter;
import com.cybenex.app.listeners.HubKeyListener;
import com.cybenex.app.model.KeyResult;
import com.cybenex.app.usecase.HubKeyUsecase;
import com.cybenex.auth.HELoginActivity;
import com.cybenex.enumration.LanguageEnum;
import com.cybenex.util.HEUtils;

import java.util.Locale;

public class EnterKeyScreen extends AppCompatActivity implements HubKeyListener {
    // Declare Variables


    private RelativeLayout enterKeyLayout;
    private TextView requestTV;
    private TextView bottomTV;
    private ImageView infoBtn;
    private ProgressDialog heProgressIndicator;
    private int check = 0;
    private Spinner spLanguage;
    /**
     * Resolved in setDefaultLanguage and used to preselect the spinner on every resume.
     */
    private String languageCode;
    private ImageView ivLanguage;
    private LanguageSpinnerAdapter languageSpinnerAdapter;
    TextView tvVersion;

    /**
     * Attached only after the programmatic selection in setLanguages. A user pick stores the
     * language and relaunches the same intent, so onCreate runs setDefaultLanguage again with the
     * new code.
     */
    final AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            LanguageEnum language = (LanguageEnum) parent.getItemAtPosition(position);
            setLocalInPreference(language.value());
            // Finishing before the relaunch keeps only the new copy of this screen on the back
            // stack.
            finish();
            startActivity(getIntent());
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Called on before creation of the activity.
     *
     * Sets the screen ui to R.layout.enter_key_screen
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Get the view from enter_key_screen.xml
        super.onCreate(savedInstanceState);
        // The locale is selected before setContentView, so the layout is inflated after the
        // language change.
        setDefaultLanguage();
        setContentView(R.layout.enter_key_screen);
        getSupportActionBar().hide();
        setupViews();
        setFont();
    }

    private void setDefaultLanguage() {
        languageCode = PreferenceHelper.getLocaleValue(this);
        // A stored choice wins; with none stored, the device language is used, e.g. "en".
        if (!TextUtils.isEmpty(languageCode)) {
            HEUtils.selectLanguage(this, languageCode);
        } else {
            languageCode = Locale.getDefault().getLanguage();
            // For Chinese on API 21 and later the script is appended, e.g. "zh" with script "Hans"
            // becomes "zh-Hans"; Locale.getScript itself needs API 21.
            if (languageCode.equalsIgnoreCase("zh") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                languageCode = languageCode + "-" + Locale.getDefault().getScript();
            }
            HEUtils.selectLanguage(getApplicationContext(), languageCode);
        }
    }

    private void setFont() {
        Typeface tfEnterCode = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        Typeface tfDontHaveCode = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        Typeface tfRequestOne = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        Typeface tfAppVersion = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");

        requestTV.setTypeface(tfEnterCode);
        tvVersion.setTypeface(tfAppVersion);
        bottomTV.setTypeface(tfDontHaveCode);
        requestTV.setTypeface(tfRequestOne);
    }


    /**
     * Method to setup the UI elements
     */
    private void setupViews() {

        spLanguage = (Spinner) findViewById(R.id.spinner_language);
        HESdkStyleSheet.setBackgroundDrawable(this, spLanguage, Color.WHITE);
        ivLanguage = (ImageView) findViewById(R.id.ivLanguage);
        ivLanguage.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        enterKeyLayout = (RelativeLayout) findViewById(R.id.entryKeyRL);
        requestTV = (TextView) findViewById(R.id.requestTV);
        infoBtn = (ImageView) findViewById(R.id.infoBtn);
        bottomTV = (TextView) findViewById(R.id.bottomTV);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        try {
            // Shows "<versionName>-(<versionCode>)"; if the package lookup fails it only logs the
            // stack trace and leaves the view's text from the layout.
            tvVersion.setText((getPackageManager().getPackageInfo(getPackageName(), 0).versionName) + "-" +
                    "(" + (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // info button opens the about screen
        infoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(EnterKeyScreen.this, AboutScreen.class);
                startActivity(intent);
            }
        });

        // enter key layout on click listener
        enterKeyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the key layout opens the access key prompt.
                showHuKeyAlertDialog();
            }
        });

        requestTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EnterKeyScreen.this, RequestScreen.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so the selection is applied again when the user returns from
        // another screen.
        setLanguages();
    }

    private void setLanguages() {
        languageSpinnerAdapter = new LanguageSpinnerAdapter(this, R.layout.language_item_layout, LanguageEnum.values());
        spLanguage.setAdapter(languageSpinnerAdapter);
        // The listener is removed before preselecting and put back 1000 ms later. Otherwise the
        // setSelection call, or the spinner's own selection after layout, would fire it, saving
        // the language and restarting the activity over and over.
        spLanguage.setOnItemSelectedListener(null);
        setSelectedLanguage();
        spLanguage.postDelayed(new Runnable() {
            @Override
            public void run() {
                spLanguage.setOnItemSelectedListener(onItemSelectedListener);
            }
        }, 1000);
    }

    private void setSelectedLanguage() {
        // Maps the stored code to its LanguageEnum and selects it without animation; -1 means no
        // match, so the selection is left unchanged.
        int index = languageSpinnerAdapter.getPosition(LanguageEnum.getByLanguageCode(languageCode));
        if (index != -1) {
            spLanguage.setSelection(index, false);
        }
    }

    /**
     * Resets the default locale to "en", then stores the chosen code in preferences and also
     * copies it into the static LANGUAGE_CODE.
     */
    private void setLocalInPreference(String languagCode) {
        PreferenceHelper.setDefaultLocaleValue(this, "en");
        PreferenceHelper.setLocaleValue(this, languagCode);
        PreferenceHelper.LANGUAGE_CODE = languagCode;
    }

    private void showHuKeyAlertDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.set_hub_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setView(promptsView);

        final TextView tvTitle = (TextView) promptsView.findViewById(R.id.tvTitle);

        final EditText hubEditText = (EditText) promptsView.findViewById(R.id.setHubEditText);
        hubEditText.getBackground().setColorFilter(getResources().getColor(R.color.editTextUnderlineColor), PorterDuff.Mode.SRC_ATOP);
        Typeface tfInput = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        Typeface tfText = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");


        hubEditText.setTypeface(tfInput);
        tvTitle.setTypeface(tfText);


        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.submit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                String demo = "-demo";
                                String dev = "-dev";
                                String qa = "-qa";
                                String stage = "-stage";
                                String value = hubEditText.getText().toString().trim();

                                // Suffixes are tested in the order demo, dev, qa, stage, and the
                                // first one found selects the mode and is removed from the key:
                                // "abc-qa" sets QA and submits "abc". A key with none of them runs
                                // in LIVE mode unchanged.
                                if (hubEditText.getText().toString().trim().toUpperCase().contains(demo.toUpperCase())) {
                                    JalleRel.setMode(JalleRel.APPMODE.DEMO, EnterKeyScreen.this);
                                    value = value.replaceAll("(?i)-demo", "");
                                } else if (value.toUpperCase().contains(dev.toUpperCase())) {
                                    JalleRel.setMode(JalleRel.APPMODE.DEV, EnterKeyScreen.this);
                                    value = value.replaceAll("(?i)-dev", "");
                                } else if (value.toUpperCase().contains(qa.toUpperCase())) {
                                    JalleRel.setMode(JalleRel.APPMODE.QA, EnterKeyScreen.this);
                                    value = value.replaceAll("(?i)-qa", "");
                                } else if (value.toUpperCase().contains(stage.toUpperCase())) {
                                    JalleRel.setMode(JalleRel.APPMODE.STAGE, EnterKeyScreen.this);
                                    value = value.replaceAll("(?i)-stage", "");
                                } else {
                                    JalleRel.setMode(JalleRel.APPMODE.LIVE, EnterKeyScreen.this);
                                }

                                // Emptiness is checked on the raw text after the mode is already
                                // set; a blank entry only shows the hint toast and starts no
                                // request.
                                if (hubEditText.getText().toString().trim().equals("")) {
                                    Toast.makeText(EnterKeyScreen.this, getString(R.string.hint_accesscode), Toast.LENGTH_LONG).show();
                                } else {
                                    // The spinner's language is saved only when no locale is
                                    // stored yet, so the first submit records the visible choice.
                                    if (TextUtils.isEmpty(PreferenceHelper.getLocaleValue(EnterKeyScreen.this))) {
                                        LanguageEnum languageEnum = (LanguageEnum) spLanguage.getSelectedItem();
                                        setLocalInPreference(languageEnum.value());
                                    }
                                    dialog.dismiss();
                                    dialog.cancel();

                                    // The usecase gets the key without its mode suffix and reports
                                    // back through this activity's HubKeyListener methods.
                                    HubKeyUsecase hubKeyUsecase = new HubKeyUsecase(EnterKeyScreen.this, value.trim());
                                    hubKeyUsecase.start();
                                }

                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.cancel();
                            }
                        }
                );

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Hide Keyboard
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the window token of whichever view currently has focus.
        inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void onStartLoadingKeys() {
        // Shown here and dismissed at the start of both result callbacks.
        HEUtils.ShowProgressIndicator(heProgressIndicator, this);
    }

    @Override
    public void onSuccessfulLoadingKeys(KeyResult keyResult) {
        HEUtils.DismissProgressIndicator(heProgressIndicator, this);
        // A result without data counts as a failure and only shows an information dialog, leaving
        // the stored key fields as they were.
        if (keyResult != null && keyResult.getData() != null) {
            // Key values are written to PreferenceHelper's static fields first, then saved
            // together by saveHubKey.
            PreferenceHelper.USERNAME_VAL = keyResult.getData().getAppKey();
            PreferenceHelper.IS_ENTER_KEY_VALID = true;
            PreferenceHelper.CLIENT_ACCESS_VAL = keyResult.getData().getClientAccessKey();
            PreferenceHelper.CLIENT_SECRET_VAL = keyResult.getData().getClientSecretKey();
            PreferenceHelper.AR_APP_KEY_VAL = keyResult.getData().getArAppKey();
            PreferenceHelper.saveHubKey(this);
            Utilities.saveDeviceId(this);

            Intent intent = new Intent(EnterKeyScreen.this, HELoginActivity.class);
            // Passes on the ExtraParamsResult parcelable this screen was launched with; it is null
            // when the launching intent had none.
            intent.putExtra("ExtraParamsResult", (ShareIntentData) getIntent().getParcelableExtra("ExtraParamsResult"));

            startActivity(intent);
            // Finishing removes this screen, so pressing back on the login screen does not return
            // to key entry.
            finish();

        } else {
            JalleRel.showErrorDialogWithMessage(getString(R.string.information), this, getString(R.string.error_load_request));
        }
    }

    @Override
    public void onErrorLoadingKeys(String errorMessage) {
        HEUtils.DismissProgressIndicator(heProgressIndicator, this);
        // Clears every key field and saves the cleared state, so a rejected key is not kept as
        // valid.
        PreferenceHelper.USERNAME_VAL = "";
        PreferenceHelper.IS_ENTER_KEY_VALID = false;
        PreferenceHelper.CLIENT_ACCESS_VAL = "";
        PreferenceHelper.CLIENT_SECRET_VAL = "";
        PreferenceHelper.AR_APP_KEY_VAL = "";
        PreferenceHelper.saveHubKey(this);

        JalleRel.showErrorDialogWithMessage(getString(R.string.information), this, errorMessage);
    }


}
