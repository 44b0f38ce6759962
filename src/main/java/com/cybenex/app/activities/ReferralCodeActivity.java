/*
 * Lets the user copy or share a referral code passed in by StartActivity, while ReferCodePresenter
 * runs the screen through the ReferCodeContractor.View callbacks below. onCreate builds the
 * presenter from the launching intent and then asks it, in order, to set up the views, the toolbar
 * and the content. Taps and the share chooser's return are passed back to the presenter.
 */
package com.cybenex.app.activities;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenex.R;
import com.cybenex.app.contractor.ReferCodeContractor;
import com.cybenex.app.model.AppReferral;
import com.cybenex.app.presenter.ReferCodePresenter;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;

/**
 * The user's referral code for the app (AppReferral, from appReferral), as ReferCodePresenter
 * shows it: tapping the code copies it; Share sends the referral text with the link and code, and
 * once shared the share is recorded (which may trigger a campaign).
 */
public class ReferralCodeActivity extends HEBaseAppCompatActivity implements ReferCodeContractor.View, View.OnClickListener {

    /**
     * Request code for the share chooser. onActivityResult acts on this code alone and never reads
     * the result code, so a cancelled chooser is reported to the presenter as well.
     */
    private static final int REQUEST_SHARE = 13;

    private ReferCodePresenter presenter;
    private TextView tvReferralCode;
    private TextView tvDescription;
    private ProgressDialog heProgressIndicator;

    /**
     * Puts the referral under the "extra_app_referral" key; onCreate passes the launching intent
     * on to ReferCodePresenter.
     */
    public static void StartActivity(Context context, AppReferral appReferral) {
        Intent intent = new Intent(context, ReferralCodeActivity.class);
        intent.putExtra("extra_app_referral", appReferral);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the presenter calls below, because init's findViewById
        // calls look in it.
        setContentView(R.layout.activity_referral_code);
        presenter = new ReferCodePresenter(this, getIntent());
        presenter.initView();
        presenter.loadToolbar();
        presenter.showView();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    /**
     * Has to run before any display or dialog method. The text views and the progress dialog are
     * set here for the first time and are null until then.
     */
    @Override
    public void init() {
        tvReferralCode = (TextView) findViewById(R.id.tvReferralCode);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvReferralCode.setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
    }

    @Override
    public void displayToolbar(String toolbarTitle) {
        HESdkStyleSheet.setNavigationBarBlue(this, (Toolbar) findViewById(R.id.app_bar), toolbarTitle == null ? "" : toolbarTitle);
    }

    @Override
    public void displayReferralCode(String code) {
        tvReferralCode.setText(code);
    }

    @Override
    public void copyToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies whatever the code view is showing at that moment, with the share_code string as
        // the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.share_code), tvReferralCode.getText()));
        Toast.makeText(this, getString(R.string.code_copied), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openShareDialog(String shareDescription) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareDescription);
        startActivityForResult(Intent.createChooser(share, getString(R.string.share_via)), REQUEST_SHARE);
    }

    @Override
    public void displayDescription(String description) {
        tvDescription.setText(description);
    }

    @Override
    public void displayDialog() {
        heProgressIndicator.show();
    }

    @Override
    public void dismissDialog() {
        // Because it dismisses only a dialog that is showing, this can be called without a
        // matching displayDialog.
        if (heProgressIndicator.isShowing()) {
            heProgressIndicator.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // In init only the code view and btnShare get this listener, so any other view that
        // arrives here is the share button.
        if (view == tvReferralCode) {
            presenter.onReferralCodeClick();
        } else {
            presenter.onSharCodeClick(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE) {
            presenter.addShareActivity(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts like the Back key, and the call still falls through to the superclass, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
