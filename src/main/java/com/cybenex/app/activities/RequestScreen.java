/*
 * Sends a trimmed contact form to RequestUseCase and shows progress and the outcome through the
 * RequestListener callbacks. onCreate binds the six fields, the submit button and the dialog
 * before any submit can happen.
 */
package com.cybenex.app.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cybenex.R;
import com.cybenex.app.listeners.RequestListener;
import com.cybenex.app.usecase.RequestUseCase;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HEProgressIndicator;

/**
 * Asks the support desk for an access code, from the key entry screen: the form's name, title,
 * company, email, phone and message go to RequestUseCase. A malformed email is refused before
 * anything is sent; a sent request closes the screen, a refused one shows the desk's answer.
 */
public class RequestScreen extends AppCompatActivity implements RequestListener, View.OnClickListener {

    private EditText etName, etTitle, etCompany, etEmail, etPhone, etMessage;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_screen);
        setTitle(R.string.request_access_code);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        etName = (EditText) findViewById(R.id.etName);
        etTitle = (EditText) findViewById(R.id.etTitle);
        etCompany = (EditText) findViewById(R.id.etCompany);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etMessage = (EditText) findViewById(R.id.etMessage);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        // Built once here and reused for every request the screen starts.
        progressDialog = HEProgressIndicator.getPregressIndicator(this);
    }

    @Override
    public void onClick(View view) {
        // Only the email is checked. The other fields are sent as typed once trimmed, and they may
        // be empty.
        String email = text(etEmail);
        if (!PreferenceHelper.emailValidator(email)) {
            Toast.makeText(this, getString(R.string.enter_valid_mail), Toast.LENGTH_LONG).show();
            return;
        }
        // Each tap that passes the check builds and starts a new RequestUseCase with this screen
        // as its listener.
        new RequestUseCase(this, text(etName), text(etTitle), text(etCompany), email, text(etPhone), text(etMessage)).start();
    }

    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStartRequest() {
        // A dialog can't be shown over an activity that is finishing, so in that case it is
        // skipped.
        if (!isFinishing()) progressDialog.show();
    }

    @Override
    public void onFinishSuccessfullRequest() {
        // The dialog is dismissed before finish so that its window is not left on the closed
        // activity.
        progressDialog.dismiss();
        Toast.makeText(this, getString(R.string.request_sent), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onFinishInvalidRequest(String errorMessage) {
        // The screen stays open with the entered values, so the user can correct them and submit
        // again.
        progressDialog.dismiss();
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }
}
