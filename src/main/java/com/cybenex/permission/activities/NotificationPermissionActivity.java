/*
 * Shows a notification opt-in screen whose title and subtitle depend on the
 * FIRST_NOTIFICATION_FLOW preference. The presenter animates the header and receives the Allow and
 * Skip clicks. Skip records NOTIFICATION_SKIPPED and closes the screen. When another activity
 * returns, this screen closes if the first-notification flow is on. Otherwise it continues to
 * HENotificationConfigurationActivity only once notifications are enabled. Back presses are
 * ignored.
 */
package com.cybenex.permission.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.preferences.PreferenceHelper;
import com.cybenex.R;
import com.cybenex.permission.contractors.NotificationPermissionContractor;
import com.cybenex.permission.presenters.NotificationPermissionPresenter;

public class NotificationPermissionActivity extends HEBaseAppCompatActivity implements NotificationPermissionContractor.View, View.OnClickListener {
    private TextView tvAllow, tvSkip, tvHeader, tvTitle, tvSubTitle;
    private ImageView ivPhone;
    private NotificationPermissionContractor.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_permission);
        initViews();
        presenter = new NotificationPermissionPresenter(this, this);
        // Must follow initViews, since tvHeader is only looked up there and would otherwise still
        // be null.
        presenter.startAnimation(tvHeader);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    private void initViews() {
        fabHome.setVisibility(View.GONE);
        ivPhone = findViewById(R.id.ivPhone);
        tvTitle = findViewById(R.id.tvTitle);
        tvSubTitle = findViewById(R.id.tvSubTitle);
        tvHeader = findViewById(R.id.tvHeader);
        tvAllow = findViewById(R.id.tvAllow);
        tvSkip = findViewById(R.id.tvSkip);

        // The flag selects the copy: false shows the "get notified" texts and true shows the
        // "don't miss out" texts.
        if (!PreferenceHelper.getBooleanPreferenceValue(this, "FIRST_NOTIFICATION_FLOW")) {
            tvTitle.setText(getResources().getString(R.string.get_notified));
            tvSubTitle.setText(getResources().getString(R.string.get_notified_text));
        } else {
            tvTitle.setText(getResources().getString(R.string.dont_miss_out));
            tvSubTitle.setText(getResources().getString(R.string.dont_miss_out_text));
        }

        tvAllow.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
    }

    @Override
    public void onAllow() {

    }

    @Override
    public void onSkip() {
        PreferenceHelper.setPreferenceValue(this, "NOTIFICATION_SKIPPED", true);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvAllow) {
            presenter.onAllow();
        } else if (view.getId() == R.id.tvSkip) {
            presenter.onSkip();
        }
    }

    /**
     * Swallowing back forces the user to choose Allow or Skip.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returning request and its result are not examined; only the flag and the live system
        // setting decide what happens next.
        if (!PreferenceHelper.getBooleanPreferenceValue(this, "FIRST_NOTIFICATION_FLOW")) {
            // If notifications are still disabled for the app, nothing happens and the screen
            // stays open for another Allow or a Skip.
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                Intent intent = new Intent(this, HENotificationConfigurationActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            finish();
        }
    }
}
