/*
 * Lets the signed-in user change their stored email address. setData fills the email field from
 * the saved user preferences. The done menu action validates both fields and, if a network is
 * available, starts HEUpdateEmailUsecase with this activity as its UpdatePasswordListener. Those
 * callbacks show the progress dialog, then dismiss it and either save the new address and close,
 * or show the server message. strEmail and strConfirmEmail hold the last saved values, and
 * onBackPressed compares the fields against them to decide whether to ask before discarding edits.
 */
package com.cybenex.settings.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.BaseResult;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.settings.listeners.UpdatePasswordListener;
import com.cybenex.settings.usecases.HEUpdateEmailUsecase;
import com.cybenex.util.HEUtils;

import java.util.HashMap;

/**
 * Activity for updating the email address.
 */
public class HEUpdateEmailActivity extends HEBaseAppCompatActivity implements UpdatePasswordListener {

    private Toolbar toolbar;
    private EditText etEmail;
    private EditText etConfirmEmail;
    private LinearLayout llMain;
    private ProgressDialog heProgressIndicator;
    /**
     * Baseline values for the unsaved-changes check in onBackPressed; strEmail is refreshed only
     * after a successful update.
     */
    private String strEmail = "", strConfirmEmail = "";
    /**
     * A new use case is created on every valid submit and replaces the previous reference.
     */
    private HEUpdateEmailUsecase udpateEmailUsecase;
    private HashMap<String, String> hmAppColors;
    /**
     * Loaded once in setData, then changed and written back to preferences in the success
     * callback.
     */
    private HEUserData userData;
    private View viewEmailSeperator;
    private View viewCOnfirmEmailSeperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_email);
        // initView must run before setData and setFont, because both use the views it looks up.
        initView();
        setData();
        setFont();
        invalidateOptionsMenu();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * Method to set the data.
     */
    private void setData() {
        userData = PreferenceHelper.getUserPreferences();
        etEmail.setText(userData.getEmail());
        strEmail = userData.getEmail();
        // Records whatever the confirm field holds at start, so any later typing in it counts as a
        // change on back.
        strConfirmEmail = etConfirmEmail.getText().toString().trim();

    }

    /**
     * Method to set the Fonts and colors to the views.
     */
    private void setFont() {
        // The map may be null, and each key is checked, so a missing color leaves the layout
        // default in place.
        hmAppColors = Utilities.getAppColorsInHashMap(this);
        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, getResources().getString(R.string.update_email));
        Typeface tfInput = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        if (hmAppColors != null) {
            if (hmAppColors.containsKey("APP_BACKGROUND_COLOR")) {
                // The stored value must be a string Color.parseColor accepts, such as "#RRGGBB".
                llMain.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_BACKGROUND_COLOR")));
            }
        }
        etEmail.setTypeface(tfInput);
        etConfirmEmail.setTypeface(tfInput);
        if (hmAppColors != null) {
            // One foreground color drives the text, hint and separator colors of both fields.
            if (hmAppColors.containsKey("APP_FOREGROUND_COLOR")) {
                etEmail.setTextColor(Color.parseColor(hmAppColors.get("APP_FOREGROUND_COLOR")));
                etConfirmEmail.setTextColor(Color.parseColor(hmAppColors.get("APP_FOREGROUND_COLOR")));
                etEmail.setHintTextColor(Color.parseColor(hmAppColors.get("APP_FOREGROUND_COLOR")));
                etConfirmEmail.setHintTextColor(Color.parseColor(hmAppColors.get("APP_FOREGROUND_COLOR")));
                viewEmailSeperator.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_FOREGROUND_COLOR")));
                viewCOnfirmEmailSeperator.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_FOREGROUND_COLOR")));
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean status = super.onPrepareOptionsMenu(menu);
        return status;
    }

    /**
     * Method to initialize the views
     */
    private void initView() {
        etEmail = (EditText) findViewById(R.id.etEmail);
        etConfirmEmail = (EditText) findViewById(R.id.etConfirmEmail);
        llMain = (LinearLayout) findViewById(R.id.llMain);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        // The dialog is created once here and reused by the start, success and error callbacks.
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        viewEmailSeperator = findViewById(R.id.viewEmailSeperator);
        viewCOnfirmEmailSeperator = findViewById(R.id.viewCOnfirmEmailSeperator);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        MenuInflater menuInflater = getMenuInflater();
        // The done item inflated here is the one onOptionsItemSelected matches as action_done.
        menuInflater.inflate(R.menu.menu_done, menu1);
        return super.onCreateOptionsMenu(menu1);
    }

    @Override
    public void onBackPressed() {
        boolean isChangesDone = false;
        if (strEmail != null && !strEmail.equalsIgnoreCase(etEmail.getText().toString().trim())) {
            isChangesDone = true;
        } else if (strConfirmEmail != null && !strConfirmEmail.equalsIgnoreCase(etConfirmEmail.getText().toString().trim())) {
            isChangesDone = true;
        }
        if (isChangesDone) {
            showAlertDialog();
        } else {
            finish();
        }
    }

    /**
     * Kept as a field so the button listeners can cancel it; it is assigned before show, so no
     * click can see it unset.
     */
    AlertDialog dialog;

    private void showAlertDialog() {

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.he_custom_alert_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setView(promptsView);
        // The dialog cannot be cancelled, so the user must pick one of its two buttons.
        alertDialogBuilder.setCancelable(false);

        TextView tvNotificationText = (TextView) promptsView.findViewById(R.id.tvDescription);
        Typeface typeface = HESdkStyleSheet.getRequiredFonts(this,"fonts/roboto_light.ttf");
        tvNotificationText.setTypeface(typeface);
        tvNotificationText.setText(getString(R.string.discard_changes));
        Button btnSingleOk = (Button) promptsView.findViewById(R.id.btnSingleOk);
        // The shared alert layout is reduced to a message with a two-button row: the single OK
        // button and the title are hidden.
        btnSingleOk.setVisibility(View.GONE);

        TextView tvNotificationTitle = (TextView) promptsView.findViewById(R.id.tvTitle);
        tvNotificationTitle.setVisibility(View.GONE);

        LinearLayout llOkCancel = (LinearLayout) promptsView.findViewById(R.id.llOkCancel);
        llOkCancel.setVisibility(View.VISIBLE);

        Button btnCancel = (Button) promptsView.findViewById(R.id.btnCancel);
        btnCancel.setText(getString(R.string.no));
        btnCancel.setTypeface(HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btnContinue = (Button) promptsView.findViewById(R.id.btnOk);
        btnContinue.setTypeface(HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf"));
        btnContinue.setText(getString(R.string.yes));
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes discards the edits by closing without saving anything.
                dialog.cancel();
                finish();
            }
        });
        dialog = alertDialogBuilder.create();
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home arrow goes through the same unsaved-changes check as the back key.
            onBackPressed();
        } else if (item.getItemId() == R.id.action_done) {
            checkAndUpdateEmail();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method to check the email address and to update to the server
     */
    private void checkAndUpdateEmail() {
        // These locals shadow the fields, so the baseline stays untouched until the update
        // succeeds.
        String strEmail = etEmail.getText().toString().trim();
        String strConfirmEmail = etConfirmEmail.getText().toString().trim();

        if (strEmail.length() == 0) {
            Toast.makeText(this, getString(R.string.enter_valid_mail), Toast.LENGTH_SHORT).show();
            etEmail.requestFocus();
        } else if (strConfirmEmail.length() == 0) {
            Toast.makeText(this, getString(R.string.please_confirm_email), Toast.LENGTH_SHORT).show();
            etConfirmEmail.requestFocus();
        } else if (!PreferenceHelper.emailValidator(strEmail)) {
            Toast.makeText(this, getString(R.string.enter_valid_mail), Toast.LENGTH_SHORT).show();
            etEmail.requestFocus();
        } else if (!PreferenceHelper.emailValidator(strConfirmEmail)) {
            Toast.makeText(this, getString(R.string.enter_valid_mail), Toast.LENGTH_SHORT).show();
            etConfirmEmail.requestFocus();
        } else if (!strEmail.equalsIgnoreCase(strConfirmEmail)) {
            Toast.makeText(this, getString(R.string.same_confirm_email), Toast.LENGTH_SHORT).show();
            etEmail.requestFocus();
        } else {
            // With no network, only a toast is shown and no request is made.
            if (HttpURLConnectionManager.IsNetAvailable(this)) {
                udpateEmailUsecase = new HEUpdateEmailUsecase(this, strEmail);
                udpateEmailUsecase.start();
            } else {
                Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStartUpdatingPassword() {
        HEUtils.ShowProgressIndicator(heProgressIndicator, this);
    }

    @Override
    public void onFinishSuccessfullUpdatingPassword(Result result) {
        HEUtils.DismissProgressIndicator(heProgressIndicator, this);
        // The server message is read from the result extra "ExtraParamsResult", which is expected
        // to be a BaseResult.
        BaseResult baseResult = (BaseResult) result.getExtras("ExtraParamsResult");
        etConfirmEmail.setText("");
        // Moving the baseline to the new address makes the fields match it before the screen
        // closes.
        strEmail = etEmail.getText().toString().trim();
        userData.setEmail(strEmail);
        // Persists the new email so later reads of the user preferences return it.
        PreferenceHelper.storeUserPreferences(userData);
        Toast.makeText(this, baseResult.getMessage(), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onErrorUpdatingPassword(Result result) {
        // The fields keep their values, so the user can correct them and submit again.
        HEUtils.DismissProgressIndicator(heProgressIndicator, this);
        Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
