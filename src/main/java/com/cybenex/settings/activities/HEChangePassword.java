/*
 * Lets the user change their password from a three-field form. Checks run only when the Done menu
 * item is tapped and stop at the first one that fails, which shows a toast and moves focus to that
 * field. A form that passes every check and has a connection starts the use case. The use case
 * reports back through three listener callbacks: the start callback shows the progress dialog, and
 * the success and error callbacks dismiss it.
 */
package com.cybenex.settings.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.cybenex.R;
import com.cybenex.settings.listeners.UpdatePasswordListener;
import com.cybenex.settings.usecases.HEUpdatePasswordUsecase;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.BaseResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;

/**
 * Settings: change the signed-in user's password. Done checks that the current password is given
 * and that the new one is typed twice alike, then sends both through HEUpdatePasswordUsecase
 * (user/updatePassword); the server's message is shown, and the screen closes once it is changed.
 */
public class HEChangePassword extends HEBaseAppCompatActivity implements UpdatePasswordListener {

    private EditText etCurrentPassword;
    private EditText etNewPassword;
    private EditText etConfirmPassword;
    /**
     * Modal dialog shown while the request runs. It is created once in onCreate, then shown and
     * dismissed by the listener callbacks.
     */
    private ProgressDialog heProgressIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        etCurrentPassword = (EditText) findViewById(R.id.etCurrentPassword);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        HESdkStyleSheet.setNavigationBarBlue(this, (Toolbar) findViewById(R.id.app_bar), getString(R.string.change_password));
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_done) {
            checkAndUpdatePassword();
        }
        // Every item also falls through to the superclass, including home and Done after they are
        // handled here.
        return super.onOptionsItemSelected(item);
    }

    private void checkAndUpdatePassword() {
        String currentPassword = etCurrentPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        // The blank checks use trimmed copies, but the text that is sent keeps any surrounding
        // spaces.
        if (currentPassword.trim().isEmpty()) {
            refuse(R.string.enter_current_password, etCurrentPassword);
        } else if (newPassword.trim().isEmpty()) {
            refuse(R.string.enter_new_password, etNewPassword);
        } else if (!newPassword.equals(etConfirmPassword.getText().toString())) {
            refuse(R.string.same_confirm_password, etConfirmPassword);
        } else if (!HttpURLConnectionManager.IsNetAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else {
            new HEUpdatePasswordUsecase(this, currentPassword, newPassword).start();
        }
    }

    private void refuse(int message, EditText field) {
        Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();
        field.requestFocus();
    }

    @Override
    public void onStartUpdatingPassword() {
        heProgressIndicator.show();
    }

    @Override
    public void onFinishSuccessfullUpdatingPassword(Result result) {
        heProgressIndicator.dismiss();
        // On success the server's message comes from the parsed BaseResult stored under the
        // "ExtraParamsResult" extra, not from the Result itself. The screen then closes.
        BaseResult baseResult = (BaseResult) result.getExtras("ExtraParamsResult");
        Toast.makeText(this, baseResult.getMessage(), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onErrorUpdatingPassword(Result result) {
        heProgressIndicator.dismiss();
        // On failure the Result's own message is shown, and the form stays open so the user can
        // send it again.
        Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
